/*
 * Bit-mask helpers for int flags; each returns a new value computed from its arguments.
 */
package app.util;

public class FlagUtils {

    public static boolean hasFlag(int flags, int flag) {
        // True only when every bit of flag is set, so a flag of 0 always matches.
        return (flags & flag) == flag;
    }

    public static int addFlag(int flags, int flag) {
        return flags | flag;
    }

    public static int setFlag(int flags, int flag, int on) {
        return on != 0 ? addFlag(flags, flag) : removeFlag(flags, flag);
    }

    public static int removeFlag(int flags, int flag) {
        return flags & ~flag;
    }
}

/*
 * Both overloads return min below min, max above max, and the value itself otherwise.
 */
package math;

public class MathUtil {

    public static int clamp(int value, int min, int max) {
        return value < min ? min : Math.min(value, max);
    }

    public static float clamp(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }
}

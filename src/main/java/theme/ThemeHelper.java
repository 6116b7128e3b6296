/*
 * Style values other than 1 count as light; the colours equal Theme's getTextColor and
 * getTertiaryColor for the same style.
 */
package theme;

/** Text colours by skin style ({@link Theme#getStyle()}: 0 light, 1 dark). */
public class ThemeHelper {

    /** The full-strength text colour of the style. */
    public static int getColorLight(int style) {
        return style == 1 ? 0xFFFFFFFF : 0xDE000000;
    }

    /** The dimmed text colour of the style. */
    public static int getColorDark(int style) {
        return style == 1 ? 0x66FFFFFF : 0x61000000;
    }
}

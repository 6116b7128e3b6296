/*
 * An immutable set of four resource ids, compared by value. Two items are equal when all four ids
 * match, and the hash mixes the same four fields.
 */
package visualizer;

/**
 * One album-art effect: title string, album icon, blurred background and colour resources.
 */
public class EffectItem {
    public final int title;
    public final int album;
    public final int background;
    public final int colorRes;

    public EffectItem(int title, int album, int background, int colorRes) {
        this.title = title;
        this.album = album;
        this.background = background;
        this.colorRes = colorRes;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        EffectItem that = (EffectItem) o;
        return title == that.title && album == that.album && background == that.background && colorRes == that.colorRes;
    }

    @Override
    public int hashCode() {
        // For ids 1, 2, 3, 4: 1×31+2 = 33, 33×31+3 = 1026, and 1026×31+4 = 31810. Int overflow
        // just wraps, which keeps the hash consistent with equals.
        return ((title * 31 + album) * 31 + background) * 31 + colorRes;
    }
}

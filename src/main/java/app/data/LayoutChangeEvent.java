package app.data;

/** A list/grid switch: the media type (1 video), the layout chosen and whether it is for the folder page. */
public class LayoutChangeEvent {
    private final int mediaType;
    private final int layoutType;
    private final boolean subPage;

    public LayoutChangeEvent(int mediaType, int layoutType, boolean subPage) {
        this.mediaType = mediaType;
        this.layoutType = layoutType;
        this.subPage = subPage;
    }

    public int getMediaType() {
        return mediaType;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public boolean isSubPage() {
        return subPage;
    }
}

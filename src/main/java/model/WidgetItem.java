/*
 * An immutable value fixed at construction: two resource ids and the widget provider class, read
 * only through getters.
 */
package model;

/** One home-screen widget offered in the widget list: its preview, its name and its provider. */
public class WidgetItem {
    private final int previewImage;
    private final int title;
    private final Class<?> widgetClass;

    /**
     * Nothing is checked, and the ids and class are stored exactly as passed.
     */
    public WidgetItem(int previewImage, int title, Class<?> widgetClass) {
        this.previewImage = previewImage;
        this.title = title;
        this.widgetClass = widgetClass;
    }

    public int getPreviewImage() {
        return previewImage;
    }

    /** The name as a string resource. */
    public int getTitle() {
        return title;
    }

    public Class<?> getWidgetClass() {
        return widgetClass;
    }
}

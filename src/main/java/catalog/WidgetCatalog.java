/*
 * Lists the six widget providers with their preview image and name resources, in display order.
 */
package catalog;

import com.prisario.music.widget.Widget2x2;
import com.prisario.music.widget.Widget4x1;
import com.prisario.music.widget.Widget4x1White;
import com.prisario.music.widget.Widget4x2;
import com.prisario.music.widget.Widget4x2Large;
import com.prisario.music.widget.WidgetList;

import java.util.ArrayList;
import java.util.List;

import media.video.hdplayer.videoplayer.R;
import model.WidgetItem;

/** The home-screen widgets the app offers, in the order the widget screen lists them. */
public class WidgetCatalog {

    /**
     * Builds a new list on every call, so a caller may reorder or change it without affecting
     * other callers; each entry pairs a preview drawable and a name string with the widget's
     * provider class.
     */
    public static List<WidgetItem> getWidgets() {
        List<WidgetItem> widgets = new ArrayList<>();
        widgets.add(new WidgetItem(R.drawable.widget_preview_4x1, R.string.widget_name_4x1, Widget4x1.class));
        widgets.add(new WidgetItem(R.drawable.widget_preview_4x1_white, R.string.widget_name_4x1_white, Widget4x1White.class));
        widgets.add(new WidgetItem(R.drawable.widget_preview_4x2, R.string.widget_name_4x2, Widget4x2.class));
        widgets.add(new WidgetItem(R.drawable.widget_preview_4x2_large, R.string.widget_name_4x2_large, Widget4x2Large.class));
        widgets.add(new WidgetItem(R.drawable.widget_preview_2x2, R.string.widget_name_2x2, Widget2x2.class));
        widgets.add(new WidgetItem(R.drawable.widget_preview_list, R.string.widget_name_list, WidgetList.class));
        return widgets;
    }
}

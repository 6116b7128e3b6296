/*
 * Base for anchored popup menus built on a PopupWindow around a ListView. init asks the subclass
 * for rows, sizes the window from their text, and caps the height at getMaxHeight so long menus
 * scroll. show builds the popup if needed and places it below the anchor via computeLocation.
 * Subclasses adjust behaviour through overridable hooks for gravity, height, navigation bar
 * handling, animation, background and row tinting. menuItems, filled by init, is shared by the
 * adapter, the click listeners and the size estimates.
 */
package app.popup;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import com.prisario.base.activity.BActivity;
import com.prisario.music.activity.base.BaseActivity;

import java.util.List;

import media.video.hdplayer.videoplayer.R;
import theme.Theme;
import theme.ThemeManager;
import util.DensityUtil;
import util.ScreenUtils;

/**
 * A PopupWindow listing the rows of {@link #createItems()} beside an anchor view; a tap on a row
 * goes to {@link #onItemClick}. Subclasses that need their own fields for createItems call
 * {@link #init()} at the end of their constructor, the others are built on the first show.
 */
public abstract class MenuPopup {
    protected final BActivity activity;
    /**
     * When false, icons are hidden and add no width even for rows that have one.
     */
    protected final boolean isItemHasIcon;
    protected PopupWindow popup;
    protected ListView listView;
    /**
     * The anchor of the last show, kept for subclasses.
     */
    protected View anchor;
    protected OnMenuItemClickListener onMenuItemClickListener;
    private List<MenuItem2> menuItems;

    public MenuPopup(BaseActivity activity, boolean isItemHasIcon) {
        this.activity = activity;
        this.isItemHasIcon = isItemHasIcon;
    }

    protected abstract List createItems();

    protected abstract void onItemClick(MenuItem2 item);

    protected boolean onItemLongClick(MenuItem2 item) {
        return false;
    }

    /**
     * Builds the popup once. Height stays wrap-content unless the estimated height of all rows
     * exceeds getMaxHeight; example: 20 rows of 44dp plus 16dp padding at density 3 is 2688px,
     * over the 1200px cap of an 1800px screen, so the window is capped and the list scrolls.
     */
    protected void init() {
        menuItems = createItems();
        ListView view = new ListView(activity);
        setupListView(view);
        // Focusable, so the popup takes touches and back presses while shown.
        popup = new PopupWindow(view, computeWidth(menuItems), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(getBackgroundDrawable());
        popup.setOutsideTouchable(true);
        int animStyle = getAnimStyle();
        if (animStyle != 0) {
            popup.setAnimationStyle(animStyle);
        }
        int padding = DensityUtil.dp2px(activity, 8);
        // The same estimate as popupHeight: rows of getMiddleItemHeight plus 8dp padding at top
        // and bottom.
        int height = menuItems.size() * getMiddleItemHeight(activity) + padding * 2;
        if (height > getMaxHeight()) {
            popup.setHeight(getMaxHeight());
        }
    }

    protected void setupListView(View view) {
        listView = (ListView) view;
        int padding = DensityUtil.dp2px(activity, 8);
        listView.setPadding(0, padding, 0, padding);
        // Lets rows scroll through the padding instead of being cut at it.
        listView.setClipToPadding(false);
        listView.setDivider(null);
        listView.setVerticalScrollBarEnabled(false);
        listView.setAdapter(new ItemAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                // position indexes menuItems directly because the adapter adds no rows of its own.
                MenuItem2 item = menuItems.get(position);
                // The subclass handles the click before the external listener hears of it.
                MenuPopup.this.onItemClick(item);
                if (onMenuItemClickListener != null) {
                    onMenuItemClickListener.onMenuItemClick(item);
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View row, int position, long id) {
                // The subclass's result decides whether the long click is consumed; the default
                // false leaves it unconsumed.
                return MenuPopup.this.onItemLongClick(menuItems.get(position));
            }
        });
    }

    /**
     * Also told of each click, after {@link #onItemClick}; a menu hands its own to its submenus.
     */
    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        onMenuItemClickListener = listener;
    }

    public void show(View anchor) {
        // Lazy build for subclasses that did not call init in their constructor.
        if (popup == null) {
            init();
        }
        this.anchor = anchor;
        showAt(anchor);
    }

    protected void showAt(View anchor) {
        int[] location = computeLocation(anchor);
        popup.showAtLocation(anchor, getGravity(), location[0], location[1]);
    }

    public void dismiss() {
        if (popup != null) {
            popup.dismiss();
        }
    }

    /**
     * Window coordinates of the popup's top-left corner: below the anchor, at its start edge,
     * kept above the navigation bar where {@link #needsNavBarOffset()}.
     */
    protected int[] computeLocation(View anchor) {
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        // Moves the top edge to the anchor's bottom.
        location[1] += anchor.getHeight();
        if (needsNavBarOffset()) {
            int bottom = ScreenUtils.getScreenHeight(activity) - getNavigationBarHeight();
            int height = Math.min(popupHeight(), getMaxHeight());
            // Keeps the bottom above the navigation bar and the top at or below 0. Example: bottom
            // 1800, height 600 and anchor bottom 1500 give 1200.
            location[1] = Math.max(0, Math.min(location[1], bottom - height));
        }
        return location;
    }

    private int popupHeight() {
        // The 16dp is the 8dp top and bottom padding set in setupListView.
        return menuItems.size() * getMiddleItemHeight(activity) + DensityUtil.dp2px(activity, 16);
    }

    protected int getGravity() {
        return Gravity.TOP | Gravity.START;
    }

    /**
     * The widest title plus room for the icon and check mark, at least 160dp.
     */
    protected int computeWidth(List<MenuItem2> list) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Titles are measured at 15sp.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, activity.getResources().getDisplayMetrics()));
        float width = 0;
        boolean hasIcon = false;
        boolean hasCheckBox = false;
        for (MenuItem2 item : list) {
            // Extra text adds its width plus an 8dp gap to its own row's title width.
            float extra = item.getExtraText() != null ? paint.measureText(item.getExtraText()) + DensityUtil.dp2px(activity, 8) : 0;
            width = Math.max(width, paint.measureText(item.getTitle(activity)) + extra);
            hasIcon |= isItemHasIcon && item.hasIcon();
            hasCheckBox |= item.hasCheckBox();
        }
        // 32dp side space, plus 40dp each for the icon and check columns if any row uses them.
        // Example: a 100px title at density 1 with a checkbox gives 172, above the 160 minimum.
        width += DensityUtil.dp2px(activity, 32) + (hasIcon ? DensityUtil.dp2px(activity, 40) : 0)
                + (hasCheckBox ? DensityUtil.dp2px(activity, 40) : 0);
        return Math.max(DensityUtil.dp2px(activity, 160), (int) width);
    }

    protected int getMiddleItemHeight(Context context) {
        return DensityUtil.dp2px(context, 44);
    }

    /**
     * Rows beyond this height scroll.
     */
    protected int getMaxHeight() {
        int height = ScreenUtils.getScreenHeight(activity) * 2 / 3;
        // Two-thirds of the screen, less the navigation bar for subclasses that ask for it.
        return needsNavBarPadding() ? height - getNavigationBarHeight() : height;
    }

    protected boolean needsNavBarPadding() {
        return false;
    }

    protected boolean needsNavBarOffset() {
        return false;
    }

    private int getNavigationBarHeight() {
        if (!ScreenUtils.hasNavigationBar(activity)) {
            return 0;
        }
        // Reads the system navigation_bar_height dimension; 0 when the resource is missing.
        int id = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    protected int getAnimStyle() {
        return 0;
    }

    protected Drawable getBackgroundDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(ThemeManager.getInstance().getCurrentTheme().getPopupColor());
        drawable.setCornerRadius(DensityUtil.dp2px(activity, 8));
        return drawable;
    }

    /**
     * Hook for subclasses; the default leaves the row background as inflated.
     */
    protected void applyItemBackground(View view, MenuItem2 item, Theme theme) {
    }

    protected void tintIcon(ImageView imageView, MenuItem2 item, Theme theme) {
        ImageViewCompat.setImageTintList(imageView, ColorStateList.valueOf(theme.getTextColor()));
    }

    protected void tintText(TextView textView, MenuItem2 item, Theme theme) {
        textView.setTextColor(theme.getTextColor());
    }

    private class ItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return menuItems.size();
        }

        @Override
        public Object getItem(int position) {
            return menuItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            // Disabled rows never reach the click listener.
            return !menuItems.get(position).isHeader();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every field below is set on each bind, since a recycled row may have shown a header,
            // icon or checked item before.
            View row = convertView != null ? convertView
                    : LayoutInflater.from(activity).inflate(R.layout.item_popup_menu, parent, false);
            MenuItem2 item = menuItems.get(position);
            Theme theme = ThemeManager.getInstance().getCurrentTheme();
            ViewGroup.LayoutParams params = row.getLayoutParams();
            // Forces the row height that the height and position estimates assume.
            params.height = getMiddleItemHeight(activity);
            row.setLayoutParams(params);
            ImageView iconView = row.findViewById(R.id.popup_menu_icon);
            // The icon shows only when the popup allows icons and the row has one.
            iconView.setVisibility(isItemHasIcon && item.hasIcon() ? View.VISIBLE : View.GONE);
            if (item.hasIcon()) {
                iconView.setImageResource(item.getIcon());
            }
            tintIcon(iconView, item, theme);
            TextView titleView = row.findViewById(R.id.popup_menu_title);
            titleView.setText(item.getTitle(activity));
            // Headers are drawn bold; isEnabled already makes them unclickable.
            titleView.getPaint().setFakeBoldText(item.isHeader());
            tintText(titleView, item, theme);
            TextView extraView = row.findViewById(R.id.popup_menu_extra);
            extraView.setText(item.getExtraText());
            extraView.setVisibility(item.getExtraText() != null ? View.VISIBLE : View.GONE);
            extraView.setTextColor(theme.getSecondaryTextColor());
            ImageView checkView = row.findViewById(R.id.popup_menu_check);
            // Unchecked checkable rows keep the space with INVISIBLE so titles line up; other rows
            // drop it with GONE.
            checkView.setVisibility(!item.hasCheckBox() ? View.GONE : item.isChecked() ? View.VISIBLE : View.INVISIBLE);
            checkView.setColorFilter(theme.getThemeColor());
            applyItemBackground(row, item, theme);
            return row;
        }
    }

    /**
     * Outside listener called after the popup's own onItemClick for every row click.
     */
    public interface OnMenuItemClickListener {
        void onMenuItemClick(MenuItem2 item);
    }
}

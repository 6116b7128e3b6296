/*
 * Lets the user preview accent themes in a four-column grid, where tapping a tile applies that
 * theme at once. onCreateView records the theme and the playing night-mode flag before any change.
 * Only the OK button sets isConfirm, because the cancel button is hidden. Any other dismissal
 * makes onDismiss restore both recorded values. applyTheme re-themes the view stored in
 * onViewCreated and refreshes the adapter so the check mark moves. The static toSubLanguageId
 * converts language codes into three-letter ids.
 */
package app.dialog2;

import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseDialog;
import com.prisario.appwall.view.SquareImageView;

import java.util.List;

import media.video.hdplayer.videoplayer.R;

import util.ScreenUtils;
import app.theme.AccentColorCallback;
import app.theme.ColorTheme;
import app.media.VideoPreferences;
import res.ResourceUtil;
import theme.Theme;
import theme.ThemeListener;
import theme.ThemeManager;
import util.DensityUtil;
import util.ViewUtil;
import app.util.ListUtils;

public class ThemeDialog extends BaseDialog implements View.OnClickListener {
    private RecyclerView recyclerView;
    private ThemeAdapter adapter;
    private View rootView;
    private Theme originTheme;
    private View dialogView;
    /**
     * Stays false unless OK is pressed, so back-press or outside-touch dismissals count as a
     * rollback.
     */
    private boolean isConfirm = false;
    private boolean originPlayingNightMode;

    /**
     * The preference change and the background reset happen only when night mode was on.
     * dialogView is null before onViewCreated, so both view updates are guarded.
     * notifyDataSetChanged re-runs bind on every tile, which moves the check icon to the new
     * current theme.
     */
    private void applyTheme(ColorTheme theme) {
        ThemeManager.getInstance().setCurrentTheme(theme);
        if (VideoPreferences.getInstance().isPlayingNightMode()) {
            VideoPreferences.getInstance().setPlayingNightMode(false);
            if (dialogView != null) ViewUtil.setBackground(dialogView, getDialogBackground());
        }
        if (dialogView != null) {
            ThemeManager.getInstance().applyTheme(dialogView, this);
        }
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public boolean interpretTag(Theme theme, Object obj, View view) {
        boolean equals = "dialogView".equals(obj);
        if (equals && (view instanceof TextView)) {
            TextView textView = (TextView) view;
            textView.setTextColor(theme.getDialogTextColor());
            return true;
        }
        return super.interpretTag(theme, obj, view);
    }

    @Override
    public void onClick(View view) {
        // Only OK is wired to this listener, so every other id falls through without effect.
        switch (view.getId()) {
            case R.id.dialog_button_ok:
                isConfirm = true;
                dismiss();
                return;
            default:
                return;
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Captured before the grid exists and before any tile can be tapped, so onDismiss always
        // has the pre-dialog values to restore.
        originTheme = ThemeManager.getInstance().getCurrentTheme();
        originPlayingNightMode = VideoPreferences.getInstance().isPlayingNightMode();
        rootView = layoutInflater.inflate(R.layout.dialog_theme_layout, viewGroup, false);
        rootView.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        View view = rootView.findViewById(R.id.dialog_button_cancel);
        // With cancel hidden, closing without OK is the only way to discard a previewed theme.
        view.setVisibility(View.GONE);
        recyclerView = rootView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
        adapter = new ThemeAdapter((BaseActivity) activity);
        adapter.setThemes(AccentColorCallback.getInstance().getThemes());
        recyclerView.setAdapter(adapter);
        ((TextView) rootView.findViewById(R.id.dialog_button_ok)).setTextSize(16.0f);
        return rootView;
    }

    /**
     * The rollback also restores the night-mode flag recorded on open, which undoes
     * applyTheme clearing it.
     */
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // Dismissed without confirming: restore the theme that was active when the dialog opened
        if (!isConfirm) {
            ThemeManager.getInstance().setCurrentTheme(originTheme);
            VideoPreferences.getInstance().setPlayingNightMode(originPlayingNightMode);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.dialogView = view;
    }

    public static ThemeDialog newInstance() {
        return new ThemeDialog();
    }

    public class ThemeAdapter extends RecyclerView.Adapter {
        private List themes;
        private BaseActivity activity;

        private class ThemeViewHolder extends RecyclerView.ViewHolder implements ThemeListener, View.OnClickListener {
            private ColorTheme theme;
            private SquareImageView image;
            private ImageView checkIcon;
            private View itemView;

            public ThemeViewHolder(View view) {
                super(view);
                image = (SquareImageView) view.findViewById(R.id.theme_image);
                this.checkIcon = (ImageView) view.findViewById(R.id.image_select);
                view.setOnClickListener(this);
                this.itemView = view;
            }

            public void bind(ColorTheme aColorTheme) {
                theme = aColorTheme;
                // The preview is requested at 100dp on tablets and 50dp otherwise, converted to
                // pixels.
                image.setImageDrawable(aColorTheme.getPreviewDrawable(DensityUtil.dp2px(ThemeAdapter.this.activity,
                        ScreenUtils.isTablet(ThemeDialog.this.activity) ? 100.0f : 50.0f)));
                // Only the tile whose theme equals the current theme shows the check icon.
                boolean equals = ThemeManager.getInstance().getCurrentTheme().equals(aColorTheme);
                checkIcon.setVisibility(equals ? View.VISIBLE : View.GONE);
                // Passing the holder means its own interpretTag, not the dialog's, handles tags
                // inside the tile.
                ThemeManager.getInstance().applyTheme(itemView, this);
            }

            @Override
            public boolean interpretTag(Theme theme, Object obj, View view) {
                if ("select_image".equals(obj)) {
                    if (view instanceof ImageView) {
                        int color = theme.getThemeColor();
                        Drawable drawable = ResourceUtil.getDrawable(ThemeAdapter.this.activity, R.drawable.vector_check);
                        if (drawable != null) {
                            drawable = DrawableCompat.wrap(drawable);
                            DrawableCompat.setTintList(drawable, ColorStateList.valueOf(color));
                            ((ImageView) view).setImageDrawable(drawable);
                        }
                    }
                    // Returns true for "select_image" even when the view isn't an ImageView or the
                    // drawable is missing, so that tag is marked handled. Every other tag returns
                    // false.
                    return true;
                }
                return false;
            }

            @Override
            public void onClick(View view) {
                // Tapping the already active theme does nothing, which avoids a needless re-theme
                // and adapter refresh.
                if (!ThemeManager.getInstance().getCurrentTheme().equals(this.theme)) {
                    ThemeDialog.this.applyTheme(this.theme);
                }
            }
        }

        public ThemeAdapter(BaseActivity aBaseActivity) {
            activity = aBaseActivity;
        }

        public void bindTheme(ThemeViewHolder aThemeViewHolder, int position) {
            aThemeViewHolder.bind((ColorTheme) themes.get(position));
        }

        @Override
        public ThemeViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new ThemeViewHolder(ThemeDialog.this.getLayoutInflater().inflate(R.layout.item_theme_layout, viewGroup, false));
        }

        @Override
        public int getItemCount() {
            return ListUtils.size(themes);
        }

        public void setThemes(List list) {
            themes = list;
            notifyDataSetChanged();
        }

        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindTheme((ThemeAdapter.ThemeViewHolder) holder, position);
        }
    }

    /**
     * The subtitle server's language id (ISO 639-2/B) for an ISO 639-1 code, e.g. "en" gives "eng"
     * and "zh" gives "chi".
     */
    public static String toSubLanguageId(String code) {
        // Flat pairs: each even index holds a two-letter code and the next index holds its
        // bibliographic id. Only languages whose bibliographic id differs from the terminology id
        // that Locale.getISO3Language returns need an entry.
        String[] bibliographic = {"zh", "chi", "fr", "fre", "de", "ger", "nl", "dut", "cs", "cze", "el", "gre", "fa", "per",
                "ro", "rum", "sk", "slo", "hy", "arm", "ka", "geo", "is", "ice", "mk", "mac", "ms", "may", "my", "bur",
                "sq", "alb", "eu", "baq", "cy", "wel", "bo", "tib"};
        String language = code.toLowerCase(java.util.Locale.US);
        // Checked before splitting, because the split would reduce "pt-br" to "pt". For example,
        // "PT_BR" lowercases to "pt_br" and returns "pob".
        if (language.startsWith("pt-br") || language.startsWith("pt_br")) {
            return "pob";
        }
        // Drops any region or script part, so "en_US" becomes "en" and "zh-Hant" becomes "zh".
        language = language.split("[-_]")[0];
        for (int i = 0; i < bibliographic.length; i += 2) {
            if (bibliographic[i].equals(language)) {
                return bibliographic[i + 1];
            }
        }
        try {
            // Languages outside the table use the Locale's three-letter code, for example "en"
            // gives "eng". If there is no such code, the lowercased primary code is returned
            // unchanged.
            return new java.util.Locale(language).getISO3Language();
        } catch (java.util.MissingResourceException e) {
            return language;
        }
    }
}

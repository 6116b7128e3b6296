/*
 * Shows a playback-speed panel over a video player, where speed can be picked from a four-column
 * grid of preset steps, fixed preset buttons, plus and minus buttons, a step seek bar or typed
 * text. One field holds the speed in hundredths (100 means 1.0x), and every input path writes it,
 * pushes speed / 100 to PlayerSettings, then redraws the seek bar, text field and grid highlight
 * from it. The starting value comes from VideoPreferences when speed saving is on, otherwise from
 * PlayerSettings. The edit icon toggles text entry by moving focus, and losing focus reformats the
 * text. Theme colors reach the views through ThemeManager tag callbacks.
 */
package video.overlay;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.audio.PlayerSettings;
import util.StatusBarUtil;
import app.media.VideoPreferences;
import app.media.VideoViewHelper;

import com.prisario.mediaplayer.view.SpeedStepSeekBar;
import com.prisario.music.activity.video.VideoPlayActivity;
import com.prisario.music.model.video.VideoOverlayView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import media.video.hdplayer.videoplayer.R;

import theme.Theme;
import theme.ThemeListener;
import theme.ThemeManager;

import app.media.util.ColorUtil;
import util.DensityUtil;
import util.KeyboardUtil;
import util.ScreenUtils;

public class VideoSpeedOverlay extends VideoOverlay implements
        View.OnClickListener,
        ThemeListener,
        SpeedStepSeekBar.SpeedChangeListener,
        TextView.OnEditorActionListener,
        View.OnFocusChangeListener {

    /**
     * Grid entries in plain multiples (1.0 is normal speed), unlike the hundredths used by the
     * speed field; the adapter compares against these exact float values to decide which cell is
     * highlighted.
     */
    private static float[] SPEED_STEPS = new float[]{0.25f, 0.5f, 1.0f, 1.25f, 1.5f, 2.0f, 3.0f, 4.0f};
    /**
     * Current speed in hundredths; add and subtract keep it between 25 and 400, matching seek bar
     * progress 0 to 375.
     */
    private float speed = 100;
    private RecyclerView speedRecycler;
    private EditText speedEdit;
    private SpeedStepSeekBar speedSeekBar;
    private SpeedAdapter speedAdapter;
    private ImageView editIcon;
    /**
     * While true the touch listener consumes touches on the text field, so it cannot be focused by
     * tapping; the edit icon clears this to let input through.
     */
    private boolean inputEnabled = true;
    /**
     * Mirrors whether the text field has focus; the edit icon uses it to choose between starting
     * and committing an edit.
     */
    private boolean editing;
    private LinearLayout overlayLayout;

    public VideoSpeedOverlay(VideoPlayActivity activity) {
        super(activity);
    }

    @Override
    protected View createView() {

        View view = activity.getLayoutInflater().inflate(R.layout.layout_video_overlay_speed, null);
        speedRecycler = view.findViewById(R.id.speed_recycler);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 4);
        speedRecycler.setLayoutManager(gridLayoutManager);
        speedAdapter = new SpeedAdapter();
        speedRecycler.setAdapter(speedAdapter);
        speedSeekBar = view.findViewById(R.id.speed_seekbar);
        editIcon = view.findViewById(R.id.image_speed_edit);
        editIcon.setOnClickListener(this);
        speedSeekBar.setOnSeekBarChangeListener(this);
        // Preferences store plain multiples, so the value is scaled by 100, e.g. 1.25 becomes 125.
        speed = (VideoPreferences.getInstance().isPlaySpeedSave() ? VideoPreferences.getInstance().getPlaySpeed() : PlayerSettings.getInstance().getSpeed()) * 100;
        // Runs after the seek bar and adapter are assigned but before speedEdit is looked up,
        // which is why setSpeed, which also writes speedEdit, is not used here.
        speedSeekBar.setProgress(speedToProgress(speed));
        refreshAdapterSpeed();
        speedEdit = view.findViewById(R.id.tv_curr_sp);
        speedEdit.setText(speedToText(speed));
        speedEdit.setOnEditorActionListener(this);
        speedEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return inputEnabled;
            }
        });
        speedEdit.setOnFocusChangeListener(this);
        view.findViewById(R.id.speed_back).setOnClickListener(this);
        view.findViewById(R.id.tv_speed1).setOnClickListener(this);
        view.findViewById(R.id.tv_speed2).setOnClickListener(this);
        view.findViewById(R.id.tv_speed3).setOnClickListener(this);
        view.findViewById(R.id.tv_speed4).setOnClickListener(this);
        view.findViewById(R.id.tv_speed5).setOnClickListener(this);
        view.findViewById(R.id.image_speed_add).setOnClickListener(this);
        view.findViewById(R.id.image_speed_sub).setOnClickListener(this);
        view.findViewById(R.id.image_speed_reset).setOnClickListener(this);
        view.findViewById(R.id.layout_playback_speed_v).setOnClickListener(this);
        overlayLayout = view.findViewById(R.id.layout_speed_overlay);
        overlayLayout.setOnClickListener(this);
        updateLayoutMargins(overlayLayout);
        ThemeManager.getInstance().applyTheme(view, this);
        return view;
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {

        // Items tagged this way get white text by default and the theme color in their other
        // state, via a color state list.
        if ("speedItem".equals(tag)) {
            ((TextView) view).setTextColor(ColorUtil.createColorStateList(Color.WHITE, theme.getThemeColor()));
            return true;
        }

        return false;
    }

    @Override
    protected Drawable createBackground() {
        // Returning null leaves the overlay without a background drawable from the base class.
        return null;
    }

    class SpeedAdapter extends RecyclerView.Adapter<SpeedAdapter.SpeedViewHolder> {

        /**
         * Stored in plain multiples so it can be compared directly with SPEED_STEPS entries.
         */
        private float selectedSpeed;

        @Override
        public SpeedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(activity).inflate(R.layout.item_speed_layout, parent, false);
            return new SpeedViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(SpeedViewHolder holder, int position) {
            holder.bindSpeed(SPEED_STEPS[position]);
        }

        @Override
        public int getItemCount() {
            return SPEED_STEPS.length;
        }

        public void setSelectedSpeed(float speed) {
            // Accepts either unit: anything above 10 is taken as hundredths, e.g. 150 becomes 1.5,
            // while 1.5 is kept as is; a speed such as 1.75 matches no step, so no cell is
            // highlighted.
            this.selectedSpeed = speed > 10f ? speed / 100f : speed;
            notifyDataSetChanged();
        }

        class SpeedViewHolder extends RecyclerView.ViewHolder implements ThemeListener, View.OnClickListener {

            private TextView label;
            private LinearLayout background;
            private float speedValue;

            public SpeedViewHolder(View itemView) {
                super(itemView);
                background = itemView.findViewById(R.id.speed_bg);
                background.setSelected(false);
                label = itemView.findViewById(R.id.item_speed_text);
                itemView.setOnClickListener(this);
            }

            public void bindSpeed(float speedValue) {
                this.speedValue = speedValue;
                label.setText(speedValue + "x");
                // Exact float equality, so only speeds that scale back to a step value exactly are
                // highlighted.
                background.setSelected(selectedSpeed == speedValue);
                // Applied after setSelected so the background tag handler below reads the current
                // selection state.
                ThemeManager.getInstance().applyTheme(this.itemView, this);
            }

            @Override
            public boolean interpretTag(Theme theme, Object tag, View view) {
                if ("speed_item_bg".equals(tag)) {
                    if (view instanceof ViewGroup) {
                        boolean checked = view.isSelected();
                        float[] radius = new float[]{10, 10, 10, 10, 10, 10, 10, 10};
                        RoundRectShape roundRectShape = new RoundRectShape(radius, null, null);
                        ShapeDrawable shapeDrawable = new ShapeDrawable();
                        shapeDrawable.setShape(roundRectShape);
                        // Selected cells take the current theme color, others a fixed low-alpha
                        // color, on a rounded rectangle with 10-pixel corners.
                        shapeDrawable.getPaint().setColor(checked ? (ThemeManager.getInstance().getCurrentTheme().getThemeColor()) : 0x1affffff);
                        view.setBackground(shapeDrawable);
                    }
                    return true;
                }
                return false;
            }

            @Override
            public void onClick(View v) {
                // Tapping the already selected cell does nothing; otherwise the step is converted
                // to hundredths, e.g. 0.25 becomes 25, and applied through setSpeed.
                if (selectedSpeed != speedValue) {
                    selectedSpeed = speedValue;
                    setSpeed(speedValue * 100);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.speed_back) {
            // 返回/关闭
            hide();
        } else if (id == R.id.tv_speed1) {
            setSpeed(25);
        } else if (id == R.id.tv_speed2) {
            setSpeed(100);
        } else if (id == R.id.tv_speed3) {
            setSpeed(200);
        } else if (id == R.id.tv_speed4) {
            setSpeed(300);
        } else if (id == R.id.tv_speed5) {
            setSpeed(400);
        } else if (id == R.id.image_speed_add) {
            // The cast truncates any fraction from a stored speed, e.g. 33.3 plus 5 gives 38, then
            // the result is capped at 400 (4.0x).
            int tmpSpeed = (int) (speed + 5);
            if (tmpSpeed > 400) {
                tmpSpeed = 400;
            }
            speed = tmpSpeed;
            setSpeed(speed);
        } else if (id == R.id.image_speed_reset) {
            setSpeed(100);
        } else if (id == R.id.image_speed_edit) {
            // Starting an edit clears inputEnabled so touches reach the field, focuses it and
            // opens the keyboard; the focus change then swaps the icon and shows the plain number.
            if (!editing) {
                inputEnabled = false;
                speedEdit.requestFocus(speedEdit.getText().length());
                KeyboardUtil.showKeyboard(speedEdit, activity);
            } else {
                KeyboardUtil.hideKeyboard(speedEdit, activity);
                String speedString = speedEdit.getText().toString();
                speedString = parseSpeedText(speedString);
                speedEdit.setText(speedString);
                // Clearing focus runs onFocusChange(false), which reformats the current speed
                // again; the speed parsed just above is what it shows.
                speedEdit.clearFocus();
                PlayerSettings.getInstance().setSpeed(speed / 100, VideoPreferences.getInstance().isPlaySpeedSave());
                speedSeekBar.setProgress(speedToProgress(speed));
                refreshAdapterSpeed();
                inputEnabled = true;
            }
        } else if (id == R.id.image_speed_sub) {
            int tmpSpeed = (int) (speed - 5);
            // Lower bound mirrors the add branch: never below 25 (0.25x), also truncating
            // fractions.
            if (tmpSpeed < 25) {
                tmpSpeed = 25;
            }
            speed = tmpSpeed;
            setSpeed(speed);
        } else if (id == R.id.layout_playback_speed_v) {
            hide();
            // Leaving through this area hides the panel, resets window flags and brings the player
            // controls back when an overlay view exists.
            VideoViewHelper.applyWindowFlags(activity, false);
            VideoOverlayView playerControlView = activity.getOverlayView();
            if (playerControlView != null) {
                playerControlView.toggleControls();
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Commits on the IME Done action or a hardware Enter key; the same steps as committing via
        // the edit icon, minus hiding the keyboard.
        if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            String speedString = speedEdit.getText().toString();
            speedString = parseSpeedText(speedString);
            speedEdit.setText(speedString);
            speedEdit.clearFocus();
            PlayerSettings.getInstance().setSpeed(speed / 100, VideoPreferences.getInstance().isPlaySpeedSave());
            speedSeekBar.setProgress(speedToProgress(speed));
            refreshAdapterSpeed();
            inputEnabled = true;
        }
        // Returning false lets the default editor action handling continue, e.g. closing the
        // keyboard.
        return false;
    }

    /**
     * Updates the speed field as a side effect and returns its display text. For example "1.5" or
     * "1.5X" gives 150 and "1.5X"; "0.1" clamps to 25; "5" leaves the speed unchanged; unparseable
     * text is caught and also leaves it unchanged.
     */
    private String parseSpeedText(String speedString) {
        if (speedString != null && !speedString.isEmpty()) {
            try {
                double speedValue;
                // Only an uppercase X is recognized, and only at the end; text with an X elsewhere
                // changes nothing.
                if (speedString.contains("X")) {
                    if (speedString.endsWith("X")) {
                        float speedFloat = Float.valueOf(speedString.substring(0, speedString.length() - 1));
                        boolean inRange = speedFloat <= 4 && speedFloat >= 0.25;
                        if (inRange) {
                            speedValue = speedFloat;
                            // The value is rounded to two decimals first and then truncated to
                            // whole hundredths by the casts.
                            speed = (int) (float) (Double.valueOf(formatSpeed(speedValue)) * 100);
                        } else if (speedFloat < 0.25) {
                            speed = 25;
                        }
                    }
                } else {
                    float speedFloat = Float.valueOf(speedString);
                    if (speedFloat <= 4 && speedFloat >= 0.25) {
                        speedValue = speedFloat;
                        speed = (int) (float) (Double.valueOf(formatSpeed(speedValue)) * 100);
                    } else if (speedFloat < 0.25) {
                        speed = 25;
                    }
                }
            } catch (NumberFormatException e) {
                // 无法解析的输入保持当前速度
            }
        }
        return speedToText(speed);
    }

    private String formatSpeed(double speed) {
        // A US locale forces a dot as the decimal separator so Double.valueOf can read the result
        // back; the pattern allows no leading zero, so 0.333 formats as ".33", which still parses
        // to 0.33.
        DecimalFormat format = (DecimalFormat) NumberFormat.getInstance(new Locale("en", "US"));
        format.applyPattern("#.00");
        return format.format(speed);
    }

    private void refreshAdapterSpeed() {
        if (speedAdapter != null) {
            speedAdapter.setSelectedSpeed(speed);
        }
    }

    /**
     * Plain number for editing, e.g. 150 gives "1.5", without the X shown elsewhere.
     */
    public String speedToEditText(float speed) {
        return "" + speed / 100;
    }

    /**
     * Seek bar progress starts at zero for the lowest speed: 25 maps to 0 and 400 to 375;
     * onProgressChanged adds 25 back.
     */
    public int speedToProgress(float speed) {
        return (int) (speed - 25);
    }

    /**
     * Display form, e.g. 125 gives "1.25X"; parseSpeedText accepts this form back.
     */
    public String speedToText(float speed) {
        return speed / 100 + "X";
    }

    /**
     * Expects hundredths; requires createView to have run, since it writes the seek bar and text
     * field without null checks.
     */
    public void setSpeed(float speed) {
        this.speed = speed;
        PlayerSettings.getInstance().setSpeed(speed / 100, VideoPreferences.getInstance().isPlaySpeedSave());
        speedSeekBar.setProgress(speedToProgress(this.speed));
        speedEdit.setText(speedToText(this.speed));
        refreshAdapterSpeed();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (editIcon != null) {
            editIcon.setImageResource(hasFocus ? R.drawable.vector_done : R.drawable.vector_speed_edit);
        }
        if (hasFocus) {
            // On focus, shows the bare number with the cursor at its end, ready for editing.
            speedEdit.setText(speedToEditText(speed));
            speedEdit.setSelection(speedEdit.getText().length());
        }
        this.editing = hasFocus;
        if (!hasFocus) {
            inputEnabled = true;
            // A value above 4 is outside every branch of parseSpeedText, so this only re-renders
            // the current speed as "X" text, e.g. 150 gives "1.5X".
            String speedString = "1000";
            speedString = parseSpeedText(speedString);
            speedEdit.setText(speedString);
        }
    }

    @Override
    protected boolean isBusy() {
        // Reports busy unconditionally.
        return true;
    }

    @Override
    public void onProgressChanged(SpeedStepSeekBar speedStepSeekBar, int progress, boolean fromUser) {
        // 仅处理用户拖动
        if (fromUser) {
            // Inverse of speedToProgress, e.g. progress 75 gives 100 (1.0x); the grid highlight is
            // not refreshed here during the drag.
            speed = progress + 25;
            PlayerSettings.getInstance().setSpeed(speed / 100f, VideoPreferences.getInstance().isPlaySpeedSave());
            speedEdit.setText(speedToText(speed));
        }
    }

    @Override
    public void onStartTrackingTouch(SpeedStepSeekBar speedStepSeekBar) {
        // When a drag starts, the speed is read from the bar, saved to preferences only if saving
        // is on, and the grid highlight is refreshed.
        this.speed = speedStepSeekBar.getProgress() + 25;
        if (VideoPreferences.getInstance().isPlaySpeedSave()) {
            VideoPreferences.getInstance().setPlaySpeed(speed / 100f);
        }
        refreshAdapterSpeed();
    }

    @Override
    public void onStopTrackingTouch(SpeedStepSeekBar speedStepSeekBar) {

    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // Margins depend on orientation, so they are recomputed after a rotation once the layout
        // exists.
        super.onConfigurationChanged(configuration);
        if (overlayLayout != null) {
            updateLayoutMargins(overlayLayout);
        }
    }

    /**
     * The layout must sit in a LinearLayout, since its params are cast to
     * LinearLayout.LayoutParams.
     */
    public void updateLayoutMargins(LinearLayout sbLayout) {
        int ori = activity.getResources().getConfiguration().orientation;
        boolean portrait = ori == Configuration.ORIENTATION_PORTRAIT;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) sbLayout.getLayoutParams();
        int marginBottom = portrait ? StatusBarUtil.getNavigationBarHeight(activity) : DensityUtil.dp2px(activity, 8);
        layoutParams.bottomMargin = marginBottom;
        // In landscape the width-minus-height difference is split between both sides, e.g. 2340 by
        // 1080 gives 630 on each side, leaving a centered band as wide as the screen height.
        int margin = ScreenUtils.getScreenWidth(activity) - ScreenUtils.getScreenHeight(activity);
        layoutParams.leftMargin = portrait ? DensityUtil.dp2px(activity, 10) : margin / 2;
        layoutParams.rightMargin = portrait ? DensityUtil.dp2px(activity, 10) : margin / 2;
        sbLayout.setLayoutParams(layoutParams);
    }

    /**
     * The argument is in hundredths; nothing happens while the panel is hidden, and the null
     * checks cover views that have not been created.
     */
    public void syncSpeedFromPlayer(int speed) {
        if (isShowing()) {
            float newSpeed = speed;
            if (VideoPreferences.getInstance().isPlaySpeedSave()) {
                // When speed saving is on, the saved preference wins over the value passed in.
                newSpeed = VideoPreferences.getInstance().getPlaySpeed() * 100;
            }
            this.speed = newSpeed;
            if (speedEdit != null) {
                speedEdit.setText(speedToText(this.speed));
            }
            if (speedSeekBar != null) {
                speedSeekBar.setProgress(speedToProgress(this.speed));
            }
            refreshAdapterSpeed();
        }
    }
}

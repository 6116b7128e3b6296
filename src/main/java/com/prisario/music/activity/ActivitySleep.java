/*
 * Lets the user pick a sleep timer duration and what happens when it ends, and applies the choice
 * only when the user leaves the screen. sleepMinutes and timerEnabled hold the pending choice.
 * Preset rows set them directly, while the custom row and typing in its field switch to the custom
 * entry; updateSelection mirrors sleepMinutes onto the check marks. On back, applySleepTimer
 * either starts SleepTimer or just closes. The activity listens to SleepTimer from bindView until
 * onDestroy and resets its choice when the timer reports a status other than 0 or 1.
 */
package com.prisario.music.activity;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.ColorUtils;
import androidx.core.widget.ImageViewCompat;

import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import app.media.AppSettings;
import app.media.DialogBuilder;

import db.AlertDialogBuilder;
import app.dialog.ListDialog;

import java.util.ArrayList;
import java.util.List;

import media.video.hdplayer.videoplayer.R;

import app.audio.AudioController;
import app.audio.SleepTimer;

import theme.Theme;

import app.media.util.ColorUtil;
import util.DensityUtil;
import app.util.EditTextStyler;
import util.StatusBarUtil;
import util.ToastUtil;
import util.ViewUtil;

public class ActivitySleep extends BaseActivity implements View.OnClickListener, TextWatcher, SleepTimer.OnSleepStateListener {
    private TextView operationText;
    private ImageView operationSelect;
    /**
     * Starts from SleepTimer's current minutes. A value of 0 or less maps to the close entry, and
     * any value other than 10, 20, 30, 60 or 90 maps to the custom entry.
     */
    private int sleepMinutes;
    /**
     * Stays false until the user taps an entry or types, so backing out without touching anything
     * leaves the timer as it was.
     */
    private boolean timerEnabled;
    private EditText customEdit;
    private ImageView closeCheck;
    private ImageView check10;
    private ImageView check20;
    private ImageView check30;
    private ImageView check60;
    private ImageView check90;
    private ImageView customCheck;
    // Skips the state callback triggered by our own refresh after changing the operation.
    private boolean ignoreNextChange;

    /**
     * Clears all seven check marks. Each caller then selects exactly one, so the rows behave as a
     * single choice.
     */
    private void resetSelection() {
        closeCheck.setSelected(false);
        check10.setSelected(false);
        check20.setSelected(false);
        check30.setSelected(false);
        check60.setSelected(false);
        check90.setSelected(false);
        customCheck.setSelected(false);
    }

    /**
     * When the custom entry is selected, its typed number replaces sleepMinutes. Text that does
     * not parse becomes 0, which shows an error and keeps the screen open. Example: "abc" fails to
     * parse, period becomes 0, a toast appears and the activity stays.
     */
    private void applySleepTimer() {
        if (!timerEnabled) {
            AndroidUtil.end(this);
            return;
        }
        int period = sleepMinutes;
        if (customCheck.isSelected()) {
            try {
                period = Integer.parseInt(customEdit.getText().toString());
            } catch (Exception e) {
                e.printStackTrace();
                period = 0;
            }
            if (period == 0) {
                ToastUtil.show(this, R.string.input_error);
                return;
            }
        }
        // The close entry also reaches this call, with period 0.
        SleepTimer.getInstance().start(this, period);
        AndroidUtil.end(this);
    }

    /**
     * Example: 45 minutes selects the custom entry, and -1 selects the close entry.
     */
    private void updateSelection() {
        resetSelection();
        if (sleepMinutes <= 0) {
            closeCheck.setSelected(true);
        } else if (sleepMinutes == 10) {
            check10.setSelected(true);
        } else if (sleepMinutes == 20) {
            check20.setSelected(true);
        } else if (sleepMinutes == 30) {
            check30.setSelected(true);
        } else if (sleepMinutes == 60) {
            check60.setSelected(true);
        } else if (sleepMinutes == 90) {
            check90.setSelected(true);
        } else {
            customCheck.setSelected(true);
        }
    }



    private void updateOperationText() {
        TextView textView;
        int stringResId;
        // Setting 0 shows the stop-playing label, and any other value shows the exit-player label.
        if (AppSettings.getInstance().getSleepOperation() == 0) {
            textView = operationText;
            stringResId = R.string.sleep_stop_playing;
        } else {
            textView = operationText;
            stringResId = R.string.sleep_exit_player;
        }
        textView.setText(stringResId);
    }

    private void selectCustomItem() {
        resetSelection();
        customCheck.setSelected(true);
    }

    private void showOperationDialog() {
        // The list index is stored as the operation setting, so this order must match
        // updateOperationText: index 0 is stop playing and index 1 is exit player.
        List items = new ArrayList(2);
        items.add(getString(R.string.sleep_stop_playing));
        items.add(getString(R.string.sleep_exit_player));
        ListDialog.ListDialogBuilder builder = DialogBuilder.createListDialog(this);
        builder.items = items;
        builder.selectedIndex = AppSettings.getInstance().getSleepOperation();
        builder.itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView adapterView, View view, int i, long j) {
                AlertDialogBuilder.dismissAll();
                final AppSettings appSettings = AppSettings.getInstance();
                appSettings.setSleepOperation(i);
                updateOperationText();

                // Set before refresh is called, so the flag is already in place when the callback
                // it causes arrives.
                ignoreNextChange = true;
                SleepTimer.getInstance().refresh();
            }
        };
        ListDialog.show(this, builder);
    }



    @Override
    public void onSleepStateChanged(int status, long remainingTime) {
        if (ignoreNextChange) {
            ignoreNextChange = false;
            return;
        }
        if (status != 0 && status != 1) {
            sleepMinutes = 0;
            // The field is filled before timerEnabled is cleared and the selection is redrawn.
            // setText fires onTextChanged, which selects the custom entry and enables the timer,
            // and the next two lines undo both.
            customEdit.setText(String.valueOf(15));
            timerEnabled = false;
            updateSelection();
        }
    }

    @Override
    public boolean interpretTag(Theme theme, Object obj, View view) {
        if ("background".equals(obj)) {
            view.setBackgroundColor(!theme.isLightTheme() ? 0 : 436207616);
            return true;
        } else if ("settingLumpBackgroundColor".equals(obj)) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(theme.isLightTheme() ? -1 : 436207616);
            drawable.setCornerRadius(DensityUtil.dp2px(view.getContext(), 8.0f));
            ViewUtil.setBackground(view, drawable);
            return true;
        } else if ("editText".equals(obj)) {
            if (view instanceof EditText) {
                EditTextStyler.applyColors((EditText) view, theme.getTextColor(), theme.getAccentColor());
            }
            return true;
        } else if ("selectBox".equals(obj)) {
            if (view instanceof ImageView) {
                int i = -1;
                if (theme.isLightTheme()) {
                    i = -4342339;
                }
                // The third state uses the base tint at half its alpha. For example, alpha 255
                // becomes (int) 127.5, which is 127.
                int halfAlphaColor = ColorUtils.setAlphaComponent(i, (int) (Color.alpha(i) * 0.5f));
                ImageViewCompat.setImageTintList(((ImageView) view), ColorUtil.createColorStateList(i, theme.getAccentColor(), halfAlphaColor));
            }
            return true;
        } else {
            return super.interpretTag(theme, obj, view);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBarHeight(view.findViewById(R.id.status_bar_space));
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.sleep_timer);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Read before the rows are found, because updateSelection below derives the initial check
        // mark from it.
        sleepMinutes = SleepTimer.getInstance().getMinutes();

        final View closeItem = findViewById(R.id.sleep_item_close);
        closeCheck = closeItem.findViewById(R.id.sleep_item_close_check);
        closeItem.setOnClickListener(this);

        final View item10 = findViewById(R.id.sleep_item_10);
        check10 = item10.findViewById(R.id.sleep_item_10_check);
        item10.setOnClickListener(this);

        final View item20 = findViewById(R.id.sleep_item_20);
        check20 = item20.findViewById(R.id.sleep_item_20_check);
        item20.setOnClickListener(this);

        final View item30 = findViewById(R.id.sleep_item_30);
        check30 = item30.findViewById(R.id.sleep_item_30_check);
        item30.setOnClickListener(this);

        final View item60 = findViewById(R.id.sleep_item_60);
        check60 = item60.findViewById(R.id.sleep_item_60_check);
        item60.setOnClickListener(this);

        final View item90 = findViewById(R.id.sleep_item_90);
        check90 = item90.findViewById(R.id.sleep_item_90_check);
        item90.setOnClickListener(this);

        View customItem = findViewById(R.id.sleep_item_custom);
        customCheck = customItem.findViewById(R.id.sleep_item_custom_check);
        customEdit = customItem.findViewById(R.id.sleep_item_custom_edit);
        customItem.setOnClickListener(this);
        // Only a non-preset duration is copied into the custom field. It is written before the
        // text watcher is attached, so it does not count as typing and leaves timerEnabled false.
        updateSelection();
        if (customCheck.isSelected()) {
            customEdit.setText(String.valueOf(sleepMinutes));
        }

        customEdit.addTextChangedListener(this);
        findViewById(R.id.sleep_item_operation_1).setOnClickListener(this);
        findViewById(R.id.sleep_item_operation_2).setOnClickListener(this);

        operationText = (TextView) findViewById(R.id.sleep_item_operation_text);
        operationSelect = (ImageView) findViewById(R.id.sleep_item_operation_select);

        updateOperationText();
        operationSelect.setSelected(AppSettings.getInstance().isSleepOptionEnabled());

        // Registered last, after every view field is assigned, because onSleepStateChanged uses
        // customEdit and the check marks.
        SleepTimer.getInstance().addListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sleep;
    }

    /**
     * Back, including the toolbar arrow, applies the choice instead of just closing. An invalid
     * custom value keeps the user on this screen.
     */
    @Override
    public void onBackPressed() {
        applySleepTimer();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.sleep_item_10) {
            timerEnabled = true;
            sleepMinutes = 10;
            updateSelection();
        } else if (view.getId() == R.id.sleep_item_20) {
            timerEnabled = true;
            sleepMinutes = 20;
            updateSelection();
        } else if (view.getId() == R.id.sleep_item_30) {
            timerEnabled = true;
            sleepMinutes = 30;
            updateSelection();
        } else if (view.getId() == R.id.sleep_item_60) {
            timerEnabled = true;
            sleepMinutes = 60;
            updateSelection();
        } else if (view.getId() == R.id.sleep_item_90) {
            timerEnabled = true;
            sleepMinutes = 90;
            updateSelection();
        } else if (view.getId() == R.id.sleep_item_custom) {
            // The custom row leaves sleepMinutes untouched, because applySleepTimer reads the
            // typed text whenever this entry is selected.
            timerEnabled = true;
            selectCustomItem();
        } else if (view.getId() == R.id.sleep_item_close) {
            // Choosing close also enables the timer, so leaving passes 0 minutes to SleepTimer.
            timerEnabled = true;
            sleepMinutes = 0;
            updateSelection();
        } else if (id == R.id.sleep_item_operation_1) {
            showOperationDialog();
        } else if (id == R.id.sleep_item_operation_2) {
            // Flips the option and stores it right away, unlike the duration, which waits until
            // back is pressed.
            boolean select = !operationSelect.isSelected();
            operationSelect.setSelected(select);
            AppSettings.getInstance().setSleepOptionEnabled(select);
            // Turning the option off also drops a stop armed for the end of the track.
            if (!select) {
                AudioController.getInstance().cancelSleepTimer();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Removed before super so no timer callback reaches this activity after it is destroyed.
        SleepTimer.getInstance().removeListener(this);
        super.onDestroy();
    }

    /**
     * Any edit, including clearing the field, selects the custom entry and enables the timer. An
     * empty field then fails to parse when the user leaves.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        selectCustomItem();
        if (!timerEnabled) {
            timerEnabled = true;
        }
    }
}

/*
 * Lets the user set a security question and answer. When the launching intent asks for
 * verification, it instead checks a typed answer against the stored one. bindView reads the intent
 * extras and sets up the form for one mode. The dropdown button opens a popup list of preset
 * questions plus any saved custom one, built on first use. The confirm button validates the input,
 * then either stores the pair in VideoPreferences or compares answers, and finishes with
 * RESULT_OK. The skip button clears the stored pair and marks the question as skipped, while
 * interpretTag paints tagged views for the current theme.
 */
package com.prisario.music.activity.video;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import media.video.hdplayer.videoplayer.R;

import app.config.DebugFlags;
import app.media.VideoPreferences;
import app.media.util.AppUtils;
import app.media.util.ColorUtil;

import theme.Theme;
import theme.ThemeManager;

import util.DensityUtil;
import util.DrawableUtil;
import util.KeyboardUtil;
import util.ToastUtil;
import util.ViewUtil;

/**
 * 密保问题界面
 * <p/>
 */
public class QuestionActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Mode from the "key_operation_type" extra. 1 means verify the saved answer, and 0 or 2 means
     * choose and save a new pair. Any other value leaves the question field unfilled, and
     * confirmSecrecy handles it like the save modes.
     */
    private int operationType;
    private int themeColor;
    private boolean fromSetting;
    private TextView secrecyButton;
    private LinearLayout confirmLayout;
    private EditText questionInput;
    private EditText answerInput;
    private PopupWindow popupWindow;
    private QuestionAdapter questionAdapter;
    private View parentLayout;
    /**
     * Text of the question field, captured each time the popup opens; the adapter highlights the
     * row equal to it.
     */
    private String currentQuestion;
    /**
     * Popup corner radius from a dimension resource, read in bindView and used when the popup is
     * first built.
     */
    private float cornerRadius;

    @Override
    protected int getLayoutId() {
        return R.layout.video_activity_safe_security_question;
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        CustomToolbarLayout customToolbar = findViewById(R.id.custom_toolbar_layout);
        customToolbar.setup(this, getString(R.string.secrecy_setting), R.drawable.vector_menu_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtil.end(QuestionActivity.this);
            }
        });
        parentLayout = view.findViewById(R.id.layout_question_edittext1_parent);
        operationType = getIntent().getIntExtra("key_operation_type", 0);
        fromSetting = getIntent().getBooleanExtra("key_is_from_setting", false);
        themeColor = ThemeManager.getInstance().getCurrentTheme().getThemeColor();
        secrecyButton = (TextView) findViewById(R.id.secrecy_button);
        confirmLayout = findViewById(R.id.layout_confirm);
        secrecyButton.setOnClickListener(this);
        ViewUtil.setBackground(secrecyButton, DrawableUtil.createSelector(0, 0x33FFFFFF));
        findViewById(R.id.skip_button).setOnClickListener(this);
        // Skip is offered only when the user has not skipped before and no login info exists.
        if (VideoPreferences.getInstance().isQuestionSkip() || AppUtils.hasLoginInfo())
            findViewById(R.id.skip_button).setVisibility(View.GONE);
        else
            findViewById(R.id.skip_button).setVisibility(View.VISIBLE);

        TextView textView = (TextView) findViewById(R.id.secrecy_text);

        questionInput = (EditText) findViewById(R.id.secrecy_eridtext_01);
        answerInput = (EditText) findViewById(R.id.secrecy_eridtext_02);

        FrameLayout secrecy_more = (FrameLayout) findViewById(R.id.secrecy_more);
        secrecy_more.setOnClickListener(this);
        // Verify mode shows the stored question read-only and hides its dropdown, so only the
        // answer can be typed.
        if (operationType == 0x1) {
            questionInput.setText(VideoPreferences.getInstance().getSecurityQuestion());
            questionInput.setEnabled(false);
            questionInput.setFocusable(false);
            textView.setVisibility(View.GONE);
            secrecy_more.setVisibility(View.GONE);
            customToolbar.setTitle(getString(R.string.verify_secrecy_setting));

        } else if (operationType == 0 || operationType == 0x2) {

            // Save modes start with the secrecy_0 string as the question and move focus to the
            // answer field.
            questionInput.setText(R.string.secrecy_0);
            questionInput.clearFocus();
            answerInput.requestFocus();
        }
        cornerRadius = getResources().getDimension(R.dimen.popup_menu_round_corner);
    }


    /**
     * Backs the popup list of question strings. The row equal to currentQuestion gets a faded
     * theme-color fill, and every other row gets a pressed-state selector.
     */
    private class QuestionAdapter extends BaseAdapter {
        List questions;

        public QuestionAdapter(List questions) {
            this.questions = questions;
        }

        @Override
        public int getCount() {
            return questions.size();
        }

        @Override
        public String getItem(int position) {
            return (String) questions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row keeps its holder in the view tag, so findViewById runs once per
            // inflated row.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.video_item_safe_security_question, parent, false);
                holder = new ViewHolder();
                holder.questionText = (TextView) convertView.findViewById(R.id.question_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String question = (String) questions.get(position);
            holder.questionText.setText(question);
            // The null check keeps a null entry from ever being highlighted.
            Drawable background = createItemBackground(position, question != null && question.equals(currentQuestion));
            ViewUtil.setBackground(convertView, background);
            return convertView;
        }

        private Drawable createItemBackground(int position, boolean isCurrentQuestion) {
            Drawable backgroundDrawable;
            // The theme color is read from ThemeManager at bind time rather than taken from the
            // themeColor field.
            if (questions != null && isCurrentQuestion) {
                backgroundDrawable = DrawableUtil.createRoundRect(0, ColorUtil.withAlpha(ThemeManager.getInstance().getCurrentTheme().getThemeColor(), 0.2f));
            } else {
                backgroundDrawable = DrawableUtil.createSelector(0, getResources().getColor(R.color.ripple_color));
            }
            return backgroundDrawable;
        }

        class ViewHolder {
            TextView questionText;
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches the three clickable views by id; any other id is ignored.
        switch (v.getId()) {
            case R.id.secrecy_button:
                confirmSecrecy();
                break;
            case R.id.skip_button:
                // Skipping wipes any stored pair and sets the skip flag, which hides the skip
                // button on later visits. RESULT_OK is returned just as after a successful save.
                VideoPreferences.getInstance().setQuestionSkip(true);
                VideoPreferences.getInstance().setSecurityQuestion("");
                VideoPreferences.getInstance().setSecurityAnswer("");
                setResult(RESULT_OK);
                AndroidUtil.end(QuestionActivity.this);
                break;
            case R.id.secrecy_more:
                showQuestionPopup();
                break;
        }
    }


    /**
     * Builds the popup entries: the preset array, plus the saved question when it matches no
     * preset. Example: a five-entry array and a saved custom question give six entries. The custom
     * one sits at index 4, and the array's last entry stays last at index 5, which the item click
     * treats as the custom-input row.
     */
    private List buildQuestionList() {
        String[] securityQuestions = getResources().getStringArray(R.array.secrecy_question_array);
        List questions = new ArrayList(Arrays.asList(securityQuestions));
        String securityQuestionOfDb = VideoPreferences.getInstance().getSecurityQuestion();
        // With no saved question (null or empty), the presets are returned unchanged.
        if (TextUtils.isEmpty(securityQuestionOfDb)) return questions;
        boolean isExistInQuestionArray = false;
        for (String securityQuestion : securityQuestions) {
            if (securityQuestion.equals(securityQuestionOfDb)) {
                isExistInQuestionArray = true;
                break;
            }
        }
        // a saved custom question is shown before the last entry
        if (!isExistInQuestionArray)
            questions.add(securityQuestions.length - 1, securityQuestionOfDb);

        return questions;
    }


    /**
     * Captures the current text and hides the keyboard. Only the first call builds the popup and
     * adapter; later calls reuse them, so the list reflects the saved question as it was at first
     * open.
     */
    private void showQuestionPopup() {
        currentQuestion = questionInput.getText().toString();
        KeyboardUtil.hideKeyboard(questionInput, this);
        if (popupWindow == null) {
            View view = getLayoutInflater().inflate(R.layout.layout_question_list_view, null);
            ViewUtil.setBackground(view, DrawableUtil.createRoundRect(cornerRadius, Color.WHITE));
            view.setClipToOutline(true);
            ListView questionList = (ListView) view.findViewById(R.id.question_list_view);
            questionAdapter = new QuestionAdapter(buildQuestionList());
            questionList.setAdapter(questionAdapter);
            questionList.setDividerHeight(0);
            // Width matches the measured width of the question field's parent at first open. A
            // transparent background with outside touch enabled lets a tap outside dismiss it.
            popupWindow = new PopupWindow(view, parentLayout.getMeasuredWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            // The window is dimmed to 0.8 alpha while the popup is open; every dismissal path
            // comes through here and restores full alpha.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setWindowAlpha(1f);
                }
            });
            questionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    popupWindow.dismiss();
                    // the last entry lets the user type a custom question
                    if (position != questionAdapter.getCount() - 1) {
                        // Any row but the last copies its text into the question field.
                        questionInput.setText(questionAdapter.getItem(position));
                    } else {
                        questionInput.setText("");
                        questionInput.requestFocus();
                        KeyboardUtil.showKeyboard(questionInput, QuestionActivity.this);
                    }
                }
            });
        }
        // Shown 6dp below the question field.
        setWindowAlpha(0.8f);
        popupWindow.showAsDropDown(questionInput, 0, DensityUtil.dp2px(this, 6.0f));
    }

    /**
     * Reads both fields trimmed, so " pet " and "pet" are treated as equal.
     */
    public void confirmSecrecy() {
        String question = questionInput.getText().toString().trim();
        String answer = answerInput.getText().toString().trim();
        // Verify mode: an empty answer shows input_error, and a mismatch with the stored answer
        // shows secrecy_failed; both keep the screen open. A match falls through to RESULT_OK
        // without writing anything.
        if (operationType == 0x1) {
            String savedAnswer = VideoPreferences.getInstance().getSecurityAnswer();
            if (TextUtils.isEmpty(answer)) {
                ToastUtil.show(this, R.string.input_error);
                return;
            } else if (!answer.equals(savedAnswer)) {
                ToastUtil.show(this, R.string.secrecy_failed);
                return;
            }
        } else if (TextUtils.isEmpty(question) || TextUtils.isEmpty(answer)) {
            ToastUtil.show(this, R.string.input_error);
            return;
        } else {
            ToastUtil.show(this, R.string.secrecy_successed);
            // Stores the new pair and clears the skip flag that the skip button sets.
            VideoPreferences.getInstance().setSecurityQuestion(question);
            VideoPreferences.getInstance().setSecurityAnswer(answer);
            VideoPreferences.getInstance().setQuestionSkip(false);
        }
        setResult(RESULT_OK);
        AndroidUtil.end(this);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        if ("themeButton".equals(tag)) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(theme.getThemeColor());
            drawable.setCornerRadius(DensityUtil.dp2px(this, 40.0f));
            view.setBackground(drawable);
            return true;
        }
        if ("spanIcon".equals(tag)) {
            ViewUtil.setImageTint((ImageView) view, theme.isLight() ? theme.getContentColor() : Color.WHITE);
            return true;
        }
        if ("itemBackground".equals(tag)) {
            if (view instanceof EditText) {
                EditText editText = (EditText) view;
                editText.setTextColor(theme.isLight() ? 0xFF666666 : Color.WHITE);
                editText.setHintTextColor(!theme.isLight() ? 0x8FFFFFFF : 0xff999999);
            }
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(DensityUtil.dp2px(this, 40.0f));
            drawable.setColor(theme.isLight() ? 0x0D000000 : 0x1AFFFFFF);
            view.setBackground(drawable);
            return true;
        }
        if ("editText".equals(tag)) {
            if (view instanceof EditText) {
                EditText editText = (EditText) view;
                editText.setTextColor(theme.isLight() ? 0xFF666666 : Color.WHITE);
                editText.setHintTextColor(!theme.isLight() ? 0x8FFFFFFF : 0xff999999);
            }
            return true;
        }

        if ("skipText".equals(tag)) {
            TextView textView = (TextView) view;
            textView.setTextColor(theme.isLight() ? theme.getContentColor() : Color.WHITE);
            // The pressed selector is added only to views that already have a click listener.
            if (view.hasOnClickListeners()) {
                ViewUtil.setBackground(view, DrawableUtil.createSelector(0, theme.getPressedColor(), 0.0f));
            }
            return true;
        }

        return super.interpretTag(theme, tag, view);
    }

    /**
     * Sets the alpha of the whole activity window; showQuestionPopup uses it to dim while the
     * popup is open and to restore afterwards.
     */
    public void setWindowAlpha(float alpha) {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = alpha;
        window.setAttributes(params);
    }


    @Override
    public boolean isImmersiveNavigationBar() {
        return DebugFlags.enabled;
    }
}

/*
 * A feedback form where the user toggles tag views, types a description, attaches images and
 * submits through FeedbackManager, which is handed the FeedbackViewModel as its content source.
 * The view model holds tags, attachments and content as LiveData. The activity writes to it on
 * each change, and observers write its values back into the views, so the form is refilled when
 * the activity is recreated. Image picks and mail results come back through onActivityResult and
 * are passed to FeedbackManager. The submit button stays disabled until the text has at least five
 * non-whitespace characters.
 */
package com.prisario.music.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ca.FeedbackViewModel;
import com.prisario.music.activity.base.BaseActivity;
import video.overlay.SupportInfo;
import ib.AttachmentClickListener;
import j8.AttachmentAdapter;

import java.util.ArrayList;
import java.util.List;

import app.dialog.FeedbackCompletedDialog;

import media.video.hdplayer.videoplayer.R;

import w4.ResumeTask;

import app.media.util.FeedbackManager;

import theme.Theme;

import util.AppConfig;
import util.DensityUtil;
import util.DrawableUtil;
import app.util.EditTextStyler;
import common.ImageCallbacks;
import util.StatusBarUtil;
import app.media.util.ColorUtil;
import util.ViewUtil;

/**
 * 问题反馈
 */
public class ActivityFeedback extends BaseActivity {
    private TextView tagDisplay;
    private FeedbackViewModel viewModel;
    private FeedbackManager feedbackManager;
    private ViewGroup tagContainer;
    private EditText inputEdit;
    private RecyclerView attachmentRecycler;
    private TextView submitButton;

    private AttachmentAdapter attachmentAdapter;
    /**
     * Adds the picked image to the view model, then pushes the list to the adapter directly
     * instead of waiting for the observer, and scrolls so the newest entry is visible.
     */
    private final ImageCallbacks.OnImagePickedListener imagePickCallback = new ImageCallbacks.OnImagePickedListener() {
        @Override
        public void onImagePicked(Uri uri) {
            viewModel.addAttachment(uri);
            attachmentAdapter.setData(viewModel.getAttachments().getValue());
            attachmentRecycler.scrollToPosition(attachmentAdapter.getItemCount() - 1);
        }
    };

    private final TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Counts only non-whitespace characters: "a b c d" counts 4 and leaves submit
            // disabled, while " hello " counts 5 and enables it. Text restored by the content
            // observer also passes through here.
            int nonWhitespaceChars = countNonWhitespace(s);
            submitButton.setEnabled(nonWhitespaceChars >= 5);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        // A null sequence counts as zero.
        private int countNonWhitespace(CharSequence text) {
            if (text == null) return 0;
            int count = 0;
            for (int i = 0; i < text.length(); i++) {
                if (!Character.isWhitespace(text.charAt(i))) {
                    count++;
                }
            }
            return count;
        }
    };

    private final AttachmentClickListener<Uri> attachmentClickListener = new AttachmentClickListener<Uri>() {
        @Override
        public void handleItemClick(Uri item, View v, int position) {
            // The adapter's ADD_URI entry opens the image picker, and tapping any other entry
            // removes that attachment.
            if (AttachmentAdapter.ADD_URI.equals(item)) {
                feedbackManager.pickImage();
            } else {
                viewModel.removeAttachment(item);
                attachmentAdapter.setData(viewModel.getAttachments().getValue());
            }
        }
    };

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        if ("activityBackgroundColor".equals(tag)) {
            ViewUtil.setBackground(view, theme.isLightTheme() ? ResourcesCompat.getDrawable(getResources(), R.drawable.feedback_bg, null) : theme.getBackgroundDrawable());
            return true;
        }
        if ("titleColor".equals(tag)) {
            ViewUtil.setImageTint((ImageView) view, theme.isLightTheme() ? 0xff1b284b : Color.WHITE);
            return true;
        }
        if ("tagItemText".equals(tag)) {
            int textColor = theme.isLightTheme() ? Color.BLACK : 0x99ffffff;
            ((TextView) view).setTextColor(ColorUtil.createColorStateList(textColor, Color.WHITE));
            float radius = DensityUtil.dp2px(view.getContext(), 10);
            int unselectPrimary = theme.isLightTheme() ? 0x0f000000 : 0x1affffff;
            int unselectSecondary = theme.isLightTheme() ? 0x26000000 : 0x33ffffff;
            Drawable unselect = DrawableUtil.createSelector(unselectPrimary, unselectSecondary, radius);
            Drawable seledcted = DrawableUtil.createSelector(theme.getThemeColor(), 0x33ffffff, radius);
            view.setBackground(ColorUtil.createStateDrawable(unselect, seledcted, null));
            return true;
        }
        if ("editBackground".equals(tag)) {
            view.setBackground(DrawableUtil.createRoundRect(DensityUtil.dp2px(view.getContext(), 12), theme.isLightTheme() ? Color.WHITE : 0x1affffff));
            return true;
        }
        if ("inputEdit".equals(tag)) {
            int textColor = theme.getPrimaryTextColor();
            EditText editText = (EditText) view;
            editText.setTextColor(textColor);
            // 0x4d is an alpha of 77 out of 255, about 30 percent, used for the hint text, text
            // selection and the underline tint.
            editText.setHintTextColor(ColorUtils.setAlphaComponent(textColor, 0x4d));
            editText.setHighlightColor(ColorUtils.setAlphaComponent(theme.getThemeColor(), 0x4d));
            Drawable background = editText.getBackground();
            // The edit text may have no background, and then only the text colors are set.
            if (background != null) {
                DrawableCompat.setTintList(DrawableCompat.wrap(background), ColorUtil.createColorStateList(ColorUtils.setAlphaComponent(textColor, 0x4d), theme.getThemeColor()));
            }
            return true;
        }
        if ("tagDisplay".equals(tag)) {
            ((TextView) view).setTextColor(theme.getThemeColor());
            return true;
        }
        if ("dialogButton".equals(tag)) {
            // Enabled buttons get a selector in the theme color, and disabled ones a flat rounded
            // rectangle whose color depends on light or dark theme.
            Drawable bg = ColorUtil.createEnabledDrawable(DrawableUtil.createSelector(theme.getThemeColor(), 0x33ffffff, 1000), DrawableUtil.createRoundRect(1000, theme.isLightTheme() ? 0x1a000000 : 0x33ffffff));
            view.setBackground(bg);
            int textColor = theme.isLightTheme() ? Color.WHITE : 0x80ffffff;
            ((TextView) view).setTextColor(ColorUtil.createEnabledColors(Color.WHITE, textColor));
            return true;
        }
        return super.interpretTag(theme, tag, view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBarHeight(rootView.findViewById(R.id.status_bar_space));
        rootView.findViewById(R.id.toolbar_back).setOnClickListener(v -> onBackClicked(v));
        viewModel = new ViewModelProvider(this).get(FeedbackViewModel.class);
        // FeedbackManager reads the feedback content from the view model, so the view model must
        // be current before submit is called.
        feedbackManager = new FeedbackManager(this)
                .setAppName(getString(R.string.app_name))
                .setAppVersion("6.6.7")
                .setFileProviderAuthority(getString(R.string.file_provider_name))
                .setFeedbackEmail(SupportInfo.supportEmail)
                .setFeedbackContent(viewModel);
        observeData();
        // 添加反馈项点击事件
        tagDisplay = rootView.findViewById(R.id.feedback_tag_display);
        tagContainer = rootView.findViewById(R.id.feedback_tags);
        // Every child of the tag container becomes a toggle. applyTags and updateSelectedTags cast
        // each child to TextView, so the container may only hold TextViews.
        for (int i = 0; i < tagContainer.getChildCount(); i++) {
            tagContainer.getChildAt(i).setOnClickListener(v -> onTagClicked(v));
        }

        submitButton = rootView.findViewById(R.id.feedback_submit);
        // Starts disabled; only inputWatcher enables it, once five non-whitespace characters are
        // typed.
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(v -> onSubmitClicked(v));
        inputEdit = rootView.findViewById(R.id.feedback_input);
        inputEdit.addTextChangedListener(inputWatcher);

        attachmentRecycler = rootView.findViewById(R.id.feedback_attachment_recycler);
        attachmentRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        attachmentAdapter = new AttachmentAdapter(getLayoutInflater());
        attachmentAdapter.setData(null);
        attachmentAdapter.setOnItemClickListener(attachmentClickListener);
        attachmentRecycler.setAdapter(attachmentAdapter);

        ScrollView scrollView = rootView.findViewById(R.id.feedback_scroll_view);
        // Posted so the scroll runs after the first layout, when the content height is known.
        scrollView.post(() -> scrollToBottom(scrollView));
    }

    private void observeData() {
        viewModel.getTags().observe(this, new Observer<List<String>>() {
            @Override
            public void onChanged(List<String> tags) {
                applyTags(tags);
            }

            private void applyTags(List<String> tags) {
                if (tags != null) {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < tagContainer.getChildCount(); i++) {
                        TextView child = (TextView) tagContainer.getChildAt(i);
                        // A tag is matched by its visible text, and the display line lists the
                        // selected ones, for example "#Crash #Audio " with a trailing space.
                        child.setSelected(tags.contains(child.getText().toString()));
                        if (child.isSelected()) {
                            String tag = child.getText().toString();
                            sb.append("#").append(tag).append(" ");
                        }
                    }
                    tagDisplay.setText(sb.toString());
                }
            }
        });
        viewModel.getAttachments().observe(this, new Observer<List<Uri>>() {
            @Override
            public void onChanged(List<Uri> uris) {
                applyAttachments(uris);
            }

            private void applyAttachments(List<Uri> uris) {
                // A null list leaves the adapter unchanged.
                if (uris != null) {
                    attachmentAdapter.setData(uris);
                }
            }
        });
        viewModel.getContent().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String text) {
                applyContent(text);
            }

            private void applyContent(String text) {
                if (text != null) {
                    // setText triggers inputWatcher, so restored text also sets the submit
                    // button's state.
                    inputEdit.setText(text);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (AppConfig.debug) {
            Log.e("FeedbackManager", "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
        }
        if (feedbackManager.handleImagePickResult(requestCode, resultCode, data, imagePickCallback)) return;
        if (feedbackManager.isEmailResult(requestCode, resultCode, data)) {
            // The dialog waits until the activity is resumed, because this callback runs before
            // onResume and showing a fragment dialog then can fail.
            runAfterResumed(new ResumeTask.NamedTask("showFeedbackDialog") {
                @Override
                public void run() {
                    FeedbackCompletedDialog.newInstance().show(getSupportFragmentManager(), null);
                }
            }, true);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void submitFeedback() {
        // The current text is copied into the view model before submit, because FeedbackManager
        // reads the content from there.
        String feedbackContent = EditTextStyler.getText(inputEdit, true);
        viewModel.setContent(feedbackContent);
        feedbackManager.submit();
    }

    private void updateSelectedTags() {
        // Rebuilds the whole tag list from the views' selection states, so the order always
        // follows the container, not the order of clicks.
        List<String> selectedTags = new ArrayList<>();
        for (int i = 0; i < tagContainer.getChildCount(); i++) {
            TextView child = (TextView) tagContainer.getChildAt(i);
            if (child.isSelected()) {
                selectedTags.add(child.getText().toString());
            }
        }
        viewModel.setTags(selectedTags);
    }

    private static void scrollToBottom(ScrollView scrollView) {
        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    private void onTagClicked(View v) {
        // Toggles the view and then rebuilds the list; the tags observer then reapplies the
        // selection and refreshes the display line.
        v.setSelected(!v.isSelected());
        updateSelectedTags();
    }

    private void onSubmitClicked(View v) {
        submitFeedback();
    }
}

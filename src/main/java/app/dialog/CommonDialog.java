/*
 * Generic confirm dialog with a title, a message, OK and Cancel buttons, and an optional row that
 * toggles a delete icon. Its content and behavior come from a DialogPresenter chosen by an integer
 * mode. The presenter is created and attached in onCreateView, receives OK through onConfirm, and
 * is detached in onDestroyView. The public setters write straight into the views, so they only
 * work while the view exists. Optional DeleteRequestBuilder data travels through BundleHelper
 * rather than the arguments bundle, and it is put back there on state save so a recreated dialog
 * can read it again.
 */
package app.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.ImageViewCompat;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseDialog;

import media.video.hdplayer.videoplayer.R;

import app.util.BundleHelper;
import app.media.util.ColorUtil;

import app.request.DeleteRequestBuilder;
import binding.DialogPresenter;

import theme.Theme;

public class CommonDialog extends BaseDialog implements View.OnClickListener {
    private DialogPresenter presenter;
    private View rootView;
    private TextView messageView;
    private TextView okButton;
    private TextView titleView;
    private View extraLayout;
    private AppCompatImageView deleteIcon;
    private DeleteRequestBuilder dialogData;

    public static CommonDialog newInstance(int i) {
        Bundle bundle = new Bundle();
        bundle.putInt("mode", i);
        CommonDialog commonDialog = new CommonDialog();
        commonDialog.setArguments(bundle);
        return commonDialog;
    }

    /**
     * Only the mode goes into the arguments; the data is stored in BundleHelper under a fixed key
     * that onCreateView reads back.
     */
    public static CommonDialog newInstanceWithData(int i, DeleteRequestBuilder data) {
        Bundle bundle = new Bundle();
        bundle.putInt("mode", i);
        if (data != null) {
            BundleHelper.put("BaseDialogBinding_DATA", data);
        }
        CommonDialog commonDialog = new CommonDialog();
        commonDialog.setArguments(bundle);
        return commonDialog;
    }

    public Activity getHostActivity() {
        return this.activity;
    }

    public AppCompatImageView getDeleteIcon() {
        return this.deleteIcon;
    }

    /**
     * Valid only after onCreateView has assigned extraLayout.
     */
    public boolean isExtraLayoutVisible() {
        return this.extraLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * This and the other setters below dereference views, so they must be called between
     * onCreateView and onDestroyView.
     */
    public void setMessageRes(int i) {
        setMessage(((BaseActivity) this.activity).getString(i));
    }

    public void setMessage(String str) {
        this.messageView.setText(str);
    }

    public void setOkTextRes(int i) {
        setOkText(((BaseActivity) this.activity).getString(i));
    }

    public void setOkText(String str) {
        this.okButton.setText(str);
    }

    public void setExtraLayoutVisible(boolean z) {
        this.extraLayout.setVisibility(z ? View.VISIBLE : View.GONE);
    }

    public void setTitleRes(int i) {
        setTitle(((BaseActivity) this.activity).getString(i));
    }

    public void setTitle(String str) {
        this.titleView.setText(str);
    }

    @Override
    public boolean interpretTag(Theme theme, Object obj, View view) {
        // Only the select-box tag is handled here. Its tint is a two-color state list built from a
        // dark-mode-dependent color and the theme color. True is returned even for views that are
        // not ImageViews.
        if ("dialogSelectBox".equals(obj)) {
            if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createColorStateList(theme.isDarkMode() ? -1275068417 : theme.getSecondaryTextColor(), theme.getThemeColor()));
            }
            return true;
        }
        return super.interpretTag(theme, obj, view);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // OK does not dismiss here; what happens on confirm is decided by the presenter.
        if (id == R.id.dialog_button_ok) {
            this.presenter.onConfirm(this);
        } else if (id == R.id.dialog_button_cancel) {
            dismiss();
        } else if (id == R.id.dialog_commen_extra_layout) {
            // Toggles the icon's selected state, which callers read back through getDeleteIcon.
            this.deleteIcon.setSelected(!this.deleteIcon.isSelected());
        }
    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.dialog_common, null);
        this.titleView = this.rootView.findViewById(R.id.dialog_title);
        this.messageView = this.rootView.findViewById(R.id.dialog_message);
        this.extraLayout = this.rootView.findViewById(R.id.dialog_commen_extra_layout);
        this.deleteIcon = this.rootView.findViewById(R.id.dialog_commen_delete_select);
        // The extra row starts hidden; setExtraLayoutVisible reveals it.
        this.extraLayout.setVisibility(View.GONE);
        this.extraLayout.setOnClickListener(this);
        this.okButton = this.rootView.findViewById(R.id.dialog_button_ok);
        this.okButton.setOnClickListener(this);
        this.rootView.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Kept in dialogData so onSaveInstanceState can store it again.
            DeleteRequestBuilder data = (DeleteRequestBuilder) BundleHelper.get("BaseDialogBinding_DATA", true);
            this.dialogData = data;
            this.presenter = DialogPresenter.create(arguments.getInt("mode"), data);
        }
        // If no presenter was created (no arguments, or create returned null), nothing can fill
        // the dialog, so it closes.
        if (this.presenter != null) {
            this.presenter.attach(this);
        } else {
            dismiss();
        }
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        if (this.presenter != null) {
            // Detaches before the views are torn down.
            this.presenter.detach(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (this.dialogData != null) {
            // Stored under the same key onCreateView reads, so the data survives recreation.
            BundleHelper.put("BaseDialogBinding_DATA", this.dialogData);
        }
    }
}

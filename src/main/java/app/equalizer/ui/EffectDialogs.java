/*
 * Static helpers that build the equalizer's dialogs: preset info, a reverb picker, a rename and
 * delete menu for an effect with a video-player variant, and a reset confirmation. Each list
 * dialog is filled in through a ListDialogBuilder from DialogBuilder and shown with
 * ListDialog.show. Item handlers first dismiss open dialogs through AlertDialogBuilder.dismissAll,
 * then act on the AudioEffectManager singleton. Renaming opens a fragment dialog through the
 * support fragment manager, so the menus need the passed activity to be a BActivity.
 */
package app.equalizer.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import com.prisario.base.activity.BActivity;
import com.prisario.mediaplayer.equalizer.Effect;
import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.activity.video.VideoPlayActivity;

import db.AlertDialogBuilder;
import app.dialog.ListDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import media.video.hdplayer.videoplayer.R;

import app.media.DialogBuilder;
import app.media.VideoViewHelper;

import app.equalizer.dialog.EffectEditDialog;
import app.equalizer.dialog.EffectInfoDialog;

import app.sound.AudioEffectManager;

import util.ToastUtil;

public abstract class EffectDialogs {

    /**
     * Callback for the reverb picker, given the chosen list position after the reverb has been
     * applied.
     */
    public interface EffectSelectListener {
        void onSelected(int index);
    }

    /**
     * Shows an info dialog for the current preset's name; the fragment is added without a tag.
     */
    public static void showEffectInfo(BActivity activity) {
        EffectInfoDialog.newInstance(
                AudioEffectManager.getInstance().getEqualizerState().getCurrentPreset().getName())
                .show(activity.getSupportFragmentManager(), null);
    }

    /**
     * Lists the names from the equalizer_free_verb array with the current reverb index
     * preselected; picking a row applies that position as the reverb, then notifies the listener,
     * which may be null.
     */
    public static void showReverbPicker(final Activity activity,
            final EffectSelectListener listener) {
        List<String> data = Arrays
                .asList(activity.getResources().getStringArray(R.array.equalizer_free_verb));
        final ListDialog.ListDialogBuilder builder = DialogBuilder.createListDialog(activity);
        builder.title = activity.getString(R.string.equalizer_reverb_msg);
        builder.items = data;
        builder.selectedIndex = AudioEffectManager.getInstance().getReverbIndex();
        builder.itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AlertDialogBuilder.dismissAll();
                AudioEffectManager.getInstance().setReverb(position, true);
                if (listener != null) {
                    listener.onSelected(position);
                }
            }
        };
        ListDialog.show(activity, builder);
    }

    /**
     * A preset effect gets only the Rename row, so Delete can only be picked for a non-preset
     * effect.
     */
    public static void showEffectMenu(final Activity activity, final Effect effect) {
        List<String> data = new ArrayList<>(2);
        data.add(activity.getString(R.string.rename));
        if (!effect.isPreset()) {
            data.add(activity.getString(R.string.delete));
        }
        final ListDialog.ListDialogBuilder builder = DialogBuilder.createListDialog(activity);
        builder.title = activity.getString(R.string.equalizer_edit);
        builder.items = data;
        builder.itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AlertDialogBuilder.dismissAll();
                // Positions match the rows built above: 0 is Rename and 1, present only for
                // non-preset effects, is Delete.
                if (position == 0) {
                    // The cast needs activity to be a BActivity; any other activity throws
                    // ClassCastException here.
                    showEditDialog((BActivity) activity, effect);
                } else if (position == 1) {
                    // Removes the effect from the equalizer state, then confirms with a toast.
                    AudioEffectManager.getInstance().getEqualizerState().delete(effect);
                    showToast(activity, R.string.delete_success);
                }
            }
        };
        ListDialog.show(activity, builder);
    }

    private static void showToast(Activity activity, int resId) {
        ToastUtil.show(activity, resId);
    }

    private static void showEditDialog(BActivity activity, Effect effect) {
        EffectEditDialog.newInstance(effect).show(activity.getSupportFragmentManager(), null);
    }

    /**
     * Asks for confirmation; Cancel has no listener, so only OK changes anything.
     */
    public static void showResetDialog(final ActivityEqualizer activity) {
        AlertDialogBuilder.AlertDialogParams params = DialogBuilder.createParams(activity);
        params.title = activity.getString(R.string.equalizer_reset);
        params.message = activity.getString(R.string.equalizer_reset_message);
        params.positiveText = activity.getString(R.string.ok);
        params.negativeText = activity.getString(R.string.cancel);
        params.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Reset runs before refreshAllControls so the controls read the values after the
                // reset.
                AudioEffectManager.getInstance().reset();
                activity.refreshAllControls();
            }
        };
        AlertDialogBuilder.show(activity, params);
    }

    /**
     * Same menu as showEffectMenu, but with the video delete label, a delete call that passes
     * false as a second argument, and a dismiss listener.
     */
    public static void showVideoEffectMenu(final Activity activity, final Effect effect) {
        List<String> data = new ArrayList<>(2);
        data.add(activity.getString(R.string.rename));
        if (!effect.isPreset()) {
            data.add(activity.getString(R.string.video_delete));
        }
        final ListDialog.ListDialogBuilder builder = DialogBuilder.createListDialog(activity);
        builder.title = activity.getString(R.string.equalizer_edit);
        builder.items = data;
        builder.itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AlertDialogBuilder.dismissAll();
                if (position == 0) {
                    showEditDialog((BActivity) activity, effect);
                } else if (position == 1) {
                    AudioEffectManager.getInstance().getEqualizerState().delete(effect, false);
                    showToast(activity, R.string.delete_success);
                }
            }
        };
        // Runs however the menu closes, by a click or otherwise; a VideoPlayActivity host gets its
        // window flags reapplied through VideoViewHelper, and other activities are left unchanged.
        builder.dismissListener = new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (activity instanceof VideoPlayActivity) {
                    VideoViewHelper.applyWindowFlags(activity, true);
                }
            }
        };
        ListDialog.show(activity, builder);
    }
}

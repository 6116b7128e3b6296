/*
 * Asks the user to confirm deleting watch-history entries. The entries reach the dialog through
 * BundleHelper under "data" and are read back in onViewCreated. On confirm they are passed to
 * WatchHistoryManager.delete, and then a DataChangedEvent is dispatched.
 */
package video.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseDialog;

import java.util.List;

import media.video.hdplayer.videoplayer.R;

import event.DataChangedEvent;
import app.history.WatchHistoryManager;

import app.util.BundleHelper;
import app.audio.AudioController;

public class DeleteHistoryDialog extends BaseDialog {

    /**
     * Filled from BundleHelper in onViewCreated; WatchItemMenu passes a one-element list here.
     */
    private List historyItems;

    public static DeleteHistoryDialog newInstance(List data) {
        // The key "data" has to match the one onViewCreated uses with BundleHelper.get.
        BundleHelper.put("data", data);
        return new DeleteHistoryDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_dialog_common, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        historyItems = (List) BundleHelper.get("data", true);
        TextView dialog_title = view.findViewById(R.id.dialog_title);
        TextView dialog_message = view.findViewById(R.id.dialog_message);
        dialog_title.setText(((BaseActivity) activity).getString(R.string.video_watch_history_delete));
        dialog_message.setText(R.string.video_watch_history_delete_tip);
        ((TextView) view.findViewById(R.id.dialog_button_ok)).setText(R.string.video_delete);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

                // The whole list is deleted in one call, whether it holds one entry or many.
                WatchHistoryManager.delete(historyItems);

                // Dispatched only after WatchHistoryManager.delete returns, so listeners run after
                // the delete call.
                AudioController.getInstance().dispatchCustomEvent(new DataChangedEvent());
            }
        });
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog; historyItems is left untouched.
                dismiss();
            }
        });
    }

}

/*
 * Asks the user to confirm deleting one or more download tasks. newInstance stores the task list
 * in BundleHelper under "deleteTask" instead of in fragment arguments, and onViewCreated takes it
 * back out. On confirm, the tasks go to DownloadManager and a DownloadListEvent carrying the same
 * list is dispatched.
 */
package video.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseDialog;
import com.prisario.video.entity.DownloadFile;

import java.util.List;

import media.video.hdplayer.videoplayer.R;

import app.util.ListUtils;
import app.util.BundleHelper;

import app.audio.AudioController;
import app.download.DownloadManager;
import event.DownloadListEvent;

public class DeleteDownloadDialog extends BaseDialog {

    /**
     * Filled in onViewCreated from BundleHelper; the single-item path casts its elements to
     * DownloadFile.
     */
    private List downloadTasks;

    public static DeleteDownloadDialog newInstance(List downloadTasks) {
        // The new dialog reads this list back in onViewCreated under the same "deleteTask" key.
        BundleHelper.put("deleteTask", downloadTasks);
        return new DeleteDownloadDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_dialog_common, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        downloadTasks = (List) BundleHelper.get("deleteTask", true);
        // Exactly one task selects the singular message and deleteTask. Zero or several select the
        // plural message and deleteTasks; for example, a list of size 3 gives isSingle false and
        // calls deleteTasks with the whole list.
        final boolean isSingle = ListUtils.size(downloadTasks) == 1;
        TextView dialog_title = view.findViewById(R.id.dialog_title);
        TextView dialog_message = view.findViewById(R.id.dialog_message);
        dialog_title.setText(((BaseActivity) activity).getString(R.string.video_delete));
        dialog_message.setText(isSingle ? R.string.video_download_delete_tip1 : R.string.video_download_delete_tip2);
        ((TextView) view.findViewById(R.id.dialog_button_ok)).setText(R.string.video_delete);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (isSingle) {
                    DownloadManager.getInstance().deleteTask((DownloadFile) downloadTasks.get(0));
                } else {
                    DownloadManager.getInstance().deleteTasks(downloadTasks);
                }
                // Dispatched after either delete path, with the same list, so listeners hear about
                // single and batch deletes alike.
                AudioController.getInstance().dispatchCustomEvent(new DownloadListEvent(downloadTasks));
            }
        });
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}

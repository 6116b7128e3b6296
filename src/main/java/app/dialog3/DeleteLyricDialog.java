/*
 * Confirmation dialog for deleting one lyric file. The LyricFile travels through the argument
 * bundle under "data" and is read back in onViewCreated to put its name into the message. On OK
 * the dialog closes and hands the file to MediaTasks.runLyricSearch. When that operation reports a
 * positive count, LrcLoader.updateLyricPath is called, and its callback shows a success toast and
 * refreshes any open lyric list or lyric browser screens found in the AudioController queue.
 */
package app.dialog3;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.music.activity.ActivityLrcBrowser;
import com.prisario.music.activity.ActivityLyricList;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseDialog;
import com.prisario.music.activity.base.ViewInterface;
import com.prisario.music.entity.LyricFile;

import java.util.List;

import loader.LrcLoader;

import app.audio.AudioController;

import media.video.hdplayer.videoplayer.R;

import operation.MediaOperation;

import app.lyric.MediaTasks;

import util.AppConfig;
import util.ToastUtil;

/**
 * 删除歌词对话框
 */
public class DeleteLyricDialog extends BaseDialog implements View.OnClickListener
{

    /**
     * Set in onViewCreated from the arguments and read later by the asynchronous callbacks in
     * onClick.
     */
    private LyricFile lyricFile;

    public static DeleteLyricDialog newInstance(LyricFile lyricFile)
    {
        DeleteLyricDialog dialog = new DeleteLyricDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", lyricFile);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.layout_dialog_media_lock, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lyricFile = getArguments().getParcelable("data");

        ((TextView) view.findViewById(R.id.dialog_title)).setText(R.string.delete);
        ((TextView) view.findViewById(R.id.dialog_message)).setText(((BaseActivity) activity).getString(R.string.delete_file_tip, lyricFile.getName()));
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_button_ok:
                // The dialog is dismissed before the work starts, so the callbacks below touch
                // none of this dialog's views and use the activity field instead.
                dismiss();
                MediaTasks.runLyricSearch(lyricFile, new MediaOperation.OperationListener() {
                    @Override
                    public void onComplete(List list, int count) {
                        if (AppConfig.debug) Log.e("jdoe", "onResult :" + count + " succeed:" + list.size());
                        // Only a count above zero continues; a zero count ends silently, with no
                        // toast and no path update.
                        if (count > 0) {
                            // Called with the song path, this lyric's path and null; the Runnable
                            // is the follow-up that reports success and refreshes open screens.
                            LrcLoader.updateLyricPath(lyricFile.getMusicPath(), lyricFile.getPath(), null, new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.show(activity, R.string.delete_success);
                                    List<ViewInterface> versions = AudioController.getInstance().getQueueList();
                                    // Every queued screen is checked: null entries are skipped,
                                    // lyric lists get this lyric's path mapped to null, and lyric
                                    // browsers reload.
                                    for (ViewInterface queue : versions) {
                                        if (queue != null) {
                                            if (queue instanceof ActivityLyricList) {
                                                ((ActivityLyricList) queue).updateLyricPath(lyricFile.getPath(), null);
                                            } else if (queue instanceof ActivityLrcBrowser) {
                                                ((ActivityLrcBrowser) queue).reload();
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    }
                });
                break;
            case R.id.dialog_button_cancel:
                dismiss();
                break;
        }
    }
}

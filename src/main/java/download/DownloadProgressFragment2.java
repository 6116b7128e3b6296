/*
 * Shows download entries in a RecyclerView and keeps each row current as downloads change. The
 * entries are loaded in the background, and a second returned list can be handed to
 * DownloadManager when auto-download is on. DownloadManager callbacks find a row by its index in
 * downloadFiles and post typed payloads, which the adapter applies to the row's DownloadFile and
 * its views. Selection mode is driven by custom events sent through AudioController, with the
 * chosen files held in the shared DownloadQueue. The listeners registered in initViews are removed
 * in onDestroyView.
 */
package download;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.video.entity.DownloadFile;

import java.util.ArrayList;
import java.util.List;

import media.video.hdplayer.videoplayer.R;

import event.DeleteSelectionEvent;
import event.DownloadListEvent;
import event.DownloadProgressEvent;
import event.DownloadSpeedEvent;
import app.event.DownloadStateEvent;
import playerevent.PlayStateEvent;
import app.event.SelectionEvent;
import event.SelectionStateEvent;

import app.audio.AudioController;
import app.download.DownloadManager;
import app.download.DownloadQueue;
import app.download.DownloadUtils;
import app.media.TimeFormatter;
import app.media.util.AppUtils;
import app.media.util.MediaSetUtil;

import files.MediaFileMover;
import video.dialogs.DeleteDownloadDialog;

import image.ImageLoader;

import util.DrawableUtil;
import app.util.FileUtil;
import app.util.ListUtils;
import util.MainThreadExecutor;
import util.ToastUtil;
import util.ViewUtil;

import theme.Theme;
import theme.ThemeListener;
import theme.ThemeManager;

public class DownloadProgressFragment2 extends BaseFragment implements DownloadManager.DownloadListener,
		DownloadQueue.CountListener {
	/**
	 * After onDataLoaded this same list object is the adapter's items, so an index found here by
	 * indexOf is also the adapter position passed to notifyItemChanged.
	 */
	private List downloadFiles = new ArrayList();
	private RecyclerView recyclerView;
	private DownloadAdapter adapter;
	private View emptyView;
	/**
	 * Read from the "autoDownload" argument set by newInstance; false when the fragment has no
	 * arguments.
	 */
	private boolean autoDownload;
	/**
	 * While true, rows hide their remove and state buttons, show a select box, and a row click
	 * toggles selection instead of doing nothing.
	 */
	private boolean editMode;
	/**
	 * When true, bind marks every select box as selected without checking DownloadQueue
	 * membership.
	 */
	private boolean allSelected;

	public static DownloadProgressFragment2 newInstance(boolean autoDownload) {
		DownloadProgressFragment2 fragment = new DownloadProgressFragment2();
		Bundle bundle = new Bundle();
		bundle.putBoolean("autoDownload", autoDownload);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_download_progress_layout;
	}

	@Override
	protected Object loadInBackground(Object arg) {
		// The file list goes into the field directly, and the status list is returned as the
		// result.
		downloadFiles = MediaFileMover.getFiles();
		return MediaFileMover.getStatus();
	}

	@Override
	protected void onDataLoaded(Object arg0, Object arg1) {
		// The second argument is cast to a list and, if autoDownload is set, each of its entries
		// is offered to DownloadManager.
		List downloadingMedias = (List) arg1;
		if (ListUtils.isEmpty(downloadFiles)) {
			emptyView.setVisibility(View.VISIBLE);
			if (editMode) {
				editMode = false;
				// With zero selected, onCountChanged sets allSelected to false because its
				// selectedCount > 0 test fails, then broadcasts the new selection state.
				onCountChanged(0);
				AudioController.getInstance().dispatchCustomEvent(SelectionEvent.create(false, 0));
			}
		} else {
			emptyView.setVisibility(View.GONE);
		}
		adapter.setItems(downloadFiles);
		if (autoDownload) {
			addToDownloadQueue(downloadingMedias);
		}
	}

	@Override
	protected void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
		if (getArguments() != null) {
			autoDownload = getArguments().getBoolean("autoDownload");
		}
		LinearLayoutManager layoutManager1 = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);

		recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
		recyclerView.setLayoutManager(layoutManager1);
		adapter = new DownloadAdapter();
		recyclerView.setAdapter(adapter);
		emptyView = rootView.findViewById(R.id.emptyView);
		// Both registrations are undone in onDestroyView so callbacks stop reaching this
		// fragment's views.
		DownloadManager.getInstance().addListener(this);
		DownloadQueue.getInstance().addListener(this);
		loadData();
	}

	public class DownloadAdapter extends RecyclerView.Adapter {
		private List items;

		@Override
		public DownloadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View itemView = LayoutInflater.from(activity).inflate(R.layout.item_download_layout, parent, false);
			return new DownloadViewHolder(itemView);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindItem((DownloadViewHolder) holder, position);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
			bindItemPayloads((DownloadViewHolder) holder, position, payloads);
		}

		public void bindItem(DownloadViewHolder holder, int position) {
			holder.bind((DownloadFile) items.get(position));
		}

		/**
		 * Only the first payload is examined, and the row's DownloadFile is updated before the
		 * holder, because updateState and updateSizeText read the file's stored state. The super
		 * call forwards to the two-argument onBindViewHolder, so a full bindItem also runs after
		 * any payload handling.
		 */
		public void bindItemPayloads(DownloadViewHolder holder, int position, List payloads) {
			if (!payloads.isEmpty()) {
				Object payload = payloads.get(0);
				if (payload != null && !ListUtils.isOutOfBounds(items, position)) {
					if (payload instanceof DownloadStateEvent) {
						DownloadStateEvent stateEvent = (DownloadStateEvent) payload;
						DownloadFile file = (DownloadFile) items.get(position);
						file.setDownloadState(stateEvent.getState());
						holder.updateState(file.getDownloadState());
					} else if (payload instanceof DownloadProgressEvent) {
						DownloadProgressEvent progressEvent = (DownloadProgressEvent) payload;
						DownloadFile file = (DownloadFile) items.get(position);
						file.setProgress(progressEvent.getProgress());
						file.setDownloadedSize(progressEvent.getDownloadedSize());
						file.setTotalSize(progressEvent.getTotalSize());
						holder.updateSizeText(progressEvent.getDownloadedSize(), progressEvent.getTotalSize());
						holder.setProgress(progressEvent.getProgress());
					} else if (payload instanceof DownloadSpeedEvent) {
						holder.setStateText(((DownloadSpeedEvent) payload).getSpeed());
					}
				}
			}
			super.onBindViewHolder(holder, position, payloads);
		}

		@Override
		public int getItemCount() {
			return ListUtils.size(items);
		}

		public void removeItem(DownloadFile file) {
			// A file that is not in the list gives -1, and then nothing is notified or removed.
			int position = items.indexOf(file);
			if (position != -1) {
				notifyItemRemoved(position);
				items.remove(file);
			}
		}

		public void setItems(List items) {
			this.items = items;
			notifyDataSetChanged();
		}
	}

	class DownloadViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, ThemeListener {
		private ImageView videoFrame;
		private ImageView removeButton;
		private ImageView stateButton;
		private ImageView selectBox;
		private TextView nameText;
		private TextView sizeText;
		private TextView stateText;
		private ProgressBar progressBar;
		private ImageView errorIcon;
		private DownloadFile file;

		public DownloadViewHolder(View itemView) {
			super(itemView);
			videoFrame = itemView.findViewById(R.id.image_video_frame);
			removeButton = itemView.findViewById(R.id.download_remove);
			removeButton.setOnClickListener(this);
			stateButton = itemView.findViewById(R.id.iv_download_state);
			stateButton.setOnClickListener(this);
			nameText = (TextView) itemView.findViewById(R.id.tv_video_name);
			sizeText = (TextView) itemView.findViewById(R.id.tv_download_size);
			stateText = (TextView) itemView.findViewById(R.id.tv_state);
			errorIcon = (ImageView) itemView.findViewById(R.id.iv_error);
			progressBar = (ProgressBar) itemView.findViewById(R.id.progressbar);
			selectBox = itemView.findViewById(R.id.image_video_selector);
			itemView.setOnClickListener(this);
			itemView.setOnLongClickListener(this);
			ThemeManager.getInstance().applyTheme(itemView, this);
		}

		public void bind(DownloadFile downloadFile) {
			this.file = downloadFile;
			ImageLoader.load(videoFrame, downloadFile.getTitle(), MediaSetUtil.getDefaultIcon(false, false));
			nameText.setText(FileUtil.getName(downloadFile.getSavePath(), true));
			updateState(downloadFile.getDownloadState());
			// The percentage is derived from the sizes only when the total is nonzero and the
			// stored progress is 0. For example, 250 of 1000 bytes gives 25. Otherwise the stored
			// progress is used, which also avoids dividing by a zero total.
			setProgress(downloadFile.getTotalSize() != 0 && downloadFile.getProgress() == 0 ? (int) (downloadFile.getDownloadedSize() * 100 / downloadFile.getTotalSize()) : downloadFile.getProgress());
			updateSizeText(downloadFile.getDownloadedSize(), downloadFile.getTotalSize());
			removeButton.setVisibility(editMode ? View.GONE : View.VISIBLE);
			stateButton.setVisibility(editMode ? View.GONE : View.VISIBLE);
			selectBox.setVisibility(!editMode ? View.GONE : View.VISIBLE);
			if (allSelected) {
				selectBox.setSelected(true);
			} else {
				// Outside select-all, a row counts as selected exactly when its file is in
				// DownloadQueue, so selections survive rebinding and view recycling.
				selectBox.setSelected(DownloadQueue.getInstance().getDownloadFiles().contains(downloadFile));
			}
		}

		public void setStateText(String text) {
			stateText.setText(text);
		}

		public void setProgress(int progress) {
			progressBar.setProgress(progress);
		}

		public void updateSizeText(long downloadedSize, long totalSize) {
			// sizes are only shown while downloading (2) or paused (4)
			sizeText.setVisibility(file.getDownloadState() == 2 || file.getDownloadState() == 4 ? View.VISIBLE : View.GONE);
			// The text is set only when visible, so hidden rows keep their old text.
			if (sizeText.getVisibility() == View.VISIBLE) {
				sizeText.setText(TimeFormatter.formatSize(downloadedSize) + "/" + TimeFormatter.formatSize(totalSize));
			}
		}

		/**
		 * The label uses the file's stored state, while colours and icons use the state argument,
		 * so callers set the file's state first. Failed (5) is red, waiting (1) uses a fixed
		 * blue-grey on dark themes and the accent colour otherwise, and all other states use the
		 * primary colour. Waiting, paused and failed each get their own icon, and any other state,
		 * such as 2, shows the pause icon.
		 */
		public void updateState(int state) {
			Theme theme = ThemeManager.getInstance().getCurrentTheme();
			if (state != 2) {
				stateText.setText(DownloadUtils.getStateResId(file.getDownloadState()));
			} else {
				// While downloading, the label comes from DownloadManager's progress text for this
				// title instead of a fixed state string.
				stateText.setText(DownloadManager.getInstance().getProgressText(file.getTitle()));
			}
			// 1: waiting, 2: downloading, 4: paused, 5: failed
			errorIcon.setVisibility(state == 5 ? View.VISIBLE : View.GONE);
			stateText.setTextColor(state == 5 ? 0xFFFF0000 : state == 1 ? (theme.isDark() ? 0xFF879FB9 : theme.getAccentColor()) : theme.getPrimaryColor());
			ViewUtil.setImageTint(stateButton, ThemeManager.getInstance().getCurrentTheme().getPrimaryColor());
			progressBar.setVisibility(View.VISIBLE);
			int tint = theme.getPrimaryColor();
			if (state == 1) {
				stateButton.setImageResource(R.drawable.vector_download_wait);
			} else if (state == 4) {
				stateButton.setImageResource(R.drawable.vector_download_start);
			} else if (state == 5) {
				stateButton.setImageResource(R.drawable.vector_download_error);
				progressBar.setVisibility(View.GONE);
				ViewUtil.setImageTint(stateButton, 0xFFEF1212);
			} else {
				stateButton.setImageResource(R.drawable.vector_download_pause);
			}
			// The drawable is rebuilt on every call, with a translucent track that suits the theme
			// and a primary-colour fill.
			progressBar.setProgressDrawable(DrawableUtil.createProgressDrawable(theme.isDark() ? 0x33000000 : 0x33FFFFFF, tint, 10));
		}

		@Override
		public boolean interpretTag(Theme theme, Object originTag, View view) {
			if ("videoCheckBox".equals(originTag)) {
				AppUtils.applyVideoCheckBoxWithTitle(theme, originTag, view);
				return true;
			} else if ("itemRemoveIcon".equals(originTag)) {
				if (view instanceof ImageView) {
					((ImageView) view).setColorFilter(theme.getAccentColor());
					if (view.hasOnClickListeners()) {
						ViewUtil.setBackground(view, DrawableUtil.createRoundRect(Color.TRANSPARENT, theme.getBackgroundColor()));
					}
				}
				return true;
			} else if ("itemThemeIcon".equals(originTag)) {
				if (view instanceof ImageView) {
					((ImageView) view).setColorFilter(theme.getPrimaryColor());
					if (view.hasOnClickListeners()) {
						ViewUtil.setBackground(view, DrawableUtil.createRoundRect(Color.TRANSPARENT, theme.getBackgroundColor()));
					}
				}
				return true;
			}
			return false;
		}

		@Override
		public void onClick(View v) {
			// The remove button opens the delete dialog for this one file.
			if (v.getId() == R.id.download_remove) {
				DeleteDownloadDialog.newInstance(ListUtils.asList(file))
						.show(((BaseActivity) activity).getSupportFragmentManager(), null);
			} else if (v.getId() == R.id.iv_download_state) {
				// Downloading (2) or waiting (1) pauses, and paused (4) or failed (5) resumes. Any
				// other state, such as a finished one, ignores the tap.
				if (file.getDownloadState() == 2 || file.getDownloadState() == 1) {
					DownloadManager.getInstance().pause(file, true);
				} else if (file.getDownloadState() == 4 || file.getDownloadState() == 5) {
					DownloadManager.getInstance().resume(file);
				}
			} else {
				// A plain row click only matters in edit mode, where it toggles the select box and
				// keeps DownloadQueue in step with it.
				if (editMode) {
					if (selectBox.isSelected()) {
						selectBox.setSelected(false);
						DownloadQueue.getInstance().removeDownload(file);
					} else {
						selectBox.setSelected(true);
						DownloadQueue.getInstance().addDownload(file);
					}
				}
			}
		}

		@Override
		public boolean onLongClick(View v) {
			if (!editMode) {
				selectBox.setSelected(true);
				DownloadQueue.getInstance().addDownload(file);
				AudioController.getInstance().dispatchCustomEvent(SelectionEvent.create(true, 0));
			}
			return true;
		}
	}

	@Override
	public void onDownloadFinished(final DownloadFile file, int state) {
		// Result 0 means success and 1 means failure, and any other value is ignored. A failure
		// marks the row as state 5, while a success removes the row after 500 ms. currentState is
		// used only by the failure branch.
		if (file != null && (state == 0 || state == 1)) {
			ToastUtil.show(activity, state == 0 ? R.string.download_succeed : R.string.download_failed);
			final int currentState = (state == 0 ? 3 : 5);
			final int position = downloadFiles.indexOf(file);
			if (state == 0) {
				MainThreadExecutor.getInstance().postDelayed(new Runnable() {
					@Override
					public void run() {
						// The finished file is also dropped from the selection so the queue never
						// holds a file that no longer has a row.
						if (editMode) {
							DownloadQueue.getInstance().removeDownload(file);
						}
						removeDownloadFile(file);
					}
				}, 500);
			} else {
				if (position != -1) {
					adapter.notifyItemChanged(position, DownloadStateEvent.create(currentState));
				}
			}
		}
	}

	@Override
	public void onDownloadStarted(DownloadFile file) {
		if (file != null) {
			int position = downloadFiles.indexOf(file);
			if (position != -1) {
				adapter.notifyItemChanged(position, DownloadStateEvent.create(2));
			}
		}
	}

	@Override
	public void onProgress(DownloadFile file, long downloadedSize, long totalSize) {
		// The percent uses integer division, for example 512 of 2048 bytes gives 25. totalSize
		// must be nonzero, because long division by zero throws ArithmeticException.
		if (file != null) {
			int postion = downloadFiles.indexOf(file);
			boolean notify = false;
			int progress = (int) (downloadedSize * 100 / totalSize);
			// A payload is posted only when the whole percent changes, but the sizes are always
			// stored, so a later full bind still shows current byte counts.
			if (progress != file.getProgress()) {
				file.setProgress(progress);
				notify = true;
			}
			file.setDownloadedSize(downloadedSize);
			file.setTotalSize(totalSize);
			if (notify && postion != -1) {
				adapter.notifyItemChanged(postion, DownloadProgressEvent.create(downloadedSize, totalSize, progress));
			}
		}
	}

	@Override
	public void onStateChanged(DownloadFile file) {
		if (file != null) {
			int position = downloadFiles.indexOf(file);
			if (position != -1) {
				adapter.notifyItemChanged(position, DownloadStateEvent.create(file.getDownloadState()));
			}
		}
	}

	@Override
	public void onDownloadUpdated(DownloadFile file) {
		if (file != null) {
			int position = downloadFiles.indexOf(file);
			if (position != -1) {
				adapter.notifyItemChanged(position, DownloadStateEvent.create(file.getDownloadState()));
			}
		}
	}

	@Override
	public void onSpeedChanged(DownloadFile file, String speed) {
		if (file != null) {
			int position = downloadFiles.indexOf(file);
			// A speed reaches the row only while the file is downloading (2), so a late speed
			// report does not replace the label of a paused or finished row.
			if (position != -1 && file.getDownloadState() == 2) {
				adapter.notifyItemChanged(position, DownloadSpeedEvent.create(speed));
			}
		}
	}

	private void removeDownloadFile(DownloadFile downloadFile) {
		// Nothing happens before initViews has created the adapter. Once the list empties, the
		// empty view is shown and selection mode is exited.
		if (adapter != null) {
			adapter.removeItem(downloadFile);
			downloadFiles.remove(downloadFile);
			emptyView.setVisibility(ListUtils.isEmpty(downloadFiles) ? View.VISIBLE : View.GONE);
			if (editMode && ListUtils.isEmpty(downloadFiles)) {
				editMode = false;
				AudioController.getInstance().dispatchCustomEvent(SelectionEvent.create(false, 0));
			}
		}
	}

	private void addToDownloadQueue(final List files) {
		// Posting to the RecyclerView runs the loop on the UI thread after the current pass. Files
		// DownloadManager already contains are skipped so none is added twice. The list itself
		// must not be null.
		recyclerView.post(new Runnable() {
			@Override
			public void run() {
				int size = files.size();
				for (int i = 0; i < size; i++) {
					DownloadFile file = (DownloadFile) files.get(i);
					if (!DownloadManager.getInstance().contains(file)) {
						DownloadManager.getInstance().add((DownloadFile) files.get(i));
					}
				}
			}
		});
	}

	@Override
	public void onCustomEvent(Object event) {
		if (event instanceof SelectionEvent) {
			SelectionEvent selectionEvent = (SelectionEvent) event;
			// Only selection events of type 0 are handled, and other types return without changes.
			if (selectionEvent.getType() != 0) {
				return;
			}
			if (ListUtils.isEmpty(downloadFiles) && selectionEvent.isSelected()) { // 没有视频文件
				ToastUtil.show(activity, R.string.video_download_no_video);
				return;
			}
			// Leaving selection clears DownloadQueue. Both entering and leaving fall through to
			// the notifyDataSetChanged at the end of the method, which redraws the select boxes.
			editMode = selectionEvent.isSelected();
			if (!editMode) {
				DownloadQueue.getInstance().clearDownloads();
			}
			if (adapter == null) {
				return;
			}
		} else if (event instanceof PlayStateEvent) {
			PlayStateEvent playStateEvent = (PlayStateEvent) event;
			boolean isPlaying = playStateEvent.isPlaying();
			// Downloads are paused while playback runs and all restarted when it stops.
			if (isPlaying) {
				DownloadManager.getInstance().pauseAll();
			} else {
				DownloadManager.getInstance().startAll();
			}
			return;
		} else if (event instanceof DeleteSelectionEvent) { // 删除选中
			DeleteSelectionEvent selectionEvent = (DeleteSelectionEvent) event;
			// The dialog receives a new ArrayList copied from the event's files.
			DeleteDownloadDialog.newInstance(new ArrayList(selectionEvent.getFiles()))
					.show(((BaseActivity) activity).getSupportFragmentManager(), null);
			return;
		} else if (event instanceof DownloadListEvent) {
			// This local list shadows the field, so the loop removes the event's files one at a
			// time from the shown list.
			List downloadFiles = ((DownloadListEvent) event).getFiles();
			for (Object file : downloadFiles) {
				removeDownloadFile((DownloadFile) file);
			}
			if (ListUtils.size(downloadFiles) > 1) {
				DownloadQueue.getInstance().clearDownloads();
			}
			return;
		} else if (event instanceof SelectionStateEvent) {
			SelectionStateEvent stateEvent = (SelectionStateEvent) event;
			// Nothing is done unless the event is type 0, in edit mode, and actually changes
			// allSelected. Selecting all hands the whole shown list to DownloadQueue, and clearing
			// empties the queue.
			if (stateEvent.getType() != 0 || !stateEvent.isEditMode() || allSelected == stateEvent.isAllSelected()) {
				return;
			}
			allSelected = stateEvent.isAllSelected();
			if (allSelected) {
				DownloadQueue.getInstance().setDownloadFiles(downloadFiles);
			} else {
				DownloadQueue.getInstance().clearDownloads();
			}
			adapter.notifyDataSetChanged();
			return;
		} else {
			return;
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		DownloadManager.getInstance().removeListener(this);
		DownloadQueue.getInstance().removeListener(this);
	}

	@Override
	public void onCountChanged(int selectedCount) {
		// For example, 3 selected of 3 rows sets allSelected to true, while 0 of 0 rows leaves it
		// false.
		allSelected = ListUtils.size(downloadFiles) == selectedCount && selectedCount > 0;
		AudioController.getInstance().dispatchCustomEvent(SelectionStateEvent.create(allSelected, 0, false));
	}

	@Override
	public boolean interpretTag(Theme theme, Object originTag, View view) {
		// Progress bars tagged "custom_seekbar" get the same themed drawable as updateState
		// builds. Other tags go to the base class.
		if ("custom_seekbar".equals(originTag)) {
			if (view instanceof ProgressBar) {
				ProgressBar progressBar = (ProgressBar) view;
				progressBar.setProgressDrawable(DrawableUtil.createProgressDrawable(theme.isDark() ? 0x33000000 : 0x33FFFFFF,
						theme.getPrimaryColor(), 10));
			}
			return true;
		}
		return super.interpretTag(theme, originTag, view);
	}
}

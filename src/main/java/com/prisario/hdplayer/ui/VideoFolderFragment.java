/*
 * Shows all known videos grouped by folder in an expandable list. A background AsyncTask reads
 * every record from HistoryDao, FileUtils.getVideoFolders groups them, and the adapter is reset
 * with those groups. Tapping a child checks that the file still exists, saves it as played with
 * the current time, and then starts playback.
 */
package com.prisario.hdplayer.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.prisario.hdplayer.business.FileBusiness;
import com.prisario.hdplayer.database.HistoryDao;
import com.prisario.hdplayer.po.VideoInfo;
import com.prisario.hdplayer.ui.adapter.FolderAdapter;
import app.storage.FileUtils;
import util.ToastUtil;

import java.io.File;
import java.util.List;

import media.video.hdplayer.videoplayer.R;

public class VideoFolderFragment extends FragmentBase implements ExpandableListView.OnChildClickListener  {
	private MainActivity mParent;
	private ExpandableListView listView;
	private TextView tvNull;
	private FolderAdapter adapter;
	private HistoryDao dao;
	
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		mParent = (MainActivity) getActivity();
		View view = inflater.inflate( R.layout.fragment_folder, null );
		listView = (ExpandableListView) view.findViewById( R.id.folder_list );
		tvNull = (TextView) view.findViewById( R.id.main_tv_null );
		tvNull.setText( getString( R.string.local_is_null ) );
		// Starts with no data (null); LoadDataTask supplies the groups once they are loaded.
		adapter = new FolderAdapter( getActivity(), null, listView );
		listView.setAdapter( adapter );
		listView.setOnChildClickListener( this );
		// Used for click updates on the UI thread; background loads create their own instance.
		dao = new HistoryDao();
		new LoadDataTask().execute();
		return view;
	}
	
	@Override
	public boolean onChildClick( ExpandableListView parent, View v, int groupPosition, int childPosition, long id ) {
		VideoInfo info = adapter.getChild( groupPosition, childPosition );
		// A missing file only shows a toast; its record is left unchanged.
		File file = new File( info.path );
		if ( !file.exists() )
			ToastUtil.show( getActivity(), R.string.file_is_null );
		else {
			// last_access_time and if_played are set on the adapter's own VideoInfo before
			// updateLastPlayTime saves them, so the in-memory item matches the database.
			info.last_access_time = System.currentTimeMillis();
			info.if_played = 1;
			dao.updateLastPlayTime( info );
			FileBusiness.startPlay( getActivity(), info.path, info.title );
		}
		// Returns true in both branches, so the click always counts as handled.
		return true;
	}
	
	public void showNullLayout( boolean isShow ) {
		// Exactly one of the empty text and the list is visible at a time.
		tvNull.setVisibility( isShow ? View.VISIBLE : View.GONE );
		listView.setVisibility( !isShow ? View.VISIBLE : View.GONE );
	}
	
	@Override
	public void refrash() {
		new LoadDataTask().execute();
	}
	
	private class LoadDataTask extends AsyncTask<Void, Void, List<VideoInfo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<VideoInfo> doInBackground( Void... params ) {
			HistoryDao dao = new HistoryDao();
			List<VideoInfo> list = dao.findAll();
			return list;
		}

		@Override
		protected void onPostExecute( List<VideoInfo> result ) {
			// refrash can start a load before onCreateView has set the adapter, so results
			// arriving then are dropped.
			if ( adapter != null ) {
				adapter.resetData( FileUtils.getVideoFolders( result ) );
				// Emptiness is judged on the raw record list, not on the folder groups built from
				// it.
				showNullLayout( result.isEmpty() );
			}
		}
	}
}

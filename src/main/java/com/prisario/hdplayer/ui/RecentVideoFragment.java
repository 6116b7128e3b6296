/*
 * Shows the videos recorded as played. They are loaded from HistoryDao on a background AsyncTask
 * each time the view is created or refrash is called. It builds on FragmentVideoBase's list,
 * adapter, empty-text and loading views. It puts the adapter in model 1 and adds a long-press menu
 * to remove an entry from history, rename, delete or share the file.
 */
package com.prisario.hdplayer.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.prisario.hdplayer.business.FileBusiness;
import com.prisario.hdplayer.database.HistoryDao;
import com.prisario.hdplayer.po.VideoInfo;

import java.util.List;

import media.video.hdplayer.videoplayer.R;

public class RecentVideoFragment extends FragmentVideoBase {
	
	private Handler handler;
	/**
	 * Item ids 3 to 6 here must match the cases in onContextItemSelected.
	 */
	View.OnCreateContextMenuListener OnListViewMenu = new View.OnCreateContextMenuListener() {
		
		@Override
		public void onCreateContextMenu( ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo ) {
			menu.setHeaderTitle( R.string.file_oper );
			menu.add( 0, 3, 0, R.string.file_delete_history );
			menu.add( 0, 4, 0, R.string.file_rename );
			menu.add( 0, 5, 0, R.string.file_delete );
			menu.add( 0, 6, 0, R.string.file_share );
		}
	};

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		View v = super.onCreateView( inflater, container, savedInstanceState );
		mListView.setOnCreateContextMenuListener( OnListViewMenu );
		tvNull.setText( getString( R.string.recent_is_null ) );
		// Model 1 selects this page's display mode in the shared adapter; the same value is passed
		// to renameFile.
		adapter.setModel( 1 );
		// Created on the UI thread, so it is bound to that thread's looper before being handed to
		// renameFile.
		handler = new Handler();
		new LoadDataTask().execute();
		return v;
	}
	
	@Override
	public boolean onContextItemSelected( MenuItem item ) {
		// The menu info comes from the long-pressed row of the list view, so position indexes the
		// adapter directly.
		ContextMenu.ContextMenuInfo info = item.getMenuInfo();
		AdapterView.AdapterContextMenuInfo contextMenuInfo = (AdapterView.AdapterContextMenuInfo) info;
		int position  = contextMenuInfo.position;
		switch ( item.getItemId() ) {
		case 3:
			// Only the history entry is removed. The row is dropped from the adapter without a
			// reload, and the empty text is shown if it was the last row.
			FileBusiness.deleteHistory( adapter.getItem( position ) );
			adapter.remove( position );
			showNullLayout( adapter.isEmpty() );
			break;
		case 4:
			FileBusiness.renameFile( 1, getActivity(), adapter.getItem( position ), handler );
			break;
		case 5:
			FileBusiness.deleteFile( getActivity(), adapter.getItem( position ) );
			break;
		case 6:
			FileBusiness.shareVideo( getActivity(), adapter.getItem( position ).path );
			break;
		}
		
		return super.onContextItemSelected( item );
	}

	@Override
	public void refrash() {
		new LoadDataTask().execute();
	}
	
	private class LoadDataTask extends AsyncTask<Void, Void, List<VideoInfo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Hides the list and empty text and shows the loading view until onPostExecute hands
			// the result to resetData.
			mLoadingLayout.setVisibility( View.VISIBLE );
			mListView.setVisibility( View.GONE );
			showNullLayout( false );
		}

		@Override
		protected List<VideoInfo> doInBackground( Void... params ) {
			// Runs off the UI thread with a fresh dao for each load.
			HistoryDao dao = new HistoryDao();
			return dao.findAllPlayedVideos();
		}

		@Override
		protected void onPostExecute( List<VideoInfo> result ) {
			resetData( result );
		}
	}
}

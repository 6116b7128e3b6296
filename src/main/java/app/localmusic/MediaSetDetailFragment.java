/*
 * Shows one media set with a collapsing header and a MediaListFragment child for its items.
 * initViews first resolves mediaSet from the "set" argument; updateToolbar then picks the header
 * style by the set's id, starts loadData and adds the child list. Background loading fills in the
 * album's network path, and onDataLoaded refreshes the image, the title and whether the layout can
 * be dragged. Floating button binding, rename events and music list events all work on that same
 * mediaSet instance.
 */
package app.localmusic;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.commen.AppWallView;
import com.prisario.music.activity.ActivitySearch;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.view.CustomFloatingActionButton2;
import com.prisario.music.view.FloatingButtonBinder;
import com.prisario.music.view.MaskImageView;
import com.prisario.music.view.index.RecyclerLocationView;

import media.video.hdplayer.videoplayer.R;

import app.media.ToolbarThemer;
import app.data.MediaSetPair;
import app.menu.MediaSetMenu2;
import app.media.util.CoordinatorUtil;
import app.media.util.MediaSetUtil;
import app.config.DebugFlags;
import app.event.PlaybackFilter;
import app.library.MediaLibrary;

import theme.Theme;
import theme.ThemeManager;

import util.ScreenUtils;

import db.AdsManager;
import image.ImageLoader;
import bus.Subscribe;

public class MediaSetDetailFragment extends BaseFragment implements AppBarLayout.OnOffsetChangedListener,
		Toolbar.OnMenuItemClickListener {
	private Toolbar toolbar;
	private CollapsingToolbarLayout collapsingToolbar;
	private MaskImageView albumImage;
	private MediaSet mediaSet;
	private CoordinatorLayout coordinatorLayout;
	private CustomFloatingActionButton2 floatButton;

	/**
	 * Falls back to the all-music set built with 0 when there are no arguments or no "set" entry,
	 * so mediaSet is never null once initViews has run.
	 */
	private MediaSet loadMediaSet() {
		Bundle bundle = getArguments();
		MediaSet set = null;
		if (bundle != null) {
			set = bundle.getParcelable("set");

		}
		return set != null ? set : MediaSetUtil.createAllMusicSet(activity, 0);

	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_album_music;
	}

	@Override
	protected Object loadInBackground(Object object) {
		String albumPath = MediaLibrary.getAlbumNetPath(mediaSet);
		if (!TextUtils.isEmpty(albumPath)) {
			mediaSet.setAlbumNetPath(albumPath);
		}
		return mediaSet;
	}

	@Override
	protected void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {

		// Must come first: updateToolbar, loadInBackground and the menu handlers all read mediaSet.
		mediaSet = loadMediaSet();
		coordinatorLayout = view.findViewById(R.id.coordinator_layout);
		toolbar = view.findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(R.drawable.vector_menu_back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBack();
			}
		});
		toolbar.setOnMenuItemClickListener(this);
		ToolbarThemer.apply(toolbar);
		collapsingToolbar = view.findViewById(R.id.collapsing_toolbar);
		// In dark mode the collapsed toolbar gets a black content scrim; otherwise it stays
		// transparent.
		collapsingToolbar.setContentScrimColor(
				ThemeManager.getInstance().getCurrentTheme().isDarkMode() ? Color.BLACK : Color.TRANSPARENT);
		collapsingToolbar.setStatusBarScrimColor(Color.TRANSPARENT);
		albumImage = view.findViewById(R.id.musicset_album);
		AppBarLayout appBarLayout = rootView.findViewById(R.id.appbar_layout);
		appBarLayout.addOnOffsetChangedListener(this);
		updateToolbar();
		floatButton = view.findViewById(R.id.main_float_button);
		bindFloatingButton(floatButton, null);

	}

	private void updateToolbar() {
		toolbar.setTitle(MediaSetUtil.getSetDisplayName(mediaSet));
		toolbar.setTitleTextAppearance(activity, R.style.AppToolbarTitle);
		// Ids -5, -4 and -8 get the tall image header, with a height of 60% of the screen width
		// (1080px wide gives 648px), a translucent mask and the set's image loaded along with the
		// icon for its id. All other ids turn off the collapsing title and use the playlist menu,
		// themed through ThemeManager.
		if (mediaSet.getId() == -5 // albums
				|| mediaSet.getId() == -4  // artists
				|| mediaSet.getId() == -8) { // genres
			AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
			params.height = (int) (ScreenUtils.getScreenWidth(activity) * 0.6f);
			collapsingToolbar.setLayoutParams(params);
			albumImage.setMaskColor(0x1a000000);
			if (ThemeManager.getInstance().getCurrentTheme().isLightMode()) {
				albumImage.setBackgroundColor(0x33000000);
			} else {
				albumImage.setBackgroundColor(Color.TRANSPARENT);
			}

			ImageLoader.load(albumImage, mediaSet, MediaSetUtil.getSetIcon(mediaSet.getId()));
			toolbar.setTag("ignore");
			toolbar.inflateMenu(R.menu.menu_activity_album_music);
			// The app wall item is visible only when DebugFlags.enabled is set, and for id -5 only
			// when the set has no description; for ids -4 and -8 the description is not checked.
			boolean showAppWall =
					mediaSet.getId() != -5 || mediaSet.getDescription() == null;
			showAppWall = showAppWall && DebugFlags.enabled;
			toolbar.getMenu().findItem(R.id.menu_appwall).setVisible(showAppWall);
			if (showAppWall) {
				AppWallView appWallView = (AppWallView) toolbar.getMenu().findItem(R.id.menu_appwall).getActionView();
				if (null != appWallView) {
					appWallView.postDelayed(new Runnable() {
						@Override
						public void run() {
							appWallView.refresh();
						}
					}, 300);
				}
			}
		} else {
			collapsingToolbar.setTitleEnabled(false);
			toolbar.inflateMenu(R.menu.menu_activity_playlist_music);
			ThemeManager.getInstance().applyTheme(toolbar, null, "toolbar");
		}
		loadData();

		// getHost is null when the fragment is not attached, so the child list is added only while
		// attached. Replacing under the class name tag swaps out any list added by an earlier
		// call.
		if (this.getHost() != null) {
			FragmentTransaction ft = getChildFragmentManager().beginTransaction();
			ft.replace(R.id.main_child_fragment_container, MediaListFragment.newInstance(mediaSet), MediaListFragment.class.getName());
			ft.commit();
		}
	}

	@Override
	protected void onDataLoaded(Object items, Object extra) {
		// The image is reloaded only while the collapsing title is still enabled, which the else
		// branch of updateToolbar switches off, and only while the activity is not destroyed.
		// Dragging the coordinator layout is enabled only when the set has at least one track.
		if (collapsingToolbar.isTitleEnabled() && !((BaseActivity) activity).isDestroyed()) {
			ImageLoader.load(albumImage, mediaSet, MediaSetUtil.getSetIcon(mediaSet.getId()));
		}
		toolbar.setTitle(MediaSetUtil.getSetDisplayName(mediaSet));
		collapsingToolbar.setTitle(toolbar.getTitle());
		CoordinatorUtil.setDragEnabled(coordinatorLayout, mediaSet.getMusicCount() > 0);
	}

	@Override
	public void bindFloatingButton(FloatingButtonBinder binder, RecyclerLocationView locationView) {
		super.bindFloatingButton(binder, locationView);
		if (rootView != null) {
			rootView.post(new Runnable() {
				@Override
				public void run() {
					BaseFragment fragment = (BaseFragment) getChildFragmentManager().findFragmentById(R.id.main_child_fragment_container);
					if (fragment != null) {
						fragment.bindFloatingButton(binder, locationView);
					} else {
						binder.bind(null, null);
						if (locationView != null) {
							locationView.setAllowShown(false);
						}
					}
				}
			});
		}
	}

	public static MediaSetDetailFragment newInstance(MediaSet playList) {
		MediaSetDetailFragment mediaGridFragment = new MediaSetDetailFragment();
		Bundle bd = new Bundle();
		bd.putParcelable("set", playList);
		mediaGridFragment.setArguments(bd);
		return mediaGridFragment;
	}

	@Override
	public void onCustomEvent(Object event) {
		super.onCustomEvent(event);
		// A MediaSetPair in which either set equals the shown one renames the shown set, taking
		// the name from the second set, and updates both titles.
		if (event instanceof MediaSetPair) {
			MediaSetPair pair = (MediaSetPair) event;
			MediaSet first = pair.getFirst();
			MediaSet second = pair.getSecond();
			if (first.equals(mediaSet)
					|| second.equals(mediaSet)) {
				mediaSet.setName(second.getName());
				toolbar.setTitle(MediaSetUtil.getSetDisplayName(mediaSet));
				collapsingToolbar.setTitle(toolbar.getTitle());
			}
		}
	}

	@Override
	public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
		int factor = Math.abs(verticalOffset);
		float scrollRange = appBarLayout.getTotalScrollRange();
		float f = scrollRange > 0 ? Math.abs(factor) / scrollRange : 0;
		albumImage.setAlpha(1.0f - f);

	}

	@Subscribe
	public void onMusicListChanged(PlaybackFilter empty) {
		loadData();
	}

	@Override
	public void onThemeChanged(Theme theme) {
		super.onThemeChanged(theme);
		if (floatButton != null) {
			// The tint comes from ThemeManager's current theme rather than from the theme
			// parameter.
			floatButton.setBackgroundTintList(ColorStateList.valueOf(ThemeManager.getInstance().getCurrentTheme().getPrimaryColor()));
		}
	}

	@Override
	public void onDestroyView() {
		AdsManager.release();
		super.onDestroyView();
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_search:
			ActivitySearch.open(activity);
			break;
		case R.id.menu_more:
			View anchor = toolbar.findViewById(item.getItemId());
			if (anchor != null) {
				new MediaSetMenu2((BaseActivity) activity, mediaSet, false).show(anchor);
			}
			break;
		}
		return true;
	}

}

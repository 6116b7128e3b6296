/*
 * Hosts the player's main screen. It has a three-page ViewPager with matching tab buttons whose
 * highlight follows currIndex, a refresh button that reloads the pages and starts a media scan,
 * and a receiver that reloads pages when a refresh broadcast arrives. Entry and exit interstitial
 * ads are loaded in onCreate, and closing the exit ad ends the activity. Back first asks for a
 * rating until the user accepts once, with the choice kept in the activity's own preferences.
 * After that, back shows the exit ad or finishes.
 */
package com.prisario.hdplayer.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.prisario.appwalllibrary.AppWallIconView;
import com.prisario.hdplayer.OPlayerApplication;
import com.prisario.hdplayer.business.FileBusiness;
import com.prisario.hdplayer.service.MediaScannerService;
import com.prisario.hdplayer.ui.adapter.MyFragmentAdapter;
import com.prisario.hdplayer.ui.vitamio.LibsChecker;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import media.video.hdplayer.videoplayer.R;

import popularize.a;

public class MainActivity extends FragmentActivity implements OnClickListener{
	
	/**
	 * Pages in pager order: index 0 local, 1 recent, 2 folder. refrashHistory, refrashFolder and
	 * refrash(position) all rely on these fixed indexes.
	 */
	private ArrayList<FragmentBase> list = new ArrayList<FragmentBase>();
	
	private ViewPager mPager;
	private FragmentPagerAdapter mAdapter;
	/**
	 * Written by tab clicks and page swipes and read by resetTab; it must stay within 0..2 because
	 * it indexes the tab arrays.
	 */
	private int currIndex = 0;										// 当前页卡编号
	/**
	 * The three tab arrays are filled by setupView in tabViewIds order, so index i in each refers
	 * to the same tab and the same pager page.
	 */
	private View[] tabViews = new View[3];
	private TextView[] tabTextViews = new TextView[3];
	private ImageView[] tabImageViews = new ImageView[3];
	private AppWallIconView mAppWallIconView;
	
	private int[] tabViewIds = new int[]{ R.id.main_layout_local, 
			R.id.main_layout_recent, R.id.main_layout_folder };
	// 上述tab的textview要显示的名称
	private int[] tabTextIds = new int[]{ R.string.local_video, 
			R.string.recent_video, R.string.video_folder };
	
	private static boolean entryAdDisplay = false;
	
	private ImageView ivRefrash;
	private FileChangedReceiver receiver;
	
				
	/**
	 * Activity-private preferences (getPreferences with mode 0) holding both the rated flag and
	 * the second-start flag.
	 */
	public SharedPreferences myPrefsRate; 
    final String RATRINGRECORD = "rated";
    public boolean haverating;
    
    private String SECONDSTART = "secondstrat";
    public InterstitialAd interstitialExit;
    public InterstitialAd interstitialEntry;
    private boolean isSecondStart = false;
    
	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		// If checkVitamioLibs returns false, onCreate stops before any view, receiver or ad is set
		// up, so those fields stay null.
		if ( !LibsChecker.checkVitamioLibs( this, R.string.init_decoders ) )
			return;
		setContentView( R.layout.activity_main );
		setupView();
		addListener();
		registReceiver();
		AdUtil.showAD(this);
		myPrefsRate = this.getPreferences(0);
		// The flag is read before it is written, so the first launch sees false and only stores
		// true for next time; every later launch sees true.
		isSecondStart = myPrefsRate.getBoolean(SECONDSTART, false);
		// The entry interstitial is only shown from the second launch on
		if (isSecondStart != true) {
		      SharedPreferences.Editor editor = myPrefsRate.edit();
		      editor.putBoolean(SECONDSTART, true);
		      editor.commit();
		  }
		if (isSecondStart == true) {
	         // Create the interstitial.
			interstitialEntry = new InterstitialAd(this);
			interstitialEntry.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
	        // Create ad request.
			AdRequest adRequestEntry = new AdRequest.Builder().build();        
	        // Begin loading your interstitial.
			interstitialEntry.loadAd(adRequestEntry);
			// The listener shows the entry ad as soon as loading finishes, so it can appear over
			// the tabs at any point after startup.
			interstitialEntry.setAdListener(new AdListener() {
		    	@Override
		        public void onAdClosed() {
		    		super.onAdClosed();
		            
		        }
		    	@Override
		        public void onAdLoaded() {
		    		super.onAdLoaded();
		    		if (isSecondStart == true && interstitialEntry.isLoaded()) {
		    			interstitialEntry.show();
		    		}
		        }
		    });
		}
		
		// The exit ad is requested on every launch so it may be ready when back is pressed; its
		// onAdClosed calls finish.
		interstitialExit = new InterstitialAd(this);
		interstitialExit.setAdUnitId("ca-app-pub-0000000000000000/2222222222");
        // Create ad request.
		AdRequest adRequestExit = new AdRequest.Builder().build();
        // Begin loading your interstitial.
		interstitialExit.loadAd(adRequestExit);
		interstitialExit.setAdListener(new AdListener() {
	    	@Override
	        public void onAdClosed() {
	    		super.onAdClosed();
	    		finish();
	        }
	    	@Override
	        public void onAdLoaded() {
	    		super.onAdLoaded();
	        }
	    });
		
	} 
	
	private void setupView() {
		// 设置Pager对应的适配器。
		list.add( new LocalVideoFragment() );
		list.add( new RecentVideoFragment() );
		list.add( new VideoFolderFragment() );
		mPager = (ViewPager) findViewById( R.id.main_pager );
		// With three pages, a limit of 2 keeps every page's fragment view alive whichever page is
		// shown.
		mPager.setOffscreenPageLimit( 2 );
		mAdapter = new MyFragmentAdapter( getSupportFragmentManager(), list );
		mPager.setAdapter( mAdapter );
		
		// Each tab layout holds its own main_tab_name text and cursor image; i matches both the
		// tabTextIds entry and the pager page.
		for ( int i = 0; i < tabViewIds.length; i++ ) {
			tabViews[i] = findViewById( tabViewIds[i] );
			tabViews[i].setOnClickListener( this );
			tabTextViews[i] = (TextView) tabViews[i].findViewById( R.id.main_tab_name );
			tabTextViews[i].setText( getString( tabTextIds[i] ) );
			tabImageViews[i] = (ImageView) tabViews[i].findViewById( R.id.cursor );
		}
		
		// Applies the initial highlight for currIndex 0.
		resetTab();
		
		ivRefrash = (ImageView) findViewById( R.id.main_refrash );
		mAppWallIconView = (AppWallIconView)findViewById(R.id.main_appwall);
		mAppWallIconView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
		    	a.IntentActivity(MainActivity.this); 
				MobclickAgent.onEvent(MainActivity.this, "ShowGiftWall_Click");
			}
		});
	}
	
	/**
	 * Registered in onCreate and unregistered in onDestroy; receiver stays null if onCreate
	 * returned early, which onDestroy checks.
	 */
	private void registReceiver() {
		receiver = new FileChangedReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction( "com.prisario.hdplayer.action.refrash" );
		registerReceiver( receiver, filter );
	}
	
	private ViewPager.SimpleOnPageChangeListener mPagerListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected( int position ) {
			// Swipes update currIndex so the tab highlight follows the visible page.
			currIndex = position;
			resetTab();
		}
	};
	
	private void addListener() {
		mPager.setOnPageChangeListener( mPagerListener );
		final String sdPathStringExtra = OPlayerApplication.SCAN_PATHS;
		ivRefrash.setOnClickListener( new OnClickListener() {
			@Override
			public void onClick( View v ) {
				// Passing 2 reloads pages 0 and 1 but skips the folder page, then starts the
				// scanner over the configured scan paths.
				refrash( 2 );
				FileBusiness.startScanner(getApplicationContext(), sdPathStringExtra);
			}
		});
	}

	@Override
	public void onClick( View v ) {
		// Maps the clicked view's id to its tab index; an unknown id leaves currIndex unchanged,
		// so the pager stays where it is.
		for ( int i = 0; i < tabViewIds.length; i++ ) {
			if ( tabViewIds[i] == v.getId() ) {
				currIndex = i;
				break;
			}
		}
		// When the page actually changes, setCurrentItem also fires onPageSelected, which sets the
		// same index and resets the tabs again.
		mPager.setCurrentItem( currIndex );
		resetTab();
	}

	/**
	 * Public so other classes that hold this activity can toggle the refresh button.
	 */
	public void setRefrashEnabled( boolean enabled ) {
		ivRefrash.setEnabled( enabled );
	}
	
	private void resetTab() {
		// Colours are looked up on every call. The selected tab gets the pressed colour and a
		// visible cursor; the others get the normal colour with the cursor GONE.
		int tvColor = getResources().getColor( R.color.main_tab_tv );
		int tvColorPressed = getResources().getColor( R.color.main_tab_tv_pressed );
		for ( int i = 0; i < tabViewIds.length; i++ ) {
			if ( i != currIndex ) {
				tabTextViews[i].setTextColor( tvColor );
				tabImageViews[i].setVisibility( View.GONE );
			} else {
				tabTextViews[i].setTextColor( tvColorPressed );
				tabImageViews[i].setVisibility( View.VISIBLE );
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		if ( receiver != null )
			unregisterReceiver( receiver );
		// Stops the media scanner service when the main screen goes away, whether or not a scan
		// was started.
		Intent intent = new Intent( this, MediaScannerService.class );
		stopService( intent );
		super.onDestroy();
	}	
	
	class FileChangedReceiver extends BroadcastReceiver {

		@Override
		public void onReceive( Context context, Intent intent ) {
			if ("com.prisario.hdplayer.action.refrash".equals( intent.getAction()) ) {
				// A missing extra gives -1, which matches no page, so every page reloads. A sender
				// that passes its own position avoids reloading itself.
				int position = intent.getIntExtra( "fragment_position", -1 );
				refrash( position );
			}
			else if ("popularize.newnum".equals(intent.getAction())) {
				// Both count actions pass the string to the app-wall icon, guarded because that
				// view is null if onCreate returned early.
				String num = intent.getStringExtra("newnum");
				if(mAppWallIconView != null){
					mAppWallIconView.setAppNum(num);
				}
			}
			else if ("popularize.newnum2".equals(intent.getAction())) {
				String num = intent.getStringExtra("newnum2");
				if(mAppWallIconView != null){
					mAppWallIconView.setAppNum(num);
				}
			}
			
		}
		
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
		// Any returning activity, whatever its requestCode or resultCode, reloads the recent page
		// (list index 1).
		refrashHistory();
	}
	
	@Override
	public void onBackPressed() {
		// Re-reads the rated flag on each press, so a rating accepted in showRateDialog takes
		// effect on the next back press.
		myPrefsRate = this.getPreferences(0);
		haverating = myPrefsRate.getBoolean(RATRINGRECORD, false);
		if (haverating == true) {
			// When the ad is shown, its onAdClosed listener calls finish.
			if (interstitialExit.isLoaded()) {
				interstitialExit.show();
			}
			else {
				finish();
			}
			super.onBackPressed();
		}
		else {
			// Until the user has rated, back never exits directly; the dialog's buttons decide.
			showRateDialog();
		}
	} 
	
	
	public void refrashHistory() {
		// Index 1 is the RecentVideoFragment added in setupView.
		FragmentBase fragment = list.get( 1 );
		fragment.refrash();
	}
	
	public void refrashFolder() {
		// Index 2 is the VideoFolderFragment added in setupView.
		FragmentBase fragment = list.get( 2 );
		fragment.refrash();
	}
	
	// Refreshes every fragment except the one at the given position
	private void refrash( int position ) {
		// With position 0 and three pages, pages 1 and 2 are reloaded; a position outside 0..2
		// reloads all of them.
		for ( int i = 0; i < list.size(); i++ ) {
			if ( i == position )
				continue;
			
			FragmentBase fragment = list.get( i );
			fragment.refrash();
		}
	}
	
	@Override
	public void onResume()
	{
	   super.onResume();
	   // Umeng session tracking expects matching onResume and onPause calls.
	   MobclickAgent.onResume(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
    private void showRateDialog() { 
        CustomDialog.Builder builder = new CustomDialog.Builder(this); 
        builder.setMessage(R.string.rate_tips); 
        builder.setTitle(R.string.rate_for_us);
        builder.setPositiveButton(R.string.rate_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) { 
		        dialog.dismiss();			       
	            // The rated flag is stored before leaving for the store, so later back presses
	            // skip the dialog even if the user never rates.
	            SharedPreferences.Editor editor = myPrefsRate.edit();
	            editor.putBoolean(RATRINGRECORD, true);
	            editor.commit();
            	String packageNames = "";
		        try {
					// Looks up this app's own package name to build the store details link.
					PackageInfo info=getPackageManager().getPackageInfo(getPackageName(), 0);
					packageNames = info.packageName;
				} catch (PackageManager.NameNotFoundException e1) {
					e1.printStackTrace();
				}
		        PackageInfo packageInfo = null;
		        try {
					  // Checks whether the store app is installed. If not, the details link opens
					  // in whatever handles ACTION_VIEW; if so, the intent is pinned to the
					  // store's activity class in a new task.
					  packageInfo = getPackageManager().getPackageInfo("com.android.vending", 0);
			        } catch (PackageManager.NameNotFoundException e) {
			    }
			        if (packageInfo == null) {
		                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + packageNames);
		                Intent i = new Intent(Intent.ACTION_VIEW, uri);
		                startActivity(i);
			        }
			        else{
	                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" 
	                            +  packageNames)); 
	                    i.setClassName("com.android.vending", "com.google.android.finsky.activities.MainActivity"); 
	                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					    startActivity(i);
			        }
            } 
        }); 
        builder.setNegativeButton(R.string.rate_cancel, new android.content.DialogInterface.OnClickListener() { 
            public void onClick(DialogInterface dialog, int which) { 
		        dialog.dismiss();
		        // Declining shows the exit ad if it has loaded, and its close then finishes;
		        // otherwise the activity finishes at once. The rated flag stays false, so the
		        // dialog appears again next time.
		        if (interstitialExit.isLoaded()) {
					interstitialExit.show();
				}
				else {
					finish();
				}
            } 
        }); 
        builder.create().show(); 
    } 
	
}

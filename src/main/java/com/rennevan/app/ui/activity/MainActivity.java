/*
 * Main screen with two tab fragments, a publish menu and a first-launch help video. Tab 0's
 * indicator holds the feed, publish and agent areas, which route clicks to onClick: feed and agent
 * call selectTab, and publish toggles the PathMenuView whose items open posting screens. While the
 * "app_first" preference is "0", a help view is inflated, a cached video plays, a one-second poll
 * fades in the enter button near the end, and completion starts a slow zoom. The animating flag is
 * shared by the button fade and the add-icon rotation, so one blocks the other.
 */
package com.rennevan.app.ui.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import butterknife.BindView;

import com.rennevan.app.App;
import com.rennevan.app.R;
import com.rennevan.app.api.UserManager;
import com.rennevan.app.entity.event.MainEvent;
import com.rennevan.app.ui.activity.feed.PostFeedByGetTitleActivity;
import com.rennevan.app.ui.activity.feed.PostFeedByImageActivity;
import com.rennevan.app.ui.activity.feed.PostFeedByTopicActivity;
import com.rennevan.app.ui.activity.login.RegisterEditActivity;
import com.rennevan.app.ui.base.BaseFragmentActivity;
import com.rennevan.app.ui.fragment.AgentFragment;
import com.rennevan.app.ui.fragment.FeedIndexFragment;
import com.rennevan.app.widget.FullVideoView;
import com.rennevan.app.widget.PathMenuView;
import com.rennevan.lib.AppCore;
import com.rennevan.lib.common.Common;
import com.rennevan.lib.config.StoragePaths;
import com.rennevan.lib.util.FileUtil;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 应用程序首页
 */
public class MainActivity extends BaseFragmentActivity implements TabHost.OnTabChangeListener{
	
	/**
	 * Assigned in checkRegistration and used by initViews for tabHost.setup, so it must be set
	 * before initViews runs.
	 */
	private Context context;
	private ImageView tabIndexIcon,agentTabIcon,addIcon;
	private TextView tabIndexLabel,agentTabLabel;
	private FragmentTabHost tabHost;
	/**
	 * Time of the last back press in ms; 0 means none yet.
	 */
	private long lastBackPressTime = 0;
	
	/**
	 * Static, so it is shared by every instance; -1 means no tab selected yet.
	 */
	public static int selectedTabIndex = 0;
	public int previousTabIndex = 0;
	private Class<?>[] tabClasses = new Class<?>[] { FeedIndexFragment.class,AgentFragment.class};
	public Handler handler = new Handler();
	private PathMenuView pathMenu;
	/**
	 * Tracks the add icon's rotated state; it flips only when a rotation animation ends, not when
	 * the menu itself expands.
	 */
	private boolean menuExpanded;
	/**
	 * Shared guard for the enter-button fade and the add-icon rotation: while it is true, further
	 * calls to either are skipped.
	 */
	private boolean animating;
	private FeedIndexFragment feedFragment;
	
	private FullVideoView videoView;
	private ImageButton enterButton;
	
	@BindView(R.id.vs_help)
	ViewStub vs_help;
	@BindView(R.id.fl_container)
	FrameLayout fl_container;
	private View helpView;
	private ValueAnimator zoomAnimator;
	private String videoPath;
	public boolean helpShowing;
	
	@Override
	public boolean checkRegistration() {
		// Defaults to -1 when the extra is absent, so the selectTab(0) in initViews takes its
		// switching branch.
		selectedTabIndex = getIntent().getIntExtra("index", -1);
		previousTabIndex = selectedTabIndex;
		context = this;
		// A logged-in user whose is_complete is null or anything but "1" is sent to
		// RegisterEditActivity; false is returned in every case.
		if(UserManager.isLoggedIn() && (UserManager.getCurrentUser().getIs_complete() == null || !UserManager.getCurrentUser().getIs_complete().equals("1"))) {
			startActivity(new Intent(MainActivity.this, RegisterEditActivity.class));
		}
		return false;
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_main;
	}
	
	@Override
	public void initViews() {
		tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		tabHost.setup(context, getSupportFragmentManager(),R.id.realtabcontent);
		pathMenu = (PathMenuView) findViewById(R.id.pmv_menu);
		// Items 0, 1 and 2 open the topic, image and get-title posting screens; other indices do
		// nothing.
		pathMenu.setOnListener(new PathMenuView.OnListener() {
			
			@Override
			public void onItemClick(int index) {
				if(index == 0) {
					startActivityFromBottom(new Intent(MainActivity.this, PostFeedByTopicActivity.class));
				} else if(index == 1) {
					startActivityFromBottom(new Intent(MainActivity.this, PostFeedByImageActivity.class));
				} else if(index == 2) {
					startActivityFromBottom(new Intent(MainActivity.this, PostFeedByGetTitleActivity.class));
				}
			}
			
			@Override
			public void expanding() {
				
			}
			
			@Override
			public void collapsing() {
				rotateAddIcon();
			}
		});
		// Only tab 0 gets the inflated indicator holding all three click areas and icons; tab 1
		// gets a bare View. The fragment lookup relies on the "TAB_TAG_" plus index tags.
		for (int i = 0; i < tabClasses.length; i++) {
			View tabIndicator = null;
			
			if(i == 0) {
				tabIndicator = getLayoutInflater().inflate(R.layout.tab_indicator,
						(ViewGroup) findViewById(android.R.id.tabs), false);
				tabIndicator.setBackgroundDrawable(new BitmapDrawable(createTabBarBackground()));
				tabIndicator.findViewById(R.id.rl_tab_index).setOnClickListener(this);
				tabIndicator.findViewById(R.id.rl_tab_publish).setOnClickListener(this);
				tabIndicator.findViewById(R.id.rl_tab_agent).setOnClickListener(this);
				agentTabIcon = (ImageView) tabIndicator.findViewById(R.id.iv_tab_agent);
				tabIndexIcon = (ImageView) tabIndicator.findViewById(R.id.iv_tab_index);
				agentTabLabel = (TextView) tabIndicator.findViewById(R.id.tv_tab_agent);
				tabIndexLabel = (TextView) tabIndicator.findViewById(R.id.tv_tab_index);
				addIcon = (ImageView) tabIndicator.findViewById(R.id.iv_icon_add);
			} else {
				tabIndicator = new View(this);
			}
			TabHost.TabSpec tabSpec = tabHost.newTabSpec("TAB_TAG_" + i)
					.setIndicator(tabIndicator);
			tabHost.addTab(tabSpec, tabClasses[i], null);
		}
		tabHost.setOnTabChangedListener(this);
		// 点击无反应
		tabHost.getTabWidget().getChildAt(0).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				return;
			}
		});
		setTabSelected(0, false);
		setTabSelected(1, false);
		selectTab(0);
		
		// Looked up after 200 ms rather than at once, since the tagged fragment may not be
		// attached yet; until then feedFragment is null and refreshes skip it.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				currentTabTag = "TAB_TAG_0";
				feedFragment = (FeedIndexFragment) getSupportFragmentManager()
						.findFragmentByTag(currentTabTag);
			}
		}, 200);
		
		// A missing preference reads as "0", so the help shows on each launch until the enter
		// button stores "1".
		if(AppCore.getPreference("app_first", "0").equals("0")) {
			helpShowing = true;
			showHelpVideo();
		}
	}
	
	/**
	 * 显示默认视频
	 */
	private void showHelpVideo() {
		// A ViewStub can be inflated only once; dismissHelp later removes the stub from the
		// container.
		helpView = vs_help.inflate();
		videoView = (FullVideoView) helpView.findViewById(R.id.fvv_container);
		enterButton = (ImageButton) helpView.findViewById(R.id.btn_enter);
		enterButton.setOnClickListener(this);
		savedVideoPosition = -1;
		videoPath = FileUtil.getCacheDirPath(true) + File.separator + StoragePaths.ROOT_DIR + "misvideo";
		playHelpVideo();
	}
	
	private void playHelpVideo() {
		// If the cached video file is missing, nothing plays and no progress poll starts.
		if(FileUtil.exists(videoPath)) {
			videoView.requestFocus();
			videoView.setVideoPath(videoPath);
			videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					// Looping off so the completion listener fires and starts the zoom.
					mp.setLooping(false);
				}
			});
			// Returning true marks the error as handled, so MediaPlayer does not also call the
			// completion listener and the zoom does not start after a failure. The enter button is
			// shown at once, so the help can still be left.
			videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					savedVideoPosition = -1;
					showToast(getResources().getString(R.string.error_voide_play));
					handler.removeCallbacks(progressChecker);
					fadeInEnterButton();
					return true;
				}
			});
			videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					startZoomAnimation();
				}
			});
			videoView.start();
			handler.post(progressChecker);
		}
	}
	
	/**
	 * Fades the enter button from transparent to opaque over one second; the animating guard keeps
	 * the poll and the error path from starting overlapping fades.
	 */
	private void fadeInEnterButton() {
		if(!animating) {
			animating = true;
			ObjectAnimator animator = ObjectAnimator.ofFloat(enterButton,
		            "alpha", 0.0f, 1.0f);
			animator.setInterpolator(new AccelerateDecelerateInterpolator());
			animator.setDuration(1000);
			animator.addListener(new Animator.AnimatorListener(){

				@Override
				public void onAnimationStart(Animator animation) {
					enterButton.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					animating = false;
				}

				@Override
				public void onAnimationCancel(Animator animation) {
					animating = false;
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
					
				}
				
			});
			animator.start();
		}
	}
	
	private Runnable progressChecker = new Runnable() {
		@Override
		public void run() {
			// Fires from the last whole second on. For example, with a duration of 15400 ms (15)
			// and a position of 14200 ms, 14 + 1 = 15; a poll that comes after the end fires too.
			// The check is polled once per second, and waits while the duration is unknown.
			if(videoView.getDuration() > 0 && videoView.getCurrentPosition() / 1000 + 1
					>= videoView.getDuration() / 1000) {
				handler.removeCallbacks(this);
				fadeInEnterButton();
			} else {
				handler.postDelayed(this, 1000);
			}
		}
	};
	
	/**
	 * Playback position in ms saved by onPause; -1 means nothing to resume.
	 */
	private int savedVideoPosition = 0;
	
	@Override
	protected void onResume() {
		super.onResume();
		// Resumes only when onPause found the video playing; resetting to -1 prevents a second
		// seek on the next resume.
		if(helpShowing && savedVideoPosition >= 0) {
			videoView.seekTo(savedVideoPosition);
			videoView.start();
			savedVideoPosition = -1;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(helpShowing) {
			if(videoView != null && videoView.isPlaying()) {
				savedVideoPosition = videoView.getCurrentPosition();
				videoView.pause();
			} else {
				savedVideoPosition = -1;
			}
		}
	}
	
	/**
	 * Clears helpShowing first so onPause and onResume stop touching the video, then stops
	 * playback and drops the view reference.
	 */
	private void releaseVideo() {
		helpShowing = false;
		if(videoView != null) {
			videoView.stopPlayback();
		}
		videoView = null;
	}
	
	/**
	 * Scales the video linearly from 1.0 to 1.33 times its measured size over 7 seconds. The size
	 * is captured once, so each frame scales the original: 1080x1920 ends at 1436x2553, as 1436.4
	 * and 2553.6 are truncated.
	 */
	private void startZoomAnimation() {
		final int width = videoView.getMeasuredWidth();
		final int height = videoView.getMeasuredHeight();
		zoomAnimator = ValueAnimator.ofFloat(1f, 1.33f);
		zoomAnimator.setDuration(7000);
		zoomAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) { }
			@Override
			public void onAnimationRepeat(Animator animation) { }
			@Override
			public void onAnimationEnd(Animator animation) { }
			@Override
			public void onAnimationCancel(Animator animation) { }
		});
		zoomAnimator.setInterpolator(new LinearInterpolator());
		zoomAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = Float.valueOf(animation.getAnimatedValue().toString());
				videoView.setVideoWidth((int)(width * value));  
				videoView.setVideoHeight((int)(height * value));
				videoView.requestLayout();
			}
		});
		zoomAnimator.start();
	}
	
	/**
	 * The zoom is cancelled before releaseVideo nulls videoView, because its update listener
	 * dereferences videoView. Resetting animating keeps a fade cut short from blocking later
	 * add-icon rotations.
	 */
	private void dismissHelp() {
		animating = false;
		if(zoomAnimator != null && zoomAnimator.isRunning()) {
			zoomAnimator.cancel();
			zoomAnimator = null;
		}
		releaseVideo();
		helpView.setVisibility(View.GONE);
		fl_container.removeView(vs_help);
		vs_help = null;
	}
	
	@Override
	public void onClick(View v) {
		// For the feed and agent areas, a tap while the path menu is expanded only collapses it;
		// the tab changes on the next tap.
		if(v.getId() == R.id.rl_tab_index) {
			if(pathMenu.isExpand()) {
				pathMenu.collapse(true, -1);
			} else {
				selectTab(0);
			}
		} else if(v.getId() == R.id.rl_tab_publish) {
			// The publish area toggles the menu by menuExpanded and rotates the icon; menuExpanded
			// itself flips only when that rotation ends.
			if(!menuExpanded) {
				pathMenu.expand(true);
			} else {
				pathMenu.collapse(true, -1);
			}
			rotateAddIcon();
		} else if(v.getId() == R.id.rl_tab_agent) {
			if(pathMenu.isExpand()) {
				pathMenu.collapse(true, -1);
			} else {
				selectTab(1);
			}
		} else if(v.getId() == R.id.btn_enter) {
			AppCore.putPreference("app_first", "1");
			dismissHelp();
		}
	}

	private long lastTabClickTime = 0;
	/**
	 * Tag of the shown tab, set by onTabChanged and by the delayed lookup; onActivityResult finds
	 * the fragment to forward to by it.
	 */
	public String currentTabTag = "";
	
	/**
	 * Reselecting the feed tab counts toward a double tap: taps at 10000 and 11200 ms are 1200
	 * apart, under 1500, so the feed refreshes and the timer resets to 0, making a third tap start
	 * a new pair. Another tab switches the tab host and icon states.
	 */
	private void selectTab(int index) {
		if (selectedTabIndex != -1 && selectedTabIndex == index) {
			if (index == 0) {
				// 双击首页刷新
				long cur = System.currentTimeMillis();
				// 间隔1.5s内算双击
				if (cur - lastTabClickTime < 1500) {
					lastTabClickTime = 0;
					if(feedFragment != null) {
						feedFragment.refreshCurrent();
					}
				} else {
					lastTabClickTime = cur;
				}
			}

		} else {
			// Captured before setCurrentTab, because that call fires onTabChanged, which
			// overwrites selectedTabIndex with the new index.
			int previousIndex = selectedTabIndex;
			tabHost.setCurrentTab(index);
			if (previousIndex != -1) {
				setTabSelected(previousIndex, false);
			}
			setTabSelected(index, true);

			selectedTabIndex = index;
		}
	}

	private void setTabSelected(int i, boolean selected) {
		if (i == 0) {
			tabIndexIcon.setSelected(selected);
			tabIndexLabel.setSelected(selected);
		} else if (i == 1) {
			agentTabIcon.setSelected(selected);
			agentTabLabel.setSelected(selected);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		getSupportFragmentManager().findFragmentByTag(currentTabTag).onActivityResult(
				requestCode, resultCode, data);
	}

	@Override
	public void onTabChanged(String tabId) {
		// Keeps previousTabIndex, selectedTabIndex and currentTabTag in step with every tab
		// change, including those made by selectTab.
		previousTabIndex = selectedTabIndex;
		selectedTabIndex = tabHost.getCurrentTab();
		currentTabTag = tabHost.getCurrentTabTag();
	}

	/**
	 * 连续按两次结束应用
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first press, or one over 2000 ms after the last, shows the exit tip; presses at 5000
		// and 6500 ms are 1500 apart, so the second releases the app. Held-key repeats are ignored
		// and back is always consumed.
		boolean b = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (lastBackPressTime == 0 || (System.currentTimeMillis() - lastBackPressTime) > 2000) {
				lastBackPressTime = System.currentTimeMillis();
				showToast(getString(R.string.exit_tip));
			} else {
				App.getInstance().release();
			}
			b = true;
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}
	
	/**
	 * Builds a screen-wide bar of bottombar_h height: a new ARGB_8888 bitmap starts transparent,
	 * and only the area below a 4 dp top strip is filled with bottombar_bg.
	 */
	private Bitmap createTabBarBackground() {
		int bottomBarHeight = (int)getResources().getDimension(R.dimen.bottombar_h);
		Bitmap bm = Bitmap.createBitmap(AppCore.getScreen().getWidthPixels(), bottomBarHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bm);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(getResources().getColor(R.color.bottombar_bg));
		Rect rect = new Rect();
		rect.set(0, Common.dpToPx(4), bm.getWidth(), bottomBarHeight);
		canvas.drawRect(rect, paint);
		return bm;
	}
	
	/**
	 * Rotates the add icon from 0 to 45 degrees when menuExpanded is false and back when true. A
	 * call while animating is dropped, and a cancelled rotation leaves menuExpanded unchanged.
	 */
	private void rotateAddIcon() {
		if(!animating) {
			ObjectAnimator animator = ObjectAnimator.ofFloat(addIcon, "rotation",
					(menuExpanded ? 45f : 0f), (!menuExpanded ? 45f : 0f));
			animator.setDuration(200);
			animator.setInterpolator(new AccelerateDecelerateInterpolator());
			animator.addListener(new Animator.AnimatorListener(){

				@Override
				public void onAnimationStart(Animator animation) {
					animating = true;
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					animating = false;
					menuExpanded = !menuExpanded;
				}

				@Override
				public void onAnimationCancel(Animator animation) {
					animating = false;
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
					
				}
				
			});
			animator.start();
		}
	}
	
	//接收消息
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onEventMainThread(MainEvent event) {
		// The event is sticky, so one posted before this activity subscribed is still delivered;
		// removing it after handling stops it from being delivered again.
		if(event.getAction() == MainEvent.ACTION_REFRESH) {
			if (feedFragment != null) {
				feedFragment.markAllDirty();
			}
			EventBus.getDefault().removeStickyEvent(event);
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
	}
	
}

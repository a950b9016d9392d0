/*
 * Drives the app's main screen under Robolectric, using helpers inherited from JobTest such as
 * signUp, waitFor, await, next, toast and letExitQueue. Each test starts the app with
 * AppHost.launch(). It then taps views, advances the main looper or calls shadow listeners
 * directly, and asserts on views, toasts, started activities and registered receivers. Server
 * state is seeded or read through ApiService calls that are awaited with Got callbacks, so it
 * never comes from the UI. Because the helpers wait on conditions instead of fixed delays, a step
 * that never happens makes that wait fail instead of passing silently.
 */
package com.rennevan.app;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.rennevan.app.api.ApiService;
import com.rennevan.app.api.UserManager;
import com.rennevan.app.entity.PostFeedResult;
import com.rennevan.app.entity.Result;
import com.rennevan.app.entity.UserInfo;
import com.rennevan.app.ui.activity.MainActivity;
import com.rennevan.app.ui.activity.feed.PostFeedByGetTitleActivity;
import com.rennevan.app.ui.activity.feed.PostFeedByImageActivity;
import com.rennevan.app.ui.activity.feed.PostFeedByTopicActivity;
import com.rennevan.app.ui.activity.login.RegisterEditActivity;
import com.rennevan.host.AppHost;
import com.rennevan.lib.encrypt.Md5Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: tabs, the publish menu, the first-run help, exit, and the start of an unfinished sign-up. */
public class MainJobsTest extends JobTest {

    /**
     * Returns the title view of the home list's first row, or null while the list is missing,
     * hidden behind another tab, or has no row laid out at position 0; callers poll it through
     * waitFor, so null means "not yet".
     */
    private static TextView firstFeedTitle(Activity main) {
        RecyclerView list = (RecyclerView) main.findViewById(R.id.rlv_container);
        View row = list == null || !list.isShown() ? null : list.getLayoutManager().findViewByPosition(0);
        return row == null ? null : (TextView) row.findViewById(R.id.tv_title);
    }

    @Test
    public void tabsSwitchAndDoubleTapOnHomeRefreshesTheList() throws Exception {
        signUp(newPhone(), "secret1", "Tabs");
        final Activity main = AppHost.launch();
        // The home feed must have rendered its first row before the tab bar is used.
        waitFor(() -> firstFeedTitle(main) != null);
        // A moment on screen: MainActivity looks up its home fragment 200 ms after start; taps before that are no double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.findViewById(R.id.rl_tab_agent).performClick();
        waitFor(() -> main.findViewById(R.id.tv_agent_1) != null && main.findViewById(R.id.tv_agent_1).isShown());
        assertTrue(main.findViewById(R.id.iv_tab_agent).isSelected());
        main.findViewById(R.id.rl_tab_index).performClick();
        // Going back home must also detach the agents tab's views, not just hide them, so
        // tv_agent_1 is looked up as null.
        waitFor(() -> firstFeedTitle(main) != null && main.findViewById(R.id.tv_agent_1) == null);

        // nanoTime makes the text unique, so the final check can't match a post left by an earlier
        // run.
        final String text = "posted " + System.nanoTime();
        Got<Result<PostFeedResult>> posted = new Got<Result<PostFeedResult>>() {};
        // Posted straight through ApiService, so the list already on screen doesn't know about it
        // until it refreshes.
        ApiService.postFeed("1", "1", "", "", text, "", posted, "test");
        await(posted);
        // Two taps on the already-selected home tab, with no looper step between them, count as
        // the double tap that reloads the list; the new post must then be the first row.
        main.findViewById(R.id.rl_tab_index).performClick();
        main.findViewById(R.id.rl_tab_index).performClick();
        waitFor(() -> text.equals(String.valueOf(firstFeedTitle(main).getText())));
    }

    @Test
    public void publishMenuOpensEachComposerAndFoldsOnTheBackground() throws Exception {
        Activity main = AppHost.launch();
        View menu = main.findViewById(R.id.pmv_menu);
        // Parallel arrays: tapping items[i] must start composers[i].
        int[] items = {R.id.iv_addtopic, R.id.iv_add_contentimg, R.id.iv_add_ulr};
        Class<?>[] composers = {PostFeedByTopicActivity.class, PostFeedByImageActivity.class, PostFeedByGetTitleActivity.class};
        for (int i = 0; i < items.length; i++) {
            main.findViewById(R.id.rl_tab_publish).performClick();
            View item = main.findViewById(items[i]);
            // Waits for the expand animation to finish, with the item back at translation 0 and
            // the plus icon turned 45 degrees; a tap before that isn't taken as a menu choice
            // here.
            waitFor(() -> item.getTranslationY() == 0f && main.findViewById(R.id.iv_icon_add).getRotation() == 45f);
            assertTrue(item.isShown());
            item.performClick();
            // The menu folds to GONE as part of handling the item tap, before the started composer
            // is checked.
            waitFor(() -> menu.getVisibility() == View.GONE);
            assertEquals(composers[i], next(main).getClass());
        }
        main.findViewById(R.id.rl_tab_publish).performClick();
        waitFor(() -> main.findViewById(R.id.iv_addtopic).getTranslationY() == 0f);
        // Tapping the menu's own background, outside every item, folds it without starting any
        // screen.
        menu.performClick();
        waitFor(() -> menu.getVisibility() == View.GONE);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void helpVideoShowsOnFirstStartOnly() throws Exception {
        // A fresh launch is a first start, so the help video view is present and shown.
        Activity main = AppHost.launch();
        VideoView video = (VideoView) main.findViewById(R.id.fvv_container);
        ShadowVideoView player = Shadow.extract(video);
        assertTrue(video.isShown());
        assertTrue(player.getVideoPath().endsWith("marsapp/misvideo"));
        // The copied video file must have the same length as raw/mia, as reported by available()
        // on the raw stream.
        assertEquals(main.getResources().openRawResource(R.raw.mia).available(), new File(player.getVideoPath()).length());
        // Robolectric's VideoView reads no media: give it the length of raw/mia (1 s), played to its end
        // before the once-a-second check came round.
        player.setDuration(1000);
        video.seekTo(1000);
        View enter = main.findViewById(R.id.btn_enter);
        waitFor(() -> enter.getVisibility() == View.VISIBLE);
        enter.performClick();
        // Enter stops playback and hides the video; a second launch has no video view at all, so
        // the first-run state is kept across launches.
        assertEquals(ShadowVideoView.STOP, player.getCurrentVideoState());
        assertFalse(video.isShown());
        assertNull(AppHost.launch().findViewById(R.id.fvv_container));
    }

    @Test
    public void helpCanBeLeftWhenTheVideoFailsToPlay() throws Exception {
        Activity main = AppHost.launch();
        ShadowVideoView player = Shadow.extract(main.findViewById(R.id.fvv_container));
        // Calls the player's error listener directly, as a failed playback would; the MediaPlayer
        // argument is null because the shadow has none.
        player.getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertEquals(main.getString(R.string.error_voide_play), toast());
        // The enter button still appears after the error, so the user can leave the help screen.
        waitFor(() -> main.findViewById(R.id.btn_enter).getVisibility() == View.VISIBLE);
    }

    @Test
    public void backTwiceWithinTwoSecondsReleasesTheApp() throws Exception {
        Activity main = AppHost.launch();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only shows the exit tip.
        main.dispatchKeyEvent(back);
        assertEquals(main.getString(R.string.exit_tip), toast());
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // A connectivity receiver is registered before the second press, so the later empty check
        // shows it was removed.
        assertFalse(app.getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).isEmpty());
        // No looper time passes between the two presses, which keeps them well inside two seconds.
        main.dispatchKeyEvent(back);
        letExitQueue();
        // App.release() has dropped the network listener; its exit is left unrun.
        assertTrue(app.getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).isEmpty());
    }

    @Test
    public void unfinishedProfileIsSentToCompleteItOnStart() throws Exception {
        final String phone = newPhone();
        ApiService.sendSms(phone, "1", new Got<Result<String>>() {}, "test");
        // Waits until the server has recorded the SMS code for this phone; it is read back to
        // register.
        waitFor(() -> server.lastSmsCode(phone) != null);
        Got<Result<UserInfo>> registered = new Got<Result<UserInfo>>() {};
        ApiService.register(phone, Md5Utils.md5("secret1"), server.lastSmsCode(phone), registered, "test");
        // Saves the registered user as current without going through the profile step, leaving the
        // sign-up unfinished.
        UserManager.saveUser(await(registered).getData(), false, true);
        Activity main = AppHost.launch();
        assertTrue(main instanceof MainActivity);
        // The launch lands on MainActivity, which must at once start RegisterEditActivity.
        assertTrue(next(main) instanceof RegisterEditActivity);
    }
}

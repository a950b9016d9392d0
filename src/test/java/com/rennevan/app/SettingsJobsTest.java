/*
 * Drives the settings, feedback, web-page and about screens under Robolectric with JobTest's
 * helpers, mostly reaching them as a user would: sign up, open "my index", tap a row. It checks
 * the feed switch's drawable and animated thumb, the version line, and the rows that open password
 * change, the about page and a market chooser. It also checks that feedback reaches the server's
 * store only when both fields are filled, and how the web page fixes its URL, takes its title,
 * goes back through its history and closes.
 */
package com.rennevan.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennevan.app.ui.activity.WebDetailActivity;
import com.rennevan.app.ui.activity.setting.AboutActivity;
import com.rennevan.app.ui.activity.user.MyIndexActivity;
import com.rennevan.app.ui.activity.user.UpdatePwdActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

import stubserver.Api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue "Jobs: settings, feedback, web pages". */
public class SettingsJobsTest extends JobTest {

    /** Logs in, opens "my index" and taps one of its rows; returns the screen it opens. */
    private Activity fromMyIndex(int row) throws Exception {
        // A new phone number per call means each test registers its own account.
        signUp(newPhone(), "abc12345", "设置用户");
        Activity index = open(MyIndexActivity.class);
        click(index, row);
        return next(index);
    }

    @Test
    public void settingsToggleVersionAboutPasswordRate() throws Exception {
        Activity settings = fromMyIndex(R.id.fl_setting);
        ImageView track = settings.findViewById(R.id.iv_operation_bg);
        assertEquals(R.drawable.icon_on, shadowOf(track.getDrawable()).getCreatedFromResId());
        View thumb = settings.findViewById(R.id.iv_operation);
        // Read before the tap so the thumb's move can be measured.
        int onTheRight = thumb.getLeft();
        click(settings, R.id.fl_lookfeed);
        assertEquals(R.drawable.icon_off, shadowOf(track.getDrawable()).getCreatedFromResId());
        // The drawable swaps at once, but the thumb slides by animation, so the main looper is run
        // 100 ms forward before its position is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(thumb.getLeft() < onTheRight); // the thumb moved over to the left
        String versionName = settings.getPackageManager().getPackageInfo(settings.getPackageName(), 0).versionName;
        // The version line shows the installed package's versionName.
        assertEquals(versionName, text(settings, R.id.tv_version));

        click(settings, R.id.fl_updatepwd);
        assertTrue(next(settings) instanceof UpdatePwdActivity);
        click(settings, R.id.fl_aboutapp);
        Activity about = next(settings);
        assertTrue(about instanceof WebDetailActivity);
        // The about row reuses the web page screen, with the about title and URL.
        assertEquals(settings.getString(R.string.aboutapp), text(about, R.id.tv_titlebar_title));
        assertEquals("http://app.example/Index/about", shadowOf((WebView) about.findViewById(R.id.wv_container)).getLastLoadedUrl());

        click(settings, R.id.fl_favourable_comment);
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(settings.getString(R.string.gomarket_tip), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent market = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("market://details?id=" + settings.getPackageName(), market.getDataString());
    }

    @Test
    public void feedbackIsStoredAndClosesTheScreen() throws Exception {
        Activity feedback = fromMyIndex(R.id.fl_feedback);
        // The nanoTime suffix makes the text unique, so the stored record can be told apart from
        // earlier ones.
        String content = "希望增加夜间模式" + System.nanoTime();
        ((EditText) feedback.findViewById(R.id.et_content)).setText(content);
        // The counter shows what is left of 150 characters: with a 13-digit suffix the text is 21
        // long and 129 remain.
        assertEquals(feedback.getString(R.string.max_words, String.valueOf(150 - content.length())), text(feedback, R.id.tv_count));
        ((EditText) feedback.findViewById(R.id.et_email)).setText("fan@mail.example");
        click(feedback, R.id.btn_send);
        // The screen finishes on its own after the send; the stored record is read only then.
        waitFor(() -> feedback.isFinishing());
        // The newest stored feedback is the one just sent.
        Api.Feedback stored = server.feedbacks().get(server.feedbacks().size() - 1);
        assertEquals("fan@mail.example", stored.email);
        assertEquals(content, stored.content);
        assertEquals("感谢您的反馈", toast()); // the server's answer
    }

    @Test
    public void feedbackWithAnEmptyFieldSaysWhichOne() throws Exception {
        Activity feedback = fromMyIndex(R.id.fl_feedback);
        EditText content = feedback.findViewById(R.id.et_content);
        // 200 characters go in, but the field keeps 150, its length limit.
        content.setText(new String(new char[200]).replace('\0', 'x'));
        assertEquals(150, content.getText().length());
        // Counted first so the end can show that no record was added.
        int stored = server.feedbacks().size();
        click(feedback, R.id.btn_send);
        // Email empty and content full: the email message shows.
        assertEquals(feedback.getString(R.string.email_null), toast());
        content.setText("");
        ((EditText) feedback.findViewById(R.id.et_email)).setText("fan@mail.example");
        click(feedback, R.id.btn_send);
        // Content empty and email filled: the content message shows, and neither attempt closes
        // the screen.
        assertEquals(feedback.getString(R.string.feedbook_content_null), toast());
        assertFalse(feedback.isFinishing());
        assertEquals(stored, server.feedbacks().size());
    }

    @Test
    public void webPageAddsSchemeTakesPageTitleWalksBackAndCloses() throws Exception {
        ActivityController<WebDetailActivity> screen = Robolectric.buildActivity(WebDetailActivity.class,
                new Intent().putExtra("url", "news.example/page/1")).setup();
        Activity web = screen.get();
        WebView view = web.findViewById(R.id.wv_container);
        ShadowWebView shadow = shadowOf(view);
        assertEquals("http://news.example/page/1", shadow.getLastLoadedUrl());
        // Calls the client's page-finished callback by hand, as a loaded page would.
        shadow.getWebViewClient().onPageFinished(view, "http://news.example/page/1");
        assertEquals(view.getTitle(), text(web, R.id.tv_titlebar_title)); // no title extra: the page's
        screen.pause().resume(); // the page stays as it was when the user comes back
        assertEquals(0, shadow.getReloadInvocations());

        // A link followed inside the page loads in this same WebView.
        shadow.getWebViewClient().shouldOverrideUrlLoading(view, "http://news.example/page/2");
        assertEquals("http://news.example/page/2", shadow.getLastLoadedUrl());
        // Two history entries, so back has a page to return to.
        shadow.pushEntryToHistory("http://news.example/page/1");
        shadow.pushEntryToHistory("http://news.example/page/2");
        // With history, back steps the page back once and leaves the screen open.
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(web.isFinishing());
        // The title bar's left button closes the screen whatever the history.
        click(web, R.id.ibtn_titlebar_left);
        assertTrue(web.isFinishing());
    }

    @Test
    public void aboutShowsItsTitleAndGoesBack() throws Exception {
        Activity about = open(AboutActivity.class);
        assertEquals(about.getString(R.string.aboutapp), text(about, R.id.tv_titlebar_title));
        click(about, R.id.ibtn_titlebar_left);
        assertTrue(about.isFinishing());
    }
}

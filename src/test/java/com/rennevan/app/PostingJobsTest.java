/*
 * Covers posting topics, text-with-image posts and links, each reached through the main screen's
 * publish menu. compose() expands the menu, taps an item and returns the started composer.
 * photos() writes JPEGs that the app's gallery dialog lists, and photoMenu and pick drive the
 * photo strip and that dialog. After a send, feed() reads what the server stored, using the feedid
 * extra of the detail screen. Steps that open dialogs idle the main looper, so work posted by a
 * tap finishes before the next assertion. Image widths of 40 + i tell the photos apart on the
 * server.
 */
package com.rennevan.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rennevan.app.api.ApiService;
import com.rennevan.app.entity.FeedInfo;
import com.rennevan.app.entity.Result;
import com.rennevan.app.ui.activity.feed.FeedDetailActivity;
import com.rennevan.app.ui.activity.feed.FeedDetailByUrlActivity;
import com.rennevan.app.ui.activity.feed.PostFeedByUrlActivity;
import com.rennevan.app.ui.activity.login.LoginActivity;
import com.rennevan.app.widget.PathMenuView;
import com.rennevan.host.AppHost;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PostingJobsTest extends JobTest {
    /**
     * The text the topic composer prefills and keeps; the content sent to the server must begin
     * with it.
     */
    private static final String PREFIX = "\u23a1\u6211\u53d1\u73b0\u23a6";

    /** From the start to a compose screen through the main screen's publish menu (iv_addtopic, iv_add_contentimg, iv_add_ulr). */
    private static Activity compose(int item) throws Exception {
        Activity main = AppHost.launch();
        click(main, R.id.rl_tab_publish);
        // Waits for the menu to report itself expanded; item taps before that aren't relied on.
        waitFor(() -> ((PathMenuView) main.findViewById(R.id.pmv_menu)).isExpand());
        main.findViewById(item).performClick();
        return started(main);
    }

    /** A user's tap; the next one comes a frame later at the earliest. */
    private static Activity started(Activity from) throws Exception {
        // Waits until a start has been recorded before next(from) takes it.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from);
    }

    /** Small real JPEGs (width 40 + i) in the device's Pictures folder, photo0 the newest. */
    private static void photos(int count) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        for (int i = 0; i < count; i++) {
            // Width 40 + i tells photos apart on the server: photo0 is 40 wide, photo1 41, photo2
            // 42.
            Bitmap bitmap = Bitmap.createBitmap(40 + i, 30, Bitmap.Config.ARGB_8888);
            File file = new File(dir, "photo" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // Each photo is one second older than the one before, for example photo2 is 2000 ms
            // older than photo0, so photo0 is the newest.
            file.setLastModified(1500000000000L - i * 1000L);
        }
    }

    /** Taps the photo strip's item, then an item (btn_selectimage / btn_delete) of the menu it opens. */
    private static void photoMenu(Activity screen, int position, int menuItem) {
        RecyclerView strip = (RecyclerView) screen.findViewById(R.id.recycler_container);
        strip.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The strip item's tap opens a dialog, and the chosen button is found in it.
        ShadowDialog.getLatestDialog().findViewById(menuItem).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks images in the gallery dialog the app opened: ticks them and confirms (one tap when single). */
    private static void pick(int... positions) throws Exception {
        Dialog gallery = ShadowDialog.getLatestDialog();
        ListView list = find(gallery.getWindow().getDecorView(), ListView.class);
        // The row view is passed as null; only the position and id are given.
        for (int i : positions) list.performItemClick(null, i, i);
        Button ok = find(gallery.getWindow().getDecorView(), Button.class);
        // A single-pick gallery has no button, so a null ok is skipped.
        if (ok != null) ok.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that checks the root itself first and returns the first match in child
     * order, or null if none matches.
     */
    private static <V extends View> V find(View root, Class<V> type) {
        if (type.isInstance(root)) return type.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            V found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    private static int strip(Activity screen) {
        // The count includes the trailing "+" slot.
        return ((RecyclerView) screen.findViewById(R.id.recycler_container)).getAdapter().getItemCount();
    }

    private static String dialogText() {
        // Reads the first TextView in the latest dialog, which is the progress text here.
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class).getText().toString();
    }

    private static FeedInfo feed(Activity detail) throws Exception {
        Got<Result<FeedInfo>> got = new Got<Result<FeedInfo>>() {};
        ApiService.getFeedDetail(detail.getIntent().getStringExtra("feedid"), got, "test");
        return await(got).getData();
    }

    private static EditText field(Activity screen, int id) {
        return (EditText) screen.findViewById(id);
    }

    @Test
    public void topicWithImagesIsPostedAndOpened() throws Exception {
        signUp(newPhone(), "secret12", "Topic");
        photos(3);
        Activity topic = compose(R.id.iv_addtopic);
        assertEquals(PREFIX, field(topic, R.id.et_content).getText().toString());
        field(topic, R.id.et_content).append("a comet over the bay");
        // After the append, the counter shows max_words filled with "125".
        assertEquals(String.format(topic.getString(R.string.max_words), "125"),
                ((TextView) topic.findViewById(R.id.tv_count)).getText().toString());
        photoMenu(topic, 0, R.id.btn_selectimage);
        pick(0, 1, 2);
        // After pick(0, 1, 2) the strip holds photo0, photo1, photo2 and "+"; deleting slot 2
        // leaves photo0, photo1, "+"; replacing slot 0 gives photo2, photo1, "+", hence widths 42
        // then 41 on the server.
        assertEquals(4, strip(topic)); // three photos and "+"
        photoMenu(topic, 2, R.id.btn_delete);
        photoMenu(topic, 0, R.id.btn_selectimage);
        pick(2); // replaces photo0 by photo2
        assertEquals(3, strip(topic));
        topic.findViewById(R.id.btn_confirm).performClick();
        // Right after confirm, the progress dialog reads upload 1 of 2, before the first upload
        // finishes.
        assertEquals(String.format(topic.getString(R.string.upload_image_progress), 1, 2), dialogText());
        Activity detail = started(topic);
        assertEquals(topic.getString(R.string.send_success), toast());
        assertTrue(detail instanceof FeedDetailActivity);
        FeedInfo feed = feed(detail);
        // The content sent includes the prefix.
        assertEquals(PREFIX + "a comet over the bay", feed.getContent());
        assertEquals("42", feed.getFiles().get(0).getImg_width());
        assertEquals("41", feed.getFiles().get(1).getImg_width());
    }

    @Test
    public void topicNeedsTextAfterThePrefixAndAUser() throws Exception {
        Activity topic = compose(R.id.iv_addtopic);
        EditText text = field(topic, R.id.et_content);
        // Delete at the end of the prefix must leave it intact, and confirm with only the prefix
        // starts nothing.
        text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        click(topic, R.id.btn_confirm);
        assertEquals(PREFIX, text.getText().toString());
        assertNull(shadowOf(topic).getNextStartedActivity());
        text.append("x");
        click(topic, R.id.btn_confirm);
        // With text but no logged-in user, confirm opens the login screen with type extra 2.
        Activity login = started(topic);
        assertTrue(login instanceof LoginActivity);
        assertEquals(2, login.getIntent().getIntExtra("type", -1));
    }

    @Test
    public void textWithImagePostIsListedUnderItsCatalog() throws Exception {
        signUp(newPhone(), "secret12", "Image");
        photos(1);
        Activity post = compose(R.id.iv_add_contentimg);
        click(post, R.id.btn_type);
        // btn_type opens the type choice; btn_type2 sets the amuse label, which is stored as
        // catalog 2.
        click(post, R.id.btn_type2);
        assertEquals(post.getString(R.string.feedtype_amuse), ((TextView) post.findViewById(R.id.btn_type)).getText());
        field(post, R.id.et_content).setText("gossip with a picture");
        photoMenu(post, 0, R.id.btn_selectimage);
        pick(0);
        click(post, R.id.btn_confirm);
        Activity detail = started(post);
        assertTrue(detail instanceof FeedDetailActivity);
        FeedInfo feed = feed(detail);
        assertEquals("2", feed.getCatalog_id());
        assertEquals(1, feed.getFiles().size());
        Got<Result<List<FeedInfo>>> gossip = new Got<Result<List<FeedInfo>>>() {};
        ApiService.getFeedList("1", 1, gossip, "test");
        // The new feed must be first in the list fetched from the server.
        assertEquals(feed.getId(), await(gossip).getData().get(0).getId());
    }

    @Test
    public void textWithImagesNeedsOneOfThem() throws Exception {
        signUp(newPhone(), "secret12", "Empty");
        Activity post = compose(R.id.iv_add_contentimg);
        field(post, R.id.et_content).setText("x");
        // Text typed and cleared, with no image picked: confirm must open no dialog and start
        // nothing.
        field(post, R.id.et_content).setText("");
        click(post, R.id.btn_confirm);
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(post).getNextStartedActivity());
    }

    @Test
    public void failedUploadIsSentAgainOnRetry() throws Exception {
        signUp(newPhone(), "secret12", "Retry");
        photos(2);
        Activity post = compose(R.id.iv_add_contentimg);
        photoMenu(post, 0, R.id.btn_selectimage);
        pick(0);
        // Both failures are used up by this one-photo send: the first attempt fails, and the retry
        // from the alert fails again.
        server.failNextUploads(2);
        click(post, R.id.btn_confirm);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(post.getString(R.string.upload_image_failure),
                ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for a second alert different from the first; its negative button gives up.
        waitFor(() -> ShadowDialog.getLatestDialog() != error && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // the user swaps the photo that failed for another one (photo1) and sends again
        photoMenu(post, 0, R.id.btn_selectimage);
        pick(1);
        click(post, R.id.btn_confirm);
        Activity detail = started(post);
        assertEquals(1, feed(detail).getFiles().size());
        // Only the replacement photo1, 41 wide, ends up on the server.
        assertEquals("41", feed(detail).getFiles().get(0).getImg_width());
    }

    @Test
    public void linkFromTheClipboardIsPostedWithItsPageTitle() throws Exception {
        signUp(newPhone(), "secret12", "Link");
        ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("url", "http://news.example/Story/Tides"));
        Activity getTitle = compose(R.id.iv_add_ulr);
        // The composer prefills the link from the clipboard's plain text.
        assertEquals("http://news.example/Story/Tides", field(getTitle, R.id.et_content).getText().toString());
        click(getTitle, R.id.btn_confirm);
        Activity post = started(getTitle);
        assertTrue(post instanceof PostFeedByUrlActivity);
        // The title is taken from the fetched page and stays editable.
        assertEquals("Page /Story/Tides", field(post, R.id.et_title).getText().toString());
        field(post, R.id.et_title).append(" (must read)");
        field(post, R.id.et_content).setText("worth it");
        click(post, R.id.btn_type);
        click(post, R.id.btn_type2);
        click(post, R.id.btn_send);
        Activity detail = started(post);
        assertTrue(detail instanceof FeedDetailByUrlActivity);
        FeedInfo feed = feed(detail);
        assertEquals("Page /Story/Tides (must read)", feed.getTitle());
        // The description comes from et_content, and the URL is stored as the content.
        assertEquals("worth it", feed.getDesc());
        assertEquals("http://news.example/Story/Tides", feed.getContent());
        assertEquals("2", feed.getCatalog_id());
    }

    @Test
    public void linkNeedsAValidUrlAndATitle() throws Exception {
        signUp(newPhone(), "secret12", "Bad link");
        Activity getTitle = compose(R.id.iv_add_ulr);
        field(getTitle, R.id.et_content).setText("not a link");
        click(getTitle, R.id.btn_confirm);
        // Text that isn't a URL starts nothing.
        assertNull(shadowOf(getTitle).getNextStartedActivity());
        // a page that can't be fetched gives no title: the post screen opens with the URL only
        field(getTitle, R.id.et_content).setText("down.example/gone");
        click(getTitle, R.id.btn_confirm);
        Activity post = started(getTitle);
        assertEquals("", field(post, R.id.et_title).getText().toString());
        // A title of spaces only is rejected with the title_null toast.
        field(post, R.id.et_title).setText("  ");
        click(post, R.id.btn_send);
        assertEquals(post.getString(R.string.title_null), toast());
    }
}

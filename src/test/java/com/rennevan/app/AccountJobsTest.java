/*
 * Drives the account screens end to end under Robolectric against the test server: registration
 * with an SMS code, login, password reset and change, profile completion and editing, the my-index
 * screen, logout and a session ended on the server. Each test either moves through real activities
 * with the inherited click, next, waitFor and toast helpers, or sets up state directly through
 * ApiService callbacks awaited with Got. Static helpers hold the repeated steps: typing, reading
 * icons and dialog text, checking a button's enabled color, logging in and picking an avatar.
 */
package com.rennevan.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rennevan.app.api.ApiService;
import com.rennevan.app.api.UserManager;
import com.rennevan.app.entity.PostFeedResult;
import com.rennevan.app.entity.Result;
import com.rennevan.app.entity.UserInfo;
import com.rennevan.app.ui.activity.MainActivity;
import com.rennevan.app.ui.activity.login.LoginActivity;
import com.rennevan.app.ui.activity.login.RegisterEditActivity;
import com.rennevan.app.ui.activity.setting.FeedbackActivity;
import com.rennevan.app.ui.activity.setting.SettingIndexActivity;
import com.rennevan.app.ui.activity.user.MyCollectionActivity;
import com.rennevan.app.ui.activity.user.MyFeedListActivity;
import com.rennevan.app.ui.activity.user.MyIndexActivity;
import com.rennevan.host.AppHost;
import com.rennevan.lib.encrypt.Md5Utils;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every test begins by making its own phone number with newPhone, so accounts made in one test are
 * not reused by another.
 */
public class AccountJobsTest extends JobTest {

    /** The screen as the system makes it again after a rotation: from what it saved. */
    private static Activity recreated(Activity screen) {
        Bundle saved = new Bundle();
        // Saves the state the way the system does before a rotation, then builds a new activity of
        // the same class and intent from that bundle, so assertions see only what survived.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(screen, saved);
        return Robolectric.buildActivity(screen.getClass(), screen.getIntent()).setup(saved).get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Taps and lets the main looper run: ButterKnife takes no click until its re-enable post ran. */
    /** The drawable an image view shows, 0 while it is hidden or absent. */
    private static int icon(View v) {
        // Compares by the resource id the drawable was created from, so callers check against
        // R.drawable constants; a hidden view counts as 0 and never matches.
        return v == null || v.getVisibility() != View.VISIBLE ? 0 : shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** The like icon of the home list's first card (the newest feed), 0 before it shows. */
    private static int newestLike(Activity main) {
        RecyclerView list = main.findViewById(R.id.rlv_container);
        // The list can be absent or still empty before the feed loads, which gives 0 so waitFor
        // keeps polling.
        return list == null || list.getChildCount() == 0 ? 0 : icon(list.getChildAt(0).findViewById(R.id.iv_like));
    }

    /** A submit button shown as enabled (ViewHelper.applyTabStyle). */
    private static boolean enabled(Activity a, int id) {
        // Enabled is judged only by the background color: a ColorDrawable equal to com_title. Any
        // other background type makes the cast throw.
        return ((ColorDrawable) a.findViewById(id).getBackground()).getColor() == a.getResources().getColor(R.color.com_title);
    }

    private static void refused(Activity a, int message) {
        // Taps confirm and expects the given string resource as the latest toast text.
        click(a, R.id.btn_confirm);
        assertEquals(a.getString(message), toast());
    }

    /** Main screen → person icon → login (type 1), as a guest gets there. */
    private static Activity loginScreen() throws Exception {
        Activity main = AppHost.launch();
        main.findViewById(R.id.iv_person).performClick();
        // A guest tapping the person icon is routed to the login screen, which next returns.
        return next(main);
    }

    /** Fills the login form and submits; returns the screen it opens (null when none). */
    private static Activity logIn(Activity login, String phone, String password) throws Exception {
        type(login, R.id.et_tel, phone);
        type(login, R.id.et_password, password);
        // Clearing old toasts lets the wait below end on this submit's toast; finishing means the
        // login succeeded.
        ShadowToast.reset();
        click(login, R.id.btn_confirm);
        waitFor(() -> login.isFinishing() || toast() != null);
        // Returns the screen opened after login; a refused or type-2 login opens none and gives
        // null.
        return next(login);
    }

    /** Asks for an SMS code (register / find password), sees the countdown, types the code: right mark. */
    private void enterCode(Activity a, String phone) throws Exception {
        type(a, R.id.et_tel, phone);
        click(a, R.id.btn_send_verification_code);
        // The send button first shows the countdown formatted with 59, which shows the request was
        // accepted.
        String first = String.format(a.getString(R.string.send_verification_code_title), 59);
        waitFor(() -> first.equals(text(a, R.id.btn_send_verification_code)));
        // The code is read back from the test server, as the SMS would bring it to a user.
        type(a, R.id.et_verification_code, server.lastSmsCode(phone));
        waitFor(() -> icon(a.findViewById(R.id.iv_send_verification_tip)) == R.drawable.icon_right);
    }

    /** A phone registered with password "secret12" and no profile yet; nobody stays logged in. */
    private String incompleteUser() throws Exception {
        String phone = newPhone();
        // Registers over the API without going through any screen, then logs out, so a later login
        // starts from an account that has no profile yet.
        ApiService.sendSms(phone, "1", new Got<Result<String>>() {}, "test");
        waitFor(() -> server.lastSmsCode(phone) != null);
        Got<Result<UserInfo>> registered = new Got<Result<UserInfo>>() {};
        ApiService.register(phone, Md5Utils.md5("secret12"), server.lastSmsCode(phone), registered, "test");
        await(registered);
        UserManager.logout();
        return phone;
    }

    /** Puts a small JPEG in the device's Pictures folder and picks it through the photo menu and gallery. */
    private static void pickAvatar(Activity a) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "me.jpg"))) {
            // A 90 by 90 blank bitmap saved as JPEG is enough for the picker to list and the
            // upload to accept.
            Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        click(a, R.id.fl_img_container);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_selectimage).performClick();
        ViewGroup picker = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        // The gallery's image list is reached by position: the second child of the dialog
        // content's first child.
        ListView images = (ListView) ((ViewGroup) picker.getChildAt(0)).getChildAt(1);
        images.performItemClick(null, 0, 0);
        // Idling runs the posted pick handling; the dialog opened by then is the progress dialog,
        // and the method returns once it closes.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
    }

    @Test
    public void registerWithSmsCodeLeadsToProfileCompletion() throws Exception {
        Activity login = loginScreen();
        click(login, R.id.tv_register);
        Activity register = next(login);
        // The second digit is 2, outside 3-9, so the send button must stay disabled.
        type(register, R.id.et_tel, "12345678901");
        assertFalse(enabled(register, R.id.btn_send_verification_code));
        String phone = newPhone();
        enterCode(register, phone);
        String code = server.lastSmsCode(phone);
        // Picks a six-digit code guaranteed to differ from the real one, so the error mark must
        // appear.
        type(register, R.id.et_verification_code, code.equals("000000") ? "111111" : "000000");
        waitFor(() -> icon(register.findViewById(R.id.iv_send_verification_tip)) == R.drawable.icon_error);
        // A five-digit code keeps confirm disabled even with a valid password.
        type(register, R.id.et_verification_code, "12345");
        type(register, R.id.et_password, "secret12");
        assertFalse(enabled(register, R.id.btn_confirm));
        type(register, R.id.et_verification_code, code);
        // The right code with a three-character password also keeps confirm disabled.
        type(register, R.id.et_password, "abc");
        assertFalse(enabled(register, R.id.btn_confirm));
        type(register, R.id.et_password, "secret12");
        click(register, R.id.btn_confirm);
        waitFor(register::isFinishing);
        assertTrue(next(register) instanceof RegisterEditActivity);
    }

    @Test
    public void logInWithPhoneAndPassword() throws Exception {
        String phone = newPhone();
        signUp(phone, "secret12", "Ann");
        UserManager.logout();
        Activity login = loginScreen();
        // Each refusal checks one missing or bad field in order: empty phone, a short phone, then
        // a valid phone with an empty password.
        refused(login, R.string.tel_null);
        type(login, R.id.et_tel, "1234");
        refused(login, R.string.tel_error);
        type(login, R.id.et_tel, phone);
        refused(login, R.string.pwd_null);
        assertNull(logIn(login, phone, "wrong123"));
        assertEquals("手机号或密码错误", toast());
        assertTrue(logIn(login, phone, "secret12") instanceof MyIndexActivity);
        // Type 2 means login was asked for by another screen: success only finishes the login
        // screen and opens nothing.
        Activity askedByPost = open(LoginActivity.class, new Intent().putExtra("type", 2));
        assertNull(logIn(askedByPost, phone, "secret12"));
        assertTrue(askedByPost.isFinishing() && UserManager.isLoggedIn());
        // A registered account with no profile is sent to profile completion instead of my index.
        assertTrue(logIn(open(LoginActivity.class), incompleteUser(), "secret12") instanceof RegisterEditActivity);
    }

    @Test
    public void findPasswordThenLoginWithTheNewOne() throws Exception {
        String phone = newPhone();
        signUp(phone, "secret12", "Cid");
        UserManager.logout();
        Activity login = loginScreen();
        click(login, R.id.tv_findpwd);
        Activity find = next(login);
        enterCode(find, phone);
        type(find, R.id.et_new_password, "newpass9");
        click(find, R.id.btn_confirm);
        waitFor(find::isFinishing);
        assertEquals("密码已重置，请重新登录", toast());
        // The original login screen is still open under the reset screen and is reused for the new
        // password.
        assertTrue(logIn(login, phone, "newpass9") instanceof MyIndexActivity);
    }

    @Test
    public void completeProfileShowsPreviewCardThenMyIndex() throws Exception {
        Activity edit = logIn(open(LoginActivity.class), incompleteUser(), "secret12");
        // Confirm is refused first for the empty name, then for the missing photo.
        refused(edit, R.string.name_hint);
        type(edit, R.id.et_name, "Dora");
        // The typed name must survive a rotation of the edit screen.
        assertEquals("Dora", text(recreated(edit), R.id.et_name));
        refused(edit, R.string.photo_null);
        pickAvatar(edit);
        click(edit, R.id.btn_confirm);
        waitFor(edit::isFinishing);
        Activity preview = next(edit);
        UserInfo me = UserManager.getCurrentUser();
        assertTrue(me.getAvator().endsWith(".jpg"));
        assertEquals("Dora", text(preview, R.id.tv_name));
        assertEquals(me.getLevel_name(), text(preview, R.id.tv_grade));
        assertEquals("ID " + me.getId(), text(preview, R.id.tv_id));
        // The preview card shows today's date in yyyyMMdd form.
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), text(preview, R.id.tv_time));
        assertEquals(View.VISIBLE, preview.findViewById(R.id.iv_qrcode).getVisibility());
        click(preview, R.id.tv_join);
        assertTrue(next(preview) instanceof MyIndexActivity);
    }

    @Test
    public void myIndexShowsProfileRefreshedFromServerAndOpensItsRows() throws Exception {
        UserInfo me = signUp(newPhone(), "secret12", "Fay");
        Got<Result<UserInfo>> renamed = new Got<Result<UserInfo>>() {};
        // Renames over the API before any screen opens, so the name shown must have been fetched
        // from the server.
        ApiService.updateBaseInfo("1", "Fay Renamed", "", renamed, "test");
        await(renamed);
        Activity main = AppHost.launch();
        main.findViewById(R.id.iv_person).performClick();
        Activity index = next(main);
        waitFor(() -> text(index, R.id.tv_name).equals("Fay Renamed"));
        assertEquals(index.getString(R.string.id_title) + " " + me.getId(), text(index, R.id.tv_id));
        assertEquals(View.VISIBLE, index.findViewById(R.id.iv_qrcode).getVisibility());
        int[] rows = {R.id.fl_myfeed, R.id.fl_mycollection, R.id.fl_setting, R.id.fl_feedback};
        Class<?>[] screens = {MyFeedListActivity.class, MyCollectionActivity.class, SettingIndexActivity.class,
                FeedbackActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(index, rows[i]);
            // getNextStartedActivity consumes the recorded intent, so each row's tap is checked
            // against its own screen.
            assertEquals(screens[i].getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void editInfoChangesAvatarAndNameShownOnMyIndex() throws Exception {
        signUp(newPhone(), "secret12", "Gus");
        Activity index = open(MyIndexActivity.class);
        click(index, R.id.ibtn_titlebar_right);
        // The request intent is kept so the edit screen's result can be delivered back to the
        // index screen.
        Intent request = shadowOf(index).getNextStartedActivity();
        Activity edit = AppHost.show(request);
        pickAvatar(edit);
        type(edit, R.id.et_name, "Gus Two");
        assertEquals("Gus Two", text(recreated(edit), R.id.et_name));
        click(edit, R.id.btn_confirm);
        waitFor(edit::isFinishing);
        // Robolectric does not return results between these separately built activities, so the
        // edit's result code and intent are handed to index by hand.
        shadowOf(index).receiveResult(request, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("Gus Two", text(index, R.id.tv_name));
        Got<Result<UserInfo>> got = new Got<Result<UserInfo>>() {};
        ApiService.getUserInfo(got, "test");
        // The server's copy of the profile must now carry the uploaded .jpg avatar.
        assertTrue(await(got).getData().getAvator().endsWith(".jpg"));
    }

    @Test
    public void changePasswordThenLoginWithTheNewOne() throws Exception {
        String phone = newPhone();
        signUp(phone, "secret12", "Hal");
        Activity settings = open(SettingIndexActivity.class);
        click(settings, R.id.fl_updatepwd);
        Activity update = next(settings);
        type(update, R.id.et_password, "secret12");
        type(update, R.id.et_new_password, "newpass9");
        // A mismatched repeat shows the error mark and keeps confirm disabled until it matches.
        type(update, R.id.et_new_password2, "newpass8");
        assertEquals(R.drawable.icon_error, icon(update.findViewById(R.id.iv_new_password2_tip)));
        assertFalse(enabled(update, R.id.btn_confirm));
        type(update, R.id.et_new_password2, "newpass9");
        click(update, R.id.btn_confirm);
        waitFor(update::isFinishing);
        assertEquals(update.getString(R.string.updatepwd_success), toast());
        UserManager.logout();
        assertTrue(logIn(open(LoginActivity.class), phone, "newpass9") instanceof MyIndexActivity);
    }

    @Test
    public void logoutAfterConfirmReloadsListsAsGuest() throws Exception {
        UserInfo me = signUp(newPhone(), "secret12", "Ida");
        Got<Result<PostFeedResult>> posted = new Got<Result<PostFeedResult>>() {};
        ApiService.postFeed("1", "1", "", "", "liked before logout", "", posted, "test");
        // Liking the newest feed as this user makes the first home card show the liked icon.
        ApiService.likeFeed("1", "1", me.getId(), await(posted).getData().getFeed_id(), new Got<Result<String>>() {}, "t");
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> newestLike(home.get()) == R.drawable.icon_like);
        // Runs main-looper tasks scheduled within the next second before the person icon is
        // tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        home.get().findViewById(R.id.iv_person).performClick();
        Activity index = next(home.get());
        // Home is paused while the index screen is in front, and resumed after logout to trigger
        // its reload.
        home.pause();
        click(index, R.id.btn_exit);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(index.getString(R.string.logout_tip), message(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(index.isFinishing());
        assertFalse(UserManager.isLoggedIn());
        home.resume();
        // After reloading as a guest, the same newest card must show the unliked icon.
        waitFor(() -> newestLike(home.get()) == R.drawable.icon_unlike);
    }

    @Test
    public void sessionEndedOnServerForcesLoginWithItsMessage() throws Exception {
        signUp(newPhone(), "secret12", "Jo");
        Activity main = AppHost.launch();
        // Ending the sessions on the server makes the stored login invalid; the next request from
        // the index screen must log the user out and start LoginActivity.
        server.endSessions();
        main.findViewById(R.id.iv_person).performClick();
        next(main);
        waitFor(() -> !UserManager.isLoggedIn());
        Intent relogin = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), relogin.getComponent().getClassName());
        AppHost.show(relogin);
        // The restarted login screen shows its reason in a dialog message.
        assertEquals("请先登录", message(ShadowDialog.getLatestDialog()));
    }
}

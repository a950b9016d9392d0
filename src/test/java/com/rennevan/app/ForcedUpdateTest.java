/*
 * Sets the version properties that make the in-process server report a newer, forced version, then
 * starts the app. It checks that back can't dismiss the update dialog and that its exit button
 * releases the app, leaving no connectivity receiver registered.
 */
package com.rennevan.app;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.Button;

import com.rennevan.host.AppHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The server forces version 2 (the app is 1): the dialog offers only update or exit. */
public class ForcedUpdateTest extends JobTest {
    @BeforeClass
    public static void forcedVersion() {
        // Set in @BeforeClass, so the values are present before any test creates the server.
        System.setProperty("stub.version.code", "2");
        System.setProperty("stub.version.force", "1");
    }

    @Test
    public void forcedUpdateExitsTheApp() throws Exception {
        Activity main = AppHost.launch();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.onBackPressed();
        assertTrue(dialog.isShowing()); // no way past it but update or exit
        Button exit = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(main.getString(R.string.exit), exit.getText().toString());
        exit.performClick();
        // The dialog hands the click on through the main looper; App.release() then drops the network
        // listener, and its exit is left unrun (letExitQueue).
        shadowOf(Looper.getMainLooper()).idle();
        letExitQueue();
        // An empty receiver list for CONNECTIVITY_ACTION shows that the release has run.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).isEmpty());
    }
}

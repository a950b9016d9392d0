/*
 * Makes the stub server offer version 2, launches the app and checks the optional update dialog.
 * Its message names the new version, its negative button reads next_time, and tapping that button
 * closes the dialog while the main screen stays.
 */
package com.rennevan.app;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.TextView;

import com.rennevan.host.AppHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The server offers version 2 (the app is 1): an optional update. One check per app process, so one class per case. */
public class UpdateTest extends JobTest {
    @BeforeClass
    public static void newerVersion() {
        // Set before any test launches the app, so the one version check of this process already
        // sees 2.
        System.setProperty("stub.version.code", "2");
    }

    @Test
    public void newerVersionOffersAnUpdateThatCanWait() throws Exception {
        Activity main = AppHost.launch();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("新版本 2", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        Button later = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(main.getString(R.string.next_time), later.getText().toString());
        later.performClick();
        waitFor(() -> !dialog.isShowing());
        assertFalse(main.isFinishing());
    }
}

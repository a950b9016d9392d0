/*
 * Starts the app the way the manifest does and checks that the splash screen leads to
 * MainActivity, that the upload token is saved and the data service loads, and that no update
 * dialog appears when the server's version equals the app's.
 */
package com.rennevan.app;

import android.app.Activity;

import com.rennevan.app.ui.activity.MainActivity;
import com.rennevan.app.util.DataService;
import com.rennevan.host.AppHost;
import com.rennevan.lib.AppCore;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class StartTest extends JobTest {
    @Test
    public void appFromManifestShowsSplashThenMain() throws Exception {
        // Robolectric built the app's own App class, as named in the manifest.
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        Activity next = AppHost.launch();
        assertTrue(next instanceof MainActivity);
        // The upload token is fetched and stored on start (a timeout fails the test); the server's version (1)
        // is the app's own, so once the check is done no update dialog shows.
        waitFor(() -> !AppCore.getPreference("qiniu_token", "").isEmpty() && DataService.getInstance().isLoaded);
        assertNull(ShadowDialog.getLatestDialog());
    }
}

package com.rennevan.app;

import android.app.Activity;

import com.rennevan.app.ui.activity.MainActivity;
import com.rennevan.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void appFromManifestShowsSplashThenMain() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        Activity next = AppHost.launch();
        assertTrue(next instanceof MainActivity);
    }
}

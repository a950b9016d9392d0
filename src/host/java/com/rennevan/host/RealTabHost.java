/*
 * Declares empty Robolectric shadows for TabHost and TabHost.TabSpec; the TabHost one inherits its
 * behaviour from ShadowViewGroup.
 */
package com.rennevan.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadows keep tabs in a list and never add their indicators to the
 * TabWidget. These shadows replace them (robolectric.properties) and implement nothing, so the
 * framework's TabHost runs as on a device.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
    /**
     * TabSpec is a separate framework class, so it needs its own empty shadow.
     */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}

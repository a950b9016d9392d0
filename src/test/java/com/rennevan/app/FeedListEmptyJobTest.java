/*
 * Points the in-process server at a data file with no seeded feeds, then checks that the index tab
 * shows no rows and only its empty footer.
 */
package com.rennevan.app;

import android.support.v7.widget.RecyclerView;

import com.rennevan.app.ui.activity.MainActivity;
import com.rennevan.host.AppHost;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** In its own JVM: a server with no seeded feeds. */
public class FeedListEmptyJobTest extends FeedJobTest {
    static {
        // A static block sets the property at class load, before any server is created.
        System.setProperty("stub.agents", "no-seed.json");
    }

    @Test
    public void emptyListShowsEmptyFooter() throws Exception {
        MainActivity main = (MainActivity) AppHost.launch();
        waitFor(() -> list(main, 0) != null && list(main, 0).getChildCount() == 1);
        RecyclerView index = list(main, 0);
        assertEquals(0, rows(index));
        assertEquals(main.getString(R.string.feed_empty), footer(index).getText().toString());
    }
}

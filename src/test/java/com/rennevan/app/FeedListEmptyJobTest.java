package com.rennevan.app;

import android.support.v7.widget.RecyclerView;

import com.rennevan.app.ui.activity.MainActivity;
import com.rennevan.host.AppHost;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** A server with no seeded feeds (its own JVM): the feed list shows the empty footer. */
public class FeedListEmptyJobTest extends JobTest {
    static {
        System.setProperty("stub.agents", "no-seed.json");
    }

    @Test
    public void emptyListShowsEmptyFooter() throws Exception {
        MainActivity main = (MainActivity) AppHost.launch();
        waitFor(() -> FeedListJobsTest.list(main, 0) != null && FeedListJobsTest.list(main, 0).getAdapter().getItemCount() == 1);
        RecyclerView index = FeedListJobsTest.list(main, 0);
        assertEquals(0, FeedListJobsTest.rows(main, 0));
        waitFor(() -> index.getChildCount() == 1);
        assertEquals(main.getString(R.string.feed_empty), FeedListJobsTest.footer(index).getText().toString());
    }
}

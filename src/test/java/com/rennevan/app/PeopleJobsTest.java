/*
 * Checks the agents tab, user detail screens and the paged personal feed lists against the test
 * server. agentsTab and page locate tab and child-fragment views, while rows, row and
 * scrollForMore read and page the header/footer-wrapped RecyclerView. post, feed and ApiService
 * calls seed and read server state directly, and the UI is driven through the inherited click,
 * open, next and text helpers. The paging tests all rest on a first page of ten rows. They seed
 * eleven or twelve feeds, expect exactly ten, then scroll for the rest. Feeds are expected newest
 * first, so row 0 is always the last one posted.
 */
package com.rennevan.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.rennevan.app.api.ApiService;
import com.rennevan.app.entity.FeedInfo;
import com.rennevan.app.entity.PostFeedResult;
import com.rennevan.app.entity.Result;
import com.rennevan.app.entity.UserInfo;
import com.rennevan.app.ui.activity.user.MyIndexActivity;
import com.rennevan.app.ui.activity.user.UserDetailActivity;
import com.rennevan.app.ui.activity.user.UserFeedListActivity;
import com.rennevan.app.ui.fragment.AgentListByHighFragment;
import com.rennevan.app.ui.fragment.AgentListFragment;
import com.rennevan.host.AppHost;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue "Jobs: agents, people and personal lists". */
public class PeopleJobsTest extends JobTest {

    /** The agents tab of the main screen, switched to from the start. */
    private static Fragment agentsTab(FragmentActivity main) {
        // Taps the agents tab, then fetches its fragment by the tag the main screen gives it.
        click(main.findViewById(R.id.rl_tab_agent));
        return main.getSupportFragmentManager().findFragmentByTag("TAB_TAG_1");
    }

    /**
     * Collects the views of the agents fragment's children of one type, in the order getFragments
     * returns them, and picks one by index; for example AgentListFragment index 1 is the grid
     * shown after tv_agent_3. Fewer matches than index + 1 throws IndexOutOfBoundsException.
     */
    private static View page(Fragment agents, Class<? extends Fragment> type, int index) {
        List<View> views = new ArrayList<>();
        for (Fragment f : agents.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) views.add(f.getView());
        }
        return views.get(index);
    }

    /**
     * Reads only the grid's current child views, so it lists what is laid out on screen, not the
     * whole adapter.
     */
    private static List<String> names(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) names.add(text(grid.getChildAt(i), R.id.tv_username));
        return names;
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.rlv_container);
    }

    private static int rows(Activity activity) {
        // Counts the wrapped adapter's items instead of getItemCount, so header and footer rows
        // don't inflate the number.
        return ((RecyclerAdapterWithHF) list(activity).getAdapter()).getWrappedItemCount();
    }

    private static View row(Activity activity, int position) {
        // findViewHolderForAdapterPosition gives null for positions that aren't laid out, so this
        // is only used on visible rows.
        return list(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Scrolls the list to its end, as a user does to load the next page, and waits for more rows. */
    private static void scrollForMore(Activity activity) throws Exception {
        // Requires strictly more rows than before, so an unchanged list keeps the wait going.
        int before = rows(activity);
        waitFor(() -> {
            // Each poll scrolls 100000 px down, far past any end, so the list's load-more trigger
            // fires however tall the rows are.
            list(activity).scrollBy(0, 100000);
            return rows(activity) > before;
        });
    }

    /** Posts text feeds as the logged-in user; returns their ids, oldest first. */
    private static List<String> post(int count) throws Exception {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Got<Result<PostFeedResult>> got = new Got<Result<PostFeedResult>>() {};
            // Each text ends in its index, so with newest first the last one posted, index count -
            // 1, is expected at row 0.
            ApiService.postFeed("1", "1", "", "", "动态 " + i, "", got, "test");
            // await blocks until the post returns; the returned feed id is kept in posting order.
            ids.add(await(got).getData().getFeed_id());
        }
        return ids;
    }

    private static FeedInfo feed(String id) throws Exception {
        Got<Result<FeedInfo>> got = new Got<Result<FeedInfo>>() {};
        ApiService.getFeedDetail(id, got, "test");
        return await(got).getData();
    }

    /**
     * Opens the personal index screen, taps the given row and returns the screen it started.
     */
    private Activity fromMyIndex(int row) throws Exception {
        Activity index = open(MyIndexActivity.class);
        click(index.findViewById(row));
        return next(index);
    }

    @Test
    public void agentsTabShowsFeaturedCardsThatOpenTheirFeeds() throws Exception {
        FragmentActivity main = (FragmentActivity) AppHost.launch();
        ViewGroup cards = (ViewGroup) page(agentsTab(main), AgentListByHighFragment.class, 0);
        // Exactly three featured cards are expected; the loop then picks the card by its name, and
        // card stays null if no name matches.
        waitFor(() -> cards.getChildCount() == 3);
        View card = null;
        for (int i = 0; i < 3; i++) {
            if (text(cards.getChildAt(i), R.id.tv_name).equals("林晓雨")) card = cards.getChildAt(i);
        }
        assertEquals("金牌经纪人", text(card, R.id.tv_level_name));
        assertEquals("从业十年，专注影视演员经纪。", text(card, R.id.tv_work));
        assertEquals("《夏日回声》《城南旧事新编》", text(card, R.id.tv_works));
        assertEquals(View.VISIBLE, card.findViewById(R.id.iv_qrcode).getVisibility());

        // The card's detail link opens that agent's feed list, titled with the agent's name and
        // holding one row.
        click(card.findViewById(R.id.ll_lookdetail));
        Activity feeds = next(main);
        assertEquals("林晓雨", text(feeds, R.id.tv_titlebar_title));
        waitFor(() -> rows(feeds) == 1);
        assertEquals("新剧开机，剧组全员到齐，期待与大家见面！", text(row(feeds, 0), R.id.tv_title));
    }

    @Test
    public void agentGridsAreSortedByPinyinAndTheSideBarJumpsToALetter() throws Exception {
        FragmentActivity main = (FragmentActivity) AppHost.launch();
        Fragment agents = agentsTab(main);
        // tv_agent_3 shows the second AgentListFragment (index 1), and tv_agent_2 later shows the
        // first (index 0).
        click(agents.getView().findViewById(R.id.tv_agent_3));
        GridView informants = (GridView) page(agents, AgentListFragment.class, 1);
        waitFor(() -> informants.getChildCount() == 2);
        // Names must come sorted by the pinyin of their Chinese characters, not in server order.
        assertEquals(Arrays.asList("李浩然", "郑梦琪"), names(informants));

        click(agents.getView().findViewById(R.id.tv_agent_2));
        GridView grid = (GridView) page(agents, AgentListFragment.class, 0);
        waitFor(() -> grid.getChildCount() == 3);
        assertEquals(Arrays.asList("孙雅婷", "王可欣", "赵一鸣"), names(grid));

        View bar = agents.getView().findViewById(R.id.sbv_container);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Aims at the middle of W's slot, with the bar split into 27 equal slots: 'W' - 'A' is 22,
        // plus 0.5 gives 22.5/27 of the height, for example 450 px on a 540 px bar.
        float w = bar.getHeight() * ("W".charAt(0) - 'A' + 0.5f) / 27;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, w, 0));
        // The letter tip updates synchronously on the touch; the grid's selection is posted, hence
        // the idle before checking position 1, the first name whose pinyin starts with W.
        assertEquals("W", text(agents.getView(), R.id.tv_letter_tip));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, grid.getSelectedItemPosition());
    }

    @Test
    public void userDetailShowsAnAgentOrAUserWithQrCode() throws Exception {
        FragmentActivity main = (FragmentActivity) AppHost.launch();
        Fragment agents = agentsTab(main);
        click(agents.getView().findViewById(R.id.tv_agent_3));
        GridView grid = (GridView) page(agents, AgentListFragment.class, 1);
        waitFor(() -> grid.getChildCount() == 2);
        // Clicks the second informant; its detail screen is titled with that name.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Activity agent = next(main);
        assertEquals("郑梦琪", text(agent, R.id.tv_titlebar_title));
        // The scroll container turns visible once the detail has loaded, so field checks wait for
        // it.
        waitFor(() -> agent.findViewById(R.id.sv_container).getVisibility() == View.VISIBLE);
        assertEquals("经纪人", text(agent, R.id.tv_level_name));
        assertEquals("配音演员与主持人经纪。", text(agent, R.id.tv_work));
        assertEquals(agent.getString(R.string.lookagent_detail), text(agent, R.id.tv_lookdetail));
        assertEquals(View.VISIBLE, agent.findViewById(R.id.iv_qrcode).getVisibility());

        UserInfo user = signUp(newPhone(), "abc12345", "普通用户");
        Activity detail = open(UserDetailActivity.class, new Intent()
                .putExtra("userid", user.getId()).putExtra("username", "普通用户"));
        waitFor(() -> detail.findViewById(R.id.sv_container).getVisibility() == View.VISIBLE);
        // For a plain user, tv_works holds the user id and the level label is hidden.
        assertEquals(user.getId(), text(detail, R.id.tv_works));
        assertEquals(detail.getString(R.string.lookuser_detail), text(detail, R.id.tv_lookdetail));
        assertEquals(View.GONE, detail.findViewById(R.id.tv_level_name).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_qrcode).getVisibility());
        click(detail.findViewById(R.id.ll_lookdetail));
        Activity feeds = next(detail);
        assertTrue(feeds instanceof UserFeedListActivity);
        assertEquals("普通用户", text(feeds, R.id.tv_titlebar_title));
    }

    @Test
    public void userFeedsArePagedWithCardActionsAndAnEmptyState() throws Exception {
        UserInfo user = signUp(newPhone(), "abc12345", "发帖人");
        Intent intent = new Intent()
                .putExtra("userid", user.getId()).putExtra("username", "发帖人");
        Activity empty = open(UserFeedListActivity.class, intent);
        // Before any post, the list shows its empty-state image.
        waitFor(() -> empty.findViewById(R.id.iv_nodata).getVisibility() == View.VISIBLE);

        List<String> ids = post(11);
        Activity feeds = open(UserFeedListActivity.class, intent);
        // Eleven posts fill one page of ten; the newest, index 10, is row 0.
        waitFor(() -> rows(feeds) == 10);
        assertEquals(View.GONE, feeds.findViewById(R.id.iv_nodata).getVisibility());
        assertEquals("动态 10", text(row(feeds, 0), R.id.tv_title));
        click(row(feeds, 0).findViewById(R.id.iv_like));
        waitFor(() -> text(row(feeds, 0), R.id.tv_likecount).equals("1"));
        // The like must reach the server: ids.get(10) is the feed shown in row 0.
        assertEquals("1", feed(ids.get(10)).getIs_like());
        // The second page adds the one remaining feed, for 11 rows in all.
        scrollForMore(feeds);
        assertEquals(11, rows(feeds));
    }

    @Test
    public void myFeedsArePaged() throws Exception {
        signUp(newPhone(), "abc12345", "我自己");
        post(12);
        Activity mine = fromMyIndex(R.id.fl_myfeed);
        assertEquals(mine.getString(R.string.myfeed), text(mine, R.id.tv_titlebar_title));
        // Twelve posts give a first page of ten and two more after scrolling.
        waitFor(() -> rows(mine) == 10);
        assertEquals("动态 11", text(row(mine, 0), R.id.tv_title));
        scrollForMore(mine);
        assertEquals(12, rows(mine));
    }

    @Test
    public void myCollectionIsPagedAndCardsUncollectAndRecollect() throws Exception {
        signUp(newPhone(), "abc12345", "收藏家");
        List<String> ids = post(11);
        // Each feed is favored and awaited in turn, so all eleven are in the collection before the
        // screen opens.
        for (String id : ids) {
            Got<Result<String>> got = new Got<Result<String>>() {};
            ApiService.favorFeed(id, "1", got, "test");
            await(got);
        }
        Activity collection = fromMyIndex(R.id.fl_mycollection);
        assertEquals(collection.getString(R.string.mycollection), text(collection, R.id.tv_titlebar_title));
        waitFor(() -> rows(collection) == 10);
        ImageView star = row(collection, 0).findViewById(R.id.iv_collection);
        // A collected card shows the selected star, checked by the drawable's resource id.
        assertEquals(R.drawable.icon_collection_selected, shadowOf(star.getDrawable()).getCreatedFromResId());

        click(star);
        // feed() asks the server on each poll, so the wait ends only once the server has recorded
        // the un-favor.
        waitFor(() -> "0".equals(feed(ids.get(10)).getIs_favor()));
        // Looked up again because the row's view may be rebound after the change.
        star = row(collection, 0).findViewById(R.id.iv_collection);
        assertEquals(R.drawable.icon_collection_unselected, shadowOf(star.getDrawable()).getCreatedFromResId());
        click(star);
        waitFor(() -> "1".equals(feed(ids.get(10)).getIs_favor()));
        scrollForMore(collection);
        assertEquals(11, rows(collection));
    }
}

/*
 * Builds the feed screen: each of three fixed catalogs gets a tab inflated into ll_tab_container
 * and a FeedListFragment page in the ViewPager. Tab clicks move the pager, and the page-change
 * listener restyles the tabs and calls loadFeedList(true) on the page now shown. The person icon
 * opens the login screen or the user's own index, depending on UserManager.isLoggedIn.
 * markAllDirty, refreshCurrent and onActivityResult reach into the pages, so feedFragments must
 * stay index-aligned with tabViews and the pager.
 */
package com.rennevan.app.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.rennevan.app.R;
import com.rennevan.app.api.UserManager;
import com.rennevan.app.entity.Catalog;
import com.rennevan.app.ui.activity.login.LoginActivity;
import com.rennevan.app.ui.activity.user.MyIndexActivity;
import com.rennevan.app.ui.base.BaseFragment;
import com.rennevan.app.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class FeedIndexFragment extends BaseFragment {

	@BindView(R.id.ll_tab_container)
	LinearLayout ll_tab_container;

	@BindView(R.id.vp_container)
	ViewPager vp_container;

	@BindView(R.id.iv_person)
	ImageView iv_person;

	private LayoutInflater inflater;

	private float normalFontSize;
	private float selectedFontSize;

	private List<Catalog> catalogs;
	/**
	 * Index i in this list, in tabViews and in the pager all refer to catalog i.
	 */
	private List<FeedListFragment> feedFragments = new ArrayList<FeedListFragment>();
	private SparseArray<TextView> tabViews;
	private FragmentPagerAdapter pagerAdapter;

	private int currentIndex;

	@Override
	protected boolean isLazyLoadEnabled() {
		return false;
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_feedindex;
	}

	@Override
	protected void onVisible() {
	}

	@Override
	protected void onHidden() {
	}

	@Override
	public void initData(boolean firstLoad) {
		if (firstLoad) {
			// Set before createTab runs, because createTab compares against it to style tab 0 as
			// selected.
			currentIndex = 0;
			selectedFontSize = getResources().getDimension(R.dimen.com_xbig_fontsize);
			normalFontSize = getResources().getDimension(R.dimen.com_big_fontsize);

			inflater = LayoutInflater.from(getContext());
			catalogs = new ArrayList<Catalog>();
			tabViews = new SparseArray<TextView>();

			catalogs.add(new Catalog("0", "地球时间"));
			catalogs.add(new Catalog("1", "情报局八卦"));
			catalogs.add(new Catalog("2", "最新发布"));

			// i becomes both the tab's tag and its SparseArray key, which matches the page index.
			int i = 0;
			for (Catalog catalog : catalogs) {
				TextView tv_tab = createTab(catalog, i);
				tabViews.put(i, tv_tab);

				ll_tab_container.addView(tv_tab);

				feedFragments.add(FeedListFragment.newInstance(catalog));
				i++;
			}

			iv_person.setOnClickListener(this);

			pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
				@Override
				public int getCount() {
					return feedFragments.size();
				}

				@Override
				public Fragment getItem(int position) {
					return feedFragments.get(position);
				}
			};

			vp_container.setAdapter(pagerAdapter);
			vp_container.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				}

				@Override
				public void onPageSelected(int position) {
					// selectTab must run before currentIndex changes, because it dims the tab at
					// the old index.
					if (currentIndex != position) {
						selectTab(position);
						currentIndex = position;
						feedFragments.get(position).loadFeedList(true);
					}
				}

				@Override
				public void onPageScrollStateChanged(int state) {

				}
			});

			vp_container.setCurrentItem(currentIndex);
		}
	}

	@Override
	public void onClick(View v) {
		// Tabs are TextViews and the person icon is an ImageView, so the type check tells them
		// apart. A tab's tag is its page index.
		if (v instanceof TextView) {
			int index = (int) v.getTag();
			vp_container.setCurrentItem(index);
		} else if (v.getId() == R.id.iv_person) {
			if (!UserManager.isLoggedIn()) {
				// A logged-out user goes to LoginActivity with extra type 1; a logged-in user goes
				// to MyIndexActivity.
				getBaseActivity().startActivity(
						new Intent(getBaseActivity(), LoginActivity.class).putExtra("type", 1));
			} else {
				getBaseActivity().startActivity(new Intent(getBaseActivity(), MyIndexActivity.class));
			}
		}
	}

	@SuppressWarnings("deprecation")
	private TextView createTab(Catalog catalog, int index) {
		// Inflated with attachToRoot false so that the caller adds it to ll_tab_container itself.
		TextView tv_tab = (TextView) inflater.inflate(R.layout.tab_item_feedtype, getRootView(),
				false);
		tv_tab.setText(catalog.getCatalog_name());
		tv_tab.setTag(index);
		tv_tab.setOnClickListener(this);

		// With currentIndex 0, tab 0 starts white at the selected size, and the other tabs use the
		// sub-title colour at the normal size.
		if (currentIndex == index) {
			tv_tab.setTextColor(Color.WHITE);
			tv_tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedFontSize);
		} else {
			tv_tab.setTextColor(getResources().getColor(R.color.com_sub_title));
			tv_tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalFontSize);
		}

		return tv_tab;
	}

	private void selectTab(int index) {
		tabViews.get(index).setTextColor(Color.WHITE);
		ViewHelper.animateTextSize(tabViews.get(index), normalFontSize, selectedFontSize);

		// For a switch from 1 to 2, tab 2 grows to the selected size and tab 1 shrinks back.
		tabViews.get(currentIndex).setTextColor(getResources().getColor(R.color.com_sub_title));
		ViewHelper.animateTextSize(tabViews.get(currentIndex), selectedFontSize, normalFontSize);
	}

	public void markAllDirty() {
		for (FeedListFragment fragment : feedFragments) {
			// Only flags each page; nothing here reloads it.
			fragment.needRefresh = true;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 回传onActivityResult
		if (null != feedFragments) {
			// Forwards the result only to the page the pager currently shows.
			feedFragments.get(vp_container.getCurrentItem()).onActivityResult(requestCode,
					resultCode, data);
		}
	}

	/**
	 * 刷新当前显示的 Fragment
	 */
	public void refreshCurrent() {
		if (null != feedFragments) {
			feedFragments.get(vp_container.getCurrentItem()).autoRefreshIfIdle();
		}
	}
}

/*
 * Hosts three agent pages in a ViewPager, with a row of three text tabs above it and a letter side
 * bar beside it. initData builds everything once: it styles the tabs, creates the three child
 * fragments, wires the side bar to jump within the shown alphabetical grid, and attaches the
 * pager. Tab clicks only move the pager, and the page-change listener then restyles the tabs, asks
 * the newly selected page to load and shows or hides the side bar. currentIndex holds the selected
 * page and must be updated after selectTab, which reads it as the previous tab.
 */
package com.rennevan.app.ui.fragment;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.rennevan.app.R;
import com.rennevan.app.ui.base.BaseFragment;
import com.rennevan.app.view.ViewHelper;
import com.rennevan.lib.widget.SideBarView;

import java.util.ArrayList;
import java.util.List;

public class AgentFragment extends BaseFragment {

	@BindView(R.id.tv_agent_1)
	TextView tv_agent_1;

	@BindView(R.id.tv_agent_2)
	TextView tv_agent_2;

	@BindView(R.id.tv_agent_3)
	TextView tv_agent_3;

	@BindView(R.id.vp_container)
	ViewPager vp_container;

	@BindView(R.id.tv_letter_tip)
	TextView tv_letter_tip;

	@BindView(R.id.sbv_container)
	SideBarView sbv_container;

	/**
	 * Pixel sizes read from dimension resources in initData; the selected tab uses the larger one,
	 * and tabs are animated between the two.
	 */
	private float normalFontSize;
	private float selectedFontSize;

	private SparseArray<TextView> tabViews;
	private FragmentPagerAdapter pagerAdapter;

	/**
	 * Index of the highlighted tab and the shown page; it starts at 0 and changes only in
	 * onPageSelected.
	 */
	private int currentIndex;
	private List<Fragment> fragments = new ArrayList<Fragment>();

	@Override
	protected boolean isLazyLoadEnabled() {
		return false;
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_agent;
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

			selectedFontSize = getResources().getDimension(R.dimen.com_xbig_fontsize);
			normalFontSize = getResources().getDimension(R.dimen.com_big_fontsize);

			tabViews = new SparseArray<TextView>();
			tabViews.put(0, tv_agent_1);
			tabViews.put(1, tv_agent_2);
			tabViews.put(2, tv_agent_3);

			// Each tab's tag is its page index, which onClick reads back to choose the pager item.
			for (int i = 0; i < tabViews.size(); i++) {
				TextView tab = tabViews.get(i);
				tab.setTag(i);

				if (currentIndex == i) {
					tab.setTextColor(Color.WHITE);
					tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedFontSize);
				} else {
					tab.setTextColor(getResources().getColor(R.color.com_sub_title));
					tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalFontSize);
				}
			}

			// Page order matters: index 0 is the high list, and indexes 1 and 2 are
			// AgentListFragment pages, which the casts in both listeners rely on.
			fragments.add(new AgentListByHighFragment());
			fragments.add(AgentListFragment.newInstance(0));
			fragments.add(AgentListFragment.newInstance(1));

			pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
				@Override
				public int getCount() {
					return fragments.size();
				}

				@Override
				public Fragment getItem(int position) {
					return fragments.get(position);
				}
			};

			sbv_container.setTextView(tv_letter_tip);
			// The side bar is hidden on page 0, so letter touches arrive only while an
			// AgentListFragment page is shown.
			sbv_container.setVisibility(currentIndex == 0 ? View.GONE : View.VISIBLE);

			sbv_container.setOnTouchingLetterChangedListener(new SideBarView.OnTouchingLetterChangedListener() {

				@Override
				public void onTouchingLetterChanged(String s) {
					// Finds the first grid row under the touched letter through that page's
					// adapter. A null adapter means the page has not loaded yet, and -1 means no
					// member has that letter.
					AgentListFragment fragment = (AgentListFragment) fragments.get(vp_container
							.getCurrentItem());
					if (fragment.adapter != null && !TextUtils.isEmpty(s)) {
						int position = fragment.adapter.getPositionForSection(s.charAt(0));
						if (position != -1) {
							fragment.gv_container.setSelection(position);
						}
					}
				}
			});

			vp_container.setAdapter(pagerAdapter);
			vp_container.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				}

				@Override
				public void onPageSelected(int position) {
					if (currentIndex != position) {
						selectTab(position);
						currentIndex = position;

						// The list pages do not fetch in their own initData, so selecting a page
						// is what loads its data. Later selections reload it without the progress
						// dialog.
						if (position == 0) {
							AgentListByHighFragment fragment = (AgentListByHighFragment) fragments
									.get(position);
							fragment.loadData();
						} else if (position == 1 || position == 2) {
							AgentListFragment fragment = (AgentListFragment) fragments.get(position);
							fragment.loadData();
						}

						if (position == 0) {
							sbv_container.setVisibility(View.GONE);
						} else {
							sbv_container.setVisibility(View.VISIBLE);
						}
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
	@OnClick({ R.id.tv_agent_1, R.id.tv_agent_2, R.id.tv_agent_3 })
	public void onClick(View v) {

		// The tab restyling and data load happen in onPageSelected, not here.
		if (R.id.tv_agent_1 == v.getId() || R.id.tv_agent_2 == v.getId()
				|| R.id.tv_agent_3 == v.getId()) {
			int index = (int) v.getTag();
			vp_container.setCurrentItem(index);
		}
	}

	/**
	 * Highlights the new tab and dims the old one, which is still currentIndex. For a switch from
	 * 0 to 2, tab 2 grows from the normal to the selected size while tab 0 shrinks back.
	 */
	private void selectTab(int index) {

		tabViews.get(index).setTextColor(Color.WHITE);
		ViewHelper.animateTextSize(tabViews.get(index), normalFontSize, selectedFontSize);

		tabViews.get(currentIndex).setTextColor(getResources().getColor(R.color.com_sub_title));
		ViewHelper.animateTextSize(tabViews.get(currentIndex), selectedFontSize, normalFontSize);
	}
}

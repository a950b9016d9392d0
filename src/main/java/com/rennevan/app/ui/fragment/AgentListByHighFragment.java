/*
 * Shows agent list type "3" in a ViewPager backed by an AgentDetailAdapter. loadData fetches the
 * list through ApiService and stores it in agents. On the first success it builds the adapter, and
 * after that it hands the adapter the new list. Tapping an agent opens UserFeedListActivity for
 * that user. The first load runs from initData, and later loads come from AgentFragment when this
 * page is selected.
 */
package com.rennevan.app.ui.fragment;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;

import com.rennevan.app.R;
import com.rennevan.app.api.ApiService;
import com.rennevan.app.entity.AgentInfo;
import com.rennevan.app.entity.Result;
import com.rennevan.app.ui.activity.user.UserFeedListActivity;
import com.rennevan.app.ui.adapter.AgentDetailAdapter;
import com.rennevan.app.ui.base.BaseFragment;
import com.rennevan.app.ui.base.ErrorHandler;
import com.rennevan.lib.okhttp.callback.JsonCallback;
import com.rennevan.lib.okhttp.error.CallResult;
import com.rennevan.lib.util.ConnectionUtil;

import java.util.List;

import okhttp3.Call;

public class AgentListByHighFragment extends BaseFragment {

	@BindView(R.id.vp_container)
	ViewPager vp_container;

	private AgentDetailAdapter adapter;
	private List<AgentInfo> agents;

	private boolean isFirstLoad = true;
	private boolean isLoading;
	private boolean isRefreshing;

	@Override
	protected boolean isLazyLoadEnabled() {
		return false;
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_agentlist_high;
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
			// Keeps up to three pages on each side of the current one alive instead of destroying
			// them.
			vp_container.setOffscreenPageLimit(3);
			loadData();
		}
	}

	@Override
	public void onClick(View v) {

	}

	public void loadData() {
		// Returns early while a request is in flight or when there is no network. The flags below
		// stay untouched in that case, so a first load that was skipped still shows the progress
		// dialog when it later runs.
		if (isLoading || !ConnectionUtil.isNetworkAvailable(getBaseActivity())) {
			return;
		}

		// Only the first load that gets this far shows the progress dialog; later reloads update
		// the pager quietly.
		if (isFirstLoad) {
			isRefreshing = true;
			isFirstLoad = false;
		} else {
			isRefreshing = false;
		}

		isLoading = true;
		if (isRefreshing) {
			getBaseActivity().showProgress("");
		}

		ApiService.getAgentList("3", new JsonCallback<Result<List<AgentInfo>>>() {

			@Override
			public void onError(Call call, CallResult callResult, int requestId) {
				// isLoading is cleared on both error and response, so the next loadData call can
				// run.
				isLoading = false;
				if (isRefreshing) {
					getBaseActivity().dismissProgress();
				}
				ErrorHandler.checkNetworkError(getBaseActivity(), callResult, "getAgentList_3");
			}

			@Override
			public void onResponse(Result<List<AgentInfo>> result, int requestId) {
				isLoading = false;
				if (isRefreshing) {
					getBaseActivity().dismissProgress();
				}

				try {
					if (result.isSuccess()) {
						AgentListByHighFragment.this.agents = result.getData();
						updateAdapter();
					} else {
						ErrorHandler.checkResult(getBaseActivity(), result, "getAgentList_3");
					}
				} catch (Exception e) {
					ErrorHandler.checkException(getBaseActivity(), e, "getAgentList_3");
				}
			}
		}, "getAgentList_3");
	}

	private void updateAdapter() {
		// The adapter is created and attached once; later results replace its data, and the pager
		// keeps the same adapter.
		if (adapter == null) {
			adapter = new AgentDetailAdapter(getBaseActivity(), agents);
			adapter.setOnAgentClickListener(new AgentDetailAdapter.OnAgentClickListener() {

				@Override
				public void onAgentClick(int position) {
					// Reads the agents field at click time, so it reflects the list from the
					// latest successful load.
					startActivity(new Intent(getBaseActivity(), UserFeedListActivity.class)
							.putExtra("userid", agents.get(position).getUser_id())
							.putExtra("username", agents.get(position).getUsername()));
				}
			});
			vp_container.setAdapter(adapter);
		} else {
			adapter.setAgents(agents);
		}
	}

}

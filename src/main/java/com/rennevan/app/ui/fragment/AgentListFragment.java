/*
 * Shows one type of agent in a GridView, ordered by the pinyin of each username so a letter side
 * bar can jump within it. newInstance stores a type argument, and initData maps it to the request
 * type. loadData fetches that list, wraps each agent in a GroupMemberBean with a sort letter,
 * sorts the beans with PinyinComparator and hands them to the AgentAdapter. gv_container and
 * adapter are public so the parent can scroll the grid to a letter. initData does not fetch;
 * loading starts only when loadData is called.
 */
package com.rennevan.app.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.BindView;

import com.rennevan.app.R;
import com.rennevan.app.api.ApiService;
import com.rennevan.app.entity.AgentInfo;
import com.rennevan.app.entity.Result;
import com.rennevan.app.ui.activity.user.UserDetailActivity;
import com.rennevan.app.ui.adapter.AgentAdapter;
import com.rennevan.app.ui.base.BaseFragment;
import com.rennevan.app.ui.base.ErrorHandler;
import com.rennevan.lib.okhttp.callback.JsonCallback;
import com.rennevan.lib.okhttp.error.CallResult;
import com.rennevan.lib.util.ConnectionUtil;
import com.rennevan.lib.util.pinyin.GroupMemberBean;
import com.rennevan.lib.util.pinyin.PinyinComparator;
import com.rennevan.lib.util.pinyin.PinyinConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;

public class AgentListFragment extends BaseFragment {

	/**
	 * The type travels as a fragment argument so that initData can read it.
	 */
	public static AgentListFragment newInstance(int type) {
		AgentListFragment fragment = new AgentListFragment();
		Bundle args = new Bundle();
		args.putInt("type", type);
		fragment.setArguments(args);
		return fragment;
	}

	@BindView(R.id.gv_container)
	public GridView gv_container;

	public AgentAdapter adapter;

	/**
	 * The sorted list that backs both the adapter and grid clicks, so grid positions index
	 * straight into it.
	 */
	private List<GroupMemberBean<AgentInfo>> members;
	private PinyinConverter pinyinHelper;
	private PinyinComparator comparator;

	private String agentType;

	private boolean isFirstLoad = true;
	private boolean isLoading;
	private boolean showRefresh;

	@Override
	protected boolean isLazyLoadEnabled() {
		return false;
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_agentlist;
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
			pinyinHelper = PinyinConverter.getInstance();
			comparator = new PinyinComparator();

			// Maps argument 0 to request type "2" and any other value, such as 1, to "1". The same
			// string also forms the request and error tag, for example "getAgentList_2".
			agentType = getArguments().getInt("type", 0) == 0 ? "2" : "1";

			gv_container.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Positions match members because the adapter was given this same sorted list.
					AgentInfo data = members.get(position).getData();
					startActivity(new Intent(getBaseActivity(), UserDetailActivity.class).putExtra(
							"userid", data.getUser_id()).putExtra("username", data.getUsername()));
				}
			});
		}
	}

	@Override
	public void onClick(View view) {

	}

	public void loadData() {
		// Skips the call while a request is in flight or when there is no network. The flags stay
		// untouched in that case, so the first real load still shows the progress dialog.
		if (isLoading || !ConnectionUtil.isNetworkAvailable(getBaseActivity())) {
			return;
		}

		if (isFirstLoad) {
			showRefresh = true;
			isFirstLoad = false;
		} else {
			showRefresh = false;
		}

		isLoading = true;
		if (showRefresh) {
			getBaseActivity().showProgress("");
		}

		ApiService.getAgentList(agentType, new JsonCallback<Result<List<AgentInfo>>>() {

			@Override
			public void onError(Call call, CallResult callResult, int requestId) {
				isLoading = false;
				if (showRefresh) {
					getBaseActivity().dismissProgress();
				}
				ErrorHandler.checkNetworkError(getBaseActivity(), callResult, "getAgentList_"
						+ agentType);
			}

			@Override
			public void onResponse(Result<List<AgentInfo>> result, int requestId) {
				// Cleared on both error and response, so a later loadData call can run again.
				isLoading = false;
				if (showRefresh) {
					getBaseActivity().dismissProgress();
				}

				try {
					if (result.isSuccess()) {
						// Sorting happens before updateAdapter, so the adapter and grid see the
						// final alphabetical order.
						AgentListFragment.this.members = toGroupMembers(result.getData());
						Collections.sort(AgentListFragment.this.members, comparator);
						updateAdapter();
					} else {
						ErrorHandler.checkResult(getBaseActivity(), result, "getAgentList_"
								+ agentType);
					}
				} catch (Exception e) {
					ErrorHandler.checkException(getBaseActivity(), e, "getAgentList_" + agentType);
				}
			}
		}, "getAgentList_" + agentType);
	}

	private void updateAdapter() {
		// The adapter is created once; later loads pass the new list to it instead of replacing
		// it.
		if (adapter == null) {
			adapter = new AgentAdapter(getBaseActivity(), members);
			gv_container.setAdapter(adapter);
		} else {
			adapter.setAgents(members);
		}
	}

	/**
	 * Builds one bean per agent in input order; a null list gives an empty result.
	 */
	private List<GroupMemberBean<AgentInfo>> toGroupMembers(List<AgentInfo> agents) {
		List<GroupMemberBean<AgentInfo>> list = new ArrayList<GroupMemberBean<AgentInfo>>();

		if (agents != null) {
			for (int i = 0; i < agents.size(); i++) {
				AgentInfo agent = agents.get(i);
				GroupMemberBean<AgentInfo> bean = new GroupMemberBean<AgentInfo>();

				bean.setName(agent.getUsername());
				bean.setData(agent);

				// The first pinyin character, upper-cased, becomes the group letter if it is A to
				// Z, and otherwise the group letter is "#". A username whose pinyin starts with
				// "w" lands under "W", and one that starts with a digit lands under "#".
				String pinyin = pinyinHelper.toPinyin(agent.getUsername());
				String sortString = pinyin.substring(0, 1).toUpperCase();

				if (sortString.matches("[A-Z]")) {
					bean.setSortLetters(sortString.toUpperCase());
				} else {
					bean.setSortLetters("#");
				}
				list.add(bean);
			}
		}

		return list;
	}

}

/*
 * Shows the user's saved favorites as a pull-to-refresh list that loads 12 items per page. A
 * refresh resets the page to 1 and clears the favorite_id cursor. Loading more increases the page
 * and sends the favorite_id of the last loaded item. Each reply either replaces the list or is
 * appended to it, depending on isRefresh. Pull-up loading is switched off once a page comes back
 * short.
 */
package com.tl.read.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tl.read.R;
import com.tl.read.adapter.MyCollectAdapter;
import com.tl.read.bean.BaseResponseBean;
import com.tl.read.bean.MyCollectBean;
import com.tl.read.network.PosRequest;
import com.tl.read.network.Protocol;
import com.tl.read.tools.EToast;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCollectFragment extends BaseRefreshListFragment {
	private MyCollectAdapter mAdapter;
	private List<MyCollectBean> mBeans;
	/**
	 * The page number starts at 1 and is moved back by one when a load-more request fails.
	 */
	private int page = 1;
	private boolean isRefresh = true;
	/**
	 * This cursor holds the favorite_id of the last item shown and is reset to "" whenever
	 * isRefresh is true.
	 */
	private String favorite_id = "";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_common_refresh_list,
				container, false);
		initPullRefreshListView(rootView);
        listView.setDivider(null);
		mBeans = new ArrayList<>();
		mAdapter = new MyCollectAdapter(mContext, mBeans);
		listView.setAdapter(mAdapter);
		// The first load runs with the default values isRefresh = true and page = 1.
		showProgress("");
		refreshView();
		return rootView;
	}

	@Override
	protected void requestRefresh() {
		super.requestRefresh();
		isRefresh = true;
		page = 1;
		refreshView();
	}

	@Override
	protected void requestLoadMore() {
		super.requestLoadMore();
		isRefresh = false;
		page ++;
		refreshView();
	}

	private void refreshView() {
		Map<String, String> map = new HashMap<String, String>();
		if (isRefresh) {
			favorite_id = "";
		}
		map.put("favorite_id", favorite_id);
		map.put("TopNum", "100");
		// PageNum 12 is the page size that the short-page check in onHttpFinish compares against.
		map.put("PageNum", "12");
		map.put("CurrentPage", "" + page);
		PosRequest request = new PosRequest() {
			@Override
			public void onHttpFinish(String result) {
				pullRefreshListView.onRefreshComplete();
				hideProgress();
				Type type = new TypeToken<BaseResponseBean<List<MyCollectBean>>>() {}.getType();
				BaseResponseBean<List<MyCollectBean>> rBean = new Gson().fromJson(result,type);
				// An empty reply leaves the current items in place and shows the hint only when
				// nothing has been loaded yet. The page counter is not rolled back in this case.
				if (rBean.data == null || rBean.data.size() == 0) {
					if (mBeans.isEmpty()) {
						showNoDatasHint("暂无收藏");
					}
				} else {
					setNoDatasLayoutVisibility(View.GONE);
					if (isRefresh) {
						mBeans.clear();
					}
					mBeans.addAll(rBean.data);
					// The last item's favorite_id becomes the cursor sent with the next load-more
					// request.
					favorite_id = mBeans.get(mBeans.size() - 1).favorite_id;
					// A page with fewer than 12 items is taken as the last page. For example, a
					// reply of 7 items turns pull-up loading off, while a reply of 12 keeps it on.
					if (rBean.data.size() < 12) {
						pullFromEndEnable(false);
					}else {
						pullFromEndEnable(true);
					}
					mAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onHttpError(String result) {
				pullRefreshListView.onRefreshComplete();
				hideProgress();
				// Only load-more moves the page back, so a retry asks for the same page again. A
				// failed refresh stays on page 1.
				if (!isRefresh) {
					page --;
				}
				showNoDatasHint("暂无收藏");
				EToast.show(mContext,
						getString(R.string.common_no_network));
			}
		};
		request.post(Protocol.USER_FAVORITE_LIST, map, mContext);
	}
}

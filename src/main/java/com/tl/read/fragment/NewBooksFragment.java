/*
 * Shows newly added books as a pull-to-refresh list that loads 12 items per page. Paging is driven
 * only by CurrentPage. A refresh resets the page to 1 and replaces the list, while loading more
 * increases the page and appends to it. Tapping a book opens BookDetailsActivity with its
 * BookDetailBean under the extra "bean".
 */
package com.tl.read.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tl.read.R;
import com.tl.read.activity.BookDetailsActivity;
import com.tl.read.adapter.NewBooksAdapter;
import com.tl.read.bean.BookDetailBean;
import com.tl.read.bean.NewBookBean;
import com.tl.read.network.PosRequest;
import com.tl.read.network.Protocol;
import com.tl.read.tools.EToast;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewBooksFragment extends BaseRefreshListFragment {
	private NewBooksAdapter mAdapter;
	private List<NewBookBean.BodyBean.OutPutData.SelectPageBook.OneBook> mBeans;
	
	/**
	 * The page number starts at 1, goes up on each load-more, and goes back down on a failed
	 * load-more.
	 */
	private int page = 1;
	private boolean isRefresh = true;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_common_refresh_list,
				container, false);
		initPullRefreshListView(rootView);
        listView.setDivider(null);
		mBeans = new ArrayList<>();
		mAdapter = new NewBooksAdapter(mContext, mBeans);
		listView.setAdapter(mAdapter);
		showProgress("");
		// The first request uses the defaults isRefresh = true and page = 1. The detail listener
		// is attached right after the request starts.
		refreshView();
		initListener();
		return rootView;
	}

	private void initListener() {
		mAdapter.setMoveToDetailListener(new NewBooksAdapter.MoveToDetailListener() {
			@Override
			public void moveToDetail(BookDetailBean bookDetailBean) {
				Intent intent = new Intent(mContext,
						BookDetailsActivity.class);
				intent.putExtra("bean", bookDetailBean);
				startActivity(intent);
			}
		});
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
		// DayType and TopNum are fixed values, and PageNum 12 matches the short-page check below.
		map.put("DayType", "3");
		map.put("TopNum", "100");
		map.put("PageNum", "12");
		map.put("CurrentPage", "" + page);
		PosRequest request = new PosRequest() {
			@Override
			public void onHttpFinish(String result) {
				pullRefreshListView.onRefreshComplete();
				hideProgress();
				Type type = new TypeToken<NewBookBean>() {}.getType();
				NewBookBean rBean = new Gson().fromJson(result,type);
				// A null OneBookInfo means no books came back. Already loaded books stay in place,
				// and the hint appears only when the list is empty.
				if (rBean.Body.OutPutData.SelectPageBookInfo.OneBookInfo == null) {
					if (mBeans.isEmpty()) {
						showNoDatasHint("暂无新书");
					}
				} else {
					setNoDatasLayoutVisibility(View.GONE);
					// A refresh drops the old items before adding the new ones, while load-more
					// adds them after the existing items.
					if (isRefresh) {
						mBeans.clear();
					}
					mBeans.addAll(rBean.Body.OutPutData.SelectPageBookInfo.OneBookInfo);
					// Fewer than 12 books marks the last page. For example, 5 books turns pull-up
					// loading off.
					if (rBean.Body.OutPutData.SelectPageBookInfo.OneBookInfo.size() < 12) {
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
				// Moving the page back on a failed load-more makes the next pull-up ask for the
				// same page again.
				if (!isRefresh) {
					page --;
				}
				// On any failure the no-data hint is shown even if books are already listed.
				showNoDatasHint("暂无新书");
				EToast.show(mContext,
						getString(R.string.common_no_network));
			}
		};
		request.post(Protocol.NEW_BOOK_AC, map, mContext);
	}
}

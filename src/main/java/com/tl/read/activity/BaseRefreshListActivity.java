/*
 * Base screen for pull-to-refresh lists. onCreate sets the shared refresh-list layout and wires
 * the list, and subclasses then supply data through two hooks. A pull from the top calls
 * requestRefresh with isLoadMore false, and a pull from the bottom calls requestLoadMore with
 * isLoadMore true, so code handling the result can read isLoadMore to tell which pull started it.
 * After loading, subclasses call pullFromEndEnable to turn bottom pulls off or back on, and use
 * the no-data helpers to show a hint in place of rows.
 */
package com.tl.read.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tl.read.R;

import xyz.iyer.cloudposlib.zprogresshud.ZProgressHUD;

public class BaseRefreshListActivity extends BaseActivity{

	protected PullToRefreshListView pullRefreshListView;
	protected ListView listView;
	/**
	 * Set just before the matching hook runs; it is true only for a pull from the end.
	 */
	protected boolean isLoadMore;
	/**
	 * Separate from the base class's private HUD. showProgress(String) and hideProgress() are both
	 * overridden to use this field; hideProgress() also hides the base class's HUD, which the
	 * inherited showProgress(String, boolean) shows.
	 */
	private ZProgressHUD zp ;
	protected TextView noDataView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_refresh_list);
		// Must run after setContentView because it looks up pull_refresh_list in that layout;
		// listView stays null until it finishes.
		initPullRefreshListView();

	}

	protected void initPullRefreshListView() {
		pullRefreshListView = (PullToRefreshListView)findViewById(R.id.pull_refresh_list);
		// BOTH allows pulls from the top and the bottom at first; pullFromEndEnable can narrow
		// this later.
		pullRefreshListView.setMode(Mode.BOTH);
		pullRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			// Left empty because loading is started from the pull-event listener below once the
			// state reaches REFRESHING.
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});

		pullRefreshListView.setOnPullEventListener(new OnPullEventListener<ListView>() {

			@Override
			public void onPullEvent(PullToRefreshBase<ListView> refreshView, State state, Mode direction) {
				// While pulling from the top, the label shows the current date and time,
				// abbreviated, after the last_updated text; a pull from the end is given a null
				// label instead.
				if (state.equals(State.PULL_TO_REFRESH)) { // On pull
					String label = null;
					if(direction == Mode.PULL_FROM_START) {
						label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);  
						label = getString(R.string.last_updated) + label;
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
					}else {
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
					}
				}
				// The direction picks the hook, and isLoadMore is set before the call so the hook
				// and anything it starts see the matching value; any other direction runs neither
				// hook.
				if (state.equals(State.REFRESHING)) { // On release
					if (direction == Mode.PULL_FROM_START) {
						isLoadMore = false;
						requestRefresh();
					}else if (direction == Mode.PULL_FROM_END) {
						isLoadMore = true;
						requestLoadMore();
					}
				}
			}
		});
		// The inner ListView that holds the rows; setListSelection scrolls this view.
		listView = pullRefreshListView.getRefreshableView();
	}
	
	protected void showNoDatasHint(String hintString) {
		// The hint view is looked up once and cached; both no-data helpers share it, so either one
		// can be called first.
		if (noDataView == null) {
			noDataView = (TextView)findViewById(R.id.no_data_hint);
		}
		noDataView.setText(hintString);
		noDataView.setVisibility(View.VISIBLE);
	}
	
	protected void requestRefresh(){}
	protected void requestLoadMore(){}
	/**
	 * @param flag true: more data exists, pulling from the end stays enabled. false: no more data.
	 */
	protected void pullFromEndEnable(boolean flag) {
		if (flag) {
			setRefreshListMode(Mode.BOTH);
		}else {
			// Only top refresh remains, so requestLoadMore cannot fire again until this is called
			// with true.
			setRefreshListMode(Mode.PULL_FROM_START);
		}
	}
	protected void setRefreshListMode(Mode mode) {
		pullRefreshListView.setMode(mode);
	}
	protected void setRefreshListVisibility(int visibility) {
		pullRefreshListView.setVisibility(visibility);
	}
	protected void setNoDatasLayoutVisibility(int visibility) {
		if (noDataView == null) {
			noDataView = (TextView)findViewById(R.id.no_data_hint);
		}
		noDataView.setVisibility(visibility);
	}
	protected void setListSelection(int position) {
		listView.setSelection(position);
	}
	@Override
	protected void showProgress(String message) {
		// Dismisses both this class's HUD and the base class's HUD first, so no earlier indicator
		// stays on screen.
		hideProgress();
		zp = new ZProgressHUD(this);
		if (!TextUtils.isEmpty(message)) {
			zp.setMessage(message);
		}
		zp.show();
	}
	@Override
	protected void hideProgress() {
		super.hideProgress();
		if (zp != null && zp.isShowing()) {
			zp.dismiss();
		}
	}
}

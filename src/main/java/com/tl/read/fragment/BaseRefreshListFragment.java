/*
 * Base for list screens built on a pull-to-refresh ListView: pulling down from the top refreshes,
 * pulling up from the bottom loads more. The pull-event listener reads the direction when the list
 * enters the refreshing state, sets isLoadMore and calls requestRefresh or requestLoadMore for
 * subclasses to fill in. Subclasses also get helpers to toggle the empty-list hint, switch pull
 * modes and show a progress overlay. Several helpers use fields set in initPullRefreshListView, so
 * call them only after onCreateView.
 */
package com.tl.read.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tl.read.R;

import java.util.List;

import xyz.iyer.cloudposlib.zprogresshud.ZProgressHUD;

public class BaseRefreshListFragment<T> extends Fragment {

    protected PullToRefreshListView pullRefreshListView;

    protected ListView listView;

    protected Context mContext;

    /**
     * False after a pull-down refresh and true after a pull-up load, so subclasses can tell which
     * one a result belongs to.
     */
    protected boolean isLoadMore;

    protected View rootView;

    private ZProgressHUD zp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_common_refresh_list, null);
        initPullRefreshListView(rootView);
        return rootView;
    }

    protected void initPullRefreshListView(View view) {
        pullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
        // BOTH enables pull-down and pull-up; pullFromEndEnable can narrow it later.
        pullRefreshListView.setMode(Mode.BOTH);
        // Both refresh listeners are left empty; requests start from the pull-event listener
        // below.
        pullRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        pullRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });

        // 判断开始拉动、。。。若果是上拉加载等不显示时间
        pullRefreshListView.setOnPullEventListener(new OnPullEventListener<ListView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<ListView> refreshView, State state, Mode direction) {
                // While the user drags: pulling down sets the label to the last_updated text plus
                // the current date and time in abbreviated form; pulling up passes a null label.
                if (state.equals(State.PULL_TO_REFRESH)) {
                    String label = null;
                    if (direction == Mode.PULL_FROM_START) {
                        label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                        label = getString(R.string.last_updated) + label;
                        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                    } else {
                        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                    }
                }
                // The request starts once the list enters the refreshing state, with isLoadMore
                // set first so the subclass sees the right direction.
                if (state.equals(State.REFRESHING)) {
                    if (direction == Mode.PULL_FROM_START) {
                        isLoadMore = false;
                        requestRefresh();
                    } else if (direction == Mode.PULL_FROM_END) {
                        isLoadMore = true;
                        requestLoadMore();
                    }
                }
            }
        });
        // The inner ListView, kept for setListSelection and for subclasses.
        listView = pullRefreshListView.getRefreshableView();
    }

    /**
     * Shows no_data_hint when datas is null or empty and hides it otherwise; does nothing if the
     * fragment has no view yet or the layout lacks the hint.
     */
    protected void showNoDatasHint(List<T> datas) {
        View view = getView();
        if (null != view) {
            TextView noDataView = (TextView) view.findViewById(R.id.no_data_hint);
            if (null != noDataView) {
                if (null == datas || 0 == datas.size()) {
                    noDataView.setVisibility(View.VISIBLE);
                } else {
                    noDataView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Sets the hint text and always shows it, whatever the list holds.
     */
    protected void showNoDatasHint(String noDataStr) {
        View view = getView();
        if (null != view) {
            TextView noDataView = (TextView) view.findViewById(R.id.no_data_hint);
            if (null != noDataView) {
                noDataView.setText(noDataStr);
                noDataView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Called after a pull-down once isLoadMore is cleared; empty here, for subclasses to override.
     */
    protected void requestRefresh() {

    }

    /**
     * Called after a pull-up once isLoadMore is set; empty here.
     */
    protected void requestLoadMore() {


    }

    /**
     * Needs pullRefreshListView, so calling it before onCreateView throws a NullPointerException.
     */
    protected void setRefreshListMode(Mode mode) {
        pullRefreshListView.setMode(mode);
    }

    /**
     * true restores both directions; false keeps only pull-down, so pull-up no longer reaches
     * requestLoadMore.
     */
    protected void pullFromEndEnable(boolean bl) {
        if (bl) {
            setRefreshListMode(Mode.BOTH);
        } else {
            setRefreshListMode(Mode.PULL_FROM_START);
        }
    }

    protected void setRefreshListVisibility(int visibility) {
        pullRefreshListView.setVisibility(visibility);
    }


    protected void setNoDatasLayoutVisibility(int visibility) {
        View view = getView();
        if (null != view) {
            TextView noDataView = (TextView) view.findViewById(R.id.no_data_hint);
            if (null != noDataView) {
                noDataView.setVisibility(visibility);
            }
        }
    }

    /**
     * Scrolls to position offset; listView is null before onCreateView.
     */
    protected void setListSelection(int offset) {
        listView.setSelection(offset);
    }

    protected void showProgress(String message) {
        // Dismisses any HUD still showing before creating a new one; a null or empty message skips
        // setMessage.
        hideProgress();
        zp = new ZProgressHUD(getActivity());
        if (!TextUtils.isEmpty(message)) {
            zp.setMessage(message);
        }
        zp.show();

    }

    protected void hideProgress() {
        if (null != zp && zp.isShowing()) {
            zp.dismiss();
        }
    }
}

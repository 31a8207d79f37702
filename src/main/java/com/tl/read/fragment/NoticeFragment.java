/*
 * Shows public notice messages as a pull-to-refresh list, loading them from the server one page at
 * a time, and opens a tapped message's detail URL in WebActivity. onCreateView ties the adapter to
 * the shared mBeans list and starts the first request. Pull-down and pull-up set isRefresh and
 * call refreshView. Its response callback either replaces or appends to mBeans, updates the
 * message_id cursor and switches pull-up loading on or off by page size.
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
import com.tl.read.activity.WebActivity;
import com.tl.read.adapter.MessageAdapter;
import com.tl.read.bean.BaseResponseBean;
import com.tl.read.bean.MessageBean;
import com.tl.read.network.PosRequest;
import com.tl.read.network.Protocol;
import com.tl.read.tools.EToast;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通知中心界面（公共信息推送消息）
 */
public class NoticeFragment extends BaseRefreshListFragment {
    /**
     * Cursor holding the message_id of the last item in mBeans; it starts empty and changes only
     * when a non-empty page arrives.
     */
    private String message_id = "";
    /**
     * Tells the response callback whether to clear mBeans before adding the page; it starts true,
     * so the first request from onCreateView is a refresh.
     */
    private boolean isRefresh = true;
    private List<MessageBean> mBeans = null;
    private MessageAdapter mAdapter = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_common_refresh_list, container, false);
        initPullRefreshListView(rootView);
        // Pull-up stays off until a response brings a full page of 30.
        pullFromEndEnable(false);
        mBeans = new ArrayList<>();
        // The adapter is given this list object itself, so the callback's clear/addAll plus
        // notifyDataSetChanged are what update the screen; mBeans must not be reassigned
        // afterwards.
        mAdapter = new MessageAdapter(mContext, mBeans);
        listView.setAdapter(mAdapter);
        showProgress("");
        refreshView();
        initListener();
        return rootView;
    }

    private void initListener() {
        mAdapter.setMoveToDetailListener(new MessageAdapter.MoveToDetailListener() {
            @Override
            public void moveToDetail(MessageBean bean) {
                // The web screen reads the message's title under "name" and its detail_url under
                // "url".
                Intent intent = new Intent(mContext, WebActivity.class);
                intent.putExtra("name", bean.title);
                intent.putExtra("url", bean.detail_url);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void requestRefresh() {
        super.requestRefresh();
        isRefresh = true;
        refreshView();
    }

    @Override
    protected void requestLoadMore() {
        super.requestLoadMore();
        isRefresh = false;
        refreshView();
    }


    /**
     * 刷新界面
     */
    private void refreshView() {
        Map<String, String> map = new HashMap<String, String>();
        // A refresh sends an empty cursor so the server starts over; load more sends the cursor,
        // so the server continues after the last loaded item. The cursor itself changes only when
        // a page arrives.
        map.put("message_id", isRefresh ? "" : message_id);
        new PosRequest() {
            @Override
            public void onHttpFinish(String s) {
                hideProgress();
                pullRefreshListView.onRefreshComplete();
                Type type = new TypeToken<BaseResponseBean<List<MessageBean>>>() {}.getType();
                BaseResponseBean<List<MessageBean>> rBean = new Gson().fromJson(s, type);
                // A missing or empty page shows the hint and leaves mBeans, the cursor and the
                // pull-up state as they were.
                if (rBean.data == null || rBean.data.size() == 0) {
                    showNoDatasHint("暂无消息");
                } else {
                    setNoDatasLayoutVisibility(View.GONE);
                    if(isRefresh){
                        // Only a refresh drops the old items; load more keeps them and appends the
                        // new page after them.
                        mBeans.clear();
                    }
                    mBeans.addAll(rBean.data);
                    //记录最后一条消息的message_id，用于加载更多
                    message_id = mBeans.get(mBeans.size() - 1).message_id;
                    // A page shorter than 30 (for example 12 items) is taken as the end and turns
                    // pull-up off; exactly 30 keeps it on, even if the next page turns out empty.
                    if (rBean.data.size() < 30) {
                        pullFromEndEnable(false);
                    }else{
                        pullFromEndEnable(true);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onHttpError(String s) {
                hideProgress();
                pullRefreshListView.onRefreshComplete();
                // On a network error both the spinner and the pull state are ended before the hint
                // and toast, so the list does not stay in a loading state.
                showNoDatasHint("暂无消息");
                EToast.show(mContext, getString(R.string.common_no_network));
            }
        }.post(Protocol.PUBLIC_MESSAGE, map, mContext);
    }

}

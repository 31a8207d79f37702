/*
 * Lists system messages from SYSTEM_MESSAGE in a pull-to-refresh list, and opens a tapped
 * message's detail_url in WebActivity with its title. Paging uses the message_id of the last shown
 * item as a cursor instead of a page number. requestRefresh and requestLoadMore only set isRefresh
 * before calling refreshView. The response handler then replaces or extends mBeans, which
 * MessageAdapter shares, and stores the new cursor.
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
 *  系统消息
 */
public class SystemMSGFragment extends BaseRefreshListFragment{
    /**
     * Cursor for load-more; after each non-empty response it holds the id of the last item in
     * mBeans.
     */
    private String message_id = "";
    /**
     * Starts true, so the first load from onCreateView sends an empty cursor and replaces the
     * list.
     */
    private boolean isRefresh = true;
    private List<MessageBean> mBeans = null;
    private MessageAdapter mAdapter = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_common_refresh_list,container,false);
        initPullRefreshListView(rootView);
        // Load-more stays off until a response returns a full batch.
        pullFromEndEnable(false);
        mBeans = new ArrayList<>();
        mAdapter = new MessageAdapter(mContext,mBeans);
        listView.setAdapter(mAdapter);
        showProgress("");
        refreshView();
        initListener();
        return rootView;
    }

    private void initListener(){
        mAdapter.setMoveToDetailListener(new MessageAdapter.MoveToDetailListener() {
            @Override
            public void moveToDetail(MessageBean bean) {
                Intent intent = new Intent(mContext,WebActivity.class);
                intent.putExtra("name",bean.title);
                intent.putExtra("url",bean.detail_url);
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

    private void refreshView(){
        Map<String,String> map = new HashMap<>();
        // A refresh sends an empty cursor. A load-more sends the last id already shown.
        map.put("message_id",isRefresh ? "" : message_id);
        new PosRequest(){

            @Override
            public void onHttpFinish(String response) {
                hideProgress();
                pullRefreshListView.onRefreshComplete();
                Type type = new TypeToken<BaseResponseBean<List<MessageBean>>>(){}.getType();
                BaseResponseBean<List<MessageBean>> rBean = new Gson().fromJson(response,type);
                if(rBean.data == null || rBean.data.size() == 0) {
                    showNoDatasHint("暂无消息");
                }else {
                    setNoDatasLayoutVisibility(View.GONE);
                    if(isRefresh){
                        mBeans.clear();
                    }
                    mBeans.addAll(rBean.data);
                    // Taken from the end of the whole list, so after a refresh it is the last item
                    // of the new first batch.
                    message_id = mBeans.get(mBeans.size() - 1).message_id;
                    // A batch of fewer than 30 ends paging: 30 messages keep pull-up loading on,
                    // while 12 turn it off.
                    if(rBean.data.size() < 30) {
                        pullFromEndEnable(false);
                    }else {
                        pullFromEndEnable(true);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onHttpError(String response) {
                hideProgress();
                pullRefreshListView.onRefreshComplete();
                // Any failure shows the empty hint and a no-network toast, on load-more as well as
                // on refresh. message_id is unchanged, so the next attempt repeats the same
                // cursor.
                showNoDatasHint("暂无消息");
                EToast.show(mContext, getString(R.string.common_no_network));
            }
        }.post(Protocol.SYSTEM_MESSAGE,map,mContext);
    }
}

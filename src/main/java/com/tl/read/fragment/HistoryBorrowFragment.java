/*
 * Lists the reader's past loans in a pull-to-refresh list, using the same NET_READER_BORROWS
 * request as the current-loans screen but with Current set to 0. onCreateView builds the list and
 * MyOrderAdapter, starts the first load and registers the tap callback, which opens
 * BookDetailsActivity for the tapped book. A pull-down refresh runs refreshView again through
 * requestRefresh.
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
import com.tl.read.adapter.MyOrderAdapter;
import com.tl.read.bean.BookDetailBean;
import com.tl.read.bean.MyOrderBean;
import com.tl.read.network.PosRequest;
import com.tl.read.network.Protocol;
import com.tl.read.tools.EToast;
import com.tl.read.tools.PreferenceSettings;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryBorrowFragment extends BaseRefreshListFragment {
    private List<MyOrderBean.OutPutData.Reader.Borrow> mBeans;
    private MyOrderAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_common_refresh_list, container,
                false);
        initPullRefreshListView(rootView);
        // Loading more at the end is off; one request returns the whole history.
        pullFromEndEnable(false);
        listView.setDivider(null);
        mBeans = new ArrayList<>();
        mAdapter = new MyOrderAdapter(mContext, mBeans);
        listView.setAdapter(mAdapter);
        // Both refreshView callbacks close this progress dialog.
        showProgress("");
        refreshView();

        initListener();
        return rootView;
    }



    private void initListener() {
        mAdapter.setMoveToDetailListener(new MyOrderAdapter.MoveToDetailListener() {
            @Override
            public void moveToDetail(BookDetailBean bean) {
                Intent intent = new Intent(mContext, BookDetailsActivity.class);
                intent.putExtra("bean", bean);
                startActivity(intent);
            }
        });
    }



    @Override
    protected void requestRefresh() {
        // The base refresh handling runs before the reload.
        super.requestRefresh();
        refreshView();
    }

    // 刷新数据
    private void refreshView() {
        Map<String, String> map = new HashMap<>();
        map.put("RID", PreferenceSettings.getSettingString(mContext,
                PreferenceSettings.SettingsField.RID, ""));
        map.put("Current", "0"); // 为0取历史记录，为1取当前记录
        map.put("BorrowType", "1");
        new PosRequest() {
            @Override
            public void onHttpFinish(String response) {
                // The refresh animation is stopped in both callbacks so it cannot stay spinning.
                pullRefreshListView.onRefreshComplete();
                hideProgress();
                Type type = new TypeToken<MyOrderBean>() {
                }.getType();
                MyOrderBean rBean = new Gson().fromJson(response, type);
                // A null OutPutData or ReaderBorrows leaves the current rows untouched and shows
                // no hint.
                if (rBean.Body.OutPutData != null && rBean.Body.OutPutData.ReaderBorrows != null) {
                    String bookNum = rBean.Body.OutPutData.ReaderBorrows.BookNum;
                    // BookNum is a numeric string; "0" shows the empty hint but keeps rows loaded
                    // earlier, and a non-numeric value throws.
                    if (Integer.parseInt(bookNum) == 0) {
                        showNoDatasHint("暂无借阅");
                    } else {
                        setNoDatasLayoutVisibility(View.GONE);
                        // Clearing before adding makes each refresh replace the history rather
                        // than append to it.
                        mBeans.clear();
                        mBeans.addAll(rBean.Body.OutPutData.ReaderBorrows.BorrowOneBook);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onHttpError(String response) {
                pullRefreshListView.onRefreshComplete();
                hideProgress();
                // On failure both the empty-list hint and a no-network toast are shown.
                showNoDatasHint("暂无借阅");
                EToast.show(mContext, getString(R.string.common_no_network));
            }
        }.post(Protocol.NET_READER_BORROWS, map, mContext);
    }


}

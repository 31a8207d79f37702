/*
 * Shows the reader's current loans in a pull-to-refresh list. onCreateView builds the list and
 * adapter, loads the loans from Protocol.NET_READER_BORROWS with Current set to 1, and installs
 * the adapter callbacks; a pull-down refresh repeats the same load. Tapping a loan opens
 * BookDetailsActivity, or, when the arguments carry a non-empty KEY_ISFROM, passes the item's
 * barcode into the SureBorrowFragment flow using the PointBorrowBean from the arguments. The renew
 * button asks for confirmation and then posts the barcode to Protocol.BORROW_BOOK_OPAC.
 */
package com.tl.read.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tl.read.R;
import com.tl.read.activity.BookDetailsActivity;
import com.tl.read.activity.GeneralSubActivity;
import com.tl.read.adapter.CurrentReadAdapter;
import com.tl.read.bean.BookDetailBean;
import com.tl.read.bean.BorrowBookBean;
import com.tl.read.bean.MyOrderBean;
import com.tl.read.bean.PointBorrowBean;
import com.tl.read.network.PosRequest;
import com.tl.read.network.Protocol;
import com.tl.read.tools.EToast;
import com.tl.read.tools.PreferenceSettings;
import com.tl.read.tools.UIAlert;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CurrentReadFragment extends BaseRefreshListFragment {
    /**
     * An argument key; a non-empty value switches a row tap from opening details to starting the
     * borrow flow.
     */
    public static final String KEY_ISFROM = "key_isfrom";
    /**
     * This list is shared with the adapter; refreshView replaces its contents in place.
     */
    private List<MyOrderBean.OutPutData.Reader.Borrow> mBeans;
    private CurrentReadAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_common_refresh_list, container, false);
        initPullRefreshListView(rootView);
        // Loading more at the list end is turned off, because each request returns the whole loan
        // list.
        pullFromEndEnable(false);
        listView.setDivider(null);
        mBeans = new ArrayList<>();
        mAdapter = new CurrentReadAdapter(mContext, mBeans, true);
        listView.setAdapter(mAdapter);
        // The progress dialog is closed by either refreshView callback.
        showProgress("");
        refreshView();

        onListener();
        return rootView;
    }

    private void onListener() {
        mAdapter.setMoveToDetailListener(new CurrentReadAdapter.MoveToDetailListener() {
            @Override
            public void moveToDetail(BookDetailBean bean) {
                // getArguments is called without a null check, so this fragment needs an arguments
                // Bundle; an absent or empty KEY_ISFROM opens the book details.
                if (TextUtils.isEmpty(getArguments().getString(KEY_ISFROM))) {
                    Intent intent = new Intent(mContext, BookDetailsActivity.class);
                    intent.putExtra("bean", bean);
                    startActivity(intent);
                } else {
                    // 点击该条借阅记录 跳到借书次页面
                    moveToSureBorrow(bean.Barcode, bean);
                }
            }
        });

        mAdapter.setRenewBookListener(new CurrentReadAdapter.RenewBookListener() {
            @Override
            public void renewBook(final BookDetailBean bean) {
                UIAlert.Builder alert = new UIAlert.Builder(mContext);
                alert.setTitle("您确认要续借此书吗？");
                alert.setPositiveButton(R.string.str_sure,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // 续借
                                renewBookNet(bean);
                            }
                        });
                alert.setNegativeButton(R.string.str_cancle, null);
                alert.create().show();
            }
        });
    }


    private void moveToSureBorrow(String code, BookDetailBean bookDetailBean) {
        // The PointBorrowBean must be in the arguments under "bean"; it is filled in place with
        // the stored branch code, card number and the tapped barcode, then forwarded.
        PointBorrowBean bean = (PointBorrowBean) getArguments().getSerializable("bean");
        bean.libNameA = PreferenceSettings.getSettingString(mContext, PreferenceSettings.SettingsField.BGLibCode, "");// 默认分馆
        bean.CardNoA = PreferenceSettings.getSettingString(mContext, PreferenceSettings.SettingsField.CardNo, "");// 读者证号
        bean.BarCodeA = code;
        // Both barcode slots get the same value, the barcode of the tapped loan.
        bean.BarCodeB = code;
        Intent intent = new Intent(mContext, GeneralSubActivity.class);
        intent.putExtra("key_title", getString(R.string.str_point_borrow));
        intent.putExtra("key_class", SureBorrowFragment.class.getName());
        intent.putExtra("bean", bean);
        intent.putExtra("bookDetailBean", bookDetailBean);
        startActivity(intent);
    }

    /**
     * 续借图书
     */
    private void renewBookNet(BookDetailBean bean) {
        // Runs only after the user confirms in the dialog built by the renew listener.
        showProgress("提交中...");
        Map<String, String> map = new HashMap<>();
        map.put("UserID", "57");
        map.put("StationID", "45");
        map.put("Barcode", bean.Barcode);
        map.put("BGLibCode", PreferenceSettings.getSettingString(mContext, PreferenceSettings.SettingsField.BGLibCode, ""));
        new PosRequest() {
            @Override
            public void onHttpFinish(String response) {
                hideProgress();
                Type type = new TypeToken<BorrowBookBean>() {
                }.getType();
                BorrowBookBean rBean = new Gson().fromJson(response, type);
                // A non-null OutPutData means the renewal succeeded; otherwise the server's
                // NoBorrowReason is shown as the message.
                if (rBean.Body.OutPutData != null) {
                    EToast.show(mContext, "续借成功！");
                } else {
                    EToast.show(mContext, rBean.Body.NoBorrowReason);
                }
            }

            @Override
            public void onHttpError(String response) {
                hideProgress();
                EToast.show(mContext, getString(R.string.common_no_network));
            }
        }.post(Protocol.BORROW_BOOK_OPAC,map,mContext);
    }

    @Override
    protected void requestRefresh() {
        // The base refresh logic runs first, then the loan list is reloaded.
        super.requestRefresh();
        refreshView();
    }

    // 获取现在借阅中的详情
    private void refreshView() {
        Map<String, String> map = new HashMap<>();
        map.put("RID", PreferenceSettings.getSettingString(mContext,
                PreferenceSettings.SettingsField.RID, ""));
        map.put("Current", "1"); // 为0取历史记录，为1取当前记录
        map.put("BorrowType", "1");
        new PosRequest() {
            @Override
            public void onHttpFinish(String response) {
                // Both callbacks end the pull-to-refresh animation so the list does not stay stuck
                // in the refreshing state.
                pullRefreshListView.onRefreshComplete();
                hideProgress();
                Type type = new TypeToken<MyOrderBean>() {
                }.getType();
                MyOrderBean rBean = new Gson().fromJson(response, type);
                // If OutPutData or ReaderBorrows is null, nothing changes: the previous rows stay
                // and no hint is shown.
                if (rBean.Body.OutPutData != null && rBean.Body.OutPutData.ReaderBorrows != null) {
                    String bookNum = rBean.Body.OutPutData.ReaderBorrows.BookNum;
                    // BookNum arrives as a string; a non-numeric value throws
                    // NumberFormatException. "0" shows the empty hint without clearing rows that
                    // are already loaded.
                    if (Integer.parseInt(bookNum) == 0) {
                        showNoDatasHint("暂无借阅");
                    } else {
                        setNoDatasLayoutVisibility(View.GONE);
                        // The list is cleared before adding, so a refresh replaces the rows
                        // instead of appending, e.g. three loaned books always give three rows.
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
                // A failed request shows the empty-list hint rather than a network toast.
                showNoDatasHint("暂无借阅");

            }
        }.post(Protocol.NET_READER_BORROWS, map, mContext);
    }

}

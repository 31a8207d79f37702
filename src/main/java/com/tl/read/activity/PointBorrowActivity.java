/*
 * Shows a reader's current borrowed books in a pull-refresh list so the user can pick the books
 * for a one-to-one exchange, filling a PointBorrowBean passed between screens in the "bean" extra.
 * KEY_ISFROM "next" means choosing the other party's book (side B, loaded with bean.RID); any
 * other value means choosing the user's own book (side A, loaded with the stored RID). Picking a
 * side-A book fills the A fields and reopens this activity in "next" mode. Picking a side-B book
 * fills the B fields and opens SureBorrowFragment through GeneralSubActivity. The next button
 * skips a side by clearing its fields.
 */
package com.tl.read.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tl.read.R;
import com.tl.read.adapter.CurrentReadAdapter;
import com.tl.read.bean.BookDetailBean;
import com.tl.read.bean.MyOrderBean;
import com.tl.read.bean.PointBorrowBean;
import com.tl.read.fragment.SureBorrowFragment;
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

/**
 * 一对一借阅：选择要交换的图书
 */
public class PointBorrowActivity extends BaseRefreshListActivity {
    public static final String KEY_TITLE = "key_title";
    public static final String KEY_ISFROM = "key_isfrom";
    private CurrentReadAdapter mAdapter;
    private List<MyOrderBean.OutPutData.Reader.Borrow> mBeans;
    private TextView nextBT;
    /**
     * The exchange record built up across the steps; the list and button listeners write the
     * chosen book's details into it.
     */
    private PointBorrowBean bean = null;
    /**
     * True when launched with KEY_ISFROM "next", meaning this screen selects side B.
     */
    private boolean isNext = false;
    /**
     * True when launched with KEY_ISFROM "capture"; only then may side A be skipped.
     */
    private boolean isCapture = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_borrow);
        setLeftIV(R.mipmap.ic_navi_arrow);
        // Callers must supply a "bean" extra, because the listeners and refreshView dereference
        // it.
        bean = (PointBorrowBean) getIntent().getExtras().getSerializable("bean");
        setActionBarTitle(getIntent().getStringExtra(KEY_TITLE));
        nextBT = (TextView) findViewById(R.id.bt_next);
        // KEY_ISFROM must be present because equals is called on it; any value other than "next"
        // or "capture" leaves both flags false, and the next button then does nothing.
        isNext = getIntent().getStringExtra(KEY_ISFROM).equals("next");
        isCapture = getIntent().getStringExtra(KEY_ISFROM).equals("capture");
        initPullRefreshListView();
        // Only pull-down refresh is enabled, since refreshView always asks for the same request
        // parameters.
        pullFromEndEnable(false);
        listView.setDivider(null);
        mBeans = new ArrayList<>();
        mAdapter = new CurrentReadAdapter(mContext, mBeans, false);
        listView.setAdapter(mAdapter);
        // The progress dialog is hidden in either callback of refreshView.
        showProgress("");
        refreshView();

        onListener();
    }

    private void onListener() {

        mAdapter.setMoveToDetailListener(new CurrentReadAdapter.MoveToDetailListener() {
            @Override
            public void moveToDetail(BookDetailBean bookDetailBean) {
                // On the side-B screen the chosen book fills the B fields and the flow goes
                // straight to confirmation.
                if (isNext) {
                    //B
                    bean.BarCodeB = bookDetailBean.Barcode;
                    bean.TitleB = bookDetailBean.Title;
                    bean.AuthorB = bookDetailBean.Author;
                    bean.PublisherB = bookDetailBean.Publisher;
                    bean.ISBNB = bookDetailBean.ISBN;

                    moveToSureBorrow();
                } else {
                    //A
                    bean.BarCodeA = bookDetailBean.Barcode;
                    bean.TitleA = bookDetailBean.Title;
                    bean.AuthorA = bookDetailBean.Author;
                    bean.PublisherA = bookDetailBean.Publisher;
                    bean.ISBNA = bookDetailBean.ISBN;
                    moveToPointBorrow();
                }

            }
        });

        nextBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isNext) {
                    // Skipping side B is allowed only when a side-A book was chosen; otherwise an
                    // alert asks for at least one book.
                    if (TextUtils.isEmpty(bean.TitleA)) {
                        UIAlert.Builder alert = new UIAlert.Builder(mContext);
                        alert.setTitle("至少要选择一本要交换的图书");
                        alert.setPositiveButton(R.string.str_sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        alert.create().show();
                    } else {
                        // The B fields are cleared so that a book picked earlier on this screen,
                        // before returning here, does not reach the confirmation.
                        bean.BarCodeB = "";
                        bean.TitleB = "";
                        bean.AuthorB = "";
                        bean.PublisherB = "";
                        bean.ISBNB = "";
                        moveToSureBorrow();
                    }

                } else {
                    // Side A can be skipped only in the "capture" flow. The B screen then refuses
                    // to skip B because TitleA is empty, so the user must pick from at least one
                    // side.
                    if (isCapture) {
                        bean.BarCodeA = "";
                        bean.TitleA = "";
                        bean.AuthorA = "";
                        bean.PublisherA = "";
                        bean.ISBNA = "";
                        moveToPointBorrow();
                    }
                }
            }
        });
    }

    private void moveToPointBorrow() {
        // The user's own library code and card number are stored as side A, with empty strings as
        // defaults.
        bean.libNameA =
                PreferenceSettings.getSettingString(mContext,
                        PreferenceSettings.SettingsField.BGLibCode, "");
        bean.CardNoA =
                PreferenceSettings.getSettingString(mContext,
                        PreferenceSettings.SettingsField.CardNo, "");
        // The same activity opens again in "next" mode, where it loads the other reader's books
        // using bean.RID.
        Intent intent = new Intent(this, PointBorrowActivity.class);
        intent.putExtra(KEY_ISFROM, "next");
        intent.putExtra(KEY_TITLE, "第三步：选择对方要交换的图书");
        intent.putExtra("bean", bean);

        startActivity(intent);
    }

    /**
     * 移动到确认借阅
     */
    private void moveToSureBorrow() {
        Intent intent = new Intent(mContext, GeneralSubActivity.class);
        intent.putExtra(GeneralSubActivity.KEY_ACTIVITY_TITLE,
                getString(R.string.str_point_borrow));
        intent.putExtra(GeneralSubActivity.KEY_CLASS_NAME,
                SureBorrowFragment.class.getName());
        intent.putExtra("bean", bean);
        startActivity(intent);
    }

    private void refreshView() {
        String RID;
        // Side B lists the other party's books through the RID already held in the bean; side A
        // uses the logged-in reader's stored RID.
        if (isNext) {
            RID = bean.RID;
        } else {
            RID = PreferenceSettings.getSettingString(mContext,
                    PreferenceSettings.SettingsField.RID, "");
        }


        Map<String, String> map = new HashMap<>();
        map.put("RID", RID);
        map.put("Current", "1");
        map.put("BorrowType", "1");
        new PosRequest() {
            @Override
            public void onHttpFinish(String s) {
                // The pull-refresh indicator is reset in both callbacks, so a refresh never stays
                // spinning.
                pullRefreshListView.onRefreshComplete();
                hideProgress();
                Type type = new TypeToken<MyOrderBean>() {
                }.getType();

                MyOrderBean rBean = new Gson().fromJson(s, type);

                // If OutPutData or ReaderBorrows is absent, the list is left unchanged. A BookNum of 0
                // shows the empty hint. Any other count replaces the whole list.
                if (rBean.Body.OutPutData != null && rBean.Body.OutPutData.ReaderBorrows != null) {
                    String bookNum =
                            rBean.Body.OutPutData.ReaderBorrows.BookNum;
                    if (Integer.parseInt(bookNum) == 0) {
                        showNoDatasHint("暂无借阅");
                    } else {
                        setNoDatasLayoutVisibility(View.GONE);
                        mBeans.clear();
                        // The whole list is replaced, so a pull-to-refresh never duplicates
                        // entries.
                        mBeans.addAll(rBean.Body.OutPutData.ReaderBorrows.BorrowOneBook);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onHttpError(String s) {
                pullRefreshListView.onRefreshComplete();
                hideProgress();
                // On failure the empty hint is shown, but items from an earlier successful load
                // stay in mBeans.
                showNoDatasHint("暂无借阅");
                EToast.show(mContext, getString(R.string.common_no_network));
            }
        }.post(Protocol.NET_READER_BORROWS, map, mContext);
    }

    @Override
    protected void leftEvent() {
        super.leftEvent();
        // The back arrow set in onCreate returns to the previous step, which holds its own bean
        // state.
        onBackPressed();
    }
}

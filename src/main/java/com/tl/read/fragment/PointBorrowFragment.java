/*
 * First step of point-to-point borrowing: collects the user's library, reader card, the library of
 * the book to exchange and its barcode. Tapping the barcode field opens the scanner, and the
 * scanned code comes back as a String event on the default EventBus. The next button checks that
 * all four fields are filled, packs them into the A fields of a PointBorrowBean and opens
 * GeneralSubActivity hosting PointBorrowNextFragment with that bean.
 */
package com.tl.read.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tl.read.R;
import com.tl.read.activity.GeneralSubActivity;
import com.tl.read.bean.PointBorrowBean;
import com.tl.read.tools.EToast;
import com.zxing.activity.CaptureActivity;

import de.greenrobot.event.EventBus;

/**
 * 点对点借阅第一步：填写或扫描信息
 */

public class PointBorrowFragment extends BaseFragment implements View.OnClickListener {
    /**
     * In order: own library, own reader card, library of the book to exchange, and that book's
     * barcode.
     */
    private EditText libET,readerCardET,changeLibET,changeCodeET;
    /**
     * True from tapping the barcode field until the scan comes back or this screen resumes.
     */
    private boolean isScanning;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered from onCreate until onDestroy, so the subscription also stays active while
        // later steps are in front.
        EventBus.getDefault().register(this);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.fragment_point_borrow, container, false);
        return rootView;
    }

    @Override
    protected void findView() {
        libET = (EditText)rootView.findViewById(R.id.et_lib);
        readerCardET = (EditText)rootView.findViewById(R.id.et_reader_card);
        changeLibET = (EditText)rootView.findViewById(R.id.et_change_lib);
        changeCodeET = (EditText)rootView.findViewById(R.id.et_change_code);
        TextView nextBT = (TextView)rootView.findViewById(R.id.bt_next);
        nextBT.setOnClickListener(this);
        // Tapping the barcode field starts a scan instead of relying on typed input alone.
        changeCodeET.setOnClickListener(this);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_next:
                String libStr = libET.getText().toString();
                String readerCardStr = readerCardET.getText().toString();
                String changeLibStr = changeLibET.getText().toString();
                String changeCodeStr = changeCodeET.getText().toString();

                // The checks run in field order and stop at the first empty field;
                // TextUtils.isEmpty only rejects null or zero length, so a field of spaces passes.
                if(TextUtils.isEmpty(libStr)){
                    EToast.show(mContext,"请输入您的所属馆");
                    return;
                }

                if(TextUtils.isEmpty(readerCardStr)){
                    EToast.show(mContext,"请输入您的读者证号");
                    return;
                }

                if(TextUtils.isEmpty(changeLibStr)){
                    EToast.show(mContext,"请输入您要交换的图书所属馆");
                    return;
                }

                if(TextUtils.isEmpty(changeCodeStr)){
                    EToast.show(mContext,"请扫描您要交换的图书条码号");
                    return;
                }

                moveToBorrowNext(libStr,readerCardStr,changeLibStr,changeCodeStr);

                break;
            case R.id.et_change_code:
                // Set before the scanner starts, so the result event it produces is accepted by
                // onEvent.
                isScanning = true;
                Intent intent = new Intent(mContext, CaptureActivity.class);
                intent.putExtra("key_title", getString(R.string.str_scan_title));
                intent.putExtra("key_isfrom","point");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 页面跳转到点对点借阅第二步：填写对方信息
     */
    private void moveToBorrowNext(String libStr, String readerCardStr, String changeLibStr, String changeCodeStr) {
        // A fresh bean holding only the A side; the next step fills the B side.
        PointBorrowBean bean = new PointBorrowBean();
        bean.libNameA = libStr;
        bean.CardNoA = readerCardStr;
        bean.libBookNameA = changeLibStr;
        bean.BarCodeA = changeCodeStr;
        Intent intent = new Intent(mContext,GeneralSubActivity.class);
        intent.putExtra("key_title",getString(R.string.str_point_borrow));
        // PointBorrowNextFragment later reads this bean from its arguments under the same "bean"
        // key.
        intent.putExtra("key_class",PointBorrowNextFragment.class.getName());
        intent.putExtra("bean",bean);
        startActivity(intent);
    }

    /**
     * A String posted on the default EventBus is written into the barcode field only when this
     * screen opened the scanner, so a scan for the next step leaves this field as it is.
     */
    public void onEvent(String code){
        if (isScanning) {
            // Cleared on the first event, so only one scanned code is written per scan.
            isScanning = false;
            changeCodeET.setText(code);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning here without a scan also ends the scanning state; a code posted after this
        // point is ignored, so the scanner must post it before this screen resumes.
        isScanning = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }
}

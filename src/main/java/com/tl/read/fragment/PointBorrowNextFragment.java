/*
 * Second step of point-to-point borrowing: collects the other party's library, reader card, the
 * library of their book and its barcode, which can be filled by scanning. The scanned code arrives
 * as a String event on the default EventBus. Once all four fields are filled, they are written
 * into the B fields of the PointBorrowBean passed from the first step. That bean is then passed to
 * GeneralSubActivity hosting SureBorrowFragment.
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
 * 点对点借阅第二步：填写或扫描信息
 */

public class PointBorrowNextFragment extends BaseFragment implements View.OnClickListener {
    /**
     * The other party's data, in the same order as the first step's fields; they fill the bean's B
     * fields.
     */
    private EditText libET,readerCardET,changeLibET,changeCodeET;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered from onCreate until onDestroy to receive scanned codes as String events.
        EventBus.getDefault().register(this);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.fragment_point_borrow_next, container, false);
        return rootView;
    }

    @Override
    protected void findView() {
        libET = (EditText)rootView.findViewById(R.id.et_other_lib);
        readerCardET = (EditText)rootView.findViewById(R.id.et_other_reader_card);
        changeLibET = (EditText)rootView.findViewById(R.id.et_other_change_lib);
        changeCodeET = (EditText)rootView.findViewById(R.id.et_other_change_code);
        TextView nextBT = (TextView)rootView.findViewById(R.id.bt_next);
        nextBT.setOnClickListener(this);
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

                // Same first-empty-field-wins checks as the first step, with messages about the
                // other party.
                if(TextUtils.isEmpty(libStr)){
                    EToast.show(mContext,"请输入对方的所属馆");
                    return;
                }

                if(TextUtils.isEmpty(readerCardStr)){
                    EToast.show(mContext,"请输入对方的读者证号");
                    return;
                }

                if(TextUtils.isEmpty(changeLibStr)){
                    EToast.show(mContext,"请输入对方交换的图书所属馆");
                    return;
                }

                if(TextUtils.isEmpty(changeCodeStr)){
                    EToast.show(mContext,"请扫描对方交换的图书条码号");
                    return;
                }

                moveToSureBorrow(libStr,readerCardStr,changeLibStr,changeCodeStr);
                break;
            case R.id.et_other_change_code:
                // Opens the scanner with the same extras as the first step; no flag is set here
                // before scanning.
                Intent intent = new Intent(mContext, CaptureActivity.class);
                intent.putExtra("key_title", getString(R.string.str_scan_title));
                intent.putExtra("key_isfrom","point");
                startActivity(intent);
                break;
        }
    }

    /**
     * 页面跳转到确定点对点借阅
     */
    private void moveToSureBorrow(String libStr, String readerCardStr, String changeLibStr, String changeCodeStr) {
        // Requires the "bean" argument carrying the A side from the first step; without it the
        // cast yields null and the field writes below fail.
        PointBorrowBean bean = (PointBorrowBean)getArguments().getSerializable("bean");
        bean.libNameB = libStr;
        bean.CardNoB = readerCardStr;
        bean.libBookNameB = changeLibStr;
        bean.BarCodeB = changeCodeStr;
        Intent intent = new Intent(mContext,GeneralSubActivity.class);
        intent.putExtra("key_title",getString(R.string.str_point_borrow));
        intent.putExtra("key_class",SureBorrowFragment.class.getName());
        intent.putExtra("bean",bean);
        startActivity(intent);
    }

    /**
     * Every String posted on the default EventBus while registered replaces the barcode field's
     * text, whichever screen started the scan.
     */
    public void onEvent(String code){
        changeCodeET.setText(code);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }
}

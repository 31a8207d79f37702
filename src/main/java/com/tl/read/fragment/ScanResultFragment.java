/*
 * Shows a scan result: the text under KEY_RESULT goes into the hint, and the image depends on
 * whether a code was passed under KEY_CODE.
 */
package com.tl.read.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tl.read.R;

/**
 * 二维码扫描结果提示
 */

public class ScanResultFragment extends BaseFragment {

    /**
     * Argument key for the message shown in the hint text.
     */
    public static final String KEY_RESULT = "key_result";
    /**
     * Argument key for the scanned code; only whether it is empty matters here.
     */
    public static final String KEY_CODE = "key_code";
    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.fragment_scan_result, container, false);
        return rootView;
    }

    @Override
    protected void findView() {
        ImageView scanDefaultIV = (ImageView)rootView.findViewById(R.id.iv_scan_default);
        TextView hintTV = (TextView)rootView.findViewById(R.id.tv_hint);
        hintTV.setText(getArguments().getString(KEY_RESULT));
        // A missing or empty code shows the default scan image; any non-empty code shows the
        // joined image.
        if(TextUtils.isEmpty(getArguments().getString(KEY_CODE))){
            scanDefaultIV.setBackgroundResource(R.mipmap.ic_scan_default);
        }else{
            scanDefaultIV.setBackgroundResource(R.mipmap.ic_scan_joined);
        }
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
}

/*
 * Shows the reader's borrowing figures: current borrows, pre-borrows, total borrowed and the count
 * still allowed, read from saved preferences in findView. Each lookup passes "0" as its default.
 */
package com.tl.read.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tl.read.R;
import com.tl.read.tools.PreferenceSettings;

/**
 * Description: 借阅信息
 */
public class BorrowInfoFragment extends BaseFragment {

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.fragment_borrow_info, container, false);
        return rootView;
    }

    @Override
    protected void findView() {
        TextView currentBorrowTV = (TextView) rootView.findViewById(R.id.tv_current_borrow);
        TextView preBorrowTV = (TextView) rootView.findViewById(R.id.tv_current_pre_borrow);
        TextView totalBorrowTV = (TextView) rootView.findViewById(R.id.tv_total_borrow);
        TextView canBorrowTV = (TextView) rootView.findViewById(R.id.tv_can_borrow);
        // These two are shown as returned, with "0" as the lookup default and no empty check.
        currentBorrowTV.setText(PreferenceSettings.getSettingString(mContext,PreferenceSettings.SettingsField.BorrowCurrentCount,"0"));
        preBorrowTV.setText(PreferenceSettings.getSettingString(mContext,PreferenceSettings.SettingsField.PreBorrow,"0"));
        String totalBorrowStr = PreferenceSettings.getSettingString(mContext,PreferenceSettings.SettingsField.BorrowCount,"0");
        // An empty result shows as "0" rather than a blank field; for example, a stored "" becomes
        // "0", while "12" is shown as is.
        if(TextUtils.isEmpty(totalBorrowStr)){
            totalBorrowStr = "0";
        }
        totalBorrowTV.setText(totalBorrowStr);
        // The same empty-to-"0" rule applies to the count still allowed.
        String canBorrowStr = PreferenceSettings.getSettingString(mContext,PreferenceSettings.SettingsField.BorrowRSum,"0");
        if(TextUtils.isEmpty(canBorrowStr)){
            canBorrowStr = "0";
        }
        canBorrowTV.setText(canBorrowStr);
    }

    /**
     * Empty; the screen is filled only in findView.
     */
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

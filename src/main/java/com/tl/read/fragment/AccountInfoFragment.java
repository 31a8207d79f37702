/*
 * Shows the reader's money figures: arrears, card fee and certification fee, read from saved
 * preferences while the view is built. BaseFragment calls the two-argument onCreateView before
 * findView, so rootView is already inflated when the lookups run.
 */
package com.tl.read.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tl.read.R;
import com.tl.read.tools.PreferenceSettings;

/**
 * 账户信息
 */
public class AccountInfoFragment extends BaseFragment {

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.fragment_account_info, container, false);
        return rootView;
    }

    @Override
    protected void findView() {
        // Each lookup defaults to an empty string, so a value that was never stored leaves its
        // field blank instead of showing 0.
        TextView arrearsTV = (TextView) rootView.findViewById(R.id.tv_arrears);
        TextView certificationFeeTV = (TextView)rootView.findViewById(R.id.tv_certification_fee);
        TextView basicDepositTV = (TextView) rootView.findViewById(R.id.tv_basic_deposit);
        //欠款
        arrearsTV.setText(PreferenceSettings.getSettingString(mContext,PreferenceSettings.SettingsField.QMount,""));
        //工本费
        basicDepositTV.setText(PreferenceSettings.getSettingString(mContext,PreferenceSettings.SettingsField.FeeDeposit,""));
        //认证费
        certificationFeeTV.setText(PreferenceSettings.getSettingString(mContext,PreferenceSettings.SettingsField.FeeCardChk,""));
    }

    /**
     * Empty; all content is set in findView.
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

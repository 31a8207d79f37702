/*
 * Shows the signed-in reader's name, card number and reader type from PreferenceSettings, and acts
 * as a menu. Six buttons open GeneralSubActivity, each passing a title and the class name of the
 * fragment it should host. The exit button asks for confirmation before clearing the saved login
 * values. Nothing is loaded from the network here, and values missing from the preferences show as
 * empty text.
 */
package com.tl.read.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tl.read.R;
import com.tl.read.activity.GeneralSubActivity;
import com.tl.read.tools.PreferenceSettings;
import com.tl.read.tools.UIAlert;

/**
 * 用户信息
 */
public class UserInfoFragment extends BaseFragment implements View.OnClickListener {

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.activity_user_info,container,false);
        return rootView;
    }

    @Override
    protected void findView() {
        TextView nameTV = (TextView) rootView.findViewById(R.id.tv_name);
        TextView  typeTV = (TextView)rootView.findViewById(R.id.tv_type_right);
        TextView  numTV = (TextView)rootView.findViewById(R.id.tv_num);
        TextView accountInfoBT = (TextView) rootView.findViewById(R.id.bt_account_info);
        TextView borrowInfoBT = (TextView) rootView.findViewById(R.id.bt_borrow_info);
        TextView myOrderBT = (TextView) rootView.findViewById(R.id.bt_my_order);
        TextView myCollectBT = (TextView) rootView.findViewById(R.id.bt_my_collect);
        TextView changePwdBT = (TextView) rootView.findViewById(R.id.bt_change_pwd);
        TextView noticeSettingBT = (TextView) rootView.findViewById(R.id.bt_notice_setting);
        TextView exitBT = (TextView) rootView.findViewById(R.id.bt_exit);
        // Each field falls back to an empty string when the preference was never stored.
        nameTV.setText(PreferenceSettings.getSettingString(mContext, PreferenceSettings.SettingsField.RName, ""));
        // The card number is put into the str_read_num_hint format pattern.
        numTV.setText(String.format(getString(R.string.str_read_num_hint),PreferenceSettings.getSettingString(mContext, PreferenceSettings.SettingsField.CardNo, "")));
        typeTV.setText(PreferenceSettings.getSettingString(mContext, PreferenceSettings.SettingsField.ReaderTypeName, ""));
        accountInfoBT.setOnClickListener(this);
        borrowInfoBT.setOnClickListener(this);
        myOrderBT.setOnClickListener(this);
        myCollectBT.setOnClickListener(this);
        changePwdBT.setOnClickListener(this);
        noticeSettingBT.setOnClickListener(this);
        exitBT.setOnClickListener(this);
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
            case R.id.bt_account_info:
                // GeneralSubActivity gets the screen title under key_title and, under key_class,
                // the fragment's fully qualified class name from getName(); every menu entry below
                // sends this same pair with its own values.
                Intent intent = new Intent(mContext, GeneralSubActivity.class);
                intent.putExtra("key_title", getString(R.string.str_account_info));
                intent.putExtra("key_class", AccountInfoFragment.class.getName());
                startActivity(intent);
                break;
            case R.id.bt_borrow_info:
                Intent intent2 = new Intent(mContext, GeneralSubActivity.class);
                intent2.putExtra("key_title", getString(R.string.str_borrow_info));
                intent2.putExtra("key_class", BorrowInfoFragment.class.getName());
                startActivity(intent2);
                break;
            case R.id.bt_my_order:
                Intent intent3 = new Intent(mContext, GeneralSubActivity.class);
                intent3.putExtra("key_title", getString(R.string.str_my_order));
                intent3.putExtra("key_class", MyOrderFragment.class.getName());
                startActivity(intent3);
                break;
            case R.id.bt_my_collect:
                Intent intent4 = new Intent(mContext, GeneralSubActivity.class);
                intent4.putExtra("key_title", getString(R.string.str_my_collect));
                intent4.putExtra("key_class", MyCollectFragment.class.getName());
                startActivity(intent4);
                break;
            case R.id.bt_change_pwd:
                Intent intent5 = new Intent(mContext, GeneralSubActivity.class);
                intent5.putExtra("key_title", getString(R.string.str_change_pwd));
                intent5.putExtra("key_class", ChangePwdFragment.class.getName());
                startActivity(intent5);
                break;
            case R.id.bt_notice_setting:
                Intent intent6 = new Intent(mContext, GeneralSubActivity.class);
                intent6.putExtra("key_title", getString(R.string.str_notice_setting));
                intent6.putExtra("key_class", NoticeSettingFragment.class.getName());
                startActivity(intent6);
                break;
            case R.id.bt_exit:
                UIAlert.Builder alert = new UIAlert.Builder(mContext);
                alert.setTitle(R.string.str_exit_hint);
                alert.setPositiveButton(R.string.str_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming writes empty strings over the stored user name, password and
                        // card number, then finishes the host activity; RName and ReaderTypeName
                        // are not touched here.
                        PreferenceSettings.setSettingString(mContext, PreferenceSettings.SettingsField.USER_NAME,"");
                        PreferenceSettings.setSettingString(mContext, PreferenceSettings.SettingsField.USER_PSWD,"");
                        PreferenceSettings.setSettingString(mContext, PreferenceSettings.SettingsField.CardNo,"");
                        getActivity().finish();
                    }
                });
                // Cancel has no listener, so it leaves every stored value unchanged.
                alert.setNegativeButton(R.string.str_cancle, null);
                alert.create().show();
                break;
            default:
                break;
        }
    }
}

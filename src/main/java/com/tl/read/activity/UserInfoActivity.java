/*
 * Shows the signed-in reader's profile from stored preferences and works as a menu. Each menu
 * button opens GeneralSubActivity with a title and a fragment class name. The exit button clears
 * the saved login fields, but only after the user confirms. initView reads the preferences once
 * during onCreate, so the labels do not refresh if the stored values change while this screen
 * stays open. Tapping the avatar and the action bar's right event both open the same electronic
 * screen, and the left event goes back.
 */
package com.tl.read.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tl.read.R;
import com.tl.read.fragment.AccountInfoFragment;
import com.tl.read.fragment.BorrowInfoFragment;
import com.tl.read.fragment.ChangePwdFragment;
import com.tl.read.fragment.ElectronicFragment;
import com.tl.read.fragment.MyCollectFragment;
import com.tl.read.fragment.MyOrderFragment;
import com.tl.read.fragment.NoticeSettingFragment;
import com.tl.read.tools.PreferenceSettings;
import com.tl.read.tools.UIAlert;
import com.tl.read.tools.Utils;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        setActionBarTitle(R.string.str_user_info_title);
        setLeftIV(R.mipmap.ic_navi_arrow);
        // initView runs after setContentView because every findViewById in it needs the inflated
        // layout; before that it would return null.
        initView();
    }

    /**
     * Binds the profile fields and registers this activity as the click listener for all eight
     * clickable views, which onClick then tells apart by id.
     */
    private void initView() {
        TextView nameTV = (TextView) findViewById(R.id.tv_name);
        TextView typeTV = (TextView) findViewById(R.id.tv_type_right);
        TextView numTV = (TextView) findViewById(R.id.tv_num);
        TextView libraryNameTV = (TextView) findViewById(R.id.tv_library_name);
        TextView accountInfoBT = (TextView) findViewById(R.id.bt_account_info);
        TextView borrowInfoBT = (TextView) findViewById(R.id.bt_borrow_info);
        TextView myOrderBT = (TextView) findViewById(R.id.bt_my_order);
        TextView myCollectBT = (TextView) findViewById(R.id.bt_my_collect);
        TextView changePwdBT = (TextView) findViewById(R.id.bt_change_pwd);
        TextView noticeSettingBT = (TextView) findViewById(R.id.bt_notice_setting);
        TextView exitBT = (TextView) findViewById(R.id.bt_exit);

        ImageView userIV = (ImageView) findViewById(R.id.iv_user);

        // Called with a 300 by 300 size and the avatar view before any text field is filled.
        Utils.createImage(mContext,300,300, userIV);

        // Each preference falls back to an empty string, so a missing value leaves the label blank
        // instead of failing.
        nameTV.setText(PreferenceSettings.getSettingString(mContext,
                PreferenceSettings.SettingsField.RName, ""));
        // The card number is inserted into the str_read_num_hint template; when no card is stored,
        // the template is shown with an empty value.
        numTV.setText(String.format(getString(R.string.str_read_num_hint),
                PreferenceSettings.getSettingString(mContext,
                        PreferenceSettings.SettingsField.CardNo, "")));
        typeTV.setText(PreferenceSettings.getSettingString(mContext,
                PreferenceSettings.SettingsField.ReaderTypeName, ""));

        accountInfoBT.setOnClickListener(this);
        borrowInfoBT.setOnClickListener(this);
        myOrderBT.setOnClickListener(this);
        myCollectBT.setOnClickListener(this);
        changePwdBT.setOnClickListener(this);
        noticeSettingBT.setOnClickListener(this);
        userIV.setOnClickListener(this);
        exitBT.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Dispatch is by view id; an id that is not listed falls through and does nothing.
        switch (v.getId()) {
            case R.id.iv_user:
                moveToElectronic();
                break;
            case R.id.bt_account_info:
                // Every menu entry follows the same pattern: GeneralSubActivity gets the screen
                // title under key_title and the fragment's fully qualified class name under
                // key_class, so a new entry needs a new case with these two extras.
                intent = new Intent(mContext, GeneralSubActivity.class);
                intent.putExtra("key_title", getString(R.string.str_account_info));
                intent.putExtra("key_class", AccountInfoFragment.class.getName());
                startActivity(intent);
                break;
            case R.id.bt_borrow_info:
                intent = new Intent(mContext, GeneralSubActivity.class);
                intent.putExtra("key_title", getString(R.string.str_borrow_info));
                intent.putExtra("key_class", BorrowInfoFragment.class.getName());
                startActivity(intent);
                break;
            case R.id.bt_my_order:
                intent = new Intent(mContext, GeneralSubActivity.class);
                intent.putExtra("key_title", getString(R.string.str_my_order));
                intent.putExtra("key_class", MyOrderFragment.class.getName());
                startActivity(intent);
                break;
            case R.id.bt_my_collect:
                intent = new Intent(mContext, GeneralSubActivity.class);
                intent.putExtra("key_title", getString(R.string.str_my_collect));
                intent.putExtra("key_class", MyCollectFragment.class.getName());
                startActivity(intent);
                break;
            case R.id.bt_change_pwd:
                intent = new Intent(mContext, GeneralSubActivity.class);
                intent.putExtra("key_title", getString(R.string.str_change_pwd));
                intent.putExtra("key_class", ChangePwdFragment.class.getName());
                startActivity(intent);
                break;
            case R.id.bt_notice_setting:
                intent = new Intent(mContext, GeneralSubActivity.class);
                intent.putExtra("key_title", getString(R.string.str_notice_setting));
                intent.putExtra("key_class", NoticeSettingFragment.class.getName());
                startActivity(intent);
                break;
            case R.id.bt_exit:
                // Nothing is cleared until the user confirms; the negative button has a null
                // listener, so cancel only dismisses the dialog.
                UIAlert.Builder alert = new UIAlert.Builder(mContext);
                alert.setTitle(R.string.str_exit_hint);
                alert.setPositiveButton(R.string.str_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the stored user name, password and card number are blanked; RName
                        // and ReaderTypeName stay as stored. The activity is then left through
                        // onBackPressed.
                        PreferenceSettings.setSettingString(mContext,
                                PreferenceSettings.SettingsField.USER_NAME, "");
                        PreferenceSettings.setSettingString(mContext,
                                PreferenceSettings.SettingsField.USER_PSWD, "");
                        PreferenceSettings.setSettingString(mContext,
                                PreferenceSettings.SettingsField.CardNo, "");
                        onBackPressed();
                    }
                });
                alert.setNegativeButton(R.string.str_cancle, null);
                alert.create().show();
                break;
        }
    }

    @Override
    protected void leftEvent() {
        super.leftEvent();
        onBackPressed();
    }

    @Override
    protected void rightEvent() {
        // The right action bar event opens the same screen as tapping the avatar.
        super.rightEvent();
        moveToElectronic();
    }

    /**
     * Shared by the avatar click and rightEvent, so both lead to the ElectronicFragment screen
     * with the electronic title.
     */
    private void moveToElectronic(){
        Intent intent = new Intent(mContext, GeneralSubActivity.class);
        intent.putExtra("key_title", getString(R.string.str_electronic_title));
        intent.putExtra("key_class", ElectronicFragment.class.getName());
        startActivity(intent);
    }
}

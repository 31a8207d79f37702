/*
 * Lets a signed-in reader change their password. findView wires the confirm button, and its click
 * handler checks the three password fields against each other and against the password saved in
 * PreferenceSettings. When the checks pass, it posts the new password with the stored login name
 * and RName to Protocol.CHANGE_PWD. The reply is parsed into ChangePwdBean: an Error block
 * produces a toast, and anything else stores the returned RID and new password and finishes the
 * hosting activity. initView, initData and setListener are empty, so all behaviour lives in
 * findView.
 */
package com.tl.read.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tl.read.R;
import com.tl.read.bean.ChangePwdBean;
import com.tl.read.network.PosRequest;
import com.tl.read.network.Protocol;
import com.tl.read.tools.EToast;
import com.tl.read.tools.PreferenceSettings;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class ChangePwdFragment extends BaseFragment {
    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        // The view is inflated without attaching it to container and is kept in the inherited
        // rootView, which findView reads, so findView depends on this having run first.
        rootView = inflater.inflate(R.layout.fragment_change_pwd, container,
                false);
        return rootView;
    }

    @Override
    protected void findView() {
        // The fields are final so the anonymous click listener below can capture them.
        final EditText oldPwdET = (EditText) rootView
                .findViewById(R.id.et_old_pwd);
        final EditText newPwdET = (EditText) rootView
                .findViewById(R.id.et_new_pwd);
        final EditText renewPwdET = (EditText) rootView
                .findViewById(R.id.et_renew_pwd);
        TextView sureBT = (TextView) rootView.findViewById(R.id.bt_sure);
        sureBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read on each click, so the checks always see what is typed at that
                // moment.
                final String oldPwdStr = oldPwdET.getText().toString();
                final String newPwdStr = newPwdET.getText().toString();
                String renewPwdStr = renewPwdET.getText().toString();
                // The checks run in order and only the first failure is shown; for example, with
                // all three fields empty only the old-password hint appears.
                if (TextUtils.isEmpty(oldPwdStr)) {
                    EToast.show(mContext,
                            getString(R.string.str_input_old_pwd_hint));
                } else if (TextUtils.isEmpty(newPwdStr)) {
                    EToast.show(mContext,
                            getString(R.string.str_input_new_pwd_hint));
                } else if (TextUtils.isEmpty(renewPwdStr)) {
                    EToast.show(mContext, "再次输入新密码不能为空!");
                } else if (!oldPwdStr.equals(PreferenceSettings.getSettingString(
                        mContext, PreferenceSettings.SettingsField.USER_PSWD, ""))) { // 判断原密码是否正确
                    // The old password is checked only against the copy saved locally under
                    // USER_PSWD; the server request never carries the old password.
                    EToast.show(mContext, "原密码不正确!");
                } else if (!newPwdStr.equals(renewPwdStr)) {
                    // Reached only when all three fields are filled and the old password matched,
                    // so a mismatch here means a typo in the repeated entry.
                    EToast.show(mContext, "两次密码不一致!");
                } else if (newPwdStr.equals(oldPwdStr)) {
                    // A new password equal to the old one is rejected before any request is sent.
                    EToast.show(mContext, "新密码与原密码不能相同!");
                } else {
                    // Both network callbacks call hideProgress, so the dialog closes on success
                    // and on failure.
                    showProgress("");
                    Map<String, String> map = new HashMap<>();
                    map.put("RLoginName", PreferenceSettings.getSettingString(
                            mContext, PreferenceSettings.SettingsField.USER_NAME, ""));
                    map.put("RName", PreferenceSettings.getSettingString(
                            mContext, PreferenceSettings.SettingsField.RName, ""));
                    // Only the new password is sent, together with the login name and RName read
                    // from preferences.
                    map.put("RPassword", newPwdStr);
                    new PosRequest() {
                        @Override
                        public void onHttpFinish(String response) {
                            hideProgress();
                            Type type = new TypeToken<ChangePwdBean>() {
                            }.getType();
                            ChangePwdBean rBean = new Gson().fromJson(response,
                                    type);
                            // A non-null Error marks failure; InPutDataErr is preferred when
                            // non-empty, otherwise DBError is shown.
                            if (rBean.Body.Error != null) {
                                if (!TextUtils
                                        .isEmpty(rBean.Body.Error.InPutDataErr)) {
                                    EToast.show(mContext,
                                            rBean.Body.Error.InPutDataErr);
                                } else {
                                    EToast.show(mContext,
                                            rBean.Body.Error.DBError);
                                }
                            } else {
                                // The saved password is updated so the next change on this device
                                // compares against the new value.
                                PreferenceSettings.setSettingString(mContext,
                                        PreferenceSettings.SettingsField.RID,
                                        rBean.Body.OutPutData.RID);
                                PreferenceSettings.setSettingString(mContext,
                                        PreferenceSettings.SettingsField.USER_PSWD, newPwdStr);
                                EToast.show(mContext,
                                        rBean.Body.OutPutData.ModPassWordSucess);
                                // mContext is used as an Activity here, so a successful change
                                // closes the whole host screen.
                                mContext.finish();
                            }
                        }

                        @Override
                        public void onHttpError(String response) {
                            // Any transport failure shows the generic no-network message, whatever
                            // the response text is.
                            hideProgress();
                            EToast.show(mContext,
                                    getString(R.string.common_no_network));
                        }
                    }.post(Protocol.CHANGE_PWD, map, mContext);
                }
            }
        });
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

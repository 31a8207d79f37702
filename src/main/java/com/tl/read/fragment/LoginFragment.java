/*
 * Shows a login form for a reader card number and password and checks both fields locally before
 * posting them to the login endpoint. On success it stores the credentials and every reader-info
 * field from the reply in preferences, registers the device for push messages, and closes the host
 * activity. On a server-reported error it shows the server's message. On a transport error it
 * shows a generic no-network message. The progress dialog opened before the request is closed at
 * the start of both callbacks.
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
import com.tl.read.bean.LoginBean;
import com.tl.read.network.PosRequest;
import com.tl.read.network.Protocol;
import com.tl.read.tools.EToast;
import com.tl.read.tools.PreferenceSettings;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class LoginFragment extends BaseFragment {
	private EditText userNameET;
	private EditText userPwdET;
	private TextView loginBT;

	@Override
	protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
		// The view is inflated without attaching it to the container and is kept in the inherited
		// rootView, which findView then searches.
		rootView = inflater.inflate(R.layout.fragment_login, container, false);
		return rootView;
	}

	@Override
	protected void findView() {
		// These lookups depend on rootView already being inflated by onCreateView.
		userNameET = (EditText) rootView.findViewById(R.id.et_user_name);
		userPwdET = (EditText) rootView.findViewById(R.id.et_user_pwd);
		loginBT = (TextView) rootView.findViewById(R.id.bt_login);
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListener() {
		loginBT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The inputs are read on each click, so edits made after a failed attempt are
				// picked up.
				final String userNameStr = userNameET.getText().toString();
				final String userPwdStr = userPwdET.getText().toString();
				// The card number is checked before the password, so only one toast appears even
				// when both fields are empty.
				if (TextUtils.isEmpty(userNameStr)) {
					EToast.show(mContext, "读者卡号不能为空! ");
					return;
				} else if (TextUtils.isEmpty(userPwdStr)) {
					EToast.show(mContext, "密码不能为空! ");
					return;
				}
				// The dialog opened here is closed by whichever callback runs, success or error.
				showProgress("登录中...");
				Map<String, String> map = new HashMap<String, String>();
				// The field names RLoginName and RPassword are the keys the login endpoint
				// receives.
				map.put("RLoginName", userNameStr);
				map.put("RPassword", userPwdStr);
				PosRequest request = new PosRequest() {
					@Override
					public void onHttpFinish(String result) {
						hideProgress();
						Type type = new TypeToken<LoginBean>() {}.getType();
						// The reply is parsed into LoginBean, and a non-null Body.Error is what
						// marks a failed login.
						LoginBean rBean = new Gson().fromJson(result, type);
						if (rBean.Body.Error != null){
							EToast.show(mContext, rBean.Body.Error.ReaderLoginError);
						} else {
							// On success the typed name and password are saved first, and then
							// each ReaderInfo field is copied into its own preference key as a
							// string.
							PreferenceSettings.setSettingString(mContext,
									PreferenceSettings.SettingsField.USER_NAME,
									userNameStr);
							PreferenceSettings.setSettingString(mContext,
									PreferenceSettings.SettingsField.USER_PSWD,
									userPwdStr);
							PreferenceSettings.setSettingString(mContext,
									PreferenceSettings.SettingsField.RID,
									rBean.Body.OutPutData.ReaderInfo.RID);
							PreferenceSettings.setSettingString(mContext,
									PreferenceSettings.SettingsField.YFType,
									rBean.Body.OutPutData.ReaderInfo.YFType);
							PreferenceSettings.setSettingString(mContext,
									PreferenceSettings.SettingsField.CardNo,
									rBean.Body.OutPutData.ReaderInfo.CardNo);
							PreferenceSettings.setSettingString(mContext,
									PreferenceSettings.SettingsField.CardNo1,
									rBean.Body.OutPutData.ReaderInfo.CardNo1);
							PreferenceSettings.setSettingString(mContext,
									PreferenceSettings.SettingsField.RName,
									rBean.Body.OutPutData.ReaderInfo.RName);
							PreferenceSettings.setSettingString(mContext,
									PreferenceSettings.SettingsField.ReaderTypeName,
									rBean.Body.OutPutData.ReaderInfo.ReaderTypeName);
							PreferenceSettings.setSettingString(mContext,
									PreferenceSettings.SettingsField.QMount,
									rBean.Body.OutPutData.ReaderInfo.QMount);
							PreferenceSettings.setSettingString(mContext,
									PreferenceSettings.SettingsField.FeeDeposit,
									rBean.Body.OutPutData.ReaderInfo.FeeDeposit);
							PreferenceSettings.setSettingString(mContext,
									PreferenceSettings.SettingsField.FeeCardChk,
									rBean.Body.OutPutData.ReaderInfo.FeeCardChk);
							PreferenceSettings.setSettingString(mContext,
									PreferenceSettings.SettingsField.BorrowCurrentCount,
									rBean.Body.OutPutData.ReaderInfo.BorrowCurrentCount);
							PreferenceSettings.setSettingString(mContext,
									PreferenceSettings.SettingsField.PreBorrow,
									rBean.Body.OutPutData.ReaderInfo.PreBorrow);
							PreferenceSettings.setSettingString(mContext,
									PreferenceSettings.SettingsField.BorrowRSum,
									rBean.Body.OutPutData.ReaderInfo.BorrowRSum);
							PreferenceSettings.setSettingString(mContext,
									PreferenceSettings.SettingsField.Borrows,
									rBean.Body.OutPutData.ReaderInfo.Borrows);
							PreferenceSettings.setSettingString(mContext,
									PreferenceSettings.SettingsField.BorrowCount,
									rBean.Body.OutPutData.ReaderInfo.BorrowCount);
							PreferenceSettings.setSettingString(mContext,
									PreferenceSettings.SettingsField.BGLibCode,
									rBean.Body.OutPutData.ReaderInfo.BGLibCode);
							// This call must stay after the CardNo write above, because
							// registerDevice reads CardNo back from preferences.
							registerDevice();
							// The host activity is finished right after the push registration
							// request is started, without waiting for its reply.
							mContext.finish();
						}
					}

					@Override
					public void onHttpError(String result) {
						hideProgress();
						// Every transport failure gets the same no-network message, and the error
						// text passed in is not shown.
						EToast.show(mContext, getString(R.string.common_no_network));
					}
				};
				request.post(Protocol.USER_LOGIN, map, mContext);
			}
		});
	}
	
	/**
	 * Posts the stored channel id, user id and card number to the push-info endpoint. Any value
	 * not yet stored is sent as "". Both callbacks are empty, so the outcome is ignored.
	 */
	private void registerDevice(){
		Map<String, String> map = new HashMap<String, String>();
		map.put("channelid", PreferenceSettings.getSettingString(mContext,
				PreferenceSettings.SettingsField.channelId, ""));
		map.put("userid", PreferenceSettings.getSettingString(mContext,
				PreferenceSettings.SettingsField.userId, ""));
		map.put("cardno", PreferenceSettings.getSettingString(mContext,
				PreferenceSettings.SettingsField.CardNo, ""));
		PosRequest request = new PosRequest() {
			@Override
			public void onHttpFinish(String result) {
			}

			@Override
			public void onHttpError(String result) {
			}
		};
		request.post(Protocol.USER_PUSH_INFO, map, mContext);
	}
}

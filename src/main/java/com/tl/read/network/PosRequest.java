/*
 * Sends HTTP requests through okhttpfinal and passes each response body or failure message to the
 * two abstract callbacks that a subclass supplies. post adds the card number, OS name and OS
 * version to the caller's map, turns the whole map into JSON with Gson and sends it as a single
 * form field. get sends the given params unchanged.
 */
package com.tl.read.network;

import android.content.Context;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.RequestParams;
import cn.finalteam.okhttpfinal.StringHttpRequestCallback;

import com.google.gson.Gson;
import com.tl.read.tools.AppUtil;
import com.tl.read.tools.PreferenceSettings;

import java.util.Map;

public abstract class PosRequest {
	
	
	public void post(final String url, Map<String, String> values,Context context) {
		RequestParams params = new RequestParams();
		// The caller's map is changed in place, so these keys remain in it after the call. If no
		// card number is stored, the empty-string default is sent.
		values.put("cardno", PreferenceSettings.getSettingString(context, PreferenceSettings.SettingsField.CardNo, ""));//用户id
		values.put("os", "android");
		values.put("osver", new AppUtil().getSDKCode());
		Gson gson = new Gson();
		String sJson = gson.toJson(values);
		// The whole payload travels as one form part named JsonString rather than as separate
		// fields.
		params.addFormDataPart("JsonString", sJson);
		HttpRequest.post(url, params, new StringHttpRequestCallback() {
			
			@Override
			protected void onSuccess(String t) {
				super.onSuccess(t);
				onHttpFinish(t);
			}
			
			@Override
			public void onFailure(int errorCode, String ex) {
				super.onFailure(errorCode, ex);
				// Only the message reaches the subclass; the numeric error code is not passed on.
				onHttpError(ex);
			}
		});
	}
	
	public void get(final String url, RequestParams params){
		HttpRequest.get(url, params, new StringHttpRequestCallback() {
			@Override
			protected void onSuccess(String t) {
				super.onSuccess(t);
				onHttpFinish(t);
			}
			@Override
			public void onFailure(int errorCode, String msg) {
				super.onFailure(errorCode, msg);
				onHttpError(msg);
			}
		});
	}
	
	public abstract void onHttpError(String ex);
	
	public abstract void onHttpFinish(String re);
	
}

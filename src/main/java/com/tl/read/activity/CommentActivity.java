/*
 * Lets the user write a comment on the book whose ISBN arrives in the "isbn" extra. Input is
 * capped at 200 characters with a live counter, and at least 5 characters are needed to submit.
 * When the server answers with status 1, the screen shows its message, posts "comment" on EventBus
 * so the book details screen reloads its comments, and closes.
 */
package com.tl.read.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tl.read.R;
import com.tl.read.bean.BaseResponseBean;
import com.tl.read.network.PosRequest;
import com.tl.read.network.Protocol;
import com.tl.read.tools.EToast;
import com.tl.read.tools.PreferenceSettings;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class CommentActivity extends BaseActivity implements View.OnClickListener,TextWatcher{
	private TextView hintTV;
	private EditText contentET;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		setLeftIV(R.mipmap.ic_navi_arrow);
		setActionBarTitle(R.string.str_comment_title);
		initView();
	}

	private void initView(){
		TextView sureBT = (TextView) findViewById(R.id.bt_sure);
		hintTV = (TextView) findViewById(R.id.tv_hint);
		contentET = (EditText) findViewById(R.id.et_content);
		sureBT.setOnClickListener(this);
		contentET.addTextChangedListener(this);
	}

	@Override
	protected void leftEvent() {// 左键响应
		super.leftEvent();
		onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.bt_sure:
				subComment();
				break;
		}
	}

	/**
	 * Submits the text with the user name stored in preferences under RName (an empty string if
	 * none is stored) and an empty nickname.
	 */
	private void subComment(){
		String contentStr = contentET.getText().toString();
		// The length counts Java chars, so a 4-character comment is rejected with a hint before
		// any request is sent.
		if (contentStr.length() < 5){
			EToast.show(mContext,"评论内容不低于5个字");
		}else {
			showProgress("提交中...");
			Map<String,String> map = new HashMap<>();
			map.put("username", PreferenceSettings.getSettingString(mContext, PreferenceSettings.SettingsField.RName,""));
			map.put("nickname","");
			map.put("isbn",getIntent().getStringExtra("isbn"));
			map.put("content",contentStr);
			new PosRequest(){

				@Override
				public void onHttpFinish(String response) {
					hideProgress();
					Type type = new TypeToken<BaseResponseBean> () {}.getType();
					BaseResponseBean rBean = new Gson().fromJson(response,type);
					// Any status other than 1 only hides the progress dialog. The screen stays
					// open and the text is kept.
					if (rBean.status == 1){
						EToast.show(mContext,rBean.msg);
						EventBus.getDefault().post("comment");
						onBackPressed();
					}
				}

				@Override
				public void onHttpError(String response) {
					hideProgress();
					EToast.show(mContext,getString(R.string.common_no_network));
				}
			}.post(Protocol.DOCOMMENT,map,mContext);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Text longer than 200 characters is cut back to 200. Example: pasting up to 230
		// characters deletes the last 30. Because setText fires this watcher again, the second
		// call sees 200 characters and takes the else branch.
		if (s.length() > 200){
			contentET.setText(s.delete(200,s.length()));
			hintTV.setText("200/200");
		}else {
			hintTV.setText(s.length() + "/200");
		}
	}
}

/*
 * Supplies shared behaviour for the app's screens. It keeps the activity in two context fields,
 * shows and hides one progress HUD at a time, wires the custom action-bar title and icon views,
 * and checks login state from stored preferences. Subclasses call the icon setters after their
 * layout is set and override leftEvent, rightEvent and rightEvent1 to react, because the click
 * listeners those setters install only forward to these hooks. In this class a HUD is replaced
 * rather than stacked, since each showProgress overload first hides any HUD still showing.
 */
package com.tl.read.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.tl.read.R;
import com.tl.read.fragment.LoginFragment;
import com.tl.read.tools.PreferenceSettings;

import xyz.iyer.cloudposlib.zprogresshud.ZProgressHUD;

public class BaseActivity extends SherlockActivity{
	
	/**
	 * Both fields are set to this in onCreate, so they are null before super.onCreate has run;
	 * subclasses may use either one.
	 */
	protected Activity context;
	protected Context mContext;
	
	/**
	 * Holds the HUD most recently created by either showProgress overload; a new instance replaces
	 * it on every call instead of being reused.
	 */
	private ZProgressHUD zp ;
	
	private ImageView leftBackImage;
	private ImageView rightGoImage;
	
	/**
	 * Combines a fixed prefix with this instance's hashCode, so a hashCode of 12345 gives
	 * HttpTaskKey_12345; it is computed once at construction and stays fixed for the instance's
	 * life.
	 */
	protected final String HTTP_TASK_KEY = "HttpTaskKey_" + hashCode();
	
    Handler mHandler;
	private static final int MSG_FINISH_FRAGMENT = 101;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		mContext = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Hides any HUD still showing before building a new one, so two calls in a row leave only the
	 * second on screen; a null or empty message leaves the HUD's default text.
	 */
	protected void showProgress(String message) {
		hideProgress();
		zp = new ZProgressHUD(this);
		if (!TextUtils.isEmpty(message)) {
			zp.setMessage(message);
		}
		zp.show();
	}
	protected void showProgress(String message, boolean flag) {
		hideProgress();
		zp = new ZProgressHUD(this);
		// flag is passed straight to setCancelable; the one-argument overload never calls it, so
		// its HUD keeps the library default.
		zp.setCancelable(flag);
		if (!TextUtils.isEmpty(message)) {
			zp.setMessage(message);
		}
		zp.show();
	}

	/**
	 * Does nothing when no HUD has been created yet or the current one is no longer showing.
	 */
	protected void hideProgress() {
		if (zp != null && zp.isShowing()) {
			zp.dismiss();
		}
	}

	/**
	 * 设置ActionBar的标题
	 * 
	 * @param actionBarTitle
	 */
	protected void setActionBarTitle(String actionBarTitle) {
		// The title view comes from the activity's custom action-bar layout; on a screen whose
		// layout lacks it the call does nothing.
		TextView actionBar = (TextView)findViewById(R.id.action_bar_title);
		if (actionBar != null) {
			actionBar.setText(actionBarTitle);
		}
	}
	protected void setActionBarTitle(int resid) {
		TextView actionBar = (TextView)findViewById(R.id.action_bar_title);
		if (actionBar != null) {
			actionBar.setText(resid);
		}
	}
	protected void setTitleVisibility(int visibility) {
		TextView actionBar = (TextView)findViewById(R.id.action_bar_title);
		if (actionBar != null) {
			actionBar.setVisibility(visibility);
		}
	}
	/**
	 * 设置ActionBar左侧的按钮icon
	 * 
	 * @param res
	 */
	protected void setLeftIV(int res) {
		// Both the icon and its container forward clicks to leftEvent; nothing is set or wired
		// when the layout has no iv_left view.
		ImageView leftIV = (ImageView)findViewById(R.id.iv_left);
		LinearLayout leftLL = (LinearLayout)findViewById(R.id.ll_left);
		if (leftIV != null) {
			leftIV.setBackgroundDrawable(getResources().getDrawable(res) );
			leftIV.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					leftEvent();
				}
			});
			leftLL.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					leftEvent();
				}
			});
		}
	}
	
	/**
	 * 设置ActionBar右侧的按钮icon
	 * 
	 * @param res
	 */
	protected void setRightIV(int res) {
		// Same wiring as setLeftIV but for the first right slot, forwarding clicks to rightEvent;
		// the icon is applied with setBackgroundResource.
		ImageView rightIV = (ImageView)findViewById(R.id.iv_right);
		LinearLayout rightLL = (LinearLayout)findViewById(R.id.ll_right);
		if (rightIV != null) {
			rightIV.setBackgroundResource(res);
			rightIV.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					rightEvent();
				}
			});
			rightLL.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					rightEvent();
				}
			});
		}
	}
	/**
	 * 设置ActionBar右侧的按钮icon
	 * 
	 * @param res
	 */
	protected void setRightIV1(int res) {
		// Uses the second right slot's view ids and forwards to rightEvent1, so one screen can
		// offer two separate right-side actions.
		ImageView rightIV = (ImageView)findViewById(R.id.iv_right_1);
		LinearLayout rightLL = (LinearLayout)findViewById(R.id.ll_right_1);
		if (rightIV != null) {
			rightIV.setBackgroundResource(res);
			rightIV.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					rightEvent1();
				}
			});
			rightLL.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					rightEvent1();
				}
			});
		}
	}
	/**
	 * Empty hooks; a subclass overrides the ones that match the icons it set.
	 */
	protected void leftEvent(){}
	protected void rightEvent(){}
	protected void rightEvent1(){}
	
	/**
	 * Logged in means a non-empty user name is stored; when the setting is missing, the
	 * empty-string default makes this return false.
	 */
	protected boolean isLogin() {
		String userInfo = PreferenceSettings.getSettingString(context, PreferenceSettings.SettingsField.USER_NAME, "");
		if (TextUtils.isEmpty(userInfo)) {
			return false;
		}
		return true;
	}
    protected void moveToLogin() {
        // Opens the login screen inside GeneralSubActivity, passing the title text under key_title
        // and LoginFragment's fully qualified class name under key_class.
        Intent intent = new Intent(mContext, GeneralSubActivity.class);
        intent.putExtra("key_title", getString(R.string.str_login_title));
        intent.putExtra("key_class", LoginFragment.class.getName());
        startActivity(intent);
    }
    @Override
    public void onBackPressed() {
		super.onBackPressed();
		// Applies the fade-in and fade-out animations to the transition that super.onBackPressed
		// starts; it must come after that call to take effect.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
   
    
    private void bindActionBarEvent() {
    	View backView = findViewById(R.id.action_bar_back);
    	if (backView != null) {
	    	backView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
    	}
    }
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}

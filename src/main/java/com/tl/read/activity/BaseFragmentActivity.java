/*
 * Base screen for fragment hosts that wires a shared action bar: the back view triggers the normal
 * back behaviour, and each title change is copied into the bar's title text.
 */
package com.tl.read.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.tl.read.R;

/**
 * 承载Fragment的页面基类：标题显示在布局的action_bar_title中，action_bar_back返回
 */
public class BaseFragmentActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Looked up here, so subclasses must call setContentView before super.onCreate; otherwise
		// the view is null and back is not wired.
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
	protected void onTitleChanged(CharSequence title, int color) {
		super.onTitleChanged(title, color);
		TextView titleView = (TextView) findViewById(R.id.action_bar_title);
		if (titleView != null) {
			titleView.setText(title);
		}
	}
}

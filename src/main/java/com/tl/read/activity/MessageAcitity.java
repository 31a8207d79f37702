/*
 * Message centre screen with two tabs that swap a notice list or a system message list into the
 * container; a launch extra "type" of "2" opens on the system tab.
 */
package com.tl.read.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.tl.read.R;
import com.tl.read.fragment.NoticeFragment;
import com.tl.read.fragment.SystemMSGFragment;

/**
 * 消息中心：公告和系统消息两个列表，推送类型"2"打开系统消息
 */
public class MessageAcitity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Content is set before super.onCreate so the base class can find the back view.
		setContentView(R.layout.activity_message);
		super.onCreate(savedInstanceState);
		setTitle("消息中心");
		RadioGroup tabs = (RadioGroup) findViewById(R.id.rg_tabs);
		// The listener is attached before a button is checked, so the check below already loads
		// the first fragment.
		tabs.setOnCheckedChangeListener(this);
		boolean system = "2".equals(getIntent().getStringExtra("type"));
		((RadioButton) findViewById(system ? R.id.bt_system_msg : R.id.bt_notice)).setChecked(true);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any id other than the system tab shows notices, and a new fragment is made on each
		// switch.
		Fragment fragment = checkedId == R.id.bt_system_msg ? new SystemMSGFragment() : new NoticeFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
	}
}

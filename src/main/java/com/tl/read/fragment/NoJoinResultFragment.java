/*
 * Shows a single text message, taken from the fragment's arguments under KEY_RESULT.
 */
package com.tl.read.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tl.read.R;

public class NoJoinResultFragment extends BaseFragment {
	/**
	 * The argument key the fragment's creator must use to supply the message text.
	 */
	public static final String KEY_RESULT = "key_result";
	@Override
	protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
		rootView = inflater.inflate(R.layout.fragment_no_join_result, container, false);
		return rootView;
	}

	@Override
	protected void findView() {
		TextView hintTV = (TextView) rootView.findViewById(R.id.tv_hint);
		// Arguments must be set before the view is built; if the key is absent the TextView shows
		// empty text.
		hintTV.setText(getArguments().getString(KEY_RESULT));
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

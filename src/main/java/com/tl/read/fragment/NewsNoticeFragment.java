/*
 * Fetches a list of function entries from the server with no parameters when the fragment
 * initialises its data. It builds one inflated row per entry inside a LinearLayout. Tapping a row
 * opens WebActivity with that entry's name and url.
 */
package com.tl.read.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tl.read.R;
import com.tl.read.activity.WebActivity;
import com.tl.read.bean.BaseResponseBean;
import com.tl.read.bean.NewsNoticeBean;
import com.tl.read.network.PosRequest;
import com.tl.read.network.Protocol;
import com.tl.read.tools.EToast;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsNoticeFragment extends BaseFragment {
	private LinearLayout itemLL;
	/**
	 * Entries are created here and replaced with each successful reply, and addItemView reads
	 * them.
	 */
	private List<NewsNoticeBean> mBeans = new ArrayList<NewsNoticeBean>();

	@Override
	protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
		rootView = inflater.inflate(R.layout.fragment_news_notice, container, false);
		return rootView;
	}

	@Override
	protected void findView() {
		itemLL = (LinearLayout) rootView.findViewById(R.id.ll_item);
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initData() {
		// The request starts during initData, so the rows appear only after the reply arrives.
		requestNet();
	}
	
	private void requestNet(){
		showProgress("");
		Map<String, String> map = new HashMap<String, String>();
		PosRequest request = new PosRequest() {
			@Override
			public void onHttpFinish(String result) {
				hideProgress();
				Type type = new TypeToken<BaseResponseBean<List<NewsNoticeBean>>>() {}.getType();
				BaseResponseBean<List<NewsNoticeBean>> rBean = new Gson().fromJson(result,type);
				// A reply with null data leaves the previously built rows unchanged.
				if (rBean.data != null) {
					mBeans.clear();
					mBeans.addAll(rBean.data);
					addItemView();
				} 
			}

			@Override
			public void onHttpError(String result) {
				hideProgress();
				EToast.show(mContext, getString(R.string.common_no_network));
			}
		};
		request.post(Protocol.USER_FUNC_LIST, map, mContext);
	}

	private void addItemView() {
		itemLL.setVisibility(View.VISIBLE);
		// Existing rows are removed first, so building the rows again does not add duplicates.
		itemLL.removeAllViews();
		LayoutInflater mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		for (int i = 0; i < mBeans.size(); i++) {
			View convertView = mInflater.inflate(
					R.layout.item_news_notice, null);
			TextView leftTV = (TextView) convertView
					.findViewById(R.id.tv_left);
			// Each row's listener holds its own final bean, so a tap opens the entry for that row
			// and not the last one in the loop.
			final NewsNoticeBean bean = mBeans.get(i);
			leftTV.setText(bean.func_name);
			
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					moveToWeb(bean);
				}
			});
			// The divider view is hidden on the last row only, so no line is drawn after the final
			// entry.
			if (i == mBeans.size() - 1) {
				convertView.findViewById(R.id.view).setVisibility(View.GONE);
			}
			itemLL.addView(convertView);
		}
	}

	@Override
	protected void setListener() {

	}
	
	private void moveToWeb(NewsNoticeBean bean){
		Intent intent = new Intent(mContext, WebActivity.class);
		// The entry's func_name and func_url are passed to WebActivity under the extras "name" and
		// "url".
		intent.putExtra("name", bean.func_name);
		intent.putExtra("url", bean.func_url);
		startActivity(intent);
	}
}

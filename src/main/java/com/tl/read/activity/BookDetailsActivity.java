/*
 * Shows one library book, passed in as a serialized BookDetailBean extra, and fills in more data
 * through network requests started in onCreate: favorite state, trial-read availability, library
 * holdings, and the catalog with the author introduction. Three radio buttons switch one content
 * area between the catalog WebView, the holdings list and the comment list. Holdings and comments
 * are fetched on demand and cached in lists, where null means "fetch again". The title bar's right
 * icons toggle the favorite and open CommentActivity. After a comment is submitted there, the
 * "comment" string arrives on EventBus and onEvent refetches the list; registration happens in
 * onCreate and is undone in onDestroy.
 */
package com.tl.read.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.finalteam.okhttpfinal.RequestParams;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.tl.read.R;
import com.tl.read.bean.BaseResponseBean;
import com.tl.read.bean.BookDetailBean;
import com.tl.read.bean.CommentBean;
import com.tl.read.bean.DirectoryBean;
import com.tl.read.bean.PreBorrowBean;
import com.tl.read.bean.ProbationBean;
import com.tl.read.network.PosRequest;
import com.tl.read.network.Protocol;
import com.tl.read.tools.EToast;
import com.tl.read.tools.PreferenceSettings;
import com.tl.read.tools.UIAlert;
import com.tl.read.view.MyScrollView;
import com.tl.read.view.ScrollViewListener;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookDetailsActivity extends BaseActivity implements ScrollViewListener,View.OnClickListener,
        CompoundButton.OnCheckedChangeListener{
	private ImageView arrowIV;
	private BookDetailBean bean = null;
	/**
	 * Introductions shorter than this are shown whole. Longer ones fold to their first 42
	 * characters plus "...", which is 45 characters in total.
	 */
	private int maxlength = 45;
	private String fullIntro = "";
	private String str_show = "";
	/**
	 * "up" means the full introduction is shown (up arrow), and "down" means it is folded.
	 * changeStatus moves between the two.
	 */
	private String status = "up";
	private TextView probationBT;
	private TextView remarkContentTV;
	private RelativeLayout remarkRL;
	private WebView mWebView;
	private LinearLayout infoLL;
	private LinearLayout libInfoLL;
	private List<CommentBean> comments = null;
	/**
	 * Holds the "operate" value that posState sends next: 1 while the book is not a favorite (the
	 * next tap adds it) and 0 while it is (the next tap removes it). It is set from the server
	 * state in getState and flipped after each successful posState.
	 */
	private int favoritestatus;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		// The extra must be present: every request below reads bean.ISBN or bean.BID, so bean is
		// read before any of them starts.
		bean = (BookDetailBean) getIntent().getSerializableExtra("bean");
		getState();
		setContentView(R.layout.activity_book_details);
		setLeftIV(R.mipmap.ic_navi_arrow);
		initView();
		checkBookReadNet();
		// Fetching the holdings here fills libInfos, so selecting the holdings tab later only
		// switches visibility.
		getLibInfo();
		getDirectory();
	}

	private void getDirectory(){
		showProgress("");
		RequestParams params = new RequestParams();
		params.addFormDataPart("isbn",bean.ISBN);
		new PosRequest(){

			@Override
			public void onHttpFinish(String response) {
				hideProgress();
				// The catalog HTML is wrapped in a grey font tag and loaded with a null base URL.
				// "<br>" tags are removed from the introduction so it can be shown as plain text.
				Type type = new TypeToken<DirectoryBean>() {}.getType();
				DirectoryBean rBean = new Gson().fromJson(response, type);
				String catalog = rBean.result.catalog;
				String customHtml = "<html><body><font color='#666666'>"+catalog+"</font></body></html>";
				mWebView.loadDataWithBaseURL(null, customHtml, "text/html", "utf-8", null);//设置字符编码
				fullIntro = rBean.result.authorIntroduction.replaceAll("<br>","");
				// Example: a 30-character introduction is set as it is, while a 60-character one
				// goes through changeStatus and shows 42 characters plus "...".
				if (fullIntro.length() < maxlength){
					remarkContentTV.setText(fullIntro);
				}else {
					// Long introductions start folded. status is still "up" at this point, so
					// changeStatus switches to the short form.
					changeStatus();
				}
			}

			@Override
			public void onHttpError(String response) {
				hideProgress();
			}
		}.get(Protocol.BOOK_CATALOG,params);
	}

	/**
	 * Reverses the server's favoritestatus into the local operate value and sets the matching
	 * icon: a server value of 0 gives operate 1 and the empty icon, and any other value gives
	 * operate 0 and the filled icon.
	 */
	private void getState() {
		showProgress("");
		Map<String, String> map = new HashMap<>();
		map.put("isbn", bean.ISBN);

		new PosRequest() {

			@Override
			public void onHttpFinish(String response) {
				hideProgress();
				Type type = new TypeToken<BaseResponseBean>() {}.getType();
				BaseResponseBean rBean = new Gson().fromJson(response, type);
				if (rBean.favoritestatus==0)
				{
					favoritestatus = 1;
					setRightIV(R.mipmap.ic_collect_default);
				}else
				{
					favoritestatus = 0;
					setRightIV(R.mipmap.ic_collected);
				}
				// The comment icon is added only when this request succeeds; onHttpError leaves
				// the right-hand icons unset.
				setRightIV1(R.mipmap.ic_comment);
			}

			@Override
			public void onHttpError(String response) {
				hideProgress();

			}
		}.post(Protocol.FAVORITE_STATE, map, mContext);
	}

	private void initView() {
		// Covers decode as RGB_565, are cached on disk and fade in over 100 ms, with a default
		// book image shown while loading.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true)
				.displayer(new FadeInBitmapDisplayer(100, true, true, true))
				.showImageOnLoading(R.mipmap.ic_book_default).build();
		ImageLoader imageLoader = ImageLoader.getInstance();
		ImageView imgIV = (ImageView) findViewById(R.id.iv_img);
		arrowIV = (ImageView) findViewById(R.id.iv_arrow);
		TextView nameTV = (TextView) findViewById(R.id.tv_name);
		TextView callNumTV = (TextView) findViewById(R.id.tv_call_num);
		TextView authorTV = (TextView) findViewById(R.id.tv_author);
		TextView pressTV = (TextView) findViewById(R.id.tv_press);
		TextView isbnTV = (TextView) findViewById(R.id.tv_isbn);
		TextView pressTimeTV = (TextView) findViewById(R.id.tv_press_time);
		TextView priceTV = (TextView) findViewById(R.id.tv_price);
		TextView orderBT = (TextView) findViewById(R.id.bt_order);
		probationBT = (TextView) findViewById(R.id.bt_probation);
		remarkContentTV = (TextView) findViewById(R.id.tv_remark_content);
		mWebView = (WebView) findViewById(R.id.webView);
		infoLL = (LinearLayout) findViewById(R.id.ll_info);
		libInfoLL = (LinearLayout) findViewById(R.id.ll_lib_info);
		MyScrollView mScrollView = (MyScrollView) findViewById(R.id.scrollView);
		RadioButton sectionRB = (RadioButton) findViewById(R.id.bt_section);
		RadioButton libInfoRB = (RadioButton) findViewById(R.id.bt_lib_info);
		RadioButton commentRB = (RadioButton) findViewById(R.id.bt_comment);
		remarkRL = (RelativeLayout) findViewById(R.id.rl_remark);
		mScrollView.setScrollViewListener(this);
		// The cover URL comes from formatting Protocol.DEFAULT_PIC_URL with the ISBN. Each text
		// field is filled by formatting a string resource with one field of the bean.
		imageLoader.displayImage(String.format(Protocol.DEFAULT_PIC_URL, bean.ISBN), imgIV, options);
		nameTV.setText(bean.Title);
		callNumTV.setText(String.format(getString(R.string.str_call_num_hint), bean.CallNo));
		authorTV.setText(String.format(getString(R.string.str_author_hint), bean.Author));
		pressTV.setText(String.format(getString(R.string.str_press_hint), bean.Publisher));
		isbnTV.setText(String.format(getString(R.string.str_isbn_hint), bean.ISBN));
		pressTimeTV.setText(String.format(getString(R.string.str_press_time_hint), bean.PublishDate));
		priceTV.setText(String.format(getString(R.string.str_price_hint), bean.Price));
		arrowIV.setOnClickListener(this);
		orderBT.setOnClickListener(this);
		probationBT.setOnClickListener(this);
		sectionRB.setOnCheckedChangeListener(this);
		libInfoRB.setOnCheckedChangeListener(this);
		commentRB.setOnCheckedChangeListener(this);
	}
	
	/**
	 * Toggles the introduction between folded and expanded. Precondition: fullIntro has at least
	 * maxlength - 3 = 42 characters, or substring throws. Both callers only call it when the
	 * length is at least 45. setMaxLines(10000) effectively removes the line limit, and
	 * setMaxLines(2) enforces the folded form.
	 */
	private void changeStatus() {
		remarkContentTV.setText("");
		// resId would stay -1 only if status held a value other than "up" or "down". No code shown
		// here assigns any other value.
		int resId = -1;
		if (status.equals("down")) // 向下
		{
			resId = R.mipmap.icon_arrow_up;
			status = "up";
			str_show = fullIntro;
			remarkContentTV.setMaxLines(10000);
			remarkRL.setBackgroundResource(R.mipmap.common_white_low_bg);
		} else {
			if (status.equals("up")) // 向上
			{
				resId = R.mipmap.icon_arrow_down;
				status = "down";
				remarkContentTV.setMaxLines(2);
				str_show = fullIntro.substring(0, maxlength - 3);
				str_show = str_show + "...";
				remarkRL.setBackgroundResource(R.mipmap.common_white_low_bg);
			}
		}
		remarkContentTV.setText(str_show);
		arrowIV.setBackgroundResource(resId);
	}

	@Override
	protected void rightEvent() {
		super.rightEvent();
		// A tap on the right icon sends the current favoritestatus as the operation to perform.
		posState();
	}

	@Override
	protected void rightEvent1() {
		super.rightEvent1();
		Intent intent = new Intent(this, CommentActivity.class);
		intent.putExtra("isbn", bean.ISBN);
		startActivity(intent);
	}

	/**
	 * Sends every book field plus the "operate" value. The response body is not parsed: any
	 * completed request flips favoritestatus and the icon, and shows a message saying the book was
	 * removed from or added to the favorites.
	 */
	private void posState() {
		showProgress("");
		Map<String, String> map = new HashMap<>();
		map.put("isbn", bean.ISBN);
		map.put("bookname", bean.Title);
		map.put("author", bean.Author);
		map.put("publisher", bean.Publisher);
		map.put("publishtime", bean.PublishDate);
		map.put("price", bean.Price);
		map.put("index", bean.CallNo);
		map.put("bid", bean.BID);
		map.put("Volumeno", bean.Volumeno);
		map.put("operate",favoritestatus+"");
		new PosRequest() {

			@Override
			public void onHttpFinish(String response) {
				hideProgress();
				String message;
				if (favoritestatus==0)
				{
					favoritestatus = 1;
					message = "取消成功!";
					setRightIV(R.mipmap.ic_collect_default);
				}else
				{
					message = "收藏成功!";
					favoritestatus = 0;
					setRightIV(R.mipmap.ic_collected);
				}
				EToast.show(mContext, message);

			}

			@Override
			public void onHttpError(String response) {
				hideProgress();
				EToast.show(mContext,getString(R.string.common_no_network));
			}
		}.post(Protocol.FAVORITE, map, mContext);
	}

	@Override
	protected void leftEvent() {// 左键响应
		super.leftEvent();
		onBackPressed();
	}

	@Override
	public void onScrollChanged(MyScrollView scrollView, int x, int y,
			int oldx, int oldy) {
		// Reacts only to movements of more than 20 px in one event. Example: oldy 70 to y 100 (30
		// px down) shows the title, y 100 to 70 hides it, and a 10 px move changes nothing.
		if (y - oldy > 20 && y > 0) { // 下拉+
			setTitleVisibility(View.VISIBLE);
		} else {
			if (oldy - y > 20) { // 上拉
				setTitleVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both buttons ask for confirmation first. Only the positive button goes on to the network
		// reservation or the trial page.
		case R.id.bt_order:
			UIAlert.Builder alert = new UIAlert.Builder(mContext);
			alert.setTitle("您确定要预约此书吗？");
			alert.setPositiveButton(R.string.str_sure,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							orderBookNet();
						}
					});
			alert.setNegativeButton(R.string.str_cancle, null);
			alert.create().show();
			break;
		case R.id.bt_probation:
			UIAlert.Builder proAlert = new UIAlert.Builder(mContext);
			proAlert.setTitle("您确定要试读此书吗？");
			proAlert.setPositiveButton(R.string.str_sure,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							moveToWeb();
						}
					});
			proAlert.setNegativeButton(R.string.str_cancle, null);
			proAlert.create().show();
			break;
		case R.id.iv_arrow:
			// Only long introductions can be folded and unfolded
			if (fullIntro.length() >= maxlength) {
				changeStatus();
			}
			break;
		}
	}

	/**
	 * Reserves the book with the reader RID stored in preferences (an empty string if none is
	 * stored), the BID and the volume number. A non-empty PreBorrowError is shown; otherwise the
	 * success text is shown. If OutPutData is null, nothing is shown.
	 */
	private void orderBookNet() {
		showProgress("预约中...");
		Map<String, String > map = new HashMap<>();
		map.put("RID", PreferenceSettings.getSettingString(mContext,PreferenceSettings.SettingsField.RID,""));
		map.put("BID",bean.BID);
		map.put("VolumeNo",bean.Volumeno);
		new PosRequest(){

			@Override
			public void onHttpFinish(String response) {
				hideProgress();
				Type type = new TypeToken<PreBorrowBean>() {}.getType();
				PreBorrowBean rBean = new Gson().fromJson(response,type);
				if (rBean.Body.OutPutData != null){
					if (!TextUtils.isEmpty(rBean.Body.OutPutData.PreBorrowError)){
						EToast.show(mContext,rBean.Body.OutPutData.PreBorrowError);
					}else {
						EToast.show(mContext,rBean.Body.OutPutData.PreBorrowSucess);
					}
				}
			}

			@Override
			public void onHttpError(String response) {
				hideProgress();
			}
		}.post(Protocol.PRE_BORROW_BOOK,map,mContext);
	}
	private void checkBookReadNet() {
		showProgress("检测中...");
		RequestParams params = new RequestParams();
		params.addFormDataPart("isbn",bean.ISBN);
		new PosRequest() {

			@Override
			public void onHttpFinish(String response) {
				hideProgress();
				Type type = new TypeToken<BaseResponseBean>() {}.getType();
				BaseResponseBean rBean = new Gson().fromJson(response, type);
				// The trial button is shown only when canread equals 1; any other value hides it.
				if (rBean.canread==1)
				{
					probationBT.setVisibility(View.VISIBLE);
				}else
				{
					probationBT.setVisibility(View.GONE);
				}

			}

			@Override
			public void onHttpError(String response) {
				hideProgress();

			}
		}.get(Protocol.CANREAD,params);
	}
	
	/**
	 * Opens the trial reader in WebActivity, with the URL made by formatting
	 * Protocol.DEFAULT_PROBATION_URL with the ISBN.
	 */
	private void moveToWeb() {
		Intent intent = new Intent(mContext, WebActivity.class);
		intent.putExtra("name", getString(R.string.str_probation));
		intent.putExtra("url", String.format(Protocol.DEFAULT_PROBATION_URL, bean.ISBN));
		startActivity(intent);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking a button also calls this listener. Only the newly checked button acts, so
		// each switch does its work once.
		switch (buttonView.getId()){
			case R.id.bt_section:
				if (isChecked){
					mWebView.setVisibility(View.VISIBLE);
					libInfoLL.setVisibility(View.GONE);
					infoLL.setVisibility(View.GONE);
				}
				break;
			case R.id.bt_lib_info:
				if (isChecked){
					getLibInfo();
				}
				break;
			case R.id.bt_comment:
				if (isChecked){
					getCommentNew(isChecked);
				}
				break;
		}
	}

	/**
	 * Holds the holdings entries for this copy's BID. Its null/empty meaning is described in
	 * getLibInfo.
	 */
	private List<ProbationBean.BodyBean.OutPutData.OneBook> libInfos = null;
	private void getLibInfo(){
		// null means the holdings were never requested, or the request failed. The list is created
		// before the request, so selecting the tab again while it is pending sends no second
		// request. Later selections only switch visibility from the cached list.
		if (libInfos == null){
			libInfos = new ArrayList<>();
			showProgress("");
			Map<String,String> map = new HashMap<>();
			map.put("BookType", "图书");
			map.put("BID", bean.BID);
			new PosRequest(){

				@Override
				public void onHttpFinish(String response) {
					hideProgress();
					Type type = new TypeToken<ProbationBean>() {}.getType();
					ProbationBean rBean = new Gson().fromJson(response, type);
					// A null OutPutData, or an empty or null OneBook list, leaves libInfos empty.
					// Later selections then keep the holdings section hidden without a new
					// request.
					if (rBean.Body.OutPutData != null){
						if (rBean.Body.OutPutData.EachBookInfo.OneBook != null &&
								rBean.Body.OutPutData.EachBookInfo.OneBook.size() != 0){
							libInfoLL.setVisibility(View.VISIBLE);
							libInfos.addAll(rBean.Body.OutPutData.EachBookInfo.OneBook);
							addLibInfoView();
						}else {
							libInfoLL.setVisibility(View.GONE);
						}
					}else {
						libInfoLL.setVisibility(View.GONE);
					}
				}

				@Override
				public void onHttpError(String response) {
					hideProgress();
					libInfos = null;
				}
			}.post(Protocol.EACH_BOOK_INFO,map,mContext);
		}else {
			if (libInfos.size() == 0){
				libInfoLL.setVisibility(View.GONE);
			}else {
				libInfoLL.setVisibility(View.VISIBLE);
			}
			mWebView.setVisibility(View.GONE);
			infoLL.setVisibility(View.GONE);
		}
	}

	/**
	 * Rebuilds the holdings section from libInfos: it clears the old rows, adds one header, then
	 * adds one row per entry with place, barcode and status. The divider view1 is hidden on the
	 * last row, so 3 entries give a header and 3 rows, with the divider hidden only on the third.
	 */
	private void addLibInfoView(){
		libInfoLL.removeAllViews();
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View headerView = mInflater.inflate(R.layout.item_probation_header, null);
		libInfoLL.addView(headerView);
		for (int i = 0; i < libInfos.size(); i++){
			View convertView = mInflater.inflate(R.layout.item_probation, null);
			TextView addressTV = (TextView) convertView.findViewById(R.id.tv_address);
			TextView codeTV = (TextView) convertView.findViewById(R.id.tv_code);
			TextView stateTV = (TextView) convertView.findViewById(R.id.tv_state);
			View view = convertView.findViewById(R.id.view1);
			ProbationBean.BodyBean.OutPutData.OneBook bean = libInfos.get(i);
			addressTV.setText(bean.HoldPlaceName);
			codeTV.setText(bean.Barcode);
			stateTV.setText(bean.HoldStatName);
			if (i == libInfos.size()-1){
				view.setVisibility(View.GONE);
			}
			libInfoLL.addView(convertView);
		}
	}

	/**
	 * isCheck true comes from selecting the tab and shows the comment section. onEvent passes
	 * false, so the list refetches without changing the section on screen.
	 */
	private void getCommentNew(boolean isCheck){
		if (isCheck){
			mWebView.setVisibility(View.GONE);
			libInfoLL.setVisibility(View.GONE);
			infoLL.setVisibility(View.VISIBLE);
		}
		// Same caching rule as the holdings: null triggers one fetch, and an empty list means
		// already fetched or still pending. A failed request and onEvent reset it to null, so the
		// next selection or event fetches again.
		if (comments == null){
			comments = new ArrayList<>();
			showProgress("获取评论中...");
			Map<String,String> map = new HashMap<>();
			map.put("isbn",bean.ISBN);
			new PosRequest(){
				@Override
				public void onHttpFinish(String response) {
					hideProgress();
					Type type = new TypeToken<BaseResponseBean<List<CommentBean>>>() {}.getType();
					BaseResponseBean<List<CommentBean>> rBean = new Gson().fromJson(response,type);
					// addCommentView runs only when at least one comment arrives. A null or empty
					// data field leaves infoLL as it was and comments empty.
					if (rBean.data != null && rBean.data.size() > 0){
						comments.addAll(rBean.data);
						addCommentView();
					}
				}

				@Override
				public void onHttpError(String response) {
					hideProgress();
					EToast.show(mContext,getString(R.string.common_no_network));
					comments = null;
				}
			}.post(Protocol.COMMENT_LIST,map,mContext);

		}
	}

	/**
	 * Replaces every row in infoLL with one row per comment (user name, time, content). The "view"
	 * divider is hidden on the last row only.
	 */
	private void addCommentView(){
		infoLL.removeAllViews();
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		for (int i = 0; i < comments.size(); i++){
			View convertView = mInflater.inflate(R.layout.item_comment, null);
			TextView nameTV = (TextView) convertView.findViewById(R.id.tv_name);
			TextView timeTV = (TextView) convertView.findViewById(R.id.tv_time);
			TextView contentTV = (TextView) convertView.findViewById(R.id.tv_content);
			CommentBean bean = comments.get(i);
			nameTV.setText(bean.username);
			timeTV.setText(bean.createtime);
			contentTV.setText(bean.content);
			if (i == comments.size()-1){
				convertView.findViewById(R.id.view).setVisibility(View.GONE);
			}
			infoLL.addView(convertView);
		}
	}

	/**
	 * EventBus calls this for any posted String. Only "comment", which CommentActivity posts after
	 * a successful submit, matters: clearing the cache makes getCommentNew fetch again.
	 */
	public void onEvent(String event){
		if (event.equals("comment")){
			comments = null;
			getCommentNew(false);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate, so a destroyed activity stops receiving
		// "comment" events.
		EventBus.getDefault().unregister(this);
	}

}

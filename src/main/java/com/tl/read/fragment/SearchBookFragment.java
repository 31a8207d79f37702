/*
 * Loads book search results page by page from SELECT_PAGE_BOOK_INFO into a pull-to-refresh list,
 * and opens BookDetailsActivity when the adapter reports a tapped book. The search order and item
 * come from the fragment arguments under the two KEY_ constants. onCreateView runs the first
 * request. requestRefresh and requestLoadMore set page and isRefresh and then call refreshView
 * again. mBeans is handed to SearchBookAdapter, so the response handler changes it in place and
 * then calls notifyDataSetChanged.
 */
package com.tl.read.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tl.read.R;
import com.tl.read.activity.BookDetailsActivity;
import com.tl.read.adapter.SearchBookAdapter;
import com.tl.read.bean.BookDetailBean;
import com.tl.read.bean.NewBookBean;
import com.tl.read.network.PosRequest;
import com.tl.read.network.Protocol;
import com.tl.read.tools.EToast;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索图书
 */
public class SearchBookFragment extends BaseRefreshListFragment{
    /**
     * Callers put the search item and order into the fragment's arguments Bundle under these
     * names, and refreshView reads them back for every request.
     */
    public static final String KEY_SEEK_ITEM = "key_seek_item";
    public static final String KEY_SEEK_ORDER = "key_seek_order";
    /**
     * Backing list shared with mAdapter; it is cleared only on a refresh and otherwise grows by
     * each page received.
     */
    private List<NewBookBean.BodyBean.OutPutData.SelectPageBook.OneBook> mBeans;
    private SearchBookAdapter mAdapter;
    /**
     * Page number sent as CurrentPage, starting at 1; a refresh resets it to 1.
     */
    private int page = 1;
    /**
     * Tells the response handler whether to replace the list (refresh) or append to it
     * (load-more); it starts false.
     */
    private boolean isRefresh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_common_refresh_list, container, false);
        initPullRefreshListView(rootView);
        listView.setDivider(null);
        mBeans = new ArrayList<>();
        mAdapter = new SearchBookAdapter(mContext,mBeans);
        listView.setAdapter(mAdapter);
        showProgress("");
        // The first load sends page 1 with isRefresh false, so it appends to the still empty list;
        // if it fails, page drops to 0 and the next load-more asks for page 1 again.
        refreshView();
        initListener();
        return rootView;
    }

    private void initListener(){
        mAdapter.setMoveToDetailListener(new SearchBookAdapter.MoveToDetailListener() {
            @Override
            public void moveToDetail(BookDetailBean bean) {
                Intent intent = new Intent(mContext, BookDetailsActivity.class);
                intent.putExtra("bean",bean);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void requestRefresh() {
        super.requestRefresh();
        isRefresh = true;
        page = 1;
        refreshView();
    }

    /**
     * Moves to the next page, and the response is appended. page is stepped back on a network
     * error, so the next load-more asks for the same page again.
     */
    @Override
    protected void requestLoadMore() {
        super.requestLoadMore();
        isRefresh = false;
        page++;
        refreshView();
    }

    private void refreshView(){
        Map<String,String> map = new HashMap<>();
        // The fragment needs an arguments Bundle; getArguments() returns null without one, and
        // this call would then throw.
        map.put("SeekOrder",getArguments().getString(KEY_SEEK_ORDER));
        map.put("SeekItem",getArguments().getString(KEY_SEEK_ITEM));
        map.put("BookType","图书");
        // TopNum and PageNum are fixed strings; PageNum 10 matches the size check in the response
        // handler.
        map.put("TopNum","100");
        map.put("PageNum","10");
        map.put("CurrentPage",page+"");
        new PosRequest(){

            @Override
            public void onHttpFinish(String response) {
                // The pull indicator and progress are stopped before parsing, so both close
                // whatever the response holds.
                pullRefreshListView.onRefreshComplete();
                hideProgress();
                Type type = new TypeToken<NewBookBean>() {}.getType();
                NewBookBean rBean = new Gson().fromJson(response,type);
                // When OutPutData is absent, the list and hints stay as they were.
                if(rBean.Body.OutPutData != null){
                    // When BookNum parses to 0, the empty hint is shown and mBeans is left as it
                    // was, even on a refresh.
                    if(Integer.parseInt(rBean.Body.OutPutData.SelectPageBookInfo.BookNum) == 0){//没有图书信息
                        showNoDatasHint("没有找到相关图书");
                    }else {
                        setNoDatasLayoutVisibility(View.GONE);
                        if(isRefresh){
                            mBeans.clear();
                        }
                        // A page shorter than PageNum ends paging: 7 books turn pull-up loading
                        // off, while exactly 10 leave it on.
                        if(rBean.Body.OutPutData.SelectPageBookInfo.OneBookInfo.size() < 10 ) {
                            pullFromEndEnable(false);
                        }else {
                            pullFromEndEnable(true);
                        }
                        mBeans.addAll(rBean.Body.OutPutData.SelectPageBookInfo.OneBookInfo);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onHttpError(String response) {
                pullRefreshListView.onRefreshComplete();
                hideProgress();
                // On a refresh page is already 1, so it is left alone.
                if(!isRefresh){
                    page--;
                }
                // The empty hint is shown on every error, even when earlier pages are still in the
                // list.
                showNoDatasHint("没有找到相关图书");
                EToast.show(mContext, getString(R.string.common_no_network));
            }
        }.post(Protocol.SELECT_PAGE_BOOK_INFO,map,mContext);
    }
}

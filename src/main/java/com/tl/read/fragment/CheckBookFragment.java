/*
 * Book search screen. findView binds the search box, four radio buttons that pick the search
 * field, and a grid of hot words backed by the hotwords list. initData fetches hot words from
 * Protocol.HOT_KEY_WORD into that list. setListener makes both the keyboard search action and a
 * tap on a hot word open GeneralSubActivity, hosting SearchBookFragment, with the chosen field and
 * term. The list and adapter are created in findView and used by the other methods, so findView
 * must run before initData and setListener.
 */
package com.tl.read.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.finalteam.okhttpfinal.RequestParams;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tl.read.R;
import com.tl.read.activity.GeneralSubActivity;
import com.tl.read.adapter.CheckAdapter;
import com.tl.read.network.PosRequest;
import com.tl.read.network.Protocol;
import com.tl.read.tools.EToast;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CheckBookFragment extends BaseFragment {
    private EditText searchET;
    private RadioButton titleRB;
    private RadioButton authorRB;
    private RadioButton keyWordRB;
    private RadioButton isbnRB;
    /**
     * The adapter holds this same list, so getHotWords fills it in place and only needs to notify
     * the adapter.
     */
    private List<String> hotwords = null;
    private CheckAdapter mAdapter = null;

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.fragment_check_book, container,
                false);
        return rootView;
    }

    @Override
    protected void findView() {
        searchET = (EditText) rootView.findViewById(R.id.et_search);
        titleRB = (RadioButton) rootView.findViewById(R.id.bt_title);
        authorRB = (RadioButton) rootView.findViewById(R.id.bt_author);
        keyWordRB = (RadioButton) rootView.findViewById(R.id.bt_key_word);
        isbnRB = (RadioButton) rootView.findViewById(R.id.bt_isbn);
        GridView gridView = (GridView) rootView.findViewById(R.id.gridview);
        // The list is created once here; later additions show up through notifyDataSetChanged
        // without building a new adapter.
        hotwords = new ArrayList<>();
        mAdapter = new CheckAdapter(mContext, hotwords);
        gridView.setAdapter(mAdapter);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        getHotWords();
    }

    private void getHotWords() {
        showProgress("");
        new PosRequest() {
            @Override
            public void onHttpFinish(String response) {
                hideProgress();
                // The reply is parsed as a JSON object mapping keys to string arrays; only the
                // "hotwords" entry is used.
                Type type = new TypeToken<Map<String, List<String>>>() {
                }.getType();
                Map<String, List<String>> maps = new Gson().fromJson(response,
                        type);
                // When the key is missing, the grid stays empty; otherwise the words are appended
                // to whatever the list already holds.
                if (maps.get("hotwords") != null) {
                    hotwords.addAll(maps.get("hotwords"));
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onHttpError(String response) {
                hideProgress();
                EToast.show(mContext, getString(R.string.common_no_network));
            }
        }.get(Protocol.HOT_KEY_WORD, new RequestParams());
    }

    @Override
    protected void setListener() {
        searchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Only the search action is handled and consumed with true; other actions return
                // false so the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager inputMethodManager = (InputMethodManager) mContext
                            .getSystemService(mContext.INPUT_METHOD_SERVICE);
                    // The soft keyboard is hidden before navigating so it does not stay over the
                    // next screen.
                    if (inputMethodManager.isActive()) {
                        inputMethodManager.hideSoftInputFromWindow(v
                                        .getApplicationWindowToken(),
                                0);
                    }
                    String seekItem = searchET.getText().toString();
                    // An empty term shows a prompt and does not navigate, but the action is still
                    // reported as handled.
                    if (TextUtils.isEmpty(seekItem)) {
                        EToast.show(mContext, "请输入检索词");
                    } else {
                        moveToSearch(getSeekOrder(), seekItem);
                    }
                    return true;
                }
                return false;
            }
        });

        // A tapped hot word is searched with whichever field button is currently selected.
        mAdapter.setMoveToDetailListener(new CheckAdapter.MoveToDetailListener() {
            @Override
            public void moveToDetail(String keyword) {
                moveToSearch(getSeekOrder(), keyword);
            }
        });
    }

    /**
     * The buttons are tested in the order title, author, keyword; if none of these three is
     * checked, including when none is checked at all, the search field falls back to "ISBN".
     */
    private String getSeekOrder() {
        String seekOrder = null;
        if (titleRB.isChecked()) {
            seekOrder = getString(R.string.str_title);
        } else if (authorRB.isChecked()) {
            seekOrder = getString(R.string.str_author);
        } else if (keyWordRB.isChecked()) {
            seekOrder = getString(R.string.str_key_word);
        } else {
            seekOrder = "ISBN";
        }
        return seekOrder;
    }

    /**
     * The extra keys here must match what the receiving screen reads; key_class names
     * SearchBookFragment as the fragment for GeneralSubActivity to show.
     */
    private void moveToSearch(String seekOrder, String seekItem) {
        Intent intent = new Intent(mContext, GeneralSubActivity.class);
        intent.putExtra("key_title", getString(R.string.str_search_title));
        intent.putExtra("key_seek_order", seekOrder);
        intent.putExtra("key_seek_item", seekItem);
        intent.putExtra("key_class", SearchBookFragment.class.getName());
        startActivity(intent);
    }
}

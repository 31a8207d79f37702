/*
 * Loads the user's notification switches from the server, copies each into an int flag (1 on, 0
 * off) and sets the matching ToggleButton. Every later toggle change updates its flag and posts
 * all five flags back. The isClick gate becomes true only after a load with data succeeds. Because
 * of that, the setChecked calls made while loading do not post an update. If the load fails or
 * returns no data, toggles change only locally.
 */
package com.tl.read.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tl.read.R;
import com.tl.read.bean.BaseResponseBean;
import com.tl.read.bean.NoticeBean;
import com.tl.read.network.PosRequest;
import com.tl.read.network.Protocol;
import com.tl.read.tools.EToast;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 通知设置
 */
public class NoticeSettingFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {
    /**
     * Toggle to flag mapping: borrowTB→borrow, bookTB→rreturn, takeBookTB→shouldreturn,
     * newsTB→news.
     */
    private ToggleButton borrowTB, bookTB, takeBookTB, newsTB;
    private int borrow;
    private int rreturn;
    private int shouldreturn;
    private int news;
    /**
     * Has no toggle on this screen; it is sent back with whatever value the load set, 0 if no load
     * succeeded.
     */
    private int preborrow;

    /**
     * False until getTBState has applied server values; updateSetting posts nothing while it is
     * false.
     */
    private boolean isClick = false;

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.fragment_notice_setting, container, false);
        return rootView;
    }

    @Override
    protected void findView() {
        borrowTB = (ToggleButton) rootView.findViewById(R.id.tb_borrow);
        bookTB = (ToggleButton) rootView.findViewById(R.id.tb_book);
        takeBookTB = (ToggleButton) rootView.findViewById(R.id.tb_take_book);
        newsTB = (ToggleButton) rootView.findViewById(R.id.tb_news);

        // The listeners are attached before getTBState runs, so its setChecked calls reach
        // onCheckedChanged; only the isClick gate keeps them from posting.
        borrowTB.setOnCheckedChangeListener(this);
        bookTB.setOnCheckedChangeListener(this);
        takeBookTB.setOnCheckedChangeListener(this);
        newsTB.setOnCheckedChangeListener(this);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        getTBState();
    }

    /**
     * 获取当前TB的状态
     */
    private void getTBState() {
        showProgress("");
        // GET_SETTINGS is posted with no parameters.
        Map<String, String> map = new HashMap<String, String>();
        new PosRequest() {
            @Override
            public void onHttpFinish(String s) {
                hideProgress();
                Type type = new TypeToken<BaseResponseBean<NoticeBean>>() {}.getType();
                BaseResponseBean<NoticeBean> rBean = new Gson().fromJson(s, type);
                if (rBean.data != null) {
                    // Any value other than 1 counts as off, both for the flag and for the toggle.
                    if (rBean.data.borrow == 1) {
                        borrow = 1;
                        borrowTB.setChecked(true);
                    } else {
                        borrow = 0;
                        borrowTB.setChecked(false);
                    }
                    if (rBean.data.rreturn == 1) {
                        rreturn = 1;
                        bookTB.setChecked(true);
                    } else {
                        rreturn = 0;
                        bookTB.setChecked(false);
                    }
                    if (rBean.data.shouldreturn == 1) {
                        shouldreturn = 1;
                        takeBookTB.setChecked(true);
                    } else {
                        shouldreturn = 0;
                        takeBookTB.setChecked(false);
                    }
                    if (rBean.data.news == 1) {
                        news = 1;
                        newsTB.setChecked(true);
                    } else {
                        news = 0;
                        newsTB.setChecked(false);
                    }

                    if (rBean.data.preborrow == 1) {
                        preborrow = 1;
                    } else {
                        preborrow = 0;
                    }
                    // Set only after every setChecked above, so those programmatic changes did not
                    // trigger updates.
                    isClick = true;
                }
            }

            @Override
            public void onHttpError(String s) {
                hideProgress();
                EToast.show(mContext, getString(R.string.common_no_network));
            }
        }.post(Protocol.GET_SETTINGS, map, mContext);
    }

    @Override
    protected void setListener() {

    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The flag is updated even while isClick is false, so it always follows its toggle.
        switch (buttonView.getId()) {
            case R.id.tb_borrow:
                if (isChecked) {
                    borrow = 1;
                } else {
                    borrow = 0;
                }
                updateSetting();
                break;
            case R.id.tb_book:
                if (isChecked) {
                    rreturn = 1;
                } else {
                    rreturn = 0;
                }
                updateSetting();
                break;
            case R.id.tb_take_book:
                if (isChecked) {
                    shouldreturn = 1;
                } else {
                    shouldreturn = 0;
                }
                updateSetting();
                break;
            case R.id.tb_news:
                if (isChecked) {
                    news = 1;
                } else {
                    news = 0;
                }
                updateSetting();
                break;
        }
    }


    /**
     * 接口更新服务器设置
     */
    private void updateSetting() {
        // Each update sends all five flags, not only the changed one; for example, turning news
        // off while the others are on sends borrow=1, rreturn=1, shouldreturn=1, news=0 and
        // preborrow as loaded.
        if (isClick) {
            showProgress("提交中...");
            Map<String, String> map = new HashMap<String, String>();
            map.put("borrow", borrow + "");
            map.put("rreturn", rreturn + "");
            map.put("shouldreturn", shouldreturn + "");
            map.put("news", news + "");
            map.put("preborrow", preborrow + "");
            new PosRequest() {
                @Override
                public void onHttpFinish(String s) {
                    hideProgress();
                    Type type = new TypeToken<BaseResponseBean>() {}.getType();
                    BaseResponseBean rBean = new Gson().fromJson(s, type);
                    // The server's msg is shown whatever the result; the toggle is not switched
                    // back if the server refuses the change.
                    EToast.show(mContext, rBean.msg);
                }

                @Override
                public void onHttpError(String s) {
                    hideProgress();
                    EToast.show(mContext, getString(R.string.common_no_network));
                }
            }.post(Protocol.UPDATE_SETTINGS, map, mContext);
        }
    }
}

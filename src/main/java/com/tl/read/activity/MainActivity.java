/*
 * Home screen: a grid of buttons opens the feature screens, mostly by launching GeneralSubActivity
 * with a title and a fragment class name. The title bar's left and right icons open the message
 * center and the scanner. Every entry except the news notice checks isLogin() first and otherwise
 * calls moveToLogin(). Push payloads arriving in the launch intent or through onNewIntent are
 * routed to MessageAcitity. The shared-platform button first posts the stored RID and password to
 * the server, and the reply decides between opening the scanner and showing NoJoinResultFragment
 * with the error text.
 */
package com.tl.read.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tl.read.R;
import com.tl.read.bean.CheckReaderBean;
import com.tl.read.bean.PushMsg;
import com.tl.read.fragment.CheckBookFragment;
import com.tl.read.fragment.CurrentReadFragment;
import com.tl.read.fragment.HistoryBorrowFragment;
import com.tl.read.fragment.NewBooksFragment;
import com.tl.read.fragment.NewsNoticeFragment;
import com.tl.read.fragment.NoJoinResultFragment;
import com.tl.read.network.PosRequest;
import com.tl.read.network.Protocol;
import com.tl.read.tools.AppUtil;
import com.tl.read.tools.EToast;
import com.tl.read.tools.PreferenceSettings;
import com.tl.read.tools.Utils;
import com.zxing.activity.CaptureActivity;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Function：主页面
 */
public class MainActivity extends BaseActivity implements
        View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The push payload is handled before the layout is set up, so a push can start another
        // screen on top of this one during creation.
        handlePush(getIntent());
        initView();
    }

    /**
     * 推送消息处理方法，按消息类型跳转到消息中心
     */
    private void handlePush(Intent mIntent) {

        // Intents without a "CustomContent" extra, such as a normal launch, skip all push
        // handling.
        PushMsg.CustomContent customContent = (PushMsg.CustomContent) mIntent.getSerializableExtra("CustomContent");
        if (customContent != null) {
            // When the user is not logged in, only the login screen is opened and the push content
            // is not passed on.
            if (!isLogin()) {
                moveToLogin();
            } else {
                String mtype = customContent.type;
                // Types "1" and "2" both open the message center; any other type is ignored.
                switch (mtype) {
                    case "1":
                        moveToPushTarget(customContent, MessageAcitity.class);
                        break;
                    case "2":
                        moveToPushTarget(customContent, MessageAcitity.class);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 收到新的Intent后处理推送消息
     *
     * @param newIntent
     */
    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        // Handles a push intent delivered to an already running instance; the new intent is passed
        // directly because getIntent() still returns the first one.
        handlePush(newIntent);
    }

    private void moveToPushTarget(PushMsg.CustomContent customContent,
                                  Class mClass) {
        Intent intent = new Intent();
        intent.setClass(MainActivity.this, mClass);
        // Only the push type is forwarded to the target screen as the "type" extra.
        intent.putExtra("type", customContent.type);
        startActivity(intent);
    }

    /**
     * 针对不同尺寸的手机调整布局的高度
     */
    private void initView() {
        setLeftIV(R.mipmap.ic_message);
        setRightIV(R.mipmap.ic_scan);

        int width = AppUtil.getScreenWidth(this);

        LinearLayout ll1 = (LinearLayout) findViewById(R.id.ll_1);
        LinearLayout ll2 = (LinearLayout) findViewById(R.id.ll_2);
        LinearLayout ll3 = (LinearLayout) findViewById(R.id.ll_3);
        TextView commonPlatformBT = (TextView) findViewById(R.id.bt_common_platform);
        TextView myInfoBT = (TextView) findViewById(R.id.bt_my_info);
        TextView historyReadBT = (TextView) findViewById(R.id.bt_history_read);
        TextView newBooksBT = (TextView) findViewById(R.id.bt_new_books);
        TextView currentReadBT = (TextView) findViewById(R.id.bt_current_read);
        TextView checkBookBT = (TextView) findViewById(R.id.bt_books_check);
        TextView pointBorrowBT = (TextView) findViewById(R.id.bt_point_borrow);
        TextView newNoticeBT = (TextView) findViewById(R.id.bt_news_notice);

        // One LayoutParams object, taken from ll1, is set on all three rows, so they share a
        // single height.
        ViewGroup.LayoutParams params = ll1.getLayoutParams();
        // Each row is one third of the screen width; for example, a 1080 px wide screen gives rows
        // 360 px tall.
        params.height = width / 3;
        ll1.setLayoutParams(params);
        ll2.setLayoutParams(params);
        ll3.setLayoutParams(params);

        commonPlatformBT.setOnClickListener(this);
        myInfoBT.setOnClickListener(this);
        historyReadBT.setOnClickListener(this);
        newBooksBT.setOnClickListener(this);
        currentReadBT.setOnClickListener(this);
        checkBookBT.setOnClickListener(this);
        pointBorrowBT.setOnClickListener(this);
        newNoticeBT.setOnClickListener(this);
    }

    /**
     * 移动到消息中心
     */
    private void moveToMessage() {
        Intent intent = new Intent(this, MessageAcitity.class);
        startActivity(intent);
    }

    /**
     * 移动到扫一扫
     *
     * @param title  标题
     * @param isFrom 来源：scan，platform，point
     */
    private void moveToCapture(String title, String isFrom) {
        Intent intent = new Intent(this, CaptureActivity.class);
        // These keys are the same strings as PointBorrowActivity's KEY_TITLE and KEY_ISFROM;
        // isFrom is "scan", "platform" or "point" in this file.
        intent.putExtra("key_title", title);
        intent.putExtra("key_isfrom", isFrom);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_common_platform:
                if (!isLogin()) {
                    moveToLogin();
                } else {
                    // The shared platform needs a server-side eligibility check before the scanner
                    // may open.
                    checkIsJoin();
                }

                break;
            case R.id.bt_my_info: {
                if (!isLogin()) {
                    moveToLogin();
                } else {
                    Intent intent = new Intent(mContext, UserInfoActivity.class);
                    startActivity(intent);
                }
                break;
            }
            case R.id.bt_history_read: {
                if (!isLogin()) {
                    moveToLogin();
                } else {
                    Intent intent = new Intent(mContext, GeneralSubActivity.class);
                    intent.putExtra(GeneralSubActivity.KEY_ACTIVITY_TITLE,
                            getString(R.string.str_history_read));
                    intent.putExtra(GeneralSubActivity.KEY_CLASS_NAME,
                            HistoryBorrowFragment.class.getName());
                    startActivity(intent);
                }
                break;
            }
            case R.id.bt_new_books: {
                if (!isLogin()) {
                    moveToLogin();
                } else {
                    Intent intent = new Intent(mContext, GeneralSubActivity.class);
                    intent.putExtra(GeneralSubActivity.KEY_ACTIVITY_TITLE,
                            getString(R.string.str_new_book));
                    intent.putExtra(GeneralSubActivity.KEY_CLASS_NAME,
                            NewBooksFragment.class.getName());
                    startActivity(intent);
                }
                break;
            }
            case R.id.bt_current_read: {
                if (!isLogin()) {
                    moveToLogin();
                } else {
                    Intent intent = new Intent(mContext, GeneralSubActivity.class);
                    intent.putExtra(GeneralSubActivity.KEY_ACTIVITY_TITLE,
                            getString(R.string.str_current_read));
                    intent.putExtra(GeneralSubActivity.KEY_CLASS_NAME,
                            CurrentReadFragment.class.getName());
                    startActivity(intent);
                }
                break;
            }
            case R.id.bt_books_check: {
                if (!isLogin()) {
                    moveToLogin();
                } else {
                    Intent intent = new Intent(mContext, GeneralSubActivity.class);
                    intent.putExtra(GeneralSubActivity.KEY_ACTIVITY_TITLE,
                            getString(R.string.str_books_check));
                    intent.putExtra(GeneralSubActivity.KEY_CLASS_NAME,
                            CheckBookFragment.class.getName());
                    startActivity(intent);
                }
                break;
            }
            case R.id.bt_point_borrow:
                if (!isLogin()) {
                    moveToLogin();
                } else {
                    // The camera check runs before the scanner opens; "point" marks the scan as
                    // the first step of one-to-one borrowing.
                    if (Utils.isCameraCanUse()) {
                        moveToCapture("第一步：请扫描对方电子借阅证", "point");
                    } else {
                        EToast.show(mContext, "请检查摄像头权限是否被打开");
                    }

                }
                break;
            // The news notice is the only button that opens without a login check.
            case R.id.bt_news_notice: {
                Intent intent = new Intent(mContext, GeneralSubActivity.class);
                intent.putExtra(GeneralSubActivity.KEY_ACTIVITY_TITLE,
                        getString(R.string.str_news_notice));
                intent.putExtra(GeneralSubActivity.KEY_CLASS_NAME,
                        NewsNoticeFragment.class.getName());
                startActivity(intent);
                break;
            }
            default:
                break;
        }
    }

    /**
     * 检测是否可以参加共享平台
     */
    private void checkIsJoin() {
        // The progress dialog is hidden in both the success and the error callback.
        showProgress("检测中...");
        Map<String, String> map = new HashMap<>();
        // Credentials come from stored preferences and fall back to empty strings when they are
        // missing.
        map.put("RID", PreferenceSettings.getSettingString(context, PreferenceSettings.SettingsField.RID, ""));
        map.put("PassWord", PreferenceSettings.getSettingString(context,
                PreferenceSettings.SettingsField.USER_PSWD, ""));
        // The callbacks are defined in an anonymous PosRequest subclass, and the request is sent
        // by post() at the end of the chain.
        new PosRequest() {

            @Override
            public void onHttpFinish(String s) {
                hideProgress();
                Type type = new TypeToken<CheckReaderBean>() {
                }.getType();

                CheckReaderBean rBean = new Gson().fromJson(s, type);
                // When the reply has no OutPutData, nothing happens beyond hiding the progress
                // dialog.
                if (rBean.Body.OutPutData != null) {
                    // A non-empty ACSuccess means the reader may join, so the scanner is opened in
                    // "platform" mode.
                    if (!TextUtils.isEmpty(rBean.Body.OutPutData.ACSuccess)) {
                        if (Utils.isCameraCanUse()) {
                            moveToCapture(getString(R.string.str_common_platform),
                                    "platform");
                        } else {
                            EToast.show(mContext, "请检查摄像头权限是否被打开");
                        }
                    } else {
                        String errstr;
                        // Error is preferred over ACError when both are present.
                        if (!TextUtils.isEmpty(rBean.Body.OutPutData.Error)) {
                            errstr = rBean.Body.OutPutData.Error;
                        } else {
                            errstr = rBean.Body.OutPutData.ACError;
                        }
                        Intent intent = new Intent(mContext, GeneralSubActivity.class);
                        intent.putExtra(GeneralSubActivity.KEY_ACTIVITY_TITLE,
                                getString(R.string.str_common_platform));
                        intent.putExtra(GeneralSubActivity.KEY_CLASS_NAME,
                                NoJoinResultFragment.class.getName());
                        // "key_result" travels through GeneralSubActivity's extras into
                        // NoJoinResultFragment's arguments.
                        intent.putExtra("key_result", errstr);
                        startActivity(intent);
                    }
                }

            }

            @Override
            public void onHttpError(String s) {
                hideProgress();
                // Any request failure shows the same no-network message, whatever error text is
                // returned.
                EToast.show(context, getString(R.string.common_no_network));
            }
        }.post(Protocol.CHECK_READER_AC, map, mContext);
    }

    /**
     * Handles the message icon that initView sets on the left of the title bar.
     */
    @Override
    protected void leftEvent() {
        super.leftEvent();
        if (!isLogin()) {
            moveToLogin();
        } else {
            moveToMessage();
        }
    }

    /**
     * Handles the scan icon on the right of the title bar; it opens the scanner in "scan" mode
     * after the login and camera checks.
     */
    @Override
    protected void rightEvent() {
        super.rightEvent();
        if (!isLogin()) {
            moveToLogin();
        } else {
            if (Utils.isCameraCanUse()) {
                moveToCapture(getString(R.string.str_scan_title), "scan");
            } else {
                EToast.show(mContext, "请检查摄像头权限是否被打开");
            }
        }
    }
}

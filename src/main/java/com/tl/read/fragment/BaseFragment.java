/*
 * Base for fragments that build their views in fixed steps and can show a progress overlay. The
 * framework's onCreateView calls the subclass's two-argument onCreateView, then findView,
 * initView, initData and setListener in that order, and returns the view it got.
 */
package com.tl.read.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import xyz.iyer.cloudposlib.zprogresshud.ZProgressHUD;

public abstract class BaseFragment extends Fragment {

    protected Activity mContext;

    protected View rootView;

    private ZProgressHUD zp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached so subclasses can pass mContext to helpers from findView onward, since onCreate
        // runs before onCreateView.
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The subclass must inflate and return its layout here; findView and the later steps read
        // rootView.
        rootView = onCreateView(inflater, container);
        findView();
        initView();
        initData();
        setListener();
        return rootView;
    }

    protected void showProgress(String message) {
        // Dismisses any HUD still showing, so a new one never stacks over an old one.
        hideProgress();
        zp = new ZProgressHUD(getActivity());
        if (!TextUtils.isEmpty(message)) {
            zp.setMessage(message);
        }
        zp.show();
    }

    protected void hideProgress() {
        if (null != zp && zp.isShowing()) {
            zp.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    protected boolean isLogin() {
        return false;
    }

    protected void moveToLogin() {
    }

    protected abstract View onCreateView(LayoutInflater inflater, ViewGroup container);

    protected abstract void findView();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void setListener();
}

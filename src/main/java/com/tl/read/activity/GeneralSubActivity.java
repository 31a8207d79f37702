/*
 * Hosts one fragment whose class is chosen at runtime by the launching intent. onCreate reads the
 * title and the fragment's full class name from the intent extras, registers itself with
 * ActAllManage and sets the title. It then hands the whole extras bundle to changeFragment, which
 * creates the fragment by class name and places it in R.id.container.
 */
package com.tl.read.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.tl.read.R;
import com.tl.read.tools.ActAllManage;
import com.tl.read.tools.AndroidBug5497Workaround;

/**
 * Function: 动态加载Fragment
 */
public class GeneralSubActivity extends BaseFragmentActivity {

    /**
     * title标题key
     */
    public static final String KEY_ACTIVITY_TITLE = "key_title";

    /**
     * 展现的Fragment全路径类名
     */
    public static final String KEY_CLASS_NAME = "key_class";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_general);
        AndroidBug5497Workaround.assistActivity(this);
        String mTitle = getIntent().getStringExtra(KEY_ACTIVITY_TITLE);
        String mClassName = getIntent().getStringExtra(KEY_CLASS_NAME);

        // 注册到Activity管理类
        ActAllManage.add(getClass().getName(), this);
        super.onCreate(savedInstanceState);

        setTitle(mTitle);

        Bundle bundle = getIntent().getExtras();
        // The full extras bundle, title and class-name keys included, becomes the fragment's
        // arguments, so extras such as "bean" or "key_result" reach the fragment; with no extras
        // or no class name nothing is shown.
        changeFragment(bundle, mClassName);
    }

    /**
     * 加载Fragment
     */
    private void changeFragment(Bundle bundle, String className) {
        if (bundle == null || TextUtils.isEmpty(className)) {
            return;
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment fragment = Fragment.instantiate(GeneralSubActivity.this,
                className, bundle);
        ft.replace(R.id.container, fragment);
        ft.commit();
    }
}

/*
 * Shows a confirmation screen for exchanging two books held on two reader cards, side A and side
 * B, and submits the exchange to BOOK_CIRCUL_EXCHANGE. findView reads the PointBorrowBean passed
 * in the arguments under "bean". It fills both columns (cover, title, author, publisher, ISBN,
 * library, card, barcode) and registers the confirm button. requestNet later sends values from
 * that same bean field, so findView must run before any click. A response carrying a success text
 * returns to MainActivity and closes the host activity; otherwise the server's error text is shown
 * in a dialog.
 */
package com.tl.read.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.tl.read.R;
import com.tl.read.activity.MainActivity;
import com.tl.read.bean.PointBorrowBean;
import com.tl.read.bean.SureBorrowBean;
import com.tl.read.network.PosRequest;
import com.tl.read.network.Protocol;
import com.tl.read.tools.EToast;
import com.tl.read.tools.UIAlert;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 确定借阅fragment
 */
public class SureBorrowFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Set in findView from the arguments and read again by requestNet; it is null until findView
     * runs.
     */
    private PointBorrowBean bean = null;
    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.fragment_sure_borrow,container,false);
        return rootView;
    }

    @Override
    protected void findView() {
        // The caller must supply a Bundle with a "bean" entry, because bean is dereferenced
        // directly below.
        bean =  (PointBorrowBean) getArguments().getSerializable("bean");
        TextView libTV = (TextView) rootView.findViewById(R.id.tv_lib_right);
        TextView otherLibTV = (TextView) rootView.findViewById(R.id.tv_other_lib_right);
        TextView cardTV = (TextView) rootView.findViewById(R.id.tv_reader_card_right);
        TextView otherCardTV = (TextView) rootView.findViewById(R.id.tv_other_reader_card_right);
        TextView ChangeLibTV = (TextView) rootView.findViewById(R.id.tv_change_lib_right);
        TextView otherChangeLibTV = (TextView) rootView.findViewById(R.id.tv_other_change_lib_right);
        TextView ChangeCodeTV = (TextView) rootView.findViewById(R.id.tv_change_code_right);
        TextView otherChangeCodeTV = (TextView) rootView.findViewById(R.id.tv_other_change_code_right);
        TextView sureBT = (TextView) rootView.findViewById(R.id.bt_sure);

        ImageView imgIV = (ImageView) rootView.findViewById(R.id.iv_img);
        ImageView otherImgIV = (ImageView) rootView.findViewById(R.id.iv_img_other);
        TextView nameTV = (TextView) rootView.findViewById(R.id.tv_name);
        TextView otherNameTV = (TextView) rootView.findViewById(R.id.tv_name_other);
        TextView authorTV = (TextView) rootView.findViewById(R.id.tv_author);
        TextView otherAuthorTV = (TextView) rootView.findViewById(R.id.tv_author_other);
        TextView pressTV = (TextView) rootView.findViewById(R.id.tv_press);
        TextView otherPressTV = (TextView) rootView.findViewById(R.id.tv_press_other);
        TextView isbnTV = (TextView) rootView.findViewById(R.id.tv_isbn);
        TextView otherIsbnTV = (TextView) rootView.findViewById(R.id.tv_isbn_other);

        RelativeLayout libRL = (RelativeLayout)rootView.findViewById(R.id.rl_lib);
        RelativeLayout otherLibRL = (RelativeLayout)rootView.findViewById(R.id.rl_lib_other);
        ImageView view1 =(ImageView) rootView.findViewById(R.id.view1);
        ImageView view2 =(ImageView) rootView.findViewById(R.id.view2);
        // Each side's library row and divider image are switched to visible only here, and only
        // when that side has a title; otherwise they keep the visibility given in the layout.
        if(!TextUtils.isEmpty(bean.TitleA)){
            libRL.setVisibility(View.VISIBLE);
            view1.setVisibility(View.VISIBLE);
        }
        if(!TextUtils.isEmpty(bean.TitleB)){
            otherLibRL.setVisibility(View.VISIBLE);
            view2.setVisibility(View.VISIBLE);
        }
        // These options are shared by both covers. RGB_565 uses 2 bytes per pixel instead of the 4
        // of ARGB_8888. Images are cached on disk, and a 100 ms fade-in runs whether the bitmap
        // came from network, disk or memory. The default book image shows while loading.
        DisplayImageOptions options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true).
                displayer(new FadeInBitmapDisplayer(100, true, true, true)).showImageOnLoading(R.mipmap.ic_book_default).build();
        // The cover URL is built by putting each side's ISBN into the DEFAULT_PIC_URL format
        // string.
        ImageLoader.getInstance().displayImage(String.format(Protocol.DEFAULT_PIC_URL,bean.ISBNA),imgIV,options);
        ImageLoader.getInstance().displayImage(String.format(Protocol.DEFAULT_PIC_URL,bean.ISBNB),otherImgIV,options);
        nameTV.setText(bean.TitleA);
        otherNameTV.setText(bean.TitleB);
        // Author, publisher and ISBN each use a string resource as a format pattern with one
        // argument.
        authorTV.setText(String.format(mContext.getString(R.string.str_author_hint),bean.AuthorA));
        otherAuthorTV.setText(String.format(mContext.getString(R.string.str_author_hint),bean.AuthorB));
        pressTV.setText(String.format(mContext.getString(R.string.str_press_hint),bean.PublisherA));
        otherPressTV.setText(String.format(mContext.getString(R.string.str_press_hint),bean.PublisherB));
        isbnTV.setText(String.format(mContext.getString(R.string.str_isbn_hint),bean.ISBNA));
        otherIsbnTV.setText(String.format(mContext.getString(R.string.str_isbn_hint),bean.ISBNB));
        libTV.setText(bean.libNameA);
        otherLibTV.setText(bean.libNameB);
        cardTV.setText(bean.CardNoA);
        otherCardTV.setText(bean.CardNoB);
        // The library name fills both the library row and the change-library row on each side.
        ChangeLibTV.setText(bean.libNameA);
        otherChangeLibTV.setText(bean.libNameB);
        ChangeCodeTV.setText(bean.BarCodeA);
        otherChangeCodeTV.setText(bean.BarCodeB);
        sureBT.setOnClickListener(this);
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

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_sure:
                requestNet();
                break;
            default:
                break;
        }
    }

    private void requestNet() {
        showProgress("交换中...");
        Map<String,String> map = new HashMap<>();
        // UserID and StationID are the same fixed values in every request; only the two cards and
        // two barcodes vary.
        map.put("UserID", "57");
        map.put("StationID", "45");
        map.put("CardNoA", bean.CardNoA);
        map.put("CardNoB", bean.CardNoB);
        map.put("BarCodeA",bean.BarCodeA);
        map.put("BarCodeB",bean.BarCodeB);
        new PosRequest() {
            @Override
            public void onHttpFinish(String response) {
                hideProgress();
                Type type = new TypeToken<SureBorrowBean>() {}.getType();
                SureBorrowBean rBean = new Gson().fromJson(response,type);
                // A non-empty SucessExchange is taken as success, and its text becomes the toast;
                // any other response is treated as a refusal, and its Error text is shown instead.
                if(!TextUtils.isEmpty(rBean.Body.OutPutData.SucessExchange)){
                    EToast.show(mContext,rBean.Body.OutPutData.SucessExchange);
                    Intent intent = new Intent(mContext, MainActivity.class);
                    startActivity(intent);
                    // mContext is the host activity, so this closes the confirm screen once
                    // MainActivity has been started.
                    mContext.finish();
                }else {
                    UIAlert.Builder alert = new UIAlert.Builder(mContext);
                    // The pattern is the two characters backslash and n, not a newline, so escaped
                    // line breaks in the error text are removed rather than shown.
                    alert.setTitle(rBean.Body.OutPutData.Error.replace("\\n", ""));
                    // The only button just dismisses the dialog, leaving the user on this screen
                    // to retry.
                    alert.setPositiveButton(R.string.str_sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alert.create().show();
                }
            }

            @Override
            public void onHttpError(String response) {
                // Only the progress indicator is closed here; the screen stays open, so the
                // confirm button can be pressed again.
                hideProgress();
            }
        }.post(Protocol.BOOK_CIRCUL_EXCHANGE,map,mContext);
    }
}

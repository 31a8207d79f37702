/*
 * Shows the reader's electronic card, built only from values stored in PreferenceSettings, so
 * nothing is fetched and initData and setListener stay empty. initView serializes the card number,
 * branch library code and RID as JSON into a 750 by 750 QR image, passing the launcher icon bitmap
 * to QRCodeUtil. It also draws the card number as a one-dimensional barcode with the number shown
 * beneath it.
 */
package com.tl.read.fragment;

import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.zxing.WriterException;
import com.tl.read.R;
import com.tl.read.bean.CodeBean;
import com.tl.read.tools.PreferenceSettings;
import com.tl.read.tools.QRCodeUtil;
import com.tl.read.tools.Utils;

public class ElectronicFragment extends BaseFragment {
    private ImageView oneIV;
    private ImageView codeIV;
    private TextView oneTV;

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.fragment_electronic, container,
                false);
        return rootView;
    }

    @Override
    protected void findView() {
        oneIV = (ImageView) rootView.findViewById(R.id.img_one);
        codeIV = (ImageView) rootView.findViewById(R.id.img_qr);
        oneTV = (TextView) rootView.findViewById(R.id.tv_one);
    }

    @Override
    protected void initView() {
        CodeBean bean = new CodeBean();
        bean.CardNo = PreferenceSettings.getSettingString(mContext,
                PreferenceSettings.SettingsField.CardNo, ""); // 读者证号
        bean.BGLibCode = PreferenceSettings.getSettingString(mContext,
                PreferenceSettings.SettingsField.BGLibCode, ""); // 分馆号
        bean.RID = PreferenceSettings.getSettingString(mContext,
                PreferenceSettings.SettingsField.RID, "");

        // The JSON keys come from CodeBean's field names, so renaming those fields changes the QR
        // content.
        String text = new Gson().toJson(bean);
        codeIV.setImageBitmap(QRCodeUtil.createQRImage(text, 750, 750,
                BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher)));
        String cardNo = PreferenceSettings.getSettingString(mContext, PreferenceSettings.SettingsField.CardNo, "");
        // setText comes after the barcode call, so a WriterException leaves both the barcode and
        // the number text unset.
        try {
            Utils.CreateOneDCode(mContext, cardNo, oneIV);
            oneTV.setText(cardNo);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {

    }
}

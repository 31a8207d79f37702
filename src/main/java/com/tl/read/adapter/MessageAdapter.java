/*
 * Adapter that lists messages by title and creation time and hands the tapped message object to a
 * listener set by the hosting screen.
 */
package com.tl.read.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tl.read.R;
import com.tl.read.bean.MessageBean;

import java.util.List;

/**
 * 消息列表适配器：标题和时间，点击查看详情
 */
public class MessageAdapter extends BaseAdapter {
    private List<MessageBean> mData;
    private LayoutInflater mInflater;
    /**
     * Row clicks call this without a null check, so it has to be set before rows can be tapped.
     */
    private MoveToDetailListener moveToDetailListener;

    public MessageAdapter(Context context, List<MessageBean> mBean) {
        this.mData = mBean;
        mInflater = LayoutInflater.from(context);
    }

    public void setMoveToDetailListener(MoveToDetailListener moveToDetailListener) {
        this.moveToDetailListener = moveToDetailListener;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused; both text views and the click handler are set again below for
        // the new position.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_message, parent, false);
        }
        // The whole bean is captured, so the listener receives the full message rather than only
        // the two fields shown.
        final MessageBean bean = mData.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(bean.title);
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(bean.createtime);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToDetailListener.moveToDetail(bean);
            }
        });
        return convertView;
    }

    public interface MoveToDetailListener {
        void moveToDetail(MessageBean bean);
    }
}

/*
 * Adapter that shows hot search words, each row a single text view, and reports the tapped word to
 * a listener set by the owning screen.
 */
package com.tl.read.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tl.read.R;

import java.util.List;

/**
 * 热搜词适配器，点击热词按该词检索
 */
public class CheckAdapter extends BaseAdapter {
    private List<String> mData;
    private LayoutInflater mInflater;
    /**
     * Row clicks call this without a null check, so it has to be set before rows can be tapped.
     */
    private MoveToDetailListener moveToDetailListener;

    public CheckAdapter(Context context, List<String> mBean) {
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
        // A recycled row is reused as it is; its text and click handler are replaced below for the
        // new position.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_check, parent, false);
        }
        // Captured as final so the click handler reports the word this row was bound to, not
        // whatever position is current when it is tapped.
        final String keyword = mData.get(position);
        ((TextView) convertView).setText(keyword);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToDetailListener.moveToDetail(keyword);
            }
        });
        return convertView;
    }

    public interface MoveToDetailListener {
        void moveToDetail(String keyword);
    }
}

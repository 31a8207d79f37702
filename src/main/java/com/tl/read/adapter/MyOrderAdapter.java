/*
 * Feeds a ListView with one row per borrow record from a list the caller supplies. getView
 * inflates a row or reuses a recycled one, and keeps its child views in a ViewHolder stored as the
 * row's tag. It starts the cover load through the shared ImageLoader from the record's ISBN, then
 * fills title, call number and the borrow and return dates using string resources as format
 * templates. A row click copies the record into a new BookDetailBean and passes it to the listener
 * given to setMoveToDetailListener, which has to be set before any row is clicked.
 */
package com.tl.read.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.tl.read.R;
import com.tl.read.bean.BookDetailBean;
import com.tl.read.bean.MyOrderBean;
import com.tl.read.network.Protocol;

import java.util.List;

public class MyOrderAdapter extends BaseAdapter {
    /**
     * Kept so getView can read the hint strings that format call number and dates.
     */
    private Context context;

    //数据
    private List<MyOrderBean.OutPutData.Reader.Borrow> mData;

    /**
     * Null until setMoveToDetailListener is called; the row click handler calls it with no null
     * check.
     */
    private MoveToDetailListener moveToDetailListener;

    /**
     * 设置点击跳转监听
     *
     * @param moveToDetailListener
     */
    public void setMoveToDetailListener(MoveToDetailListener moveToDetailListener) {
        this.moveToDetailListener = moveToDetailListener;
    }

    //布局加载
    LayoutInflater mInflater;

    //图片下载器
    private ImageLoader imageLoader;
    //图片显示设置
    private DisplayImageOptions options;

    /**
     * The list is kept by reference, so the caller's later changes show once notifyDataSetChanged
     * runs. The options are built once and shared by every row: RGB_565 decoding, disk caching, a
     * 100 ms fade-in, and the default book image while loading.
     */
    public MyOrderAdapter(Context context, List<MyOrderBean.OutPutData.Reader.Borrow> mBean) {
        this.context = context;
        this.mData = mBean;

        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //设置图片显示选项
        options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)//减少颜色深度，节省内存占用
                .cacheOnDisk(true)
                .displayer(new FadeInBitmapDisplayer(100, true, true, true))//设置渐现
                .showImageOnLoading(R.mipmap.ic_book_default)
                .build();
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * mData must be non-null here; there is one row per list element.
     */
    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    /**
     * The position doubles as the id, so an item's id changes if the list is reordered.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A null convertView means the ListView has no row to recycle; the reuse branch reads the
        // holder back from the tag, so every inflated row must get its tag before it is returned.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.item_my_order, parent, false);

            holder.imgIV = (ImageView) convertView.findViewById(R.id.iv_img);
            holder.nameTV = (TextView) convertView.findViewById(R.id.tv_name);
            holder.callNumTV = (TextView) convertView.findViewById(R.id.tv_call_num);
            holder.borrowDateTV = (TextView) convertView.findViewById(R.id.tv_borrow_date);
            holder.returnDateTV = (TextView) convertView.findViewById(R.id.tv_return_date);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Final so the click listener below captures this position's record.
        final MyOrderBean.OutPutData.Reader.Borrow reader = mData.get(position);

        // DEFAULT_PIC_URL is a format template filled with the ISBN; every bind starts a load into
        // the row's ImageView, so a recycled row is given the current record's cover.
        imageLoader.displayImage(String.format(Protocol.DEFAULT_PIC_URL,reader.ISBN),holder.imgIV,options);
        holder.nameTV.setText(reader.Title);
        // Each hint resource is a format template with one slot for the value.
        holder.callNumTV.setText(String.format(context.getString(R.string.str_call_num_hint),reader.CallNo));
        holder.borrowDateTV.setText(String.format(context.getString(R.string.str_borrow_date_hint),reader.BorrowDate));
        holder.returnDateTV.setText(String.format(context.getString(R.string.str_return_date_hint),reader.ReturnDate));

        //点击跳转
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookDetailBean bookDetailBean = new BookDetailBean();
                bookDetailBean.Author = reader.Author;
                bookDetailBean.CallNo = reader.CallNo;
                bookDetailBean.ISBN = reader.ISBN;
                bookDetailBean.Price = reader.Price;
                bookDetailBean.PublishDate = reader.PublishDate;
                bookDetailBean.Publisher = reader.Publisher;
                bookDetailBean.Title = reader.Title;

                bookDetailBean.Barcode = reader.Barcode;
                bookDetailBean.BGLibCode = reader.BLibCode;
                bookDetailBean.BLibCode = reader.BLibCode;
                bookDetailBean.BID = reader.BID;
                bookDetailBean.Volumeno = reader.Volumeno;

                // Throws NullPointerException if no listener has been set.
                moveToDetailListener.moveToDetail(bookDetailBean);
            }
        });
        return convertView;
    }

    /**
     * Caches the five child views so findViewById runs only when a row is first inflated.
     */
    private class ViewHolder {
        ImageView imgIV;
        TextView nameTV;
        TextView callNumTV;
        TextView borrowDateTV;
        TextView returnDateTV;
    }

    /**
     * Receives the BookDetailBean built from the clicked row.
     */
    public interface MoveToDetailListener {
        void moveToDetail(BookDetailBean bookDetailBean);
    }
}

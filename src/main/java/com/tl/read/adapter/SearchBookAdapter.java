/*
 * Lists search results one book per row from a list the caller supplies. getView reuses rows
 * through a ViewHolder kept in the row's tag, starts the cover load for the book's F010a through
 * the shared ImageLoader, and fills the name plus author, publisher and F010a through hint strings
 * used as format templates. A row click copies the book into a BookDetailBean with the same field
 * mapping as NewBooksAdapter.getBookDetail and passes it to the listener from
 * setMoveToDetailListener, which has to be set before any click.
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
import com.tl.read.bean.NewBookBean;
import com.tl.read.network.Protocol;

import java.util.List;

/**
 * 搜索结果适配器
 */

public class SearchBookAdapter extends BaseAdapter {
    /**
     * Kept so getView can read the author, press and ISBN hint strings.
     */
    private Context context;

    //数据
    private List<NewBookBean.BodyBean.OutPutData.SelectPageBook.OneBook> mData;

    /**
     * Null until setMoveToDetailListener is called; the row click handler calls it with no null
     * check.
     */
    private MoveToDetailListener moveToDetailListener;

    //布局加载
    LayoutInflater mInflater;

    //图片下载器
    private ImageLoader imageLoader;
    //图片显示设置
    private DisplayImageOptions options;

    /**
     * The list is kept by reference; the display options are built once and shared by every row's
     * cover load.
     */
    public SearchBookAdapter(Context context, List<NewBookBean.BodyBean.OutPutData.SelectPageBook.OneBook> mBean) {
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
     * 设置点击跳转监听
     *
     * @param moveToDetailListener
     */
    public void setMoveToDetailListener(MoveToDetailListener moveToDetailListener) {
        this.moveToDetailListener = moveToDetailListener;
    }

    /**
     * Unlike NewBooksAdapter, there is no null check, so mData must be non-null; one row per book.
     */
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
        // The position doubles as the id, so ids follow list order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        // A null convertView means no row to recycle; the reuse branch depends on the tag set
        // right after inflation.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.item_search_book, parent, false);

            holder.imgIV = (ImageView) convertView.findViewById(R.id.iv_img);
            holder.nameTV = (TextView) convertView.findViewById(R.id.tv_name);
            holder.authorTV = (TextView) convertView.findViewById(R.id.tv_author);
            holder.pressTV = (TextView) convertView.findViewById(R.id.tv_press);
            holder.isbnTV = (TextView) convertView.findViewById(R.id.tv_isbn);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Final so the click listener below captures this position's book.
        final NewBookBean.BodyBean.OutPutData.SelectPageBook.OneBook oneBook = mData.get(position);

        // Every bind starts a cover load into the row's ImageView, so a recycled row shows the
        // current book's cover.
        imageLoader.displayImage(String.format(Protocol.DEFAULT_PIC_URL, oneBook.F010a), holder.imgIV, options);

        holder.nameTV.setText(oneBook.F200a);
        // Each hint resource is a format template with one slot; F010a fills both the cover URL
        // and the ISBN line.
        holder.authorTV.setText(String.format(context.getString(R.string.str_author_hint), oneBook.F200f));
        holder.pressTV.setText(String.format(context.getString(R.string.str_press_hint), oneBook.F210c));
        holder.isbnTV.setText(String.format(context.getString(R.string.str_isbn_hint), oneBook.F010a));

        //点击跳转
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookDetailBean bookDetailBean = new BookDetailBean();
                bookDetailBean.Author = oneBook.F200f;
                bookDetailBean.CallNo = oneBook.CallNo;
                bookDetailBean.ISBN = oneBook.F010a;
                bookDetailBean.Price = oneBook.F010d;
                bookDetailBean.PublishDate = oneBook.F210d;
                bookDetailBean.Publisher = oneBook.F210c;
                bookDetailBean.Title = oneBook.F200a;

                bookDetailBean.BID = oneBook.BID;
                bookDetailBean.Volumeno = oneBook.F215a;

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
        TextView authorTV;
        TextView pressTV;
        TextView isbnTV;
    }

    /**
     * Receives the BookDetailBean built from the clicked search result.
     */
    public interface MoveToDetailListener {
        void moveToDetail(BookDetailBean bookDetailBean);
    }
}

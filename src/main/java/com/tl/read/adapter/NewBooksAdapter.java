/*
 * Shows a flat list of books as rows of three. getCount rounds the book count up to whole rows,
 * and getView maps row position p to list indexes 3p, 3p+1 and 3p+2, hiding the middle and right
 * slots when the list runs out. Each slot loads its cover through the shared ImageLoader and, when
 * the bitmap arrives, resizes its ImageView to a 10:13 shape from the view's width; title and
 * author text come from F200a and F200f. Clicking a slot turns that book into a BookDetailBean
 * through getBookDetail and passes it to the listener set by setMoveToDetailListener.
 */
package com.tl.read.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tl.read.R;
import com.tl.read.bean.BookDetailBean;
import com.tl.read.bean.NewBookBean;
import com.tl.read.network.Protocol;

import java.util.List;

public class NewBooksAdapter extends BaseAdapter {
    private Context context;

    //数据
    private List<NewBookBean.BodyBean.OutPutData.SelectPageBook.OneBook> mData;

    /**
     * Null until setMoveToDetailListener is called; each slot's click handler calls it with no
     * null check.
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
     * The list is kept by reference; the display options are built once here and shared by every
     * cover in every row.
     */
    public NewBooksAdapter(Context context, List<NewBookBean.BodyBean.OutPutData.SelectPageBook.OneBook> mBean) {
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

    @Override
    public int getCount() {

        // A null list yields zero rows, so getView is never reached.
        if (mData == null) {
            return 0;
        } else {
            // Row count is the book count divided by three, rounded up: 6 books give 2 rows, 7
            // books give 7 / 3 + 1 = 3 rows, and 0 books give 0.
            if (mData.size() % 3 == 0) {
                return mData.size() / 3;
            } else {
                return mData.size() / 3 + 1;
            }
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns the left book of the row (index 3 * position), not a group of three.
        return mData.get(position * 3);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A null convertView means no row to recycle; otherwise the holder comes back from the tag
        // set below.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.item_new_books, parent, false);
            holder.leftLL = (LinearLayout) convertView.findViewById(R.id.ll_left);
            holder.midLL = (LinearLayout) convertView.findViewById(R.id.ll_mid);
            holder.rightLL = (LinearLayout) convertView.findViewById(R.id.ll_right);
            holder.imgLeftIV = (ImageView) convertView.findViewById(R.id.iv_img_left);
            holder.imgMidIV = (ImageView) convertView.findViewById(R.id.iv_img_mid);
            holder.imgRightIV = (ImageView) convertView.findViewById(R.id.iv_img_right);
            holder.nameLeftTV = (TextView) convertView.findViewById(R.id.tv_name_left);
            holder.nameMidTV = (TextView) convertView.findViewById(R.id.tv_name_mid);
            holder.nameRightTV = (TextView) convertView.findViewById(R.id.tv_name_right);
            holder.authorLeftTV = (TextView) convertView.findViewById(R.id.tv_author_left);
            holder.authorMidTV = (TextView) convertView.findViewById(R.id.tv_author_mid);
            holder.authorRightTV = (TextView) convertView.findViewById(R.id.tv_author_right);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The left slot always has a book: 3p stays below the size for every row getCount reports,
        // e.g. 7 books, last row p = 2, index 6 < 7.
        final NewBookBean.BodyBean.OutPutData.SelectPageBook.OneBook leftOneBook = mData.get(position * 3);

        // The load callbacks run later, when each bitmap arrives, and resize whatever ImageView
        // this holder owns at that moment.
        final ViewHolder finalHolder = holder;
        imageLoader.displayImage(String.format(Protocol.DEFAULT_PIC_URL, leftOneBook.F010a),
                holder.imgLeftIV, options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        if (loadedImage.isRecycled()) {
                            loadedImage.recycle();
                        }

                        // Sets the cover to a 10:13 aspect ratio from its measured width. The
                        // division happens first, so a width of 245 gives 24 * 13 = 312, not 318.
                        // If the view has not been laid out yet, the width is 0 and the cover
                        // keeps the size that its layout gives.
                        int width = finalHolder.imgLeftIV.getWidth();
                        if (width > 0) {
                            ViewGroup.LayoutParams params = finalHolder.imgLeftIV.getLayoutParams();
                            params.height = width / 10 * 13;
                            params.width = width;
                            finalHolder.imgLeftIV.setLayoutParams(params);
                        }
                    }
                });

        holder.nameLeftTV.setText(leftOneBook.F200a);
        holder.authorLeftTV.setText(leftOneBook.F200f);

        // Mid and right stay null when their index is past the end: with 7 books, row 2 needs
        // indexes 7 and 8, both ≥ 7, so both are null.
        NewBookBean.BodyBean.OutPutData.SelectPageBook.OneBook midOneBook = null;
        NewBookBean.BodyBean.OutPutData.SelectPageBook.OneBook rightOneBook = null;

        if (position * 3 + 1 < mData.size()) {
            midOneBook = mData.get(position * 3 + 1);
        }
        if (position * 3 + 2 < mData.size()) {
            rightOneBook = mData.get(position * 3 + 2);
        }

        // A missing middle book means the right one is missing too, so both slots are hidden;
        // INVISIBLE rather than GONE keeps their space in the row's layout.
        if (midOneBook == null) {
            holder.midLL.setVisibility(View.INVISIBLE);
            holder.rightLL.setVisibility(View.INVISIBLE);
        } else {
            // Both slots are made visible again because a recycled row may have had them hidden;
            // the right slot is checked again just below.
            holder.midLL.setVisibility(View.VISIBLE);
            holder.rightLL.setVisibility(View.VISIBLE);
            imageLoader.displayImage(String.format(Protocol.DEFAULT_PIC_URL, midOneBook.F010a),
                    holder.imgMidIV, options, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            if (loadedImage.isRecycled()) {
                                loadedImage.recycle();
                            }

                            // Same 10:13 resizing as the left cover, measured on the middle
                            // ImageView.
                            int width = finalHolder.imgMidIV.getWidth();
                            if (width > 0) {
                                ViewGroup.LayoutParams params = finalHolder.imgMidIV.getLayoutParams();
                                params.height = width / 10 * 13;
                                params.width = width;
                                finalHolder.imgMidIV.setLayoutParams(params);
                            }
                        }
                    });
            holder.nameMidTV.setText(midOneBook.F200a);
            holder.authorMidTV.setText(midOneBook.F200f);

            // With 8 books, row 2 has index 7 for the middle but no index 8, so only the right
            // slot is hidden.
            if (rightOneBook == null) {
                holder.rightLL.setVisibility(View.INVISIBLE);
            } else {
                holder.rightLL.setVisibility(View.VISIBLE);
                imageLoader.displayImage(String.format(Protocol.DEFAULT_PIC_URL, rightOneBook.F010a),
                        holder.imgRightIV, options, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                                if (loadedImage.isRecycled()) {
                                    loadedImage.recycle();
                                }

                                int width = finalHolder.imgRightIV.getWidth();
                                if (width > 0) {
                                    ViewGroup.LayoutParams params = finalHolder.imgRightIV.getLayoutParams();
                                    params.height = width / 10 * 13;
                                    params.width = width;
                                    finalHolder.imgRightIV.setLayoutParams(params);
                                }
                            }
                        });
                holder.nameRightTV.setText(rightOneBook.F200a);
                holder.authorRightTV.setText(rightOneBook.F200f);
            }
        }

        //点击跳转
        holder.leftLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToDetailListener.moveToDetail(getBookDetail(leftOneBook));
            }
        });
        // Reads the list at click time; a hidden slot receives no clicks, so this runs only when
        // index 3p + 1 existed at bind time.
        holder.midLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToDetailListener.moveToDetail(getBookDetail(mData.get(position * 3 + 1)));
            }
        });
        // Same rule as the middle slot, for index 3p + 2.
        holder.rightLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToDetailListener.moveToDetail(getBookDetail(mData.get(position * 3 + 2)));
            }
        });

        return convertView;
    }

    /**
     * Builds a detail bean from one book with no adapter state: F200f to Author, F010a to ISBN,
     * F010d to Price, F210d and F210c to PublishDate and Publisher, F200a to Title, F215a to
     * Volumeno, and CallNo and BID as they are. Barcode and the library code fields stay as a new
     * BookDetailBean has them.
     */
    public static BookDetailBean getBookDetail(NewBookBean.BodyBean.OutPutData.SelectPageBook.OneBook oneBook) {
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

        return bookDetailBean;
    }

    /**
     * Caches the twelve child views of a three-book row so findViewById runs only on inflation.
     */
    private class ViewHolder {
        LinearLayout leftLL;
        LinearLayout midLL;
        LinearLayout rightLL;
        ImageView imgLeftIV;
        ImageView imgMidIV;
        ImageView imgRightIV;
        TextView nameLeftTV;
        TextView nameMidTV;
        TextView nameRightTV;
        TextView authorLeftTV;
        TextView authorMidTV;
        TextView authorRightTV;
    }

    /**
     * Receives the BookDetailBean for whichever slot was clicked.
     */
    public interface MoveToDetailListener {
        void moveToDetail(BookDetailBean bookDetailBean);
    }
}

/*
 * Lays out a list of collected books three to a row. Each slot shows a cover, the book name and
 * the first ten characters of its createtime. Rows are computed from the flat list by index: row n
 * holds items 3n, 3n+1 and 3n+2, and slots past the end of the list are hidden. When a cover
 * finishes loading, its image view is resized to a 13:10 height-to-width ratio based on the view's
 * current width.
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
import com.tl.read.bean.MyCollectBean;
import com.tl.read.network.Protocol;

import java.util.List;

public class MyCollectAdapter extends BaseAdapter {
	private Context context;
	/**
	 * A flat list read in groups of three; a null list yields zero rows.
	 */
	private List<MyCollectBean> mData;
	LayoutInflater mInflater;
	private DisplayImageOptions options;
    private ImageLoader imageLoader;

	public MyCollectAdapter(Context context, List<MyCollectBean> mBean) {
		this.context = context;
		mData=mBean;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The cover options match the borrow list: RGB_565 decoding, disk caching, a 100 ms
		// fade-in and a default book placeholder.
		options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				// 设置图片的解码类型//
				.cacheOnDisk(true)
				// 设置下载的图片是否缓存在SD卡中
				.displayer(new FadeInBitmapDisplayer(100, true, true, true))
				.showImageOnLoading(R.mipmap.ic_book_default)
				.build();
		imageLoader = ImageLoader.getInstance();
	}

	// each row shows up to three books
	@Override
	public int getCount() {
		// Rounds up: 7 books give 7/3 = 2, plus 1 for the remainder, so 3 rows; 6 books give
		// exactly 2 rows.
		return mData==null?0:(mData.size()%3==0?mData.size()/3:mData.size()/3+1);
	}

	@Override
	public Object getItem(int position) {
		// Returns only the left book of the row; getView reaches the other two at position * 3 + 1
		// and position * 3 + 2.
		return mData.get(position * 3);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views for all three slots are looked up once and kept in the ViewHolder for recycled
		// rows.
		if (convertView == null) {
			holder=new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_new_books, parent,
					false);

			holder.leftLL=(LinearLayout)convertView.findViewById(R.id.ll_left);
			holder.midLL=(LinearLayout)convertView.findViewById(R.id.ll_mid);
			holder.rightLL=(LinearLayout)convertView.findViewById(R.id.ll_right);

			holder.imgLeftIV=(ImageView)convertView.findViewById(R.id.iv_img_left);
			holder.imgMidIV=(ImageView)convertView.findViewById(R.id.iv_img_mid);
			holder.imgRightIV=(ImageView)convertView.findViewById(R.id.iv_img_right);
			holder.nameLeftTV=(TextView)convertView.findViewById(R.id.tv_name_left);
			holder.nameMidTV=(TextView)convertView.findViewById(R.id.tv_name_mid);
			holder.nameRightTV=(TextView)convertView.findViewById(R.id.tv_name_right);
			holder.authorLeftTV=(TextView)convertView.findViewById(R.id.tv_author_left);
			holder.authorMidTV=(TextView)convertView.findViewById(R.id.tv_author_mid);
			holder.authorRightTV=(TextView)convertView.findViewById(R.id.tv_author_right);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The left slot is always filled, because getCount never creates a row that starts past
		// the end of the list.
		MyCollectBean leftOneBook=mData.get(position*3);
		MyCollectBean midOneBook=null;
		MyCollectBean rightOneBook=null;

		// A final copy of the holder lets the image listeners reach the slot's ImageView after
		// loading finishes.
		final ViewHolder finalHolder=holder;
		imageLoader.displayImage(String.format(Protocol.DEFAULT_PIC_URL, leftOneBook.isbn), holder.imgLeftIV, options,new SimpleImageLoadingListener(){
			@Override
			public void onLoadingComplete(String imageUri, View view,
											Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
				if(loadedImage.isRecycled()){
					loadedImage.recycle();
				}
				// The width is read when loading completes. A view not yet laid out reports 0,
				// and then keeps the size that its layout gives.
				int width=finalHolder.imgLeftIV.getWidth();
				if (width > 0) {
					ViewGroup.LayoutParams params=finalHolder.imgLeftIV.getLayoutParams();
					// Integer math divides first: a width of 205 gives 205/10 = 20, times 13 =
					// 260, so the height can fall short of an exact 1.3 ratio by less than 12
					// pixels.
					params.height=width/10*13;
					params.width=width;
					finalHolder.imgLeftIV.setLayoutParams(params);
				}
			}
		});
		holder.nameLeftTV.setText(leftOneBook.bookname);
		// createtime must be at least ten characters long or substring throws; its first ten
		// characters go into the author view.
		holder.authorLeftTV.setText(leftOneBook.createtime.substring(0, 10));
		// The middle and right books exist only while their index is below the list size. For 7
		// books, row 2 has left index 6; index 7 is not below 7, so both stay null.
		if(position*3+1<mData.size())
			midOneBook=mData.get(position*3+1);
		if(position*3+2<mData.size())
			rightOneBook=mData.get(position*3+2);
		// A missing middle book hides both the middle and the right slots; INVISIBLE keeps the
		// space they take in the row.
		if(midOneBook==null){
			holder.midLL.setVisibility(View.INVISIBLE);
			holder.rightLL.setVisibility(View.INVISIBLE);
		}else{
			// Visibility is set back to VISIBLE on every bind, because a recycled row may have
			// hidden this slot earlier.
			holder.midLL.setVisibility(View.VISIBLE);
			imageLoader.displayImage(String.format(Protocol.DEFAULT_PIC_URL, midOneBook.isbn), holder.imgMidIV, options,new SimpleImageLoadingListener(){
				@Override
				public void onLoadingComplete(String imageUri, View view,
												Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					if(loadedImage.isRecycled()){
						loadedImage.recycle();
					}
					int width=finalHolder.imgMidIV.getWidth();
					if (width > 0) {
						ViewGroup.LayoutParams params=finalHolder.imgMidIV.getLayoutParams();
						params.height=width/10*13;
						params.width=width;
						finalHolder.imgMidIV.setLayoutParams(params);
					}
				}
			});
			holder.nameMidTV.setText(midOneBook.bookname);
			holder.authorMidTV.setText(midOneBook.createtime.substring(0, 10));
			// The right slot is checked only when a middle book exists; it is hidden when the row
			// has exactly two books.
			if(rightOneBook==null){
				holder.rightLL.setVisibility(View.INVISIBLE);
			}else{
				holder.rightLL.setVisibility(View.VISIBLE);
				imageLoader.displayImage(String.format(Protocol.DEFAULT_PIC_URL, rightOneBook.isbn), holder.imgRightIV, options,new SimpleImageLoadingListener(){
					@Override
					public void onLoadingComplete(String imageUri, View view,
													Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						if(loadedImage.isRecycled()){
							loadedImage.recycle();
						}
						int width=finalHolder.imgRightIV.getWidth();
						if (width > 0) {
							ViewGroup.LayoutParams params=finalHolder.imgRightIV.getLayoutParams();
							params.height=width/10*13;
							params.width=width;
							finalHolder.imgRightIV.setLayoutParams(params);
						}
					}
				});
				holder.nameRightTV.setText(rightOneBook.bookname);
				holder.authorRightTV.setText(rightOneBook.createtime.substring(0, 10));
			}
		}


		return convertView;
	}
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

}

/*
 * Turns a list of borrow records into rows that show the cover, title, call number, borrow date
 * and return date. Taps on a row and on its renew button go to two listener interfaces that the
 * owner sets. Each tap builds a BookDetailBean from the tapped record. The isShow flag, given at
 * construction, decides whether the renew button is made visible.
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

public class CurrentReadAdapter extends BaseAdapter{
	private Context context;
	private List<MyOrderBean.OutPutData.Reader.Borrow> mData;
	/**
	 * When true, every bound row makes its renew button visible; when false, the layout's own
	 * visibility is left alone.
	 */
	private boolean isShow;
	LayoutInflater mInflater;
	private DisplayImageOptions options;
    private ImageLoader imageLoader;
	private MoveToDetailListener moveToDetailListener;
	private RenewBookListener renewBookListener;
	/**
	 * Must be set before a row is tapped, because the row click handler calls it without a null
	 * check.
	 */
	public void setMoveToDetailListener(MoveToDetailListener moveToDetailListener){
		this.moveToDetailListener = moveToDetailListener;
	}
	/**
	 * Must be set before a renew button is tapped, because the handler calls it without a null
	 * check.
	 */
	public void setRenewBookListener(RenewBookListener renewBookListener){
		this.renewBookListener = renewBookListener;
	}

	public CurrentReadAdapter(Context context, List<MyOrderBean.OutPutData.Reader.Borrow> mBean, boolean isShow) {
		this.context = context;
		// The list is held by reference, so later changes to it show once the adapter is notified.
		mData=mBean;
		this.isShow=isShow;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Covers are decoded as RGB_565 and cached on disk. They fade in over 100 ms whether they
		// come from network, disk or memory.
		options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				// 设置图片的解码类型//
				.cacheOnDisk(true)
				// 设置下载的图片是否缓存在SD卡中
				.displayer(new FadeInBitmapDisplayer(100, true, true, true))
				.showImageOnLoading(R.mipmap.ic_book_default)
				.build();
		// getInstance returns the shared loader, which must be initialised before displayImage is
		// called.
		imageLoader = ImageLoader.getInstance();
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
		// Positions double as ids, since the records carry no id of their own here.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Child views are inflated and looked up only for a new row; recycled rows reuse the
		// ViewHolder stored in the tag.
		if (convertView == null) {
			holder=new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_current_read, parent,
					false);

			holder.imgIV=(ImageView)convertView.findViewById(R.id.iv_img);
			holder.nameTV=(TextView)convertView.findViewById(R.id.tv_name);
			holder.callNumTV=(TextView)convertView.findViewById(R.id.tv_call_num);
			holder.borrowDateTV=(TextView)convertView.findViewById(R.id.tv_borrow_date);
			holder.returnDateTV=(TextView)convertView.findViewById(R.id.tv_return_date);
			holder.renewBT=(TextView)convertView.findViewById(R.id.bt_renew);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Captured as final so both click listeners below refer to this bind's record; a recycled
		// row gets fresh listeners on its next bind.
		final MyOrderBean.OutPutData.Reader.Borrow reader=mData.get(position);

    	// The cover URL is DEFAULT_PIC_URL with the ISBN substituted; the placeholder from the
    	// options shows while it loads.
    	imageLoader.displayImage(String.format(Protocol.DEFAULT_PIC_URL,reader.ISBN), holder.imgIV, options);
		holder.nameTV.setText(reader.Title);
		holder.callNumTV.setText(String.format(context.getString(R.string.str_call_num_hint),reader.CallNo));
		holder.borrowDateTV.setText(String.format(context.getString(R.string.str_borrow_date_hint), reader.BorrowDate));
		holder.returnDateTV.setText(String.format(context.getString(R.string.str_return_date_hint), reader.ReturnDate));

		if(isShow)
			holder.renewBT.setVisibility(View.VISIBLE);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The detail bean copies the bibliographic and copy fields; BGLibCode and BLibCode
				// both take the record's BLibCode.
				BookDetailBean bookDetailBean = new BookDetailBean();
				bookDetailBean.Author=reader.Author;
				bookDetailBean.CallNo=reader.CallNo;
				bookDetailBean.ISBN=reader.ISBN;
				bookDetailBean.Price=reader.Price;
				bookDetailBean.PublishDate=reader.PublishDate;
				bookDetailBean.Publisher=reader.Publisher;
				bookDetailBean.Title=reader.Title;
				bookDetailBean.Barcode=reader.Barcode;
				bookDetailBean.BGLibCode =reader.BLibCode;
				bookDetailBean.BLibCode =reader.BLibCode;
				bookDetailBean.BID =reader.BID;
				bookDetailBean.Volumeno =reader.Volumeno;
				moveToDetailListener.moveToDetail(bookDetailBean);

			}
		});
		holder.renewBT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Renewal needs only the barcode and the library codes, so the rest of the bean is
				// left unset.
				BookDetailBean bookDetailBean = new BookDetailBean();
				bookDetailBean.Barcode=reader.Barcode;
				bookDetailBean.BGLibCode =reader.BLibCode;
				bookDetailBean.BLibCode =reader.BLibCode;
				renewBookListener.renewBook(bookDetailBean);

			}
		});
		return convertView;
	}
	/**
	 * Implemented by the screen that owns the list, to open a book's detail view.
	 */
	public interface MoveToDetailListener{
		public void moveToDetail(BookDetailBean bookDetailBean);
	}
	public interface RenewBookListener{
		public void renewBook(BookDetailBean bookDetailBean);
	}
	private class ViewHolder {
		ImageView imgIV;
		TextView nameTV;
		TextView callNumTV;
		TextView borrowDateTV;
		TextView returnDateTV;
		TextView renewBT;
	}

}

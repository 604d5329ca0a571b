/*
 * One bookshelf cell that inflates view_book_shelf_item into itself and offers setters for the
 * name, cover, read percentage, download progress and selection mark. initView runs from every
 * constructor and must finish before any setter, since each setter uses the child views it looks
 * up. setDownloadState maps a numeric state from 0 to 6 onto the label text and colour, the
 * progress text and the download button. Edit mode swaps the download button for the check mark.
 * setSelect keeps the checked flag in step with the check image, and setChecked() toggles it.
 */
package com.privemex.view;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.privemex.R;
import com.privemex.main.adapter.BookShelfAdapter;

public class BookShelfItemView extends RelativeLayout {

	private TextView tv_BookName;
	private ImageView iv_BookPic;
	private ImageView iv_AddBook;
	private ImageView iv_checked;
	private ImageView iv_download_bt;
	private TextView tv_DownloadProgress;

	/**
	 * An empty or null name leaves the previous text in place.
	 */
	public void setBookName(String bookName) {
		if (!TextUtils.isEmpty(bookName)) {
			tv_BookName.setText(bookName);
		}
	}

	public String getTv_BookName() {
		// Returns an empty string when the name view was not found.
		return (tv_BookName != null) ? tv_BookName.getText().toString() : "";
	}

	public void setReadPosition(float readPosition) {
		// The float is appended as is, so 12.5 shows as 已读12.5% and 30 as 已读30.0%.
		tv_download_state.setText("已读" + readPosition + "%");
	}

	public void setDownloatprogress(int rogress) {
		// Only sets the text; setDownloading controls whether it is visible.
		tv_DownloadProgress.setText(rogress + "%");
	}

	/**
	 * INVISIBLE rather than GONE keeps the mark's space in the layout.
	 */
	public void checkedIsShows(boolean checkedIsShows) {
		if (checkedIsShows) {
			iv_checked.setVisibility(VISIBLE);
		} else {
			iv_checked.setVisibility(INVISIBLE);
		}
	}

	public void setChecked(boolean checked) {
		if (checked) {
			// Changes only the background drawable. The checked flag and the image set by
			// setSelect are left untouched.
			iv_checked.setBackgroundResource(R.drawable.book_checked_on);
		} else {
			iv_checked.setBackgroundResource(R.drawable.book_checked_off);
		}
	}

	public boolean setChecked() {
		boolean select = false;
		// Toggles only while the mark is actually on screen; otherwise nothing changes and false
		// is returned. Returns the new state, so an unchecked mark that is visible becomes checked
		// and true is returned.
		if (iv_checked.isShown()) {
			select = checked = !checked;
			setSelect(checked);
		}
		return select;
	}


	public void setSelect(boolean select) {
		if (select) {
			iv_checked.setImageResource(R.mipmap.select);
		} else {
			iv_checked.setImageResource(R.mipmap.un_select);
		}
		// Keeps the flag equal to the image just set.
		checked = select;
	}

	/**
	 * 给出图片的地址，显示图片
	 * 
	 * @param picUrl
	 *            地址
	 */
	public void setPicUrl(String picUrl) {
		// The cover is scaled to 100 by 136 pixels and centre-cropped.
		Picasso.with(getContext()).load(picUrl).resize(100, 136).centerCrop().into(iv_BookPic);
	}

	public BookShelfItemView(Context context) {
		super(context);
		initView();
	}

	public BookShelfItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public BookShelfItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	public void initView() {
		// The layout is inflated as children of this view.
		inflate(getContext(), R.layout.view_book_shelf_item, this);
		tv_BookName = (TextView) findViewById(R.id.tv_bib_name);
		tv_download_state = (TextView) findViewById(R.id.tv_download_state);
		iv_BookPic = (ImageView) findViewById(R.id.iv_book_pic);
		iv_AddBook = (ImageView) findViewById(R.id.iv_add_book);
		iv_checked = (ImageView) findViewById(R.id.iv_checked);
		iv_download_bt = (ImageView) findViewById(R.id.iv_download_bt);
		tv_DownloadProgress = (TextView) findViewById(R.id.tv_download_progress);
		ll_download_state = (LinearLayout) findViewById(R.id.ll_download_state);
	}

	/**
	 * Each call replaces the button's listener, so clicks report the position passed most
	 * recently.
	 */
	public void setClick(int position, BookShelfAdapter.ItemListener itemListener) {

		iv_download_bt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null listener makes clicks do nothing.
				if (itemListener != null) {
					itemListener.download(position, BookShelfItemView.this);
				}
			}
		});
	}

	/**
	 * Selection flag, written by setSelect and toggled by setChecked(); it starts false.
	 */
	private boolean checked;
	private TextView tv_download_state;
	private LinearLayout ll_download_state;

	/**
	 * 设置item显示的内容
	 * 
	 * @param bookName
	 *            书名
	 * @param readPosition
	 *            阅读的位置百分比
	 * @param picUrl
	 *            图片地址
	 */
	public void setValue(String bookName, float readPosition, String picUrl) {
		if (!TextUtils.isEmpty(bookName)) {
			tv_BookName.setText(bookName);
		}
		// Zero or a negative value shows the undownload string instead of a percentage.
		if (readPosition > 0) {
			tv_download_state.setText("已读" + readPosition + "%");
		} else {
			tv_download_state.setText(R.string.undownload);
		}
		Resources r = getContext().getResources();
		// COMPLEX_UNIT_PX returns the value unchanged, so the cover is 87 by 117 pixels on any
		// screen density.
		Picasso.with(getContext()).load(picUrl)
				.resize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 87, r.getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 117, r.getDisplayMetrics())).centerCrop()
				.error(R.drawable.book_club_ico).into(iv_BookPic);
	}

	/**
	 * 设置item显示的内容
	 * 
	 * @param bookName
	 *            书名
	 * @param picUrl
	 *            图片地址
	 */
	public void setValue(String bookName, String picUrl) {

		if (!TextUtils.isEmpty(bookName)) {
			tv_BookName.setText(bookName);
		}
		Resources r = getContext().getResources();
		// Uses the same sizing as above, and also shows the fallback icon while the image loads.
		Picasso.with(getContext()).load(picUrl)
				.resize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 87, r.getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 117, r.getDisplayMetrics())).centerCrop()
				.placeholder(R.drawable.book_club_ico).error(R.drawable.book_club_ico).into(iv_BookPic);

	}

	/**
	 * The name and the state label share one flag. The check mark is handled by checkedIsShows.
	 */
	public void isShow(boolean tvIsShow, boolean picIsShow, boolean checkedIsShows) {
		if (!tvIsShow) {
			tv_BookName.setVisibility(INVISIBLE);
			tv_download_state.setVisibility(INVISIBLE);
		} else {
			tv_BookName.setVisibility(VISIBLE);
			tv_download_state.setVisibility(VISIBLE);
		}
		if (!picIsShow) {
			iv_BookPic.setVisibility(INVISIBLE);
		} else {
			iv_BookPic.setVisibility(VISIBLE);
		}

		checkedIsShows(checkedIsShows);
	}

	/**
	 * In edit mode, visibilityState and downlaodState are ignored: the download button hides and
	 * the check mark shows.
	 */
	public void setDownloadBottonVisibility(boolean visibilityState, boolean downlaodState, boolean isEdit) {
		if (isEdit) {
			iv_download_bt.setVisibility(INVISIBLE);
			iv_checked.setVisibility(VISIBLE);
		} else {
			iv_checked.setVisibility(INVISIBLE);
			setDownloadBtnVisibility(visibilityState);
			setDownloadBtnState(downlaodState);
		}

	}

	public void setDownloading(boolean pbIsShow) {
		if (pbIsShow) {
			tv_DownloadProgress.setVisibility(VISIBLE);
		} else {
			tv_DownloadProgress.setVisibility(INVISIBLE);
		}
	}

	public void setDownloadBtnState(boolean downlaodState) {
		if (downlaodState) {
			iv_download_bt.setImageResource(R.mipmap.xz2);
		} else {
			iv_download_bt.setImageResource(R.mipmap.xz);
		}
	}

	public void setDownloadBtnVisibility(boolean visibilityState) {
		if (visibilityState) {
			iv_download_bt.setVisibility(VISIBLE);
		} else {
			iv_download_bt.setVisibility(INVISIBLE);
		}
	}

	public void setDownloadTextVisibility(boolean state) {
		if (state) {
			ll_download_state.setVisibility(VISIBLE);
		} else {
			ll_download_state.setVisibility(INVISIBLE);
		}
	}

	public boolean isDownloading() {
		// isShown is true only when the progress text and all its ancestors are visible and
		// attached, so this reflects what is on screen, not the last state number.
		return tv_DownloadProgress.isShown();
	}

	public void setDownloadState(int state, int progress, boolean isEdit) {
		// States 2 and 3 show the progress text. States 1, 2 and 6 pass true for the second button
		// image. States 4 and 6 hide the button. States 4 and 5 use their own text colours. A
		// state outside 0 to 6 changes nothing.
		switch (state) {
		case 0:// 未下载
			setDownloading(false);
			setDownloatprogress(progress);
			tv_download_state.setText(R.string.undownload);
			tv_download_state.setTextColor(getResources().getColor(R.color.book_shelf_download_text_0_color));
			setDownloadBottonVisibility(true, false, isEdit);
			break;
		case 1:// 等待
			setDownloading(false);
			setDownloatprogress(progress);
			tv_download_state.setText(R.string.waiting);
			tv_download_state.setTextColor(getResources().getColor(R.color.book_shelf_download_text_0_color));
			setDownloadBottonVisibility(true, true, isEdit);
			break;
		// For example, setDownloadState(2, 40, false) shows 40%, the downloading label and a
		// visible button with the xz2 image.
		case 2:// 下载中
			setDownloading(true);
			setDownloatprogress(progress);
			tv_download_state.setText(R.string.downloading);
			tv_download_state.setTextColor(getResources().getColor(R.color.book_shelf_download_text_0_color));
			setDownloadBottonVisibility(true, true, isEdit);
			break;
		case 3:// 暂停
			setDownloading(true);
			setDownloatprogress(progress);
			tv_download_state.setText(R.string.pause);
			tv_download_state.setTextColor(getResources().getColor(R.color.book_shelf_download_text_0_color));
			setDownloadBottonVisibility(true, false, isEdit);
			break;
		case 4:// 已下载
			setDownloading(false);
			setDownloatprogress(progress);
			tv_download_state.setText(R.string.downloaded);
			tv_download_state.setTextColor(getResources().getColor(R.color.book_shelf_download_text_1_color));

			// Outside edit mode, finished downloads hide the download button.
			setDownloadBottonVisibility(false, false, isEdit);
			break;

		case 5:// 下载失败
			setDownloading(false);
			setDownloatprogress(progress);
			tv_download_state.setText(R.string.download_failure);
			tv_download_state.setTextColor(getResources().getColor(R.color.book_shelf_download_text_2_color));
			setDownloadBottonVisibility(true, false, isEdit);
			break;
		case 6:// 离线阅读
			setDownloading(false);
			setDownloatprogress(progress);
			tv_download_state.setText(R.string.reader_of_line);
			tv_download_state.setTextColor(getResources().getColor(R.color.book_shelf_download_text_0_color));
			setDownloadBottonVisibility(false, true, isEdit);
		}
	}

	public TextView getTv_download_state() {
		return tv_download_state;
	}

	public void setTv_download_state(TextView tv_download_state) {
		// Replaces only the reference and does not swap the view in the layout. Later setters
		// write to the new TextView.
		this.tv_download_state = tv_download_state;
	}

}

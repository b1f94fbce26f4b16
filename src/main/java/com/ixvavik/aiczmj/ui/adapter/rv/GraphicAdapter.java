/*
 * Renders each item as a styled card. The item supplies only its title, and one shared TextBean
 * set through setBean supplies the background, text style, padding and watermark for every row.
 * setItemSize fixes each card's size and turns on the padding; neither setter refreshes the list,
 * so both should be called before rows bind. onBindView picks a background source in a fixed order
 * and then applies the text style. captureItemBitmap forces a layout pass and copies one card's
 * content area into a bitmap.
 */
package com.ixvavik.aiczmj.ui.adapter.rv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.network.bean.TextBean;
import com.ixvavik.aiczmj.utils.FileUtil;
import com.ixvavik.aiczmj.utils.GsonUtils;
import com.ixvavik.aiczmj.utils.StringUtil;
import com.ixvavik.aiczmj.utils.Utils;
import com.ixvavik.aiczmj.widget.RotateTextView;
import logging.core.util.AppLogger;

public class GraphicAdapter extends BaseDataAdapter<TextBean> {
	
	public GraphicAdapter(@NonNull Context context) {
		super(context);
	}
	
	/**
	 * -1 means no size was set. While itemWidth is -1, onBindView keeps the layout's own size and
	 * padding.
	 */
	private int itemWidth = -1;
	
	/**
	 * Applied to the card only when itemWidth is not -1, but the watermark sizing reads it in
	 * every case.
	 */
	private int itemHeight = -1;
	
	public void setItemSize(int width, int height) {
		this.itemWidth = width;
		this.itemHeight = height;
	}
	
	/**
	 * Style shared by all rows. When null, rows get the default background color and 16sp text.
	 */
	private TextBean currentBean;
	
	public void setBean(TextBean bean) {
		this.currentBean = bean;
		AppLogger.log(GsonUtils.beanToJson(bean));
	}
	
	public TextBean getBean() {
		return currentBean;
	}
	
	@NonNull
	@Override
	public GenericAdapter<?>.ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return new GraphicViewHolder();
	}
	
	private final class GraphicViewHolder extends ItemViewHolder {
		
		private final ConstraintLayout contentLayout;
		private final TextView textView;
		private final RotateTextView watermarkView;
		private final ImageView bgImage;
		
		private GraphicViewHolder() {
			super(R.layout.item_graphic_picture);
			contentLayout = findViewById(R.id.content_cl);
			textView = findViewById(R.id.text_tv);
			watermarkView = findViewById(R.id.watermark_rtv);
			bgImage = findViewById(R.id.bg_iv);
		}
		
		@Override
		public void onBindView(int position) {
			final TextBean textBean = GraphicAdapter.this.getItem(position);
			textView.setText(textBean.title);
			// 16sp is the size used when no bean is set; with a bean it is replaced by fontSize
			// further down. sp2px yields pixels, which is why the unit is COMPLEX_UNIT_PX.
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.sp2px(16));
			if (itemWidth != -1) {
				ViewGroup.LayoutParams lp = contentLayout.getLayoutParams();
				lp.width = itemWidth;
				lp.height = itemHeight;
				contentLayout.setLayoutParams(lp);
				
				if (currentBean != null) {
					// The insets are given in dp on the bean and converted to pixels; the bottom
					// inset is always 0.
					textView.setPadding(Utils.dip2px(currentBean.left), Utils.dip2px(currentBean.top),
						Utils.dip2px(currentBean.right), 0);
				}
			}
			// Background source priority: an imgId other than -1 wins, then a non-blank imgUrl,
			// then a non-blank colorStr. If none of them holds, bgImage keeps whatever it had
			// before.
			if (currentBean != null) {
				if (currentBean.imgId != -1) {
					// Both the disk cache and the memory cache are skipped, so every bind loads
					// the image again from its source.
					Glide.with(GraphicAdapter.this.getContext())
						.load(currentBean.imgId)
						.diskCacheStrategy(DiskCacheStrategy.NONE)
						.skipMemoryCache(true)
						.into(bgImage);
				} else if (StringUtil.isNotBlank(currentBean.imgUrl)) {
					Glide.with(GraphicAdapter.this.getContext())
						.load(currentBean.imgUrl)
						.diskCacheStrategy(DiskCacheStrategy.NONE)
						.skipMemoryCache(true)
						.error(currentBean.imgId)
						.into(bgImage);
				} else if (StringUtil.isNotBlank(currentBean.colorStr)) {
					// Color.parseColor accepts forms such as "#RRGGBB" and throws
					// IllegalArgumentException on anything else, so a malformed colorStr makes the
					// bind throw. Both the view background and the placeholder drawable carry this
					// color.
					bgImage.setBackgroundColor(Color.parseColor(currentBean.colorStr));
					Glide.with(GraphicAdapter.this.getContext())
						.asBitmap()
						.load("")
						.diskCacheStrategy(DiskCacheStrategy.NONE)
						.skipMemoryCache(true)
						.placeholder(new ColorDrawable(Color.parseColor(currentBean.colorStr)))
						.error(currentBean.imgId)
						.into(bgImage);
				}
				bgImage.setAlpha(currentBean.alpha);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.sp2px(currentBean.fontSize));
				if (StringUtil.isNotEmpty(currentBean.fontColorStr)) {
					textView.setTextColor(Color.parseColor(currentBean.fontColorStr));
				}
				if (currentBean.fontInterval != -1) {
					// Letter spacing is measured in ems, so fontInterval is divided by 50; for
					// example, 25 gives 0.5 em. A value of -1 keeps the current spacing.
					textView.setLetterSpacing(currentBean.fontInterval / 50f);
				}
				if (currentBean.lineInterval != -1) {
					// lineInterval is added as extra pixels between lines, with a multiplier of 1;
					// a value of -1 skips this.
					textView.setLineSpacing(currentBean.lineInterval, 1);
				}
				if (StringUtil.isNotEmpty(currentBean.fontPath)) {
					// The typeface is read only if the font file exists on disk; otherwise the
					// text view keeps its current typeface.
					if (FileUtil.isExist(currentBean.fontPath)) {
						Typeface typeface = Typeface.createFromFile(currentBean.fontPath);
						textView.setTypeface(typeface);
					}
				}
				if (currentBean.mTextBean != null) {
					watermarkView.setText(currentBean.mTextBean.text);
					// The watermark text is drawn rotated by 315 degrees.
					watermarkView.setAngle(315);
					watermarkView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.sp2px(currentBean.mTextBean.fontSize));
					ConstraintLayout.LayoutParams watermarkParams = (ConstraintLayout.LayoutParams) watermarkView.getLayoutParams();
					// The watermark box is twice as wide as it is tall, based on itemHeight; with
					// itemHeight 300 it becomes 600 by 300 px. When no size was set, the values
					// are -2 and -1, which equal WRAP_CONTENT and MATCH_PARENT.
					watermarkParams.width = itemHeight * 2;
					watermarkParams.height = itemHeight;
					watermarkView.setLayoutParams(watermarkParams);
					if (currentBean.mTextBean.fontInterval != -1) {
						watermarkView.setLetterSpacing(currentBean.mTextBean.fontInterval / 50f);
					}
					if (currentBean.mTextBean.lineInterval != -1) {
						watermarkView.setLineSpacing(currentBean.mTextBean.lineInterval, 1);
					}
				}
			} else {
				// Without a bean, the background falls back to a color resource at full opacity.
				bgImage.setBackgroundResource(R.color.backgroud7);
				bgImage.setAlpha(1f);
			}
			
			// These values come from the last measure pass, not from the text and size just set,
			// because measuring happens later.
			AppLogger.log("mTv.getMeasuredHeight() = " + textView.getMeasuredHeight());
			AppLogger.log("mTv.getMeasuredWidth() = " + textView.getMeasuredWidth());
			AppLogger.log("mTv.getLineHeight() = " + textView.getLineHeight());
			// Integer division gives an estimated line count; for example, 130 px measured over 40
			// px lines logs 3.
			AppLogger.log("LineCount = " + textView.getMeasuredHeight() / textView.getLineHeight());
			// getLayout() returns null until the text view has been laid out at least once.
			if (textView.getLayout() != null) {
				AppLogger.log("mTv.getLayout().getLineCount() = " + textView.getLayout().getLineCount());
				AppLogger.log("mTv.getLayout().getHeight() = " + textView.getLayout().getHeight());
			}
			AppLogger.log("mBgIv.getMeasuredHeight() = " + bgImage.getMeasuredHeight());
			AppLogger.log("mBgIv.getMeasuredWidth() = " + bgImage.getMeasuredWidth());
		}
	}
	
	/**
	 * Returns a copy of the item's content area as a bitmap. Returns null if the position is out
	 * of range or no holder is attached after the scroll. The cast assumes recyclerView uses this
	 * adapter.
	 */
	public Bitmap captureItemBitmap(RecyclerView recyclerView, int position) {
		// Returns null for a null view or for an index outside the item count of the view's own
		// adapter.
		if (recyclerView == null || position < 0 || position >= recyclerView.getAdapter().getItemCount()) {
			return null;
		}
		
		// 先滚动到目标位置
		recyclerView.scrollToPosition(position);
		// Runs the pending layout pass now, so the item is on screen without waiting for the
		// next frame.
		recyclerView.measure(
			View.MeasureSpec.makeMeasureSpec(recyclerView.getWidth(), View.MeasureSpec.EXACTLY),
			View.MeasureSpec.makeMeasureSpec(recyclerView.getHeight(), View.MeasureSpec.EXACTLY));
		// layout() reuses the view's current bounds, so only the positions of its children are
		// updated.
		recyclerView.layout(recyclerView.getLeft(), recyclerView.getTop(), recyclerView.getRight(),
			recyclerView.getBottom());
		
		// The holder is null when the item is still not attached after the forced layout.
		GraphicViewHolder holder = (GraphicViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
		if (holder == null) {
			return null; // 未加载到 ViewHolder
		}
		
		// Only the content area is captured, not the whole item view.
		View itemView = holder.contentLayout;
		itemView.setDrawingCacheEnabled(true);
		itemView.buildDrawingCache();
		
		// The bitmap is created before the cache is disabled, because disabling the cache releases
		// the cache's own bitmap.
		Bitmap bitmap = Bitmap.createBitmap(itemView.getDrawingCache());
		itemView.setDrawingCacheEnabled(false); // 用完关闭绘制缓存
		
		return bitmap;
	}
}

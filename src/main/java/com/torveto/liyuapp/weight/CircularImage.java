/*
 * Draws the normal ImageView content into an offscreen layer, then clears everything outside the
 * largest circle that fits the padded content area. The result is a round image with transparent
 * corners.
 */
package com.torveto.liyuapp.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：按 ImageView 的方式绘制后，把内容区最大内切圆以外的部分清掉
 */
public class CircularImage extends ImageView {
	private final Path mask = new Path();
	private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircularImage(Context context) {
		this(context, null);
	}

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		if (w <= 0 || h <= 0) {
			return;
		}
		// The layer confines CLEAR to this view's pixels, so it does not erase what the parent
		// already drew beneath.
		int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
		super.onDraw(canvas);
		mask.reset();
		mask.addCircle(getPaddingLeft() + w / 2f, getPaddingTop() + h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
		// INVERSE_WINDING fills the area outside the circle, so the CLEAR paint wipes the corners.
		// For a 100x80 content area, the radius is 40.
		mask.setFillType(Path.FillType.INVERSE_WINDING);
		canvas.drawPath(mask, maskPaint);
		canvas.restoreToCount(layer);
	}
}

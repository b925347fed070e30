/*
 * Adds zoom and pan to an ImageView by driving its image matrix. baseMatrix fits the drawable into
 * the padded view, and suppMatrix holds the user's zoom and pan. Every change goes through apply,
 * which combines the two and corrects the pan so the image stays centred or edge-bound. Layout
 * size changes and update() rebuild baseMatrix and reset the user's matrix.
 */
package com.torveto.liyuapp.common.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * 给 ImageView 加上缩放和拖动：图片先整张放进视图居中；双指缩放（1～3 倍）、双击在 1 倍和 2 倍间切换、
 * 放大后拖动，图片边缘不离开视图；单击回调 OnViewTapListener。换了图片后调 update()。
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {
	private static final float MAX_SCALE = 3f;
	private static final float DOUBLE_TAP_SCALE = 2f;

	private final ImageView imageView;
	// 图片放进视图
	private final Matrix baseMatrix = new Matrix();
	// 用户的缩放、拖动
	private final Matrix suppMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	private final float[] values = new float[9];
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;
	private OnViewTapListener viewTapListener;

	public PhotoViewAttacher(ImageView imageView) {
		this.imageView = imageView;
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setOnTouchListener(this);
		imageView.addOnLayoutChangeListener(this);
		scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomTo(getScale() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (viewTapListener != null) {
					viewTapListener.onViewTap(PhotoViewAttacher.this.imageView, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// 1.01 leaves room for float error: any zoom above 1 goes back to 1, otherwise the
				// zoom goes to 2 around the tap point.
				zoomTo(getScale() > 1.01f ? 1f : DOUBLE_TAP_SCALE, e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (!scaleDetector.isInProgress()) {
					// Scroll distances are the old position minus the new one, so they are negated
					// to move the image with the finger.
					suppMatrix.postTranslate(-distanceX, -distanceY);
					apply();
				}
				return true;
			}
		});
		// Before the first layout the view size is 0, so baseMatrix stays identity until
		// onLayoutChange calls update.
		update();
	}

	public void setOnViewTapListener(OnViewTapListener listener) {
		viewTapListener = listener;
	}

	/** 按当前图片和视图大小重新放置，缩放复位 */
	public void update() {
		baseMatrix.reset();
		suppMatrix.reset();
		Drawable drawable = imageView.getDrawable();
		if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
				&& viewWidth() > 0 && viewHeight() > 0) {
			baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
					new RectF(0, 0, viewWidth(), viewHeight()), Matrix.ScaleToFit.CENTER);
		}
		apply();
	}

	private int viewWidth() {
		return imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
	}

	private int viewHeight() {
		return imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
	}

	private float getScale() {
		suppMatrix.getValues(values);
		// suppMatrix holds only uniform scales and translations, so MSCALE_X is the user zoom.
		return values[Matrix.MSCALE_X];
	}

	private void zoomTo(float scale, float focusX, float focusY) {
		// Turns the absolute target into a relative factor: at zoom 2, a pinch factor of 2 asks
		// for 4, which is clamped to 3, so the matrix is scaled by 1.5.
		float factor = Math.max(1f, Math.min(MAX_SCALE, scale)) / getScale();
		suppMatrix.postScale(factor, factor, focusX, focusY);
		apply();
	}

	// 比视图小的方向居中，比视图大的方向边缘不进到视图里
	private void apply() {
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		Drawable drawable = imageView.getDrawable();
		if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
			RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			drawMatrix.mapRect(rect);
			float dx = keepInside(rect.left, rect.right, viewWidth());
			float dy = keepInside(rect.top, rect.bottom, viewHeight());
			// The correction goes into suppMatrix too, so the next gesture starts from the clamped
			// position.
			suppMatrix.postTranslate(dx, dy);
			drawMatrix.postTranslate(dx, dy);
		}
		imageView.setImageMatrix(drawMatrix);
	}

	private static float keepInside(float start, float end, int size) {
		if (end - start <= size) {
			// Smaller than the view: a 500-wide image at 0 in a 1000-wide view moves by 250 to
			// centre.
			return (size - (end - start)) / 2 - start;
		}
		if (start > 0) {
			// Larger but with a gap: an image spanning 50 to 2050 moves by -50 so its left edge
			// meets the view.
			return -start;
		}
		if (end < size) {
			// Likewise, a span of -1200 to 800 in a 1000-wide view moves by 200.
			return size - end;
		}
		return 0;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		return true;
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
			int oldBottom) {
		// Only size changes refit; a move with the same size keeps the current zoom.
		if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
			update();
		}
	}

	public interface OnViewTapListener {
		void onViewTap(View view, float x, float y);
	}
}

/*
 * Adapts the shared carousel widget to this package's call names without changing its behaviour.
 * Both constructors pass straight through to the parent, and stopping the cycle delegates to the
 * parent's own method.
 */
package com.torveto.liyuapp.common.weight;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 广告轮播：即 com.common.weight.ImageCycleView，stopImageCycle 为 pushImageCycle，
 * ImageCycleListener 为 ImageCycleViewListener
 */
public class ImageCycleView extends com.common.weight.ImageCycleView {

	public ImageCycleView(Context context) {
		super(context);
	}

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only the name differs: whatever pushImageCycle does in the parent is exactly what stopping
	 * does here.
	 */
	public void stopImageCycle() {
		pushImageCycle();
	}

	public interface ImageCycleListener extends ImageCycleViewListener {
	}
}

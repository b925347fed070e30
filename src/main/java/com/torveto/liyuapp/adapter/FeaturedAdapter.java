/*
 * Reuses PromotionAdapter unchanged and only passes the constructor through.
 */
package com.torveto.liyuapp.adapter;

import android.content.Context;

/**
 * 精选视频：与晋级视频同样的卡片与 clear / add
 */
public class FeaturedAdapter extends PromotionAdapter {

    public FeaturedAdapter(Context context) {
        super(context);
    }
}

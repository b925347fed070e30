/*
 * Binds RecommendBean items into a layout supplied by the caller, which must contain
 * recommend_image and recommend_content. The image is loaded by URL from imageAddss.
 */
package com.torveto.liyuapp.ui.discover.adapter;

import android.content.Context;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.base.CommonAdapterWithPosition;
import com.torveto.liyuapp.base.ViewHolder;
import com.torveto.liyuapp.bean.RecommendBean;

import java.util.List;

/**
 * 活动推荐：活动图片和说明
 */
public class RecommendAdapter extends CommonAdapterWithPosition<RecommendBean> {

    /**
     * Any layout works as long as it has both ids that convert looks up.
     */
    public RecommendAdapter(Context context, List<RecommendBean> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public void convert(int position, ViewHolder helper, RecommendBean item) {
        helper.setImageByUrl(R.id.recommend_image, item.imageAddss);
        helper.setText(R.id.recommend_content, item.imageContent);
    }
}

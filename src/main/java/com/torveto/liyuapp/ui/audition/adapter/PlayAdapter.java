/*
 * Binds recruitment entries into a row layout chosen by the caller. convert builds the title from
 * playName, falling back to PLAY_NAME, and appends periodText in full-width brackets. It then asks
 * millisLeft for the gap between today and playAuditionsPeriod, and that one number drives both
 * the remaining-days text and the expired badge. Recruit types are split on commas into a fresh
 * StringGridAdapter for the horizontal tag strip on every bind.
 */
package com.torveto.liyuapp.ui.audition.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.base.CommonAdapterWithPosition;
import com.torveto.liyuapp.base.ViewHolder;
import com.torveto.liyuapp.bean.HomeBean;
import com.torveto.liyuapp.ui.me.adapter.StringGridAdapter;
import com.torveto.liyuapp.weight.HorizontalListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 招募列表：海报、名称（题材）、开机时间、离试镜截至（playAuditionsPeriod，yyyy-MM-dd）的剩余时间、招募类型标签；
 * 已过截至日期的在海报上标出。isMine 为 true（我的招募）时海报上显示“编辑”
 */
public class PlayAdapter extends CommonAdapterWithPosition<HomeBean.DataRmzmEntity> {

    /**
     * Milliseconds in one day. The product stays within int range, so no overflow occurs before
     * the value is widened.
     */
    private static final long DAY = 24 * 60 * 60 * 1000;
    private boolean isMine;
    /**
     * Uses the default locale and time zone and is shared by every millisLeft call on this
     * adapter.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

    public PlayAdapter(Context context, List<HomeBean.DataRmzmEntity> mDatas, int itemLayoutId) {
        this(context, mDatas, itemLayoutId, false);
    }

    public PlayAdapter(Context context, List<HomeBean.DataRmzmEntity> mDatas, int itemLayoutId, boolean isMine) {
        super(context, mDatas, itemLayoutId);
        this.isMine = isMine;
    }

    @Override
    public void convert(int position, ViewHolder helper, HomeBean.DataRmzmEntity item) {
        helper.setImageByUrl(R.id.imageview, item.playImage);
        // 收藏列表只带 PLAY_NAME
        String name = TextUtils.isEmpty(item.playName) ? item.PLAY_NAME : item.playName;
        if (!TextUtils.isEmpty(item.periodText)) {
            name = name + "（" + item.periodText + "）";
        }
        helper.setText(R.id.tv_name, name);
        helper.setText(R.id.tv_time_start, "开机时间：" + (item.playActionTime == null ? "" : item.playActionTime));

        long left = millisLeft(item.playAuditionsPeriod);
        // For a deadline three days ahead, left is 3 * DAY, which shows 3 days. A deadline of
        // today gives 0, and a past deadline is negative; both show 0.
        helper.setText(R.id.tv_time_left, "剩余：" + (left > 0 ? left / DAY : 0) + "天");
        // INVISIBLE rather than GONE keeps the badge's space, so the layout does not shift between
        // rows.
        helper.getView(R.id.iv_paly_out).setVisibility(left > 0 ? View.INVISIBLE : View.VISIBLE);

        // Set on every bind so recycled rows follow this adapter's mode.
        helper.getView(R.id.tv_edit).setVisibility(isMine ? View.VISIBLE : View.GONE);
        if (isMine) {
            helper.setText(R.id.tv_edit, "编辑");
        }

        // 招募类型以逗号分隔，如 "演员,群演"
        List<String> tags = new ArrayList<String>();
        if (!TextUtils.isEmpty(item.playRecruitType)) {
            // For example, "演员,群演" becomes two tags; an empty or null field yields an empty strip.
            tags.addAll(Arrays.asList(item.playRecruitType.split(",")));
        }
        HorizontalListView tagList = helper.getView(R.id.hListView);
        tagList.setAdapter(new StringGridAdapter(mContext, tags));
    }

    /** 今天到截至日期的毫秒数（按天计）；没有或读不出日期时为 0 */
    private long millisLeft(String endDate) {
        if (TextUtils.isEmpty(endDate)) {
            return 0;
        }
        try {
            Date end = format.parse(endDate);
            // Formatting and re-parsing today drops the time of day, so both dates are local
            // midnights and the difference is a whole number of days.
            Date today = format.parse(format.format(new Date()));
            return end.getTime() - today.getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}

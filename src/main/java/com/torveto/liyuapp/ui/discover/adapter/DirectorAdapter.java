/*
 * Binds ranked DiretorBean rows into activity_rmjz_item_layout, where the list position is the
 * rank. showMedal picks the medal image from the position, then the avatar, name and follower
 * count are filled. showMedal is package-visible so JuzuAdapter can reuse the same badge logic on
 * the same layout.
 */
package com.torveto.liyuapp.ui.discover.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.base.CommonAdapterWithPosition;
import com.torveto.liyuapp.base.ViewHolder;
import com.torveto.liyuapp.bean.DiretorBean;

import java.util.List;

/**
 * 人气新秀榜：前三名带奖牌，头像、姓名、粉丝数（同 StartActorListAdapter 的粉丝榜，另一个 bean）
 */
public class DirectorAdapter extends CommonAdapterWithPosition<DiretorBean> {

    public DirectorAdapter(Context context, List<DiretorBean> mDatas) {
        super(context, mDatas, R.layout.activity_rmjz_item_layout);
    }

    @Override
    public void convert(int position, ViewHolder helper, DiretorBean item) {
        showMedal(helper, position);
        helper.setImageByUrl(R.id.playImage, item.userImage);
        helper.setText(R.id.playname, item.userName);
        helper.setText(R.id.play_desc, "粉丝  " + item.fsNumber);
    }

    /** 前三名显示金银铜牌，其余隐藏（复用的行也要设） */
    static void showMedal(ViewHolder helper, int position) {
        ImageView topView = helper.getView(R.id.top);
        if (position == 0) {
            topView.setVisibility(View.VISIBLE);
            topView.setImageResource(R.drawable.top_one);
        } else if (position == 1) {
            topView.setVisibility(View.VISIBLE);
            topView.setImageResource(R.drawable.top_two);
        } else if (position == 2) {
            topView.setVisibility(View.VISIBLE);
            topView.setImageResource(R.drawable.top_three);
        } else {
            // INVISIBLE keeps the medal's space, so names stay aligned with the medalled rows
            // above; position 3 onward lands here.
            topView.setVisibility(View.INVISIBLE);
        }
    }
}

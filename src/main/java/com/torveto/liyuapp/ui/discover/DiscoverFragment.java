/*
 * Hosts the discover tab. It binds four tappable views from fragment_discover and hands them to
 * one click handler, which opens a different list screen for each. The base fragment drives the
 * order of calls: getLayoutId supplies the layout, then initViews binds the views and hides the
 * back image, then initListeners registers this fragment as the click listener. The views must be
 * bound before the listeners are set.
 */
package com.torveto.liyuapp.ui.discover;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.base.BaseFragmentWithEventBus;
import com.torveto.liyuapp.ui.discover.activity.HotActorActivity;
import com.torveto.liyuapp.ui.discover.activity.HotJuzuActivity;
import com.torveto.liyuapp.ui.discover.activity.PianChangActivity;
import com.torveto.liyuapp.ui.discover.activity.RecommendedActivity;
import com.torveto.liyuapp.utils.IntentUtils;

public class DiscoverFragment extends BaseFragmentWithEventBus implements View.OnClickListener {
    private LinearLayout activityLayout;
    private LinearLayout pianChangLayout;
    private ImageView hotImage,renqiImage;
    private ImageView backImage;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_discover;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        activityLayout = (LinearLayout) view.findViewById(R.id.ll_activity);
        pianChangLayout= (LinearLayout) view.findViewById(R.id.ll_pianchang);
        hotImage = (ImageView) view.findViewById(R.id.iv_hot);
        renqiImage = (ImageView) view.findViewById(R.id.iv_renqi);
        backImage= (ImageView) view.findViewById(R.id.imageView_back);
        backImage.setVisibility(View.GONE);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        activityLayout.setOnClickListener(this);
        pianChangLayout.setOnClickListener(this);
        hotImage.setOnClickListener(this);
        renqiImage.setOnClickListener(this);
    }

    @Override
    public String getTitle(String defaultTitle) {
        // Ignores the default it is given and always returns the fixed tab title.
        return "发现";
    }

    @Override
    public void onClick(View v) {
        // Routes by the clicked view's id, and an id that is not listed does nothing. Two branches
        // pass getActivity() and two cast the base class's context to Activity, so every branch
        // relies on the fragment being attached to an activity.
        switch (v.getId()){
            case R.id.ll_activity:
                IntentUtils.startActivity(getActivity(), RecommendedActivity.class,null);
                break;
            case R.id.iv_hot:
                IntentUtils.startActivity((Activity) context, HotJuzuActivity.class,null);
                break;
            case R.id.iv_renqi:
                IntentUtils.startActivity((Activity) context, HotActorActivity.class,null);
                break;
            case R.id.ll_pianchang:
                IntentUtils.startActivity(getActivity(), PianChangActivity.class,null);

                break;
        }
    }
}

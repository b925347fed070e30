/*
 * Shows the detail of one crew listing, identified by the "playId" argument. Once the base class
 * hands over the inflated layout, the views are looked up and the detail request starts at once.
 * The response's JSON "data" object is mapped to a JuzuMsgDetailBean, passed up to the hosting
 * JuzuMsgDetailActivity and then written into the text views. The bean is the state shared between
 * the request callback and the binding step.
 */
package com.torveto.liyuapp.ui.audition.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.api.ApiCallback;
import com.torveto.liyuapp.api.ApiClient;
import com.torveto.liyuapp.base.BaseFragmentWithEventBus;
import com.torveto.liyuapp.bean.JuzuMsgDetailBean;
import com.torveto.liyuapp.ui.audition.activity.JuzuMsgDetailActivity;
import com.torveto.liyuapp.utils.JsonUtils;
import com.torveto.liyuapp.weight.CircularImage;

import org.json.JSONObject;

public class JuzuMsgDetailFragment extends BaseFragmentWithEventBus {


    private Context hostActivity;
    private TextView playNameText, typeText, subjectsText, cycleText, bootTimeText, addressText, numberText, createTimeText, userNameText, descText, producersText;
    private ImageView posterImage;

    private String playId;
    private JuzuMsgDetailBean detailBean;
    private CircularImage coverImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = getActivity();
        // The arguments Bundle must be present or this line throws; a missing "playId" key leaves
        // playId null for the request.
        playId = getArguments().getString("playId");
    }

    @Override
    protected void initViews(View root) {
        super.initViews(root);

        producersText = (TextView) root.findViewById(R.id.playProducers);

        userNameText = (TextView) root.findViewById(R.id.user_name);
        playNameText = (TextView) root.findViewById(R.id.play_name);
        typeText = (TextView) root.findViewById(R.id.dyType);
        subjectsText = (TextView) root.findViewById(R.id.movieSubjects);
        cycleText = (TextView) root.findViewById(R.id.cycleText);
        bootTimeText = (TextView) root.findViewById(R.id.bootTimeText);
        addressText = (TextView) root.findViewById(R.id.adressText);
        numberText = (TextView) root.findViewById(R.id.number);
        createTimeText = (TextView) root.findViewById(R.id.create_time);
        descText = (TextView) root.findViewById(R.id.play_desc);
        posterImage = (ImageView) root.findViewById(R.id.image_psxkz);
        coverImage = (CircularImage) root.findViewById(R.id.cover_user_photo);
        // The request starts only after every view field is assigned, because bindData writes to
        // those fields from the callback.
        loadDetail();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_juben_detail;
    }

    public void loadDetail() {
        ApiClient.getJuzuDetail(hostActivity, playId, new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                JSONObject data = object.optJSONObject("data");
                detailBean = JsonUtils.fromJson(data.toString(), JuzuMsgDetailBean.class);
                ((JuzuMsgDetailActivity) getActivity()).setDetailBean(detailBean);
                bindData();
            }
        });
    }

    public void bindData() {
        // Returns early while no response has been parsed, so the method can be called before the
        // request finishes without touching the views.
        if (detailBean == null) {
            return;
        }
        userNameText.setText(detailBean.crewDirectorName);
        typeText.setText(detailBean.className);
        subjectsText.setText(detailBean.crewText);
        // The period value gets a "天" suffix, so 30 is shown as "30 天".
        cycleText.setText(detailBean.crewActionPeriod + " 天");
        bootTimeText.setText(detailBean.crewActionTime);
        addressText.setText(detailBean.crewSite);
        numberText.setText(detailBean.crewActionTime);
        createTimeText.setText(detailBean.createTime);
        playNameText.setText(detailBean.crewName);
        producersText.setText(detailBean.crewProducers);
        descText.setText(detailBean.crewOutline);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}

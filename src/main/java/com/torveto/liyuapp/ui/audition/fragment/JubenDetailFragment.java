/*
 * Shows the details of one play, whose id comes from the "playId" argument, and lets the user open
 * the publisher's card. onCreate reads the id, initViews binds the views and starts loadDetail,
 * whose callback parses the response into playDetail and calls showDetail. showDetail fills the
 * views and also hands the data and collect state to the hosting PlayDetailActivity, so the
 * fragment must be hosted by that activity.
 */
package com.torveto.liyuapp.ui.audition.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.api.ApiCallback;
import com.torveto.liyuapp.api.ApiClient;
import com.torveto.liyuapp.base.BaseFragmentWithEventBus;
import com.torveto.liyuapp.bean.DiretorBean;
import com.torveto.liyuapp.bean.PlayBeanDetail;
import com.torveto.liyuapp.bean.UserBean;
import com.torveto.liyuapp.ui.audition.activity.PlayDetailActivity;
import com.torveto.liyuapp.ui.audition.activity.RoleCardActivity;
import com.torveto.liyuapp.utils.IntentUtils;
import com.torveto.liyuapp.utils.ImageLoader2;
import com.torveto.liyuapp.utils.JsonUtils;
import com.torveto.liyuapp.utils.PrefsHelper;
import com.torveto.liyuapp.weight.CircularImage;

import org.json.JSONObject;

public class JubenDetailFragment extends BaseFragmentWithEventBus {

    private TextView numberText;

    private TextView producersText;

    private TextView typeText, subjectsText, createTimeText, playNameText, descText;
    private TextView cycleText, bootTimeText, addressText, userNameText;

    private CircularImage coverPhoto;

    private ImageView posterImage;

    private String playId;

    /**
     * Null until the detail request returns; the photo click handler and showDetail both check it
     * before use.
     */
    private PlayBeanDetail playDetail;

    /**
     * Captured in onCreate and passed to the API call in loadDetail.
     */
    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // The arguments must carry "playId"; it is read once here and used by every detail
        // request.
        playId = getArguments().getString("playId");
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        producersText = (TextView) rootView.findViewById(R.id.playProducers);
        userNameText = (TextView) rootView.findViewById(R.id.user_name);
        playNameText = (TextView) rootView.findViewById(R.id.play_name);
        typeText = (TextView) rootView.findViewById(R.id.dyType);
        subjectsText = (TextView) rootView.findViewById(R.id.movieSubjects);
        cycleText = (TextView) rootView.findViewById(R.id.cycleText);
        bootTimeText = (TextView) rootView.findViewById(R.id.bootTimeText);
        addressText = (TextView) rootView.findViewById(R.id.adressText);
        numberText = (TextView) rootView.findViewById(R.id.number);
        createTimeText = (TextView) rootView.findViewById(R.id.create_time);
        descText = (TextView) rootView.findViewById(R.id.play_desc);
        posterImage = (ImageView) rootView.findViewById(R.id.image_psxkz);
        coverPhoto = (CircularImage) rootView.findViewById(R.id.cover_user_photo);
        // Tapping the publisher's photo opens their card
        coverPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored until a detail response carrying the publisher's userId has
                // arrived. Only the publisher's userId is passed to the card page.
                if (playDetail != null && playDetail.data != null && !TextUtils.isEmpty(playDetail.data.userId)) {
                    DiretorBean diretor = new DiretorBean();
                    // The publisher's userId arrives as a string and is parsed into the card
                    // bean's integer id.
                    diretor.id = Integer.parseInt(playDetail.data.userId);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", diretor);
                    IntentUtils.startActivity(getActivity(), RoleCardActivity.class, bundle);
                }
            }
        });

        loadDetail();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_juben_detail;
    }

    public void loadDetail() {
        // With no stored user the request still goes out, carrying an empty userId.
        UserBean user = (UserBean) PrefsHelper.get(getActivity()).getObject("userBean");
        String userId = "";
        if (user != null) {
            userId = user.id + "";
        }

        ApiClient.getPlayDetail(context, playId, userId, new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // The raw JSON is parsed into PlayBeanDetail; showDetail skips every update when
                // the result or its data is null.
                playDetail = JsonUtils.fromJson(jsonObject.toString(), PlayBeanDetail.class);
                showDetail();
            }
        });
    }

    /**
     * Runs after playDetail is set; the data is pushed to PlayDetailActivity first so that
     * JubenRoleFragment can read it through getPlayDetail when applying.
     */
    public void showDetail() {
        if (playDetail != null && playDetail.data != null) {
            ((PlayDetailActivity) getActivity()).setPlayDetail(playDetail.data);
            // A missing avatar URL is passed as an empty string rather than null.
            ImageLoader2.displayImage(playDetail.data.userImage == null ? "" : playDetail.data.userImage, coverPhoto, ImageLoader2.avatarOptions);
            ImageLoader2.displayImage(playDetail.data.playLicence, posterImage);
            userNameText.setText(playDetail.data.periodDirectorName);
            typeText.setText(playDetail.data.playClassName);
            subjectsText.setText(playDetail.data.playTheme);
            // The action period is shown with a unit suffix appended.
            cycleText.setText(playDetail.data.playActionPeriod + " 天");
            bootTimeText.setText(playDetail.data.playActionTime);
            addressText.setText(playDetail.data.periodSite);
            numberText.setText(playDetail.data.playAuditionsPeriod);
            createTimeText.setText(playDetail.data.createTime);
            playNameText.setText(playDetail.data.playName);
            producersText.setText(playDetail.data.playProducers);
            descText.setText(playDetail.data.periodOutline);

            // A number of 0 shows the collect icon off; any other value shows it on.
            if (playDetail.data.number == 0) {
                ((PlayDetailActivity) getActivity()).updateCollectIcon(false);
            } else {
                ((PlayDetailActivity) getActivity()).updateCollectIcon(true);
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

/*
 * Shows a role's basic details, tags and auction choice, and lets the role's owner edit them.
 * onCreate takes the role from the "data" argument, and initViews finds the views and calls
 * loadDetail. loadDetail reloads the user from preferences, fetches the role's full detail and
 * passes it to bindData. bindData pushes the role to the host activity, fills the text fields,
 * shows edit controls only to the owner and builds the tag grid. Edit clicks start other screens
 * with request code 101 on the host activity, and the two radio buttons call setAuction, which
 * sets the checked button only after the server accepts the change.
 */
package com.torveto.liyuapp.ui.audition.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.api.ApiCallback;
import com.torveto.liyuapp.api.ApiClient;
import com.torveto.liyuapp.base.BaseFragmentWithEventBus;
import com.torveto.liyuapp.bean.DiretorBean;
import com.torveto.liyuapp.bean.UserBean;
import com.torveto.liyuapp.ui.audition.activity.RoleCardActivity;
import com.torveto.liyuapp.ui.me.adapter.StringGridAdapter;
import com.torveto.liyuapp.ui.me.activity.RoleEdit_BaseMsg_Activity;
import com.torveto.liyuapp.ui.me.activity.RoleTagActivity;
import com.torveto.liyuapp.utils.PrefsHelper;
import com.torveto.liyuapp.weight.MyGridView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RoleMsgFragment extends BaseFragmentWithEventBus implements View.OnClickListener {

    private TextView heightView;
    private TextView addressView;
    private TextView academyView;
    private TextView majorView;
    private TextView baikeView;
    private MyGridView tagGridView;
    private Gson gson;
    private DiretorBean director;
    private StringGridAdapter tagAdapter;
    private RadioButton rbOne;
    private RadioButton rbTwo;
    private RadioGroup radioGroup;
    private TextView editTagButton;
    private TextView editMsgButton;
    private UserBean user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gson = new Gson();
        // The fragment must be created with a "data" argument holding the role, because loadDetail
        // needs its id and playRoleId before any server data arrives.
        director = (DiretorBean) getArguments().getSerializable("data");
        user = (UserBean) PrefsHelper.getInstance(getActivity()).getObject("userBean");
    }

    @Override
    protected void initViews(View contentView) {
        super.initViews(contentView);
        heightView = (TextView) contentView.findViewById(R.id.tv_height);
        addressView = (TextView) contentView.findViewById(R.id.tv_address);
        academyView = (TextView) contentView.findViewById(R.id.tv_academy);
        majorView = (TextView) contentView.findViewById(R.id.tv_major);
        baikeView = (TextView) contentView.findViewById(R.id.tv_baike);
        tagGridView = (MyGridView) contentView.findViewById(R.id.tagGridView);
        rbOne = (RadioButton) contentView.findViewById(R.id.rb1);
        rbTwo = (RadioButton) contentView.findViewById(R.id.rb2);
        radioGroup = (RadioGroup) contentView.findViewById(R.id.radioGroup);
        editTagButton = (TextView) contentView.findViewById(R.id.tv_edit_tag);
        editMsgButton = (TextView) contentView.findViewById(R.id.tv_edit_msg);

        // The views are found before loading, so bindData has them ready when it runs from the
        // reply.
        loadDetail();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_role_msg;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // The fragment itself handles all clicks, and onClick tells them apart by view id.
        editMsgButton.setOnClickListener(this);
        editTagButton.setOnClickListener(this);
    }

    public void bindData() {
        if (director != null) {
            // 绑定角色信息到 Activity
            ((RoleCardActivity)getActivity()).bindDirector(director);

            // Shows height and weight joined by a slash, so 170 and 60 give "170/60".
            heightView.setText(director.userHeight + "/" + director.userWeight);
            addressView.setText(director.userHome);
            academyView.setText(director.userCollege);
            majorView.setText(director.userMajor);

            // Owner means a signed-in user whose id, parsed as an int, equals the role's id, or
            // whose userNumber equals the role's invitationNumber.
            if(user!=null && (Integer.parseInt(user.id) == director.id || (director.invitationNumber != null && director.invitationNumber.equals(user.userNumber)))) {
                editMsgButton.setVisibility(View.VISIBLE);
                editTagButton.setVisibility(View.VISIBLE);
            }
            else {
                editMsgButton.setVisibility(View.INVISIBLE);
                editTagButton.setVisibility(View.INVISIBLE);
            }

            // Owners get click listeners on the radio buttons, so a change reaches setAuction; for
            // other users the buttons are disabled and only display the choice.
            if(user!=null && (Integer.parseInt(user.id) == director.id || (director.invitationNumber != null && director.invitationNumber.equals(user.userNumber)))) {
                rbOne.setClickable(true);
                rbTwo.setClickable(true);
                rbOne.setOnClickListener(this);
                rbTwo.setOnClickListener(this);

            }
            else {
                rbOne.setEnabled(false);
                rbTwo.setEnabled(false);
            }

            // Values 1 and 2 map to the two fixed texts; any other value leaves the view's text as
            // it was.
            if(director.baidubaike == 1) {
                baikeView.setText("无");
            } else if(director.baidubaike == 2) {
                baikeView.setText("有");
            }

            // userAuction 1 checks the first button, and any other value checks the second.
            if(director.userAuction == 1) {
                rbOne.setChecked(true);
            } else {
                rbTwo.setChecked(true);
            }

            // Tags are collected in a fixed order: sex, age, then the type and strong lists.
            List<String> items = new ArrayList<>();

            // Sex and age tags are skipped when they are empty or equal to the placeholder 不限.
            if(!TextUtils.isEmpty(director.labelSex) && !director.labelSex.equals("不限"))
                items.add(director.labelSex);

            if(!TextUtils.isEmpty(director.labelAge) && !director.labelAge.equals("不限"))
                items.add(director.labelAge);

            if(!TextUtils.isEmpty(director.labelType)) {
                // Comma lists are split and empty pieces are dropped, so "a,,b" adds "a" and "b";
                // a value with no comma is added whole.
                if(director.labelType.contains(",")) {
                    String[] types = director.labelType.split(",");
                    for(String t : types) {
                        if(!TextUtils.isEmpty(t))
                            items.add(t);
                    }
                } else {
                    items.add(director.labelType);
                }
            }

            if(!TextUtils.isEmpty(director.labelStrong)) {
                if(director.labelStrong.contains(",")) {
                    String[] types = director.labelStrong.split(",");
                    for(String t : types) {
                        if(!TextUtils.isEmpty(t))
                            items.add(t);
                    }
                } else {
                    items.add(director.labelStrong);
                }
            }

            // A new adapter is built on every bind, replacing the previous tag list.
            tagAdapter = new StringGridAdapter(getActivity(), items);
            tagGridView.setAdapter(tagAdapter);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_edit_msg: {
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", director);
                // isFollowAgent is set only when the user's userNumber matches the role's
                // invitationNumber, not when the user is the role.
                if(user.userNumber.equals(director.invitationNumber))
                    bundle.putBoolean("isFollowAgent", true);
                Intent intent = new Intent(getActivity(), RoleEdit_BaseMsg_Activity.class);
                intent.putExtras(bundle);
                // Both edit screens return on request code 101 to the host activity, which can
                // then call refresh.
                getActivity().startActivityForResult(intent, 101);
            }
            break;
            case R.id.tv_edit_tag: {
                Intent intent = new Intent(getActivity(), RoleTagActivity.class);
                intent.putExtra("type", "edit_user_info");
                intent.putExtra("data", director);
                getActivity().startActivityForResult(intent, 101);
            }
            break;
            case R.id.rb1: {
                // The choice is sent as a string: "1" for the first button and "2" for the second.
                setAuction("1");
            }
            break;
            case R.id.rb2: {
                setAuction("2");
            }
            break;
        }
    }


    public void loadDetail() {
        // The user is read again on each load, so a sign-in or profile change since onCreate is
        // picked up.
        user = (UserBean)PrefsHelper.getInstance(getActivity()).getObject("userBean");
        // Each user field is sent as an empty string when nobody is signed in.
        ApiClient.getDirectorDetail(getActivity(), "" + director.id,
                (user == null ? "" : "" + user.id),
                (user == null ? "" : user.userImage),
                (user == null ? "" : user.userProfessionalName),
                (user == null ? "" : user.userName),
                "" + director.playRoleId,
                new ApiCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        // The reply can arrive after the fragment is detached; with no activity it
                        // is dropped.
                        if (getActivity() == null) {
                            return;
                        }
                        JSONObject obj = json.optJSONObject("data");
                        // Without a "data" object the current role and views stay unchanged; the
                        // response code is not checked here.
                        if (obj != null) {
                            // The fetched role replaces the one from the arguments, so later edits
                            // and reloads use the server's copy.
                            director = gson.fromJson(obj.toString(), DiretorBean.class);

                            //如果是本人信息
                            if(user != null && director.id == Integer.parseInt(user.id)) {
                                user = gson.fromJson(obj.toString(), UserBean.class);
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        PrefsHelper.getInstance(getActivity()).putObject("userBean", user);
                                    }
                                });
                            }

                            bindData();
                        }
                    }
                });
    }

    private void setAuction(final String auction) {
        ApiClient.setAuction(getActivity(), "" + director.id, auction, new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                int result = json.optInt("code");
                String msg = json.optString("outMsg");

                // On success both radio buttons are set explicitly to match the sent value; on
                // failure the server's outMsg shows.
                if (result == 0) {
                    if (auction.equals("1")) {
                        rbOne.setChecked(true);
                        rbTwo.setChecked(false);
                    } else {
                        rbOne.setChecked(false);
                        rbTwo.setChecked(true);
                    }
                } else {
                    Toast.makeText(getActivity(), "" + msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Public hook that reloads the detail and binds it again.
     */
    public void refresh() {
        loadDetail();
    }
}

/*
 * Lists the roles of one play and lets the current user apply for them. loadRoles fetches the
 * roles for the "playId" argument, appends them to the list shared with RoleAdapter and gives the
 * same list to PlayDetailActivity. Each row shows the role name, an HTML description and a grid of
 * requirement tags built by buildRoleTags, and its apply button picks a path by the stored user's
 * profession id. submitApplication reads the play details that JubenDetailFragment stored in
 * PlayDetailActivity, so nothing is sent until those details are present.
 */
package com.torveto.liyuapp.ui.audition.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.api.ApiCallback;
import com.torveto.liyuapp.api.ApiClient;
import com.torveto.liyuapp.base.BaseFragmentWithEventBus;
import com.torveto.liyuapp.bean.PlayBeanDetail;
import com.torveto.liyuapp.bean.RoleBean;
import com.torveto.liyuapp.bean.UserBean;
import com.torveto.liyuapp.ui.audition.activity.PlayDetailActivity;
import com.torveto.liyuapp.ui.audition.activity.SelectActorActivity;
import com.torveto.liyuapp.ui.me.adapter.StringGridAdapter;
import com.torveto.liyuapp.ui.activity.LoginActivity;
import com.torveto.liyuapp.utils.IntentUtils;
import com.torveto.liyuapp.utils.JsonUtils;
import com.torveto.liyuapp.utils.PrefsHelper;
import com.torveto.liyuapp.weight.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JubenRoleFragment extends BaseFragmentWithEventBus {

    private List<RoleBean> roles;

    private RoleAdapter roleAdapter;

    private String playId;

    private MyListView roleList;

    /**
     * Refreshed from preferences on every onResume, so a login or logout made in another screen is
     * seen when the user returns; null means no stored user.
     */
    private UserBean currentUser;

    /**
     * Scratch output of buildRoleTags, read by getView right after each call; a fresh list is made
     * on each call, so adapters made for earlier rows keep their own tags.
     */
    private List<String> currentTags = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the activity field inherited from the base class, which the agent branch uses to
        // build its intent.
        activity = getActivity();
        playId = getArguments().getString("playId");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read here rather than once in onCreate so the apply checks always use the latest stored
        // user.
        currentUser = (UserBean) PrefsHelper.get(getActivity()).getObject("userBean");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_juben_role;
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);

        roleList = (MyListView) rootView.findViewById(R.id.role_listView);
        roles = new ArrayList<>();
        roleAdapter = new RoleAdapter(roles, getActivity());
        roleList.setAdapter(roleAdapter);

        loadRoles();

        roleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    /**
     * Called once per view creation; it appends to roles, so calling it again would duplicate the
     * rows.
     */
    public void loadRoles() {
        UserBean user = (UserBean) PrefsHelper.get(getActivity()).getObject("userBean");
        String userId = "";
        if (user != null) {
            userId = user.id + "";
        }
        ApiClient.getPlayRoles(getActivity(), playId, userId, new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Only a code of 0 counts as success; any other code shows a failure toast and
                // leaves the list unchanged.
                if (jsonObject.optInt("code") == 0) {
                    JSONArray data = jsonObject.optJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject jo = data.optJSONObject(i);
                        RoleBean role = JsonUtils.fromJson(jo.toString(), RoleBean.class);
                        roles.add(role);
                    }

                    // After the rows are redrawn, the same roles list object is handed to
                    // PlayDetailActivity and its signup control is made visible.
                    roleAdapter.notifyDataSetChanged();

                    ((PlayDetailActivity) getActivity()).setRoles(roles);

                    ((PlayDetailActivity) getActivity()).updateSignupVisibility(true);

                } else {
                    Toast.makeText(getActivity(), "数据获取失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    // Collects the role's requirements, shown as the row's tags
    void buildRoleTags(RoleBean role) {
        // Sex is at index 0 and age at index 1 only when both are set. An empty sex moves age to
        // index 0.
        currentTags = new ArrayList<>();
        if (!TextUtils.isEmpty(role.playRoleSex)) {
            currentTags.add(role.playRoleSex);
        }

        if (!TextUtils.isEmpty(role.playRoleAge)) {
            currentTags.add(role.playRoleAge);
        }

        if (!TextUtils.isEmpty(role.playRoleHeight)) {
            currentTags.add(role.playRoleHeight);
        }

        if (!TextUtils.isEmpty(role.playRoleWeight)) {
            currentTags.add(role.playRoleWeight);
        }

        // Comma-separated type and strength values become one tag per piece. Example: PlayRoleType
        // "A,B" with playRoleStrong "C" adds A, B and then C after the sex, age, height and weight
        // tags.
        if (!TextUtils.isEmpty(role.PlayRoleType)) {
            if (role.PlayRoleType.contains(",")) {
                String[] types = role.PlayRoleType.split(",");
                for (String type : types) {
                    currentTags.add(type);
                }
            } else {
                currentTags.add(role.PlayRoleType);
            }
        }

        if (!TextUtils.isEmpty(role.playRoleStrong)) {
            if (role.playRoleStrong.contains(",")) {
                String[] types = role.playRoleStrong.split(",");
                for (String type : types) {
                    currentTags.add(type);
                }
            } else {
                currentTags.add(role.playRoleStrong);
            }
        }
    }

    /**
     * Sends an application for one role on behalf of currentUser, which must be non-null; the only
     * caller, the apply button, checks that first. If PlayDetailActivity has no play details yet,
     * nothing is sent and no message is shown.
     */
    public void submitApplication(RoleBean role) {
        PlayBeanDetail.DataBean playDetail = ((PlayDetailActivity) getActivity()).getPlayDetail();
        if (playDetail != null) {
            // Both texts embed the play class, the play name wrapped in << >> and the role name,
            // and only the first names the applicant; the publisher's userId travels with them and
            // the last text argument is empty.
            String sendMessage = "演员" + currentUser.userName + "申请饰演" + playDetail.playClassName + "<<" + playDetail.playName + ">>角色" + role.playRoleName + "快去看看TA的资料吧";
            String flowMessage = "你已成功投递了" + playDetail.playClassName + "<<" + playDetail.playName + ">>角色" + role.playRoleName + "请耐心等待导演的消息吧";
            ApiClient.applyForRole(getActivity(), currentUser.id + "", role.id + "", sendMessage, playDetail.userId + "", flowMessage, "", new ApiCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    // A response code of 0 counts as a successful application; every other code
                    // shows the failure toast.
                    if (jsonObject.optInt("code") == 0) {
                        Toast.makeText(getActivity(), "投递成功，请静候佳音", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), "投递失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reads the same list object the fragment fills in loadRoles, so appended roles show after
     * notifyDataSetChanged; item ids are just positions.
     */
    private class RoleAdapter extends BaseAdapter {

        private List<RoleBean> roles;
        private Context context;

        public RoleAdapter(List<RoleBean> roles, Context context) {
            this.roles = roles;
            this.context = context;
        }

        @Override
        public int getCount() {
            return roles == null ? 0 : roles.size();
        }

        @Override
        public Object getItem(int position) {
            return roles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            RoleViewHolder holder;
            // A recycled row reuses its cached holder; item_role_list is inflated only for new
            // rows.
            if (convertView == null) {
                holder = new RoleViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_role_list, null);
                holder.roleNameView = (TextView) convertView.findViewById(R.id.role_name);
                holder.roleDescView = (TextView) convertView.findViewById(R.id.role_desc);
                holder.applyButton = (TextView) convertView.findViewById(R.id.toudi_crad);
                holder.tagGridView = (GridView) convertView.findViewById(R.id.gridview);
                convertView.setTag(holder);
            } else {
                holder = (RoleViewHolder) convertView.getTag();
            }

            // Final so the click listener below can capture it; the listener is set anew on each
            // bind, so a recycled row applies for the role it now shows.
            final RoleBean role = roles.get(position);

            holder.roleNameView.setText(role.playRoleName);
            // playRoleText is rendered as HTML, so its markup becomes styled text.
            holder.roleDescView.setText(Html.fromHtml(role.playRoleText));

            // Runs on every bind, including when a row is recycled while scrolling.
            buildRoleTags(roles.get(position));

            // Must follow buildRoleTags, which has just replaced currentTags with this row's tags;
            // each bind gives the grid a new adapter.
            StringGridAdapter gridAdapter = new StringGridAdapter(getActivity(), currentTags);
            holder.tagGridView.setAdapter(gridAdapter);

            // Directors may not apply, agents pick an actor, others must match sex and age
            holder.applyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks run in order: no stored user opens login, profession id 1 is refused,
                    // 3 picks an actor for the role, then a set role sex must equal the user's sex
                    // and a set role age must equal the user's labelAge. Example: a role with
                    // empty sex and age X lets a user whose labelAge is X apply, since an empty
                    // requirement skips its check.
                    if (currentUser != null) {
                        if ("1".equals(currentUser.userProfessionalId)) {
                            Toast.makeText(context, "导演不允许投递哦", Toast.LENGTH_SHORT).show();
                        } else if ("3".equals(currentUser.userProfessionalId)) {
                            PlayBeanDetail.DataBean playDetail = ((PlayDetailActivity) getActivity()).getPlayDetail();
                            // The agent path sends the role and the activity's play details on to
                            // the actor picker instead of applying directly.
                            Intent intent = new Intent(activity, SelectActorActivity.class);
                            intent.putExtra("data", role);
                            intent.putExtra("data1", playDetail);
                            startActivity(intent);
                        } else if (!TextUtils.isEmpty(role.playRoleSex) && !currentUser.userSex.equals(role.playRoleSex)) {
                            Toast.makeText(context, "性别不匹配", Toast.LENGTH_SHORT).show();
                        } else if (!TextUtils.isEmpty(role.playRoleAge) && !currentUser.labelAge.equals(role.playRoleAge)) {
                            Toast.makeText(context, "年龄段不匹配", Toast.LENGTH_SHORT).show();
                        } else {
                            submitApplication(role);
                        }
                    } else {
                        IntentUtils.startActivity(context, LoginActivity.class);
                    }
                }
            });

            return convertView;
        }

        class RoleViewHolder {
            TextView roleNameView, roleDescView;
            TextView applyButton;
            GridView tagGridView;
        }
    }
}

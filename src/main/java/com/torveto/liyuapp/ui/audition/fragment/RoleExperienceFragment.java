/*
 * Shows two lists of a role's records and lets the role's owner add or delete entries. onCreate
 * reads the role from the "data" argument and the signed-in user from preferences. initViews sets
 * the edit buttons by ownership, picks section titles by userProfessionalId, binds one
 * ExperienceAdapter to each list and calls loadExperiences. That load fetches all records in one
 * request and splits them by type into the two lists in place. Both edit buttons start the same
 * add screen with request code 104 on the host activity, and deleteExperience reloads through
 * refresh after a successful delete.
 */
package com.torveto.liyuapp.ui.audition.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.api.ApiCallback;
import com.torveto.liyuapp.api.ApiClient;
import com.torveto.liyuapp.base.BaseFragmentWithEventBus;
import com.torveto.liyuapp.bean.DiretorBean;
import com.torveto.liyuapp.bean.RoleExperienceBean;
import com.torveto.liyuapp.bean.UserBean;
import com.torveto.liyuapp.ui.me.activity.AddExperienceActivity;
import com.torveto.liyuapp.utils.PrefsHelper;
import com.torveto.liyuapp.weight.MyListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoleExperienceFragment extends BaseFragmentWithEventBus {
    /**
     * Records whose type is 1; filled by loadExperiences and shared with experienceAdapter.
     */
    private List<RoleExperienceBean> experiences;
    /**
     * Records of any other type; shared with awardAdapter.
     */
    private List<RoleExperienceBean> awards;
    private DiretorBean director;
    private Gson gson;
    private TextView editExperienceButton;
    private TextView editAwardButton;
    private ExperienceAdapter experienceAdapter;
    private ExperienceAdapter awardAdapter;
    private MyListView awardListView;
    private MyListView experienceListView;
    private TextView experienceTitleView;
    private TextView awardTitleView;
    private UserBean user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gson = new Gson();
        // The fragment must be created with a "data" argument holding the role, which later
        // methods read.
        director = (DiretorBean)getArguments().getSerializable("data");
        user = (UserBean)PrefsHelper.getInstance(getActivity()).getObject("userBean");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_role_experience;
    }

    @Override
    protected void initViews(View contentView) {
        super.initViews(contentView);
        editExperienceButton = (TextView) contentView.findViewById(R.id.tv_edit_1);
        editAwardButton = (TextView) contentView.findViewById(R.id.tv_edit_2);
        experienceTitleView = (TextView) contentView.findViewById(R.id.tv_exprience);
        awardTitleView = (TextView) contentView.findViewById(R.id.tv_chengjiu);

        // Both buttons show only for a signed-in user who is the role itself or whose userNumber
        // equals the role's invitationNumber. Ids are compared as strings, so a user.id of "42"
        // matches a role id of 42.
        if(user == null) {
            editExperienceButton.setVisibility(View.INVISIBLE);
            editAwardButton.setVisibility(View.INVISIBLE);
        }
        else if(("" + director.id).equals(""+user.id) || (director.invitationNumber != null && director.invitationNumber.equals(user.userNumber))) {

            editExperienceButton.setVisibility(View.VISIBLE);
            editAwardButton.setVisibility(View.VISIBLE);
        }
        else {
            editExperienceButton.setVisibility(View.INVISIBLE);
            editAwardButton.setVisibility(View.INVISIBLE);
        }

        // userProfessionalId 1 gets one pair of section titles and any other value gets the other
        // pair; ExperienceAdapter uses the same test to hide columns.
        if(director.userProfessionalId == 1) {
            experienceTitleView.setText("代表作品");
            awardTitleView.setText("主要成就");
        } else {
            experienceTitleView.setText("演艺经历");
            awardTitleView.setText("获奖记录");
        }

        awardListView = (MyListView) contentView.findViewById(R.id.rewardlistView);
        experienceListView = (MyListView) contentView.findViewById(R.id.experiencelistView);

        // Each list gets its own light-gray ColorDrawable divider, 1 pixel high.
        awardListView.setDivider(new ColorDrawable(Color.LTGRAY));
        awardListView.setDividerHeight(1);

        experienceListView.setDivider(new ColorDrawable(Color.LTGRAY));
        experienceListView.setDividerHeight(1);

        experiences = new ArrayList<>();
        awards = new ArrayList<>();

        // Both adapters use the same row layout and differ only in the list they hold.
        experienceAdapter = new ExperienceAdapter(R.layout.item_experience, experiences);
        experienceListView.setAdapter(experienceAdapter);

        awardAdapter = new ExperienceAdapter(R.layout.item_experience, awards);
        awardListView.setAdapter(awardAdapter);

        loadExperiences();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // The award button below sends the same extras and the same request code: the role's
        // userProfessionalId as "type" and its id as the String "id".
        editExperienceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AddExperienceActivity.class);
                intent.putExtra("type", director.userProfessionalId);
                intent.putExtra("id", "" + director.id);
                // Started on the activity, so request code 104 comes back to the activity's
                // onActivityResult, not to this fragment's.
                getActivity().startActivityForResult(intent, 104);
            }
        });

        editAwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AddExperienceActivity.class);
                intent.putExtra("type", director.userProfessionalId);
                intent.putExtra("id", "" + director.id);
                getActivity().startActivityForResult(intent, 104);
            }
        });
    }


    public void loadExperiences() {
        // One request for the role's id; no page number is sent.
        ApiClient.getRoleExperiences(getActivity(), "" + director.id, new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                int result = json.optInt("code");
                String msg = json.optString("outMsg");

                // On code 0 both lists are cleared and refilled; any other code keeps them and
                // shows the server's outMsg.
                if(result == 0) {
                    experiences.clear();
                    awards.clear();
                    JSONArray array = json.optJSONArray("data");
                    if(array != null && array.length() > 0) {
                        for(int i=0; i<array.length(); i++) {
                            JSONObject obj = array.optJSONObject(i);
                            RoleExperienceBean bean = gson.fromJson(obj.toString(), RoleExperienceBean.class);
                            // For example, records with types 1, 2 and 1 give two entries in
                            // experiences and one in awards; any type other than 1, including 0,
                            // lands in awards.
                            if(bean.type == 1)  //演艺经历
                                experiences.add(bean);
                            else
                                awards.add(bean);
                        }
                    }
                    // Both adapters are notified, because a reload can change either list.
                    experienceAdapter.notifyDataSetChanged();
                    awardAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Public hook that reloads both lists.
     */
    public void refresh() {
        loadExperiences();
    }

    /**
     * 删除经历
     * @param id
     */
    public void deleteExperience(String id) {
        // A null or empty id sends no request. On code 0 a success toast shows and both lists
        // reload through refresh; otherwise the server's message shows.
        if(!TextUtils.isEmpty(id)) {
            ApiClient.deleteExperience(getActivity(), id, new ApiCallback<JSONObject>() {

                @Override
                public void onSuccess(JSONObject json) {

                    int result = json.optInt("code");
                    String msg = json.optString("outMsg");

                    if(result == 0) {
                        Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                        refresh();
                    } else {
                        Toast.makeText(getActivity(), ""+msg, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }


    /**
     * Row adapter used for both record lists; the list it is given decides which records it shows.
     */
    private class ExperienceAdapter extends BaseAdapter {

        private int layoutRes;
        private List<RoleExperienceBean> items;

        public ExperienceAdapter(int id, List<RoleExperienceBean> items) {
            this.layoutRes = id;
            this.items = items;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View view = convertView;

            // A recycled row is reused, but its child views are looked up again on every call
            // because no holder is kept.
            if(view == null)
                view = LayoutInflater.from(getActivity()).inflate(layoutRes, null);

            TextView typeView = (TextView) view.findViewById(R.id.tv_type);
            TextView nameView = (TextView) view.findViewById(R.id.tv_name);
            TextView roleView = (TextView) view.findViewById(R.id.tv_role);
            TextView shiyanView = (TextView) view.findViewById(R.id.tv_shiyan);
            ImageView deleteView = (ImageView) view.findViewById(R.id.iv_delete);

            // Null names show as empty text instead of "null".
            typeView.setText(items.get(position).experienceTypeName == null ? "" : items.get(position).experienceTypeName);
            nameView.setText(items.get(position).experienceName == null ? "" : items.get(position).experienceName);
            roleView.setText(items.get(position).experienceRoleName == null ? "" :  items.get(position).experienceRoleName);

            // Same ownership test as the edit buttons, here with userNumber compared against
            // invitationNumber; only owners see the delete icon.
            if(user == null)
                deleteView.setVisibility(View.INVISIBLE);
            else if(("" + director.id).equals("" + user.id) || user.userNumber.equals(director.invitationNumber))
                deleteView.setVisibility(View.VISIBLE);
            else
                deleteView.setVisibility(View.INVISIBLE);

            // For userProfessionalId 1 the role and shiyan views are hidden with GONE, so they
            // take no space; for other roles they show.
            if(director.userProfessionalId == 1) {
                shiyanView.setVisibility(View.GONE);
                roleView.setVisibility(View.GONE);
            } else {
                shiyanView.setVisibility(View.VISIBLE);
                roleView.setVisibility(View.VISIBLE);
            }

            // A new listener is set on each bind, so a recycled row deletes the record at its
            // current position; the record's id is read when the icon is tapped.
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteExperience("" + items.get(position).id);
                }
            });

            return view;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public int getCount() {
            return items.size();
        }
    }
}

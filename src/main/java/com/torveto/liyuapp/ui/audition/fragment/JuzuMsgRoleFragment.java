/*
 * Shows the roles of one crew, identified by the "playId" argument, in a list. Once the base class
 * passes in the layout, the list and its adapter are set up and a single request fetches the
 * roles. Each entry of the JSON "data" array is mapped to a RoleBean and appended to the list the
 * adapter reads. The inner adapter renders each role as a label-and-name heading over an HTML
 * description.
 */
package com.torveto.liyuapp.ui.audition.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.api.ApiCallback;
import com.torveto.liyuapp.api.ApiClient;
import com.torveto.liyuapp.base.BaseFragmentWithEventBus;
import com.torveto.liyuapp.bean.RoleBean;
import com.torveto.liyuapp.utils.JsonUtils;
import com.torveto.liyuapp.weight.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 剧组的角色列表
 */
public class JuzuMsgRoleFragment extends BaseFragmentWithEventBus {


    private String playId;
    private MyListView roleListView;
    private List<RoleBean> roles;
    private RoleAdapter roleAdapter;
    private RoleBean currentRole;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // The "playId" argument is read only here and is sent with the role request.
        playId = getArguments().getString("playId");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_juben_role;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        roleListView = (MyListView) view.findViewById(R.id.role_listView);
        // The adapter keeps a reference to this same list, so roles added in the callback show up
        // after notifyDataSetChanged.
        roles = new ArrayList<>();
        roleAdapter = new RoleAdapter(roles, getActivity());
        roleListView.setAdapter(roleAdapter);
        loadRoles();
    }

    public void loadRoles() {
        ApiClient.getRoleList(getActivity(), playId, new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                int code = object.optInt("code");
                if (code == 0) {
                    JSONArray array = object.optJSONArray("data");
                    // Rows are appended without clearing, so each call of loadRoles adds the full
                    // set again after what is already shown.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject data = array.optJSONObject(i);
                        RoleBean bean = JsonUtils.fromJson(data.toString(), RoleBean.class);
                        roles.add(bean);
                    }
                    roleAdapter.notifyDataSetChanged();
                } else {
                    // Any non-zero code shows this fixed message instead of the server's own text.
                    Toast.makeText(getActivity(), "数据获取失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * 角色列表
     */

    private class RoleAdapter extends BaseAdapter {

        private List<RoleBean> roles;
        private Context context;

        public RoleAdapter(List<RoleBean> roles, Context context) {
            this.roles = roles;
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row view is inflated and its children looked up only when no recycled view is
            // offered; a recycled row reuses the holder stored in its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_role_list, null);

                holder.roleName = (TextView) convertView.findViewById(R.id.role_name);
                holder.roleDesc = (TextView) convertView.findViewById(R.id.role_desc);

                holder.creditText = (TextView) convertView.findViewById(R.id.toudi_crad);
                holder.gridView = (GridView) convertView.findViewById(R.id.gridview);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // currentRole is a field of the enclosing fragment, so after a redraw it holds
            // whichever role was bound last.
            currentRole = roles.get(position);
            // The heading joins label and role name with a full-width colon, so "A" and "B" give
            // "A：B".
            holder.roleName.setText(currentRole.crewLableName + "：" + currentRole.crewRoleName);
            // The description is parsed as HTML, so tags in crewRoleText become formatting rather
            // than visible text.
            holder.roleDesc.setText(Html.fromHtml(currentRole.crewRoleText));
            // The credit text keeps its space but is hidden, while the grid is removed from the
            // layout, so no row here shows either of them.
            holder.creditText.setVisibility(View.INVISIBLE);
            holder.gridView.setVisibility(View.GONE);
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return roles.get(position);
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return roles == null ? 0 : roles.size();
        }

        private class ViewHolder {
            TextView roleName, roleDesc, creditText;
            GridView gridView;
        }
    }
}

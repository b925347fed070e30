/*
 * Lets the user pick actors from a pull-to-refresh list and submit them together for one role.
 * initView reads the role ("data") and the play detail ("data1") from the intent, and the
 * logged-in user from preferences. loadActors fetches the list and marks each actor as selectable
 * or not. Tapping a row toggles only selectable actors, and the confirm button hands the checked
 * ones to submitAudition, which closes the screen once the server accepts them. The actors list is
 * shared with the adapter and changed in place, so every change is followed by
 * notifyDataSetChanged.
 */
package com.torveto.liyuapp.ui.audition.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.api.ApiCallback;
import com.torveto.liyuapp.api.ApiClient;
import com.torveto.liyuapp.base.BaseActivityWithEventBus;
import com.torveto.liyuapp.bean.DiretorBean;
import com.torveto.liyuapp.bean.PlayBeanDetail;
import com.torveto.liyuapp.bean.RoleBean;
import com.torveto.liyuapp.bean.UserBean;
import com.android.volley.VolleyError;
import com.torveto.liyuapp.ui.audition.adapter.ActorListAdapter;
import com.torveto.liyuapp.utils.IntentUtils;
import com.torveto.liyuapp.utils.PrefsHelper;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectActorActivity extends BaseActivityWithEventBus {
    private PullToRefreshListView listView;
    private ActorListAdapter adapter;
    /**
     * The same instance is given to the adapter. It is only cleared and refilled, never
     * reassigned, so the adapter always shows the current rows.
     */
    private List<DiretorBean> actors;
    private Gson gson;
    private TextView confirmButton;
    private UserBean user;
    private RoleBean role;
    private PlayBeanDetail.DataBean playData;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_deliver_layout;
    }

    @Override
    public void initView() {
        gson = new Gson();
        // The intent must carry a RoleBean under "data": loadActors and submitAudition read
        // role.id and its labels directly.
        role = (RoleBean) getIntent().getSerializableExtra("data");
        // The user stored under "userBean" supplies userNumber and id for the list request, and
        // userName for the director's message.
        user = (UserBean) PrefsHelper.getInstance(this)
                .getObject("userBean");
        playData = (PlayBeanDetail.DataBean) getIntent().getSerializableExtra("data1");
        confirmButton = (TextView) findViewById(R.id.textView_right);
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setText("确定");
        listView = (PullToRefreshListView) findViewById(R.id.ptr_listview);
        listView.setBackgroundResource(R.color.white);
        // Only refresh from the top is enabled, and that pull reloads the whole list.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        actors = new ArrayList<>();
        adapter = new ActorListAdapter(actors, this);
        listView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        loadActors();
    }

    @Override
    public void initListener() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadActors();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DiretorBean data = (DiretorBean) (parent.getAdapter().getItem(position));
                // Rows with isMatch false ignore taps, so tapping can never check them and they
                // are left out of the confirm step.
                if (data.isMatch) {
                    if (data.isChecked) {
                        data.isChecked = false;
                    } else {
                        data.isChecked = true;
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<DiretorBean> selectedActors = new ArrayList<>();

                // Collects checked actors in list order, and that order becomes the order of ids
                // sent to the server.
                for (DiretorBean actor : actors) {
                    if (actor.isChecked) {
                        selectedActors.add(actor);
                    }
                }

                // An empty selection shows a prompt and sends nothing, which guarantees
                // submitAudition gets at least one actor.
                if (selectedActors.size() == 0) {
                    Toast.makeText(context, "请选择演员之后再投递！", Toast.LENGTH_SHORT).show();
                } else {
                    submitAudition(selectedActors);
                }
            }
        });

        // A separate adapter callback, apart from the row tap, opens the actor's card with the
        // actor under "data".
        adapter.setOnItemSelectListener(new ActorListAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelect(DiretorBean actor) {
                Bundle args = new Bundle();
                args.putSerializable("data", actor);
                IntentUtils.startActivity(SelectActorActivity.this, RoleCardActivity.class, args);
            }
        });
    }

    @Override
    protected String getTitleText() {
        return "我的演员库";
    }

    private void loadActors() {
        ApiClient.getActorList(this,
                user.userNumber, user.id + "", role.id + "", new ApiCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        // The refresh indicator is stopped before the code is checked, so it ends
                        // on every response; onError stops it too.
                        listView.onRefreshComplete();

                        int code = jsonObject.optInt("code");
                        String outMsg = jsonObject.optString("outMsg");

                        if (code == 0) {
                            // The list is cleared only on code 0, so a failed response leaves the
                            // previous rows on screen.
                            actors.clear();
                            JSONArray array = jsonObject.optJSONArray("data");

                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObj = array.optJSONObject(i);
                                DiretorBean actor = gson.fromJson(jsonObj.toString(),
                                        DiretorBean.class);

                                // 只有性别、年龄与角色相符且尚未投递的演员可选
                                if (actor.labelSex.equals(role.playRoleSex)
                                        && actor.labelAge.equals(role.playRoleAge)) {
                                    // Labels that match still give an unselectable actor when
                                    // IFxgin equals "已投递". For example, an actor whose sex and age
                                    // match the role but who has already been submitted gets
                                    // isMatch false.
                                    if (actor.IFxgin.equals("已投递")) {
                                        actor.isMatch = false;
                                    } else {
                                        actor.isMatch = true;
                                    }

                                } else {
                                    actor.isMatch = false;
                                }

                                // Every actor is added, including unmatched ones, so they are
                                // still shown but cannot be tapped.
                                actors.add(actor);
                            }

                            adapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(context, "" + outMsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // The base callback's error handling runs first, then the pull indicator
                        // is reset.
                        super.onError(error);
                        listView.onRefreshComplete();
                    }
                });
    }

    /**
     * Requires a non-empty list, which the confirm handler ensures. It sends all selected actors
     * in one request for the current role.
     */
    private void submitAudition(List<DiretorBean> selectedActors) {
        String roleId = role.id + "";
        // The request's classId parameter gets the play's userId.
        String classId = playData.userId + "";
        // Two notification texts come from the same fields: one for the play's director and one
        // for the actor. The play name is wrapped in << >>.
        String msgForDiretor =
                "经纪人" + user.userName
                        + "名下的演员申请饰演" + playData.playClassName
                        + "<<" + playData.playName + ">>中的角色" + role.playRoleName + "快去看看TA的资料吧";
        String msgforActor =
                "你已成功投递了" + playData.playClassName
                        + "<<" + playData.playName + ">>角色" + role.playRoleName
                        + "请耐心等待导演的消息吧";

        // Builds a comma-separated id list: ids 3 and 7 give ",3,7", and substring(1) then gives
        // "3,7". The leading comma always exists because the list is non-empty.
        String actorId = "";
        for (DiretorBean actor : selectedActors) {
            actorId += "," + actor.id;
        }
        actorId = actorId.substring(1, actorId.length());

        // The same id string is also sent as remindFormId.
        String remindFormId = actorId;

        ApiClient.sendAudition(this, actorId, roleId, msgForDiretor, classId,
                msgforActor, remindFormId, new ApiCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        int code = data.optInt("code");
                        String tip = data.optString("outMsg");

                        // On code 0 the screen shows a confirmation and closes; otherwise it stays
                        // open and shows the server's outMsg. No onError override is given here.
                        if (code == 0) {
                            Toast.makeText(context, "投递成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(context, tip + "", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}

/*
 * Shows a paged list of invitation messages fetched from the server for the stored user and the
 * message type passed in the intent, and lets the user view, accept, reject or batch-delete them.
 * initView reads the extras, binds the views and requests page 1, and initListener attaches the
 * item, pull, adapter-action and edit-bar handlers. Every server reply is handled in an
 * ApiCallback.onResponse that changes msgList, the one list the adapter draws, and then refreshes
 * the adapter. Accepting first fetches the invite detail in handleInvite and then calls
 * submitInvite, while rejecting posts directly. A successful accept, reject or delete reloads from
 * page 1.
 */
package com.torveto.liyuapp.ui.msg.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.api.ApiCallback;
import com.torveto.liyuapp.api.ApiClient;
import com.torveto.liyuapp.base.BaseActivityWithEventBus;
import com.torveto.liyuapp.bean.MsgBean;
import com.torveto.liyuapp.bean.UserBean;
import com.torveto.liyuapp.ui.audition.activity.PlayDetailActivity;
import com.torveto.liyuapp.ui.msg.adapter.InviteAdapter;
import com.torveto.liyuapp.utils.IntentUtils;
import com.torveto.liyuapp.utils.JsonUtils;
import com.torveto.liyuapp.utils.PrefsHelper;
import com.torveto.liyuapp.weight.EmptyViewLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InviteActivity extends BaseActivityWithEventBus {

    /**
     * Set in getLayoutId and passed to the list request and to the delete-prompt toast.
     */
    private Context context;
    private PullToRefreshListView pullListView;
    private InviteAdapter adapter;
    private List<MsgBean> msgList;
    private EmptyViewLayout emptyView;
    /**
     * Stays an empty string when the intent has no "msgType" extra, and is sent unchanged with
     * every list request.
     */
    private String msgType = "";
    private String msgTitle = "";
    /**
     * One-based page counter. Pull-down and each successful reply, reject or delete reset it to 1,
     * and pull-up increments it.
     */
    private int pageNum = 1;

    /**
     * While true, tapping a row toggles its check mark. The header label flips it, and a
     * successful delete clears it.
     */
    private boolean editMode = false;
    private TextView rightTextView;
    private LinearLayout deleteLayout;

    private Button selectAllButton;
    private Button selectInvertButton;
    private Button deleteButton;

    /**
     * Read once in initView. submitInvite and rejectInvite take its id and professional name,
     * while loadData reads its own copy from the prefs.
     */
    private UserBean user;


    @Override
    protected int getLayoutId() {
        context = this;
        return R.layout.activity_deliver_layout;
    }

    @Override
    public void initView() {
        user = (UserBean) PrefsHelper.getInstance(this).getObject("userBean");
        emptyView = new EmptyViewLayout(this);
        // Both extras are optional; without them the type and the title stay empty strings.
        if (getIntent().hasExtra("msgType")) {
            msgType = getIntent().getStringExtra("msgType");
        }
        if (getIntent().hasExtra("msgTitle")) {
            msgTitle = getIntent().getStringExtra("msgTitle");
        }
        pullListView = (PullToRefreshListView) findViewById(R.id.ptr_listview);
        pullListView = (PullToRefreshListView) findViewById(R.id.ptr_listview);
        // Pulling stays off until the first reply sets the mode from totalPageNum.
        pullListView.setMode(PullToRefreshBase.Mode.DISABLED);

        pullListView.setDividerDrawable(new ColorDrawable(getResources().getColor(R.color.gray)));
        rightTextView = (TextView) findViewById(R.id.textView_right);
        rightTextView.setVisibility(View.VISIBLE);
        // The "Edit" label. Its click handler toggles edit mode and swaps the text to "Cancel".
        rightTextView.setText("编辑");
        deleteLayout = (LinearLayout) findViewById(R.id.ll_delete);
        selectAllButton = (Button) findViewById(R.id.btn_select_all);
        selectInvertButton = (Button) findViewById(R.id.btn_select_invert);
        deleteButton = (Button) findViewById(R.id.btn_delete);

        // msgList is the adapter's backing list; loadData clears and fills this same instance, so
        // it must not be replaced.
        msgList = new ArrayList<>();
        adapter = new InviteAdapter(this, R.layout.item_invite, msgList);
        pullListView.setAdapter(adapter);
        loadData(pageNum);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped bean comes from the parent's adapter by position, not from msgList.
                MsgBean msgBean = (MsgBean) parent.getAdapter().getItem(position);
                // Outside edit mode a row tap does nothing.
                if (editMode) {
                    if (msgBean.isChecked) {
                        msgBean.isChecked = false;
                    } else {
                        msgBean.isChecked = true;
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down starts again from page 1, and loadData clears the list when its reply
                // arrives.
                pageNum = 1;
                loadData(pageNum);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up asks for the next page; loadData appends because only page 1 clears the
                // list.
                pageNum += 1;
                loadData(pageNum);
            }
        });


        adapter.setActionListener(new InviteAdapter.InviteActionListener() {
            @Override
            public void onViewClick(int position) {
                // The adapter's position indexes msgList directly.
                final MsgBean bean = msgList.get(position);
                // Only beans with a non-zero linkId are looked up; otherwise the tap is ignored.
                if (bean.linkId != 0) {
                    // Type 1 means handleInvite opens the play detail screen.
                    handleInvite(bean, 1);
                }
            }

            @Override
            public void onAcceptClick(int position) {
                final MsgBean bean = msgList.get(position);
                // The user must confirm before anything is sent; the negative button only closes
                // the dialog.
                new AlertDialog.Builder(activity)
                        .setTitle("提示")
                        .setMessage("你确定接受该邀请吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (bean.linkId != 0) {
                                    // Type 2 means handleInvite fetches the detail and then sends
                                    // the acceptance through submitInvite.
                                    handleInvite(bean, 2);
                                }
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .create().show();
            }

            @Override
            public void onRejectClick(int position) {
                final MsgBean bean = msgList.get(position);
                new AlertDialog.Builder(activity)
                        .setTitle("提示")
                        .setMessage("你确定拒绝该邀请吗？拒绝后将不能再次操作！")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Rejecting skips the linkId check and posts straight away.
                                rejectInvite(bean);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .create().show();
            }
        });

        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit mode cannot be entered while the list is empty.
                if (msgList == null || msgList.size() == 0) {
                    return;
                }
                editMode = !editMode;
                if (editMode) {
                    rightTextView.setText("取消");
                    deleteLayout.setVisibility(View.VISIBLE);
                    adapter.setEditMode(true);
                } else {
                    rightTextView.setText("编辑");
                    deleteLayout.setVisibility(View.GONE);
                    adapter.setEditMode(false);
                    // Leaving edit mode unchecks every row, so the next edit session starts with
                    // nothing selected.
                    clearSelection();
                }
                adapter.notifyDataSetChanged();
            }
        });

        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAll();
            }
        });
        selectInvertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invertSelection();
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSelected();
            }
        });
    }

    @Override
    protected String getTitleText() {
        return msgTitle;
    }


    /**
     * Requests one page of 10 invites for the stored user and msgType. Page 1 replaces the list
     * and later pages append. Without a stored user no request is made and nothing else happens.
     */
    public void loadData(final int page) {
        UserBean user;
        user = (UserBean) PrefsHelper.getInstance(this).getObject("userBean");
        if (user != null) {

            ApiClient.getInviteList(context, user.id + "", msgType, page, 10, new ApiCallback<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    // Ends the pull indicator before parsing, so it also stops on error codes.
                    pullListView.onRefreshComplete();
                    // Clearing only on page 1 is what makes pull-down replace the list while
                    // pull-up adds to it.
                    if (page == 1) {
                        msgList.clear();
                        adapter.notifyDataSetChanged();
                    }

                    // Example: with totalPageNum 3, pages 1 and 2 allow pulling from the end, and
                    // page 3 turns pulling off. optInt yields 0 when the key is absent, so in that
                    // case the page never matches and pull-up stays on.
                    int totalPageNum = jsonObject.optInt("totalPageNum");
                    if (page == totalPageNum) {
                        pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
                    } else {
                        pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    }

                    // The mode above is applied before the code is checked, so it also takes
                    // effect on an error reply.
                    int code = jsonObject.optInt("code");
                    String outMsg = jsonObject.optString("outMsg");
                    if (code == 0) {
                        JSONArray array = jsonObject.optJSONArray("data");
                        // An empty page shows the empty view and switches to pull-from-start,
                        // overriding the mode set above, so the user can still refresh.
                        if (array == null || array.length() == 0) {
                            pullListView.setEmptyView(emptyView);
                            pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObj = array.optJSONObject(i);
                                // Each element is turned back into a string and parsed into a
                                // MsgBean.
                                MsgBean bean = JsonUtils.fromJson(jsonObj.toString(), MsgBean.class);
                                msgList.add(bean);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(InviteActivity.this, "" + outMsg, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Fetches the invite detail for the bean's linkId. Type 1 opens PlayDetailActivity with the
     * play id, image and name. Type 2 collects the play class, name, role and user id and passes
     * them to submitInvite. Any other type does nothing with the reply.
     */
    private void handleInvite(final MsgBean bean, final int type) {
        // This id comes from the "userId" string pref, not from the stored userBean used
        // elsewhere.
        String userId = PrefsHelper.getInstance(this).getString("userId");
        ApiClient.getInviteDetail(this, bean.linkId + "", userId, new ApiCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {

                int code = jsonObject.optInt("code");
                String outMsg = jsonObject.optString("outMsg");
                if (code == 0) {

                    // The play id and image come from the nested "data" object.
                    JSONObject jsonObj = jsonObject.optJSONObject("data");
                    if (type == 1) {
                        // The numeric id becomes a string and is handed on under the key "playId".
                        String recruitId = jsonObj.optInt("id") + "";
                        String playImage = jsonObj.optString("playImage");
                        String playName = jsonObject.optString("playName");
                        Bundle bundle = new Bundle();
                        bundle.putString("playId", recruitId);
                        bundle.putString("playImage", playImage);
                        bundle.putString("playName", playName);
                        IntentUtils.startActivity(InviteActivity.this, PlayDetailActivity.class, bundle);
                    } else if (type == 2) {
                        // These acceptance fields are read from the top level of the reply, not
                        // from "data".
                        String playClassName = jsonObject.optString("playClassName");
                        String playName = jsonObject.optString("playName");
                        String playRoleName = jsonObject.optString("playRoleName");
                        String userId = jsonObject.optInt("userId") + "";
                        submitInvite(bean, playClassName, playName, playRoleName, userId);

                    }
                } else {
                    Toast.makeText(InviteActivity.this, "" + outMsg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Posts the acceptance. On code 0 it reloads page 1 and shows a success toast; otherwise it
     * shows the server's outMsg.
     */
    private void submitInvite(final MsgBean bean, String playClassName, String playName, String playRoleName, String userId) {
        // The "" + prefixes turn the numeric ids and the title into strings for the call.
        ApiClient.sendInviteReply(this, "3","" + user.id, "" + bean.informationTitle, "" + bean.linkId, bean.informationTitle, user.userProfessionalName, bean.informationText, playClassName, playName, playRoleName, userId, new ApiCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                int code = jsonObject.optInt("code");
                String outMsg = jsonObject.optString("outMsg");
                if (code == 0) {
                    pageNum = 1;
                    loadData(pageNum);
                    Toast.makeText(InviteActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(InviteActivity.this, "" + outMsg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Posts the rejection with the same user, title and linkId arguments as submitInvite, but with
     * an empty string where submitInvite passes the title a second time. The reply is handled the
     * same way as an acceptance.
     */
    private void rejectInvite(final MsgBean bean) {
        ApiClient.sendInviteReject(this,"2", "" + user.id, "" + bean.informationTitle, "" + bean.linkId, "", user.userProfessionalName, new ApiCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                int code = jsonObject.optInt("code");
                String outMsg = jsonObject.optString("outMsg");
                if (code == 0) {
                    pageNum = 1;
                    loadData(pageNum);
                    Toast.makeText(InviteActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(InviteActivity.this, "" + outMsg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Marks every loaded row as checked and refreshes the adapter so the check boxes redraw.
     */
    private void selectAll() {
        for (MsgBean bean : msgList) {
            if (!bean.isChecked) {
                bean.isChecked = true;
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Flips each row's check. For example, rows checked [yes, no] become [no, yes].
     */
    private void invertSelection() {
        for (MsgBean bean : msgList) {
            if (bean.isChecked) {
                bean.isChecked = false;
            } else {
                bean.isChecked = true;
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Unchecks every row. It is used when leaving edit mode.
     */
    private void clearSelection() {
        for (MsgBean bean : msgList) {
            if (bean.isChecked) {
                bean.isChecked = false;
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Gathers the checked rows, joins their ids with commas and asks the server to delete them. On
     * code "0" it leaves edit mode and reloads page 1.
     */
    private void deleteSelected() {
        List<MsgBean> beans = new ArrayList<MsgBean>();
        for (MsgBean bean : msgList) {
            if (bean.isChecked) {
                beans.add(bean);
            }
        }
        String messageIds = "";
        // With nothing checked, it shows a prompt and sends no request.
        if (beans.size() == 0) {
            Toast.makeText(context, "请选择一条消息", Toast.LENGTH_SHORT).show();
            return;
        } else {
            if (beans.size() == 1) {
                // A single id is sent without a separator.
                messageIds = messageIds + beans.get(0).id;
            } else {
                // comma-separated ids, leading comma stripped
                for (MsgBean bean : beans) {
                    messageIds = messageIds + "," + bean.id;
                }
                // Example: ids 5 and 8 build ",5,8", and dropping the first character leaves
                // "5,8".
                messageIds = messageIds.substring(1, messageIds.length());
            }
            ApiClient.deleteMessages(this, messageIds, new ApiCallback<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    // The code is compared as a string here. Any other value gives no feedback,
                    // and edit mode stays on.
                    String code = jsonObject.optString("code");
                    if (code.equals("0")) {
                        Toast.makeText(activity, "删除成功", Toast.LENGTH_SHORT).show();
                        // This resets the same UI as tapping Cancel but skips clearSelection; the
                        // page 1 reload clears msgList and refills it with new beans.
                        editMode = false;
                        rightTextView.setText("编辑");
                        deleteLayout.setVisibility(View.GONE);
                        adapter.setEditMode(false);
                        pageNum = 1;
                        loadData(pageNum);
                    }
                }
            });
        }
    }
}

/*
 * Lets the user pick one role from their own plays and send another user an audition invitation
 * for it. initView reads the invitee's details from the intent, binds an empty list to the
 * sticky-header grid and starts loadPlayList, which fills that list from the server. Grid taps
 * toggle a role's checked flag and keep selectedList in step. The confirm button submits only when
 * exactly one role is selected, and a successful submit closes the screen.
 */
package com.torveto.liyuapp.ui.audition.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.api.ApiCallback;
import com.torveto.liyuapp.api.ApiClient;
import com.torveto.liyuapp.base.BaseActivityWithEventBus;
import com.torveto.liyuapp.bean.InviteBean;
import com.torveto.liyuapp.bean.UserBean;
import com.torveto.liyuapp.ui.audition.adapter.InviteAdapter;
import com.torveto.liyuapp.utils.PrefsHelper;
import com.torveto.liyuapp.weight.stickylistheaders.StickyGridHeadersGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 邀请试镜-选择角色页面
 */
public class InvitedAuditionActivity extends BaseActivityWithEventBus {

	private StickyGridHeadersGridView gridView;
	private TextView confirmButton;
	/**
	 * Passed to the adapter and filled by loadPlayList, which then calls notifyDataSetChanged;
	 * grid tap positions index straight into it.
	 */
	private List<InviteBean> inviteList;
	/**
	 * Roles currently checked; the confirm button accepts it only when it holds exactly one.
	 */
	private List<InviteBean> selectedList;
	private InviteAdapter adapter;
	private UserBean user;
	/**
	 * Invitee details taken from the intent; each stays null if its extra is absent.
	 */
	private String inviteUserId;
	private String sid;
	private String userName;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_invited_audition;
	}

	@Override
	public void initView() {
		if (getIntent().hasExtra("inviteUserId")) {
			this.inviteUserId = getIntent().getStringExtra("inviteUserId");
		}
		if (getIntent().hasExtra("sid")) {
			this.sid = getIntent().getStringExtra("sid");
		}
		if (getIntent().hasExtra("userName")) {
			this.userName = getIntent().getStringExtra("userName");
		}
		user = (UserBean) PrefsHelper.get(this).getAsObject("userBean");
		confirmButton = (TextView) findViewById(R.id.textView_right);
		confirmButton.setVisibility(View.VISIBLE);
		confirmButton.setText("确定");
		gridView = (StickyGridHeadersGridView) findViewById(R.id.sticky_gridView);
		inviteList = new ArrayList<>();
		selectedList = new ArrayList<>();
		adapter = new InviteAdapter(this, inviteList);
		gridView.setAdapter(adapter);

		// Started here because the adapter is already set, and the response handler notifies it.
		loadPlayList();
	}

	@Override
	public void initData() {

	}

	@Override
	public void initListener() {
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Exactly one selected role is required. Choosing more than one, or none, shows a
				// toast and sends nothing.
				if (selectedList.size() > 1) {
					Toast.makeText(InvitedAuditionActivity.this,"只能选择一个角色",Toast.LENGTH_SHORT).show();
				} else if (selectedList.size() == 0){
					Toast.makeText(InvitedAuditionActivity.this,"请选择一个角色",Toast.LENGTH_SHORT).show();
				} else {
					submitInvite(selectedList.get(0));
				}
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap flips the bean's isChecked and adds it to or removes it from selectedList,
				// so the flag and the list agree. The contains checks keep a bean from being
				// listed twice.
				InviteBean bean = inviteList.get(position);
				if (bean.isChecked){
					bean.isChecked = false;
					if(selectedList.contains(bean)){
						selectedList.remove(bean);
					}
				} else {
					bean.isChecked = true;
					if(!selectedList.contains(bean)){
						selectedList.add(bean);
					}
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected String getTitleText() {
		return "邀约试镜";
	}

	/**
	 * 获取剧组
	 */
	public void loadPlayList() {
		ApiClient.getPlayRoleList(InvitedAuditionActivity.this,
				"" + PrefsHelper.get(InvitedAuditionActivity.this).getAsString("userId"),
				new ApiCallback<JSONObject>() {

					@Override
					public void onResult(JSONObject result) {
						int code = result.optInt("code");
						String message = result.optString("outMsg");
						if (code == 0) {
							JSONArray data = result.optJSONArray("data");
							// Each play in data holds a rolelist, and each role becomes one
							// InviteBean that also carries its play's id, name, image and class
							// name. A play with three roles therefore yields three grid cells.
							for (int i = 0; i < data.length(); i++) {
								JSONObject playObj = data.optJSONObject(i);
								String playName = playObj.optString("playName");
								int playId = playObj.optInt("id");
								String playImage = playObj.optString("playImage");
								String className = playObj.optString("playClassName");
								JSONArray rolelist = playObj.optJSONArray("rolelist");
								for (int j = 0; j < rolelist.length(); j++) {
									JSONObject roleObj = rolelist.optJSONObject(j);
									int roleId = roleObj.optInt("id");
									String playRoleName = roleObj.optString("playName");
									InviteBean bean = new InviteBean();
									bean.playRoleId = roleId;
									bean.playId = playId;
									bean.playName = playName;
									bean.playRoleName = playRoleName;
									bean.informationTitle = playImage;
									bean.className = className;
									inviteList.add(bean);
								}
							}
							// The adapter is notified once, after all plays are flattened, not
							// once per bean.
							adapter.notifyDataSetChanged();
						} else {
							Toast.makeText(InvitedAuditionActivity.this, "" + message,
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	private void submitInvite(InviteBean bean) {
		// Sends the inviter and invitee ids, the chosen play and role ids, the bean's play
		// details, the current user's names and sid. The server's outMsg is shown in every case,
		// and only code 0 closes the screen.
		ApiClient.inviteAudition(InvitedAuditionActivity.this,
				"" + PrefsHelper.get(InvitedAuditionActivity.this).getAsString("userId"),
				inviteUserId, "" + bean.playId, "" + bean.playRoleId, bean.informationTitle
				, user.userProfessionalName, userName, bean.className, bean.playName, bean.playRoleName
				, user.userName, sid,
				new ApiCallback<JSONObject>() {
					@Override
					public void onResult(JSONObject result) {
						int code = result.optInt("code");
						String message = result.optString("outMsg");
						Toast.makeText(InvitedAuditionActivity.this, "" + message, Toast.LENGTH_SHORT).show();
						if (code == 0) {
							finish();
						}
					}
				});
	}
}

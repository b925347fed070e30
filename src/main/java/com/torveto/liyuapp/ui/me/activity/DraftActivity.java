/*
 * Shows saved recruitment drafts, stored in PrefsHelper under "draft_array_data", in a list
 * without pull-to-refresh. Tapping a draft opens CreateRecruitActivity with fromType 2 and that
 * draft, and an OK result for request 11 reloads the list. The clear button removes the stored key
 * and reloads. DraftAdapter fills each row with the poster, the name, the action text, a
 * remaining-time string and a strip of role tags from RoleTagAdapter. formatRemainingTime writes
 * its results into activity fields, and getView reads diffMillis right after calling it.
 */
package com.torveto.liyuapp.ui.me.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.base.BaseActivityWithEventBus;
import com.torveto.liyuapp.bean.DraftBean;
import com.torveto.liyuapp.utils.ImageLoader2;
import com.torveto.liyuapp.utils.PrefsHelper;
import com.torveto.liyuapp.weight.HorizontalListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DraftActivity extends BaseActivityWithEventBus {

	private TextView clearButton;

	private PullToRefreshListView listView;
	private RelativeLayout loadingView;

	private DraftAdapter adapter;
	/**
	 * The adapter holds this same list. loadDrafts therefore changes it in place and then notifies
	 * the adapter, instead of building a new list.
	 */
	private List<DraftBean> drafts;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_listview_layout;
	}

	@Override
	public void initView() {
		clearButton = (TextView) findViewById(R.id.textView_right);
		clearButton.setVisibility(View.VISIBLE);
		clearButton.setText("清除草稿");
		loadingView = (RelativeLayout) findViewById(R.id.loading_view_rt);
		loadingView.setVisibility(View.GONE);
		listView = (PullToRefreshListView) findViewById(R.id.ptr_listview);
		// Pull-to-refresh is switched off, so the list reloads only through loadDrafts.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
	}

	@Override
	public void initData() {
		drafts = new ArrayList<DraftBean>();
		adapter = new DraftAdapter(this, drafts);
		listView.setAdapter(adapter);
		loadDrafts();
	}

	/**
	 * Clears the list before copying, so a null lookup leaves an empty list rather than old rows.
	 * The cast is unchecked: the stored object is taken to be a List of DraftBean.
	 */
	void loadDrafts() {
		List<DraftBean> data = (List<DraftBean>) PrefsHelper.getInstance(this)
				.get("draft_array_data");

		drafts.clear();
		if (data != null) {
			drafts.addAll(data);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void initListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				DraftBean data = (DraftBean) parent.getAdapter().getItem(position);
				Intent intent = new Intent(DraftActivity.this,
						CreateRecruitActivity.class);
				intent.putExtra("fromType", 2);
				intent.putExtra("data", data);
				// Request code 11 is the value matched in onActivityResult.
				startActivityForResult(intent, 11);
			}
		});

		clearButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PrefsHelper.getInstance(DraftActivity.this).remove(
						"draft_array_data");
				// Reloads so the list matches the store after the key is removed.
				loadDrafts();
			}
		});
	}

	@Override
	protected String getPageTitle() {
		return "草稿箱";
	}

	private class DraftAdapter extends BaseAdapter {

		private Context context;
		private List<DraftBean> items;

		public DraftAdapter(Context context, List<DraftBean> items) {
			this.context = context;
			this.items = items;
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows.
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DraftItemHolder holder = null;
			// Inflates a row and caches its views in a holder on the tag only when no recycled
			// view is passed in; otherwise it reuses the cached holder.
			if (null == convertView) {
				holder = new DraftItemHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.fragment_rmzm_gridview_item, null);

				holder.poster = (ImageView) convertView
						.findViewById(R.id.imageview);
				holder.editLabel = (TextView) convertView
						.findViewById(R.id.tv_edit);
				holder.playIcon = (ImageView) convertView
						.findViewById(R.id.iv_paly_out);
				holder.timeLeft = (TextView) convertView
						.findViewById(R.id.tv_time_left);
				holder.timeStart = (TextView) convertView
						.findViewById(R.id.tv_time_start);
				holder.name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tagList = (HorizontalListView) convertView
						.findViewById(R.id.hListView);
				convertView.setTag(holder);
			} else {
				holder = (DraftItemHolder) convertView.getTag();
			}
			final DraftBean item = items.get(position);
			ImageLoader2.display(item.playPoster, holder.poster);
			// With a theme the name reads "Name（Theme)"; without one it is just the name.
			if (!TextUtils.isEmpty(item.playTheme))
				holder.name.setText(item.playName + "（" + item.playTheme + ")");
			else
				holder.name.setText(item.playName);

			holder.timeStart.setText(item.playAction);
			// Must run before the check below, which reads the diffMillis this call leaves for the
			// row.
			holder.timeLeft.setText(formatRemainingTime(item.playEndTime));

			// A positive difference, meaning an end date later than today, hides the play icon. An
			// end date of today or earlier shows it.
			if (diffMillis > 0) {
				holder.playIcon.setVisibility(View.INVISIBLE);
			} else {
				holder.playIcon.setVisibility(View.VISIBLE);
			}

			List<String> tags = new ArrayList<String>();
			// Comma-separated values become one tag each, so "a,b" gives two tags. A value without
			// commas gives one tag, and an empty value gives none.
			if (!TextUtils.isEmpty(item.playZhaoMu)) {
				if (item.playZhaoMu.contains(",")) {
					String[] tagArr = item.playZhaoMu.split(",");
					for (String tag : tagArr) {
						tags.add(tag);
					}
				} else {
					tags.add(item.playZhaoMu);
				}
			}
			// A new tag adapter is built every time a row is bound.
			RoleTagAdapter roleTagAdapter = new RoleTagAdapter(context, tags);
			holder.tagList.setAdapter(roleTagAdapter);

			return convertView;
		}

		private class DraftItemHolder {
			ImageView poster;
			TextView editLabel;
			ImageView playIcon;
			TextView name;
			TextView timeStart;
			TextView timeLeft;
			HorizontalListView tagList;
		}
	}

	/**
	 * Both use a date-only pattern, so today is cut to midnight before it is compared.
	 */
	DateFormat parser = new SimpleDateFormat("yyyy-MM-dd");
	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

	private long diffMillis;
	private long days;
	private long hours;
	private long minutes;
	private long seconds;

	/**
	 * Returns "" for an empty end time. Otherwise it parses the end date and today's date at day
	 * precision and splits the difference into days, hours, minutes and seconds in fields. Because
	 * both values are midnight, an end date two days ahead gives diffMillis 172800000, days 2,
	 * hours 0 and minutes 0.
	 */
	private String formatRemainingTime(final String endTime) {
		String remaining = "";
		if (TextUtils.isEmpty(endTime)) {
			return remaining;
		}

		String currentTime = formatter.format(new Date());

		try {
			Date end = parser.parse(endTime);
			Date start = parser.parse(currentTime);

			diffMillis = end.getTime() - start.getTime();
			days = diffMillis / (24 * 60 * 60 * 1000);
			hours = (diffMillis - days * (24 * 60 * 60 * 1000))
					/ (60 * 60 * 1000);
			minutes = (diffMillis - days * (24 * 60 * 60 * 1000) - hours
					* (60 * 60 * 1000))
					/ (60 * 1000);
			seconds = (diffMillis - days * (24 * 60 * 60 * 1000) - hours
					* (60 * 60 * 1000) - minutes * (60 * 1000)) / 1000;
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Past end dates give negative values and fall through to the all-zero string. If parsing
		// throws, the fields keep the values from the last successful call.
		if (days >= 0 && hours >= 0 && minutes >= 0) {
			remaining = days + "天" + hours + "小时" + minutes + "分";
		} else {
			remaining = "0天" + "0小时" + 0 + "分";
		}

		return remaining;
	}

	private class RoleTagAdapter extends BaseAdapter {

		Context context;
		List<String> tags;

		public RoleTagAdapter(Context context, List<String> tags) {
			this.context = context;
			this.tags = tags;
		}

		@Override
		public int getCount() {
			return tags == null ? 0 : tags.size();
		}

		@Override
		public Object getItem(int position) {
			return tags.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_textview_role_tag, null);
			}

			((TextView) convertView.findViewById(R.id.tv_tag))
					.setText(tags.get(position));
			return convertView;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than OK, including backing out, leaves the list as it is.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		if (requestCode == 11) {
			loadDrafts();
		}
	}
}

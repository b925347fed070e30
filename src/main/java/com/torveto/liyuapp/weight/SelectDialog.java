/*
 * Presents a list of SelectBean rows at the bottom of the screen, in one of two modes fixed at
 * construction. In single mode, a row tap passes that bean to OnSelectListener and closes the
 * dialog, and the confirm button is hidden. In multiple mode, a tap flips the bean's isChecked and
 * repaints, and confirm gathers the checked beans in list order for SelectListListener. The beans
 * are the caller's own objects, so their checked flags persist after the dialog closes.
 */
package com.torveto.liyuapp.weight;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.bean.SelectBean;
import com.torveto.liyuapp.weight.xlist.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的选择列表（布局同 RegisterDialog：取消 / 确定 + 列表）。
 * 单选：点一行即回调 OnSelectListener 并关闭；多选：点行切换 isChecked，点确定把选中的项交给
 * SelectListListener，是否关闭由调用方决定。
 */
public class SelectDialog extends Dialog {
	/**
	 * Shared by the adapter and the confirm handler. isChecked flags are written straight into
	 * these beans.
	 */
	private final List<SelectBean> options;
	private OnSelectListener onSelectListener;
	private SelectListListener selectListListener;

	public SelectDialog(Context context, int themeResId, List<SelectBean> options) {
		this(context, themeResId, options, false);
	}

	public SelectDialog(Context context, int themeResId, List<SelectBean> options, final boolean multiple) {
		super(context, themeResId);
		this.options = options;
		setContentView(R.layout.register_pop);
		XListView listView = (XListView) findViewById(R.id.xListView);
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		listView.hideFooter();
		final OptionAdapter adapter = new OptionAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The bean is read through the parent's adapter rather than options.get(position).
				// That way the right bean is found even when the list wraps the adapter and counts
				// header rows in position.
				SelectBean bean = (SelectBean) parent.getAdapter().getItem(position);
				if (multiple) {
					bean.isChecked = !bean.isChecked;
					// Repaints the rows so the new check state shows at once.
					adapter.notifyDataSetChanged();
				} else {
					// 监听在 show 之后设置，点击时已就绪
					onSelectListener.onSelect(bean);
					dismiss();
				}
			}
		});
		findViewById(R.id.btn_qx).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		View confirm = findViewById(R.id.btn_confirm);
		if (multiple) {
			confirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Collected fresh on each confirm press. With nothing checked, the listener
					// gets an empty list.
					List<SelectBean> checked = new ArrayList<SelectBean>();
					for (SelectBean bean : SelectDialog.this.options) {
						if (bean.isChecked) {
							checked.add(bean);
						}
					}
					selectListListener.onSelect(checked);
				}
			});
		} else {
			// Single mode has nothing to confirm.
			confirm.setVisibility(View.GONE);
		}
		Window window = getWindow();
		// Makes a bottom sheet: full width, content height, slide animation, and a tap outside
		// cancels.
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mystyle);
		setCanceledOnTouchOutside(true);
	}

	public void setOnSelectListener(OnSelectListener listener) {
		onSelectListener = listener;
	}

	public void setSelectListListener(SelectListListener listener) {
		selectListListener = listener;
	}

	private class OptionAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return options.size();
		}

		@Override
		public Object getItem(int position) {
			return options.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row if one is given. Otherwise it inflates a row without attaching
			// it, so the list can add it itself.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_select, parent, false);
			}
			SelectBean bean = options.get(position);
			TextView text = (TextView) convertView.findViewById(R.id.select_text);
			text.setText(bean.text);
			// 选中的行：金色字、灰底
			text.setTextColor(bean.isChecked ? 0xFFD1A375 : 0xFF333333);
			// In single mode nothing here sets isChecked, so only beans the caller already checked
			// are highlighted.
			convertView.setBackgroundColor(bean.isChecked ? 0xFFF2F2F2 : 0xFFFFFFFF);
			return convertView;
		}
	}

	public interface OnSelectListener {
		void onSelect(SelectBean bean);
	}

	public interface SelectListListener {
		void onSelect(List<SelectBean> options);
	}
}

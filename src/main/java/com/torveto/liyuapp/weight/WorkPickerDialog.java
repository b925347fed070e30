/*
 * Reuses RegisterDialog to pick a job from a list of WorkBean.DataBean entries, adapting its
 * ClickListItemListener callback into the narrower WorkPickListener that receives the chosen text
 * and id.
 */
package com.torveto.liyuapp.weight;

import android.app.Activity;
import android.content.Context;

import com.torveto.liyuapp.bean.WorkBean;

import java.util.List;

/**
 * 选职业：同 RegisterDialog，所选职业的名称和 id 交给 WorkPickListener
 */
public class WorkPickerDialog extends RegisterDialog {

	public WorkPickerDialog(Context context, List<WorkBean.DataBean> works) {
		// The cast means the context passed in must be an Activity, or construction throws
		// ClassCastException.
		super((Activity) context, works);
	}

	public void setListener(final WorkPickListener listener) {
		setCallBackListener(new ClickListItemListener() {
			@Override
			public void ClickCallBack(String text, String id) {
				listener.onSelected(text, id);
			}
		});
	}

	public interface WorkPickListener {
		void onSelected(String title, String id);
	}
}

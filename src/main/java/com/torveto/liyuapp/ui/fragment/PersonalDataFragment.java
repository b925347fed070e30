/*
 * Shows a read-only profile for a UserBean passed in the fragment arguments. The factory
 * serializes the bean under "userbean", and onCreate reads it back. bindView then looks up ten
 * value views and ten table rows and calls initUI, which picks a layout by userProfessionalId. For
 * "1" it shows the director rows and fields; for any other id it shows the personal-data rows and
 * fields. Rows 6 and 8 are never toggled, so they keep the visibility set in the layout.
 */
package com.torveto.liyuapp.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.base.BaseFragmentWithEventBus;
import com.torveto.liyuapp.bean.UserBean;

public class PersonalDataFragment extends BaseFragmentWithEventBus {
	private TextView text_age, text_work, text_sgtz, text_tec, text_address, text_jg,text_byyx,text_csrq,text_dbz,text_zycj;
	private TableRow tableRow1,tableRow2,tableRow3,tableRow4,tableRow5,tableRow6,tableRow7,tableRow8,tableRow9,tableRow10;
	private UserBean userBean;

	/**
	 * The bean is stored as a Serializable, so UserBean has to stay serializable for the arguments
	 * to hold it.
	 */
	public static PersonalDataFragment getInstance(UserBean userbean){
		PersonalDataFragment fragment=new PersonalDataFragment();
		Bundle bundle=new Bundle();
		bundle.putSerializable("userbean", userbean);
		fragment.setArguments(bundle);
		return fragment;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments userBean stays null, and initUI then leaves every row and text as the
		// layout defines it.
		if (getArguments() != null) {
			userBean=(UserBean) getArguments().getSerializable("userbean");
		}
	}
	
	@Override
	protected int setContentView() {
		return R.layout.fragment_personal_layout;
	}

	@Override
	protected void bindView(View root) {
		super.bindView(root);
		text_age = (TextView) root.findViewById(R.id.age);
		text_work = (TextView) root.findViewById(R.id.zhiye);
		text_sgtz = (TextView) root.findViewById(R.id.sgtz);
		text_tec = (TextView) root.findViewById(R.id.techang);
		text_address = (TextView) root.findViewById(R.id.address);
		text_jg = (TextView) root.findViewById(R.id.jg);
		text_byyx = (TextView) root.findViewById(R.id.byyx);
		
		text_csrq = (TextView) root.findViewById(R.id.csrq);
		text_dbz = (TextView) root.findViewById(R.id.dbz);
		text_zycj = (TextView) root.findViewById(R.id.zycj);
		
		tableRow1= (TableRow) root.findViewById(R.id.tableRow1);
		tableRow2= (TableRow) root.findViewById(R.id.tableRow2);
		tableRow3= (TableRow) root.findViewById(R.id.tableRow3);
		tableRow4= (TableRow) root.findViewById(R.id.tableRow4);
		tableRow5= (TableRow) root.findViewById(R.id.tableRow5);
		tableRow6= (TableRow) root.findViewById(R.id.tableRow6);
		tableRow7= (TableRow) root.findViewById(R.id.tableRow7);
		tableRow8= (TableRow) root.findViewById(R.id.tableRow8);
		tableRow9= (TableRow) root.findViewById(R.id.tableRow9);
		tableRow10= (TableRow) root.findViewById(R.id.tableRow10);
		
		// Runs after all twenty views are found, because initUI writes to both the rows and the
		// texts.
		initUI();
	}
	
	private void initUI() {
		if(userBean!=null){
			// The id is compared as the string "1", so any other value, including null, takes the
			// personal-data branch.
			if("1".equals(userBean.userProfessionalId)){//如果是导演
				tableRow1.setVisibility(View.GONE);
				tableRow2.setVisibility(View.GONE);
				tableRow3.setVisibility(View.GONE);
				tableRow4.setVisibility(View.GONE);
				tableRow5.setVisibility(View.GONE);
				tableRow7.setVisibility(View.VISIBLE);
				tableRow9.setVisibility(View.VISIBLE);
				tableRow10.setVisibility(View.VISIBLE);
				// The native-place, college and birth-date views are shared with the other branch;
				// here they are filled from the director fields. text_csrq shows directorAge.
				text_jg.setText(userBean.directorNativePlace);
				text_csrq.setText(userBean.directorAge);
				text_byyx.setText(userBean.directorCollege);
				text_dbz.setText(userBean.directorProduction);
				text_zycj.setText(userBean.directorAchievement);
				
			}else{
				tableRow1.setVisibility(View.VISIBLE);
				tableRow2.setVisibility(View.VISIBLE);
				tableRow3.setVisibility(View.VISIBLE);
				tableRow4.setVisibility(View.VISIBLE);
				tableRow5.setVisibility(View.VISIBLE);
				tableRow7.setVisibility(View.GONE);
				tableRow9.setVisibility(View.GONE);
				tableRow10.setVisibility(View.GONE);
				text_age.setText(userBean.dataAge);
				text_work.setText(userBean.userProfessionalName);
				// Height and weight share one view, joined by three spaces; 175 and 60 display as
				// "175   60", and a null field shows as "null".
				text_sgtz.setText(userBean.dataHeight+"   "+userBean.dataWeight);
				text_address.setText(userBean.dataHome);
				text_tec.setText(userBean.dataSpecialty);
				text_jg.setText(userBean.dataNativePlace);
				// Birth date, representative works and achievements are not set in this branch,
				// because their rows 7, 9 and 10 are hidden.
				text_byyx.setText(userBean.dataCollege);
				
			}
		}
	}
}

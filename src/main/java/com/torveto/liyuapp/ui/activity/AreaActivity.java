/*
 * Walks the user down a region hierarchy with a stack of AreaListFragment lists, starting at level
 * 2 under parent 0. Each pick arrives in onFragmentInteraction, which records that level's name
 * and row id and pushes the next level's list with the picked row as parent. At the last level it
 * posts an Address on EventBus and leaves instead. With the "level" extra set to "1", the first
 * pick already ends the flow.
 */
package com.torveto.liyuapp.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.base.BaseActivityWithEventBus;
import com.torveto.liyuapp.db.SQLOpearteImpl;
import com.torveto.liyuapp.ui.me.fragment.AreaListFragment;

import de.greenrobot.event.EventBus;

public class AreaActivity extends BaseActivityWithEventBus implements AreaListFragment.OnFragmentInteractionListener {


    /**
     * Selections build up across picks. Levels never reached keep 0 or null in the posted Address.
     */
    private FragmentManager fragmentManager;
    private ImageView imageBack;
    private TextView text_center, text_right;
    private String level;

    private String province;
    private int province_id;
    private String city;
    private int city_id;
    private String district;
    private int district_id;
    private String town;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected int getContentViewID() {
        return R.layout.activity_area;
    }

    @Override
    public void findView() {
        imageBack = (ImageView) findViewById(R.id.imageView_back);
        text_center = (TextView) findViewById(R.id.textView_center);
        text_right = (TextView) findViewById(R.id.textView_right);
        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }

    @Override
    public void findData() {
        text_center.setText("选择省市区");
        text_right.setVisibility(View.GONE);
        if (getIntent().getExtras() != null) {
            level = getIntent().getExtras().getString("level");
            String title = getIntent().getExtras().getString("title");
            text_center.setText(title);
        }
        fragmentManager = getSupportFragmentManager();
        // The first list is level 2 under parent id 0. onFragmentInteraction treats level 2 as the
        // province.
        addFragment(2, 0);
    }

    @Override
    public void findListener() {

    }

    /**
     * Each list replaces the container and is added to the back stack, so back returns to the
     * previous level's list.
     */
    private void addFragment(int level, int parentId) {
        fragmentManager.beginTransaction()
                .replace(R.id.container, AreaListFragment.newInstance(parentId, level))
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    private void backFragment() {
        fragmentManager.popBackStack();
    }


    @Override
    public void onFragmentInteraction(SQLOpearteImpl.Area area) {
        // With level "1", only the province is recorded, the Address is posted with the city and
        // district left unset, and the screen leaves right after. The fragment pushed just before
        // that is never used for a further pick.
        if ("1".equals(level)) {
            province_id = area.rowId;
            province = area.areaName;
            addFragment(1, area.rowId);
            EventBus.getDefault().post(new Address(province_id, city_id, district_id, province, city, district));
            back();
        } else {
            // Level 2 is the province, 3 the city and 4 the district. A district with leaf == 1
            // finishes the flow. Otherwise level 5 is shown, and picking there overwrites the
            // district fields before posting.
            if (area.level == 2) {
                province_id = area.rowId;
                province = area.areaName;
                addFragment(area.level + 1, area.rowId);
            } else if (area.level == 3) {
                city_id = area.rowId;
                city = area.areaName;
                addFragment(area.level + 1, area.rowId);
            } else if (area.level == 4) {
                district_id = area.rowId;
                district = area.areaName;
                if (area.leaf == 1) {
                    EventBus.getDefault().post(new Address(province_id, city_id, district_id, province, city, district));
                    back();
                } else {
                    addFragment(area.level + 1, area.rowId);
                }
            } else if (area.level == 5) {
                district_id = area.rowId;
                district = area.areaName;
                EventBus.getDefault().post(new Address(province_id, city_id, district_id, province, city, district));
                back();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The first list is the single back stack entry, so popping it would leave an empty
        // container; the screen is left instead.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            back();
        } else {
            backFragment();
        }
    }

    /**
     * Payload posted on EventBus once a selection is complete. toString joins the three names with
     * no separator.
     */
    public class Address {

        public int province_id;
        public int city_id;
        public int district_id;
        public String province;
        public String city;
        public String district;

        public Address(int province_id, int city_id, int district_id, String province, String city, String district) {
            this.province_id = province_id;
            this.city_id = city_id;
            this.district_id = district_id;
            this.province = province;
            this.city = city;
            this.district = district;
        }

        @Override
        public String toString() {
            return province + city + district;
        }
    }
}

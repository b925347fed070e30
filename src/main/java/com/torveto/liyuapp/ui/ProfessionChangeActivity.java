/*
 * Lets the user pick a profession from three tappable rows and saves the choice under the
 * "profession" preference key. It then starts MainActivity with fromType 1 and closes itself. The
 * stored codes are actor 2, director 1 and agent 3; HomeFragment reads the same key, defaulting to
 * 2, to pick its list layout.
 */
package com.torveto.liyuapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.torveto.liyuapp.R;
import com.torveto.liyuapp.utils.PrefUtils;

public class ProfessionChangeActivity extends AppCompatActivity implements View.OnClickListener{

    private LinearLayout actorLayout;
    private LinearLayout directorLayout;
    private LinearLayout agentLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profession_change);
        initViews();
    }

    private void initViews() {
        actorLayout = (LinearLayout) findViewById(R.id.ll_actor);
        directorLayout = (LinearLayout) findViewById(R.id.ll_director);
        agentLayout = (LinearLayout) findViewById(R.id.ll_agent);

        actorLayout.setOnClickListener(this);
        directorLayout.setOnClickListener(this);
        agentLayout.setOnClickListener(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The preference is written before MainActivity starts, so the next screen reads the new
        // value. Example: tapping ll_director stores 1, and HomeFragment then shows its two-column
        // director grid.
        switch (v.getId()) {
            case R.id.ll_actor:
                PrefUtils.put(this,"profession", 2);
                startActivity(new Intent(this, MainActivity.class).putExtra("fromType", 1));
                // Finishing removes the chooser from the back stack, so back from MainActivity
                // does not return here.
                finish();
                break;
            case R.id.ll_director:
                PrefUtils.put(this,"profession", 1);
                startActivity(new Intent(this, MainActivity.class).putExtra("fromType", 1));
                this.finish();
                break;
            case R.id.ll_agent:
                PrefUtils.put(this,"profession", 3);
                startActivity(new Intent(this, MainActivity.class).putExtra("fromType", 1));
                this.finish();
                break;
        }
    }
}

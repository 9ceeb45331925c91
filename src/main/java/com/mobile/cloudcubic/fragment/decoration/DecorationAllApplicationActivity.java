/*
 * Shows the all-applications list. onCreate reads the module groups and common modules from its
 * intent and drops the all-applications entries from the common ones. It then gives both to a
 * DecorationHomeAdapter on the list. findViewById runs after super.onCreate, so the layout set in
 * onCreateView must be in place by then. The screen makes no requests, so its network callbacks
 * are empty.
 */
package com.mobile.cloudcubic.fragment.decoration;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.entity.Home;
import com.mobile.cloudcubic.entity.HomeModular;
import com.mobile.cloudcubic.fragment.decoration.adapter.DecorationHomeAdapter;
import com.mobile.cloudcubic.utils.DynamicView;

import java.util.ArrayList;

/**
 * 全部应用: every module group of the home ("modular_home") with the user's common modules
 * ("modular") on top, each module opening its screen. "client" is the user's client status.
 */
public class DecorationAllApplicationActivity extends BaseActivity {

    /** How the screen was opened: "C" from the home's module edit entry. */
    public static String IsLongClick = "";

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unchecked casts of the serializable extras. A missing extra gives null. home goes to the
        // adapter as it is, while a null modulars leaves the common list empty.
        ArrayList<Home> home = (ArrayList<Home>) getIntent().getSerializableExtra("modular_home");
        ArrayList<HomeModular> modulars = (ArrayList<HomeModular>) getIntent().getSerializableExtra("modular");
        ArrayList<HomeModular> common = new ArrayList<>();
        if (modulars != null) {
            for (HomeModular m : modulars) {
                // The "全部" entry of the home leads here; it is not shown again.
                if (!"-".equals(m.menucode) && !"-1".equals(m.menucode)) {
                    common.add(m);
                }
            }
        }
        ListView list = (ListView) findViewById(R.id.start_list);
        // The adapter gets type 1 and a width from DynamicView. The client status defaults to 0
        // when the extra is absent.
        list.setAdapter(new DecorationHomeAdapter(this, home, R.layout.home_view_item, common, 1,
                DynamicView.dynamicWidth(this), getIntent().getIntExtra("client", 0)));
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.start_list_activity);
    }

    @Override
    protected String setTitleString() {
        return "全部应用";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
    }

    @Override
    public void onSuccess(String result, int code) {
    }

    @Override
    public void onFailure(Object obj, int code) {
    }
}

/*
 * Row 0 shows the common modules passed in modulars and the notice text; row n shows home.get(n -
 * 1). Every getView gives the row's grid a new ModuleGridAdapter and click listener over that
 * row's cells, so a recycled row never keeps another row's modules. Group cells come from
 * Home.getModular, which brings each module's latest to-do count along. A tapped cell goes to
 * onModuleClick, which opens all applications for the 全部 entry of a signed-in user and hands
 * everything else to ModuleIntents.open.
 */
package com.mobile.cloudcubic.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.entity.Home;
import com.mobile.cloudcubic.entity.HomeModular;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.widget.view.GridViewScroll;

import java.util.ArrayList;

/**
 * The home screen's module list: the first row holds the user's common modules (with the
 * "全部" entry that opens all applications) and the notice, if any; each further row is one
 * module group (its title, remark and grid). Tapping a module opens its screen (see
 * ModuleIntents); signed out, the login screen.
 */
public class HomeAdapter extends BaseAdapter {

    protected final Context mContext;
    protected final ArrayList<Home> home;
    protected final ArrayList<HomeModular> modulars;
    private final LayoutInflater inflater;
    private final int resourceId;
    /** 0 the main screen (MainActivity), 1 the decoration build's home. */
    protected final int type;
    private final int width;
    protected final int clientStatus;
    private final String noticestr;
    private final String noticeUrl;

    public HomeAdapter(Context context, ArrayList<Home> home, int resource, ArrayList<HomeModular> modulars,
                       int type, int width, int clientStatus) {
        this(context, home, resource, modulars, type, width, clientStatus, "", "");
    }

    public HomeAdapter(Context context, ArrayList<Home> home, int resource, ArrayList<HomeModular> modulars,
                       int type, int width, int clientStatus, String noticestr, String noticeUrl) {
        this.mContext = context;
        // Null lists become empty ones, so getCount and getView never see null.
        this.home = home == null ? new ArrayList<Home>() : home;
        this.modulars = modulars == null ? new ArrayList<HomeModular>() : modulars;
        this.inflater = LayoutInflater.from(context);
        this.resourceId = resource;
        this.type = type;
        this.width = width;
        this.clientStatus = clientStatus;
        this.noticestr = noticestr;
        this.noticeUrl = noticeUrl;
    }

    @Override
    public int getCount() {
        // One extra row for the common modules; for example, three groups give four rows, and no
        // groups still give the common row.
        return 1 + home.size();
    }

    @Override
    public Object getItem(int position) {
        // Row 0's item is the common module list itself; other rows give their Home group.
        return position == 0 ? modulars : home.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(resourceId, parent, false);
        }
        TextView title = (TextView) convertView.findViewById(R.id.title_tx);
        TextView content = (TextView) convertView.findViewById(R.id.content_tx);
        GridViewScroll grid = (GridViewScroll) convertView.findViewById(R.id.home_grid);
        final ArrayList<HomeModular> cells;
        if (position == 0) {
            title.setText("常用应用");
            content.setText(noticestr);
            content.setVisibility(TextUtils.isEmpty(noticestr) ? View.GONE : View.VISIBLE);
            cells = modulars;
        } else {
            Home group = home.get(position - 1);
            title.setText(group.getMineTitle());
            content.setText(group.getMineRemark());
            content.setVisibility(TextUtils.isEmpty(group.getMineRemark()) ? View.GONE : View.VISIBLE);
            cells = new ArrayList<>();
            // Loops to group.size(), so the grid has one cell a module, whatever the group's
            // number holds.
            for (int i = 0; i < group.size(); i++) {
                cells.add(group.getModular(i));
            }
        }
        grid.setAdapter(new ModuleGridAdapter(cells));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                // cells is final and captured per row, so each listener reads the list bound with
                // it.
                onModuleClick(cells.get(index));
            }
        });
        return convertView;
    }

    /** Opens a module: "全部" shows all applications, the others their screen. */
    protected void onModuleClick(HomeModular modular) {
        // The 全部 entry is recognized either by ModuleIntents.codeOf returning "-1" or by a
        // menucode of "-".
        if ("-1".equals(ModuleIntents.codeOf(modular)) || "-".equals(modular.menucode)) {
            // When signed out, the entry is handed to ModuleIntents.open like any other module.
            if (!Utils.isUser(mContext)) {
                ModuleIntents.open(mContext, modular);
                return;
            }
            Intent intent = new Intent().setClassName(mContext, ModuleIntents.ALL_APPLICATIONS);
            intent.putExtra("client", clientStatus);
            // Home, HomeModular and ArrayList are Serializable, so both lists go into the intent
            // whole; the all-applications screen gets the groups, the common modules and
            // clientStatus.
            intent.putExtra("modular_home", home);
            intent.putExtra("modular", modulars);
            mContext.startActivity(intent);
            return;
        }
        ModuleIntents.open(mContext, modular);
    }

    /** One grid of module cells: icon, name and the to-do count. */
    class ModuleGridAdapter extends BaseAdapter {
        private final ArrayList<HomeModular> cells;

        ModuleGridAdapter(ArrayList<HomeModular> cells) {
            this.cells = cells;
        }

        @Override
        public int getCount() {
            return cells.size();
        }

        @Override
        public Object getItem(int position) {
            return cells.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.home_module_grid_item, parent, false);
                // Set only when a view is first inflated; for example, a width of 1080 gives each
                // cell at least 270.
                if (width > 0) {
                    convertView.setMinimumWidth(width / 4);
                }
            }
            HomeModular m = cells.get(position);
            ImageView img = (ImageView) convertView.findViewById(R.id.img_sudo_item);
            // A nonzero drawable id (built-in sections) wins; otherwise HomeJudgmentIcon sets the
            // icon from its name.
            if (m.pics != 0) {
                img.setImageResource(m.pics);
            } else {
                HomeJudgmentIcon.setIcon(mContext, m.iconStr, img);
            }
            ((TextView) convertView.findViewById(R.id.text_sudo_item)).setText(m.name);
            TextView count = (TextView) convertView.findViewById(R.id.module_count_tx);
            if (m.dataCount > 0) {
                count.setVisibility(View.VISIBLE);
                // Counts above 99 show as "99+" (for example, 150); zero or a negative count hides
                // the badge.
                count.setText(m.dataCount > 99 ? "99+" : String.valueOf(m.dataCount));
            } else {
                count.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
}

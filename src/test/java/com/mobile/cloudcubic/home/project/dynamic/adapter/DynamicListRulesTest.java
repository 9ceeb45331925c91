/*
 * Exercises list adapters and one menu view directly inside a bare Activity, with no server. The
 * tests cover the framework tree's expand and collapse, the tile grid's padding to full rows, the
 * delay rows' colours and e-sign badge, and the feed menu's click callback. Each test builds its
 * own data and parent view and reads rows through getView. The results therefore never depend on a
 * layout pass.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.entity.HomeModular;
import com.mobile.cloudcubic.fragment.adapter.SudoAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.PersonBean;
import com.mobile.cloudcubic.home.project.dynamic.bean.TreeBean;
import com.mobile.cloudcubic.home.project.dynamic.entity.DelayEntity;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.MessageMenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.mobile.cloudcubic.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules the project pages' lists rest on: the framework tree, the tile grid, delay rows and the feed menu. */
@RunWith(RobolectricTestRunner.class)
public class DynamicListRulesTest {

    /**
     * JUnit makes a new instance for every test, so each test gets a fresh activity to use as the
     * context for its views.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Every member gets the same shenfen, so nodes differ only by id, parent id and name; a pId of
     * 0 marks a root here.
     */
    private static TreeBean member(int id, int pId, String name) {
        PersonBean bean = new PersonBean();
        bean.realName = name;
        bean.shenfen = "工程";
        return new TreeBean(id, pId, bean);
    }

    @Test
    public void theFrameworkTreeShowsRootsFirstAndOpensALevelPerTap() throws Exception {
        ListView list = new ListView(activity);
        List<TreeBean> beans = new ArrayList<>();
        beans.add(member(1, 0, "总经理"));
        beans.add(member(10, 1, "项目经理"));
        beans.add(member(100, 10, "工长"));
        beans.add(member(2, 0, "设计总监"));
        SimpleTreeListViewAdapter<TreeBean> adapter = new SimpleTreeListViewAdapter<>(list, activity, beans, 0);
        list.setAdapter(adapter);

        // At first only the roots, ids 1 and 2, are rows, so the count is 2 and the deepest
        // visible level is 1.
        assertEquals(2, adapter.getCount());
        assertEquals(1, adapter.getMaxlevel());
        adapter.expandOrCollapse(0);
        // Opening row 0 shows id 10 under it, so the count goes from 2 to 3; 项目经理 moves to
        // position 1 and pushes 设计总监 to position 2.
        assertEquals(3, adapter.getCount());
        View row = adapter.getView(1, null, list);
        assertEquals("项目经理", text(row, R.id.person_name));
        assertTrue(row.findViewById(R.id.person_head) instanceof CircleImageView);
        adapter.expandOrCollapse(1);
        // Opening 项目经理 shows id 100, the third level, so the maximum level rises from 1 to 3.
        assertEquals(3, adapter.getMaxlevel());
        // Closing the top member closes everything under it.
        adapter.expandOrCollapse(0);
        // Collapsing row 0 hides both id 10 and id 100, not just the direct child, so the count
        // drops from 4 back to 2 and row 1 is again 设计总监.
        assertEquals(2, adapter.getCount());
        assertEquals("设计总监", text(adapter.getView(1, null, list), R.id.person_name));
    }

    @Test
    public void theTileGridEndsOnAFullRowWithBlankCells() {
        List<HomeModular> tiles = new ArrayList<>();
        for (String name : new String[]{"动态", "进度", "变更", "验收", "文件"}) {
            HomeModular tile = new HomeModular();
            tile.name = name;
            tile.iconStr = "pd_dynamic_icon";
            tiles.add(tile);
        }
        // There are five tiles and 8 is passed in, and the adapter reports 8 cells, so positions 5
        // to 7 are blank padding.
        SudoAdapter adapter = new SudoAdapter(activity, R.layout.home_view_sudoku_item, tiles, 8);
        ListView parent = new ListView(activity);

        assertEquals(8, adapter.getCount());
        assertEquals("文件", text(adapter.getView(4, null, parent), R.id.tv_name));
        View blank = adapter.getView(6, null, parent);
        // A blank cell has an empty name, and its icon is INVISIBLE rather than GONE, so the cell
        // keeps its size in the grid.
        assertEquals("", text(blank, R.id.tv_name));
        assertEquals(View.INVISIBLE, blank.findViewById(R.id.id_tab_img).getVisibility());
    }

    @Test
    public void delayRowsTakeTheServersColoursAndShowTheESignOnlyWhenAsked() {
        DelayEntity signed = new DelayEntity();
        signed.delayTypeStr = "顺延";
        signed.typeName = "业主原因";
        signed.cspNodeName = "水电安装";
        signed.beginDate = "2024-03-05";
        signed.day = 5;
        signed.statusStr = "审批中";
        // This colour has no leading "#", yet the assertion below expects
        // Color.parseColor("#FF9800"), so the adapter accepts a bare hex string.
        signed.statusfontcolor = "FF9800";
        signed.statusbackcolor = "#FFF3E0";
        signed.isShowesign = 1;
        signed.esignStatusStr = "签署中";
        // statusFontColor is a separate field from statusfontcolor; only the latter is checked for
        // the state text.
        signed.statusFontColor = "#1F79FF";
        DelayEntity plain = new DelayEntity();
        plain.statusStr = "草稿";
        // An unparsable colour must not break the row; it still renders, with its status text.
        plain.statusfontcolor = "not a colour";
        plain.statusbackcolor = "#FFFFFF";
        List<DelayEntity> rows = new ArrayList<>();
        rows.add(signed);
        rows.add(plain);
        DelayNewAdapter adapter = new DelayNewAdapter(activity, rows);
        ListView parent = new ListView(activity);

        View first = adapter.getView(0, null, parent);
        // The stage name is delayTypeStr, then " - ", then typeName, then cspNodeName in
        // full-width brackets. The time text is 延期 followed by day and 天, so day 5 gives "延期5天".
        assertEquals("顺延 - 业主原因（水电安装）", text(first, R.id.stage_name));
        assertEquals("延期5天", text(first, R.id.acceptance_time));
        assertEquals(Color.parseColor("#FF9800"), ((TextView) first.findViewById(R.id.acceptance_state)).getCurrentTextColor());
        // isShowesign 1 shows the e-sign block; the plain row leaves it at 0, which gives
        // INVISIBLE below.
        assertEquals(View.VISIBLE, first.findViewById(R.id.contractesign_info).getVisibility());
        View second = adapter.getView(1, null, parent);
        // The status text is padded with one space on each side.
        assertEquals(" 草稿 ", text(second, R.id.acceptance_state));
        assertEquals(View.INVISIBLE, second.findViewById(R.id.contractesign_info).getVisibility());
    }

    @Test
    public void theFeedMenuReportsTheTappedItemAndItsRow() {
        MessageMenuItem menu = new MessageMenuItem(activity);
        // A one-element-per-value array lets the lambda store results, since the captured local
        // itself must stay effectively final.
        final int[] got = {-1, -1};
        menu.setItemClick((view, position) -> {
            got[0] = view.getId();
            got[1] = position;
        });
        // The menu reports its tag as the row position, so tag 3 comes back as position 3.
        menu.setTag(3);
        menu.setCollectText("取消");
        menu.findViewById(R.id.comment_menu_item).performClick();

        assertEquals(R.id.comment_menu_item, got[0]);
        assertEquals(3, got[1]);
        // The collect item's label is changed separately from the comment item that was clicked.
        assertEquals("取消", text(menu, R.id.collect_menu_item));
    }
}

/*
 * Shows the outside-visit statistics tab for a single day or a whole month. It draws a static map
 * of the current position, the department range, sign-in and visit totals, and a paged list of
 * people that can be refreshed by pulling. The "class" argument read at creation picks the mode,
 * which fixes fliterdatetype and the format of the date label. timeStr, fliterdatetype, isProject
 * and pageIndex together make up the statistics request built in getData. Replies return through
 * onSuccess or onFailure by request code, and setDataContent fills the counters and the mList the
 * adapter draws. Picking a date, pulling down or confirming a department resets pageIndex to 1 and
 * reloads, while pulling up asks for the next page and appends it.
 */
package com.mobile.cloudcubic.home.coordination.attendance.go_field.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.coordination.attendance.bean.CurrencyEntity;
import com.mobile.cloudcubic.home.coordination.attendance.go_field.FieldPunchTheClockStatisticsActivity;
import com.mobile.cloudcubic.home.coordination.attendance.go_field.activity.FieldSignStatisticsDetailsActivity;
import com.mobile.cloudcubic.home.coordination.attendance.go_field.activity.SignHistoryMapActivity;
import com.mobile.cloudcubic.home.coordination.attendance.go_field.adapter.FieldStatisticsCountAdapter;
import com.mobile.cloudcubic.home.customer.billboard.entity.BillBoard;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/*
 * 上门:统计 Tab
 * */
public class FieldStatisticsCountFragment extends SingleBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private LinearLayout dateSelectLy;
    private ListViewScroll gencenter_list;
    private PullToRefreshScrollView mScrollView;
    private FieldStatisticsCountAdapter adapter;
    /**
     * The adapter holds this same list instance, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<BillBoard> mList = new ArrayList<>();
    /**
     * Always kept as yyyy-MM-dd, even in month mode, where the full date is sent together with
     * type 2.
     */
    private String timeStr;
    private int fliterdatetype;//时间类型(1:今日 2:月份)
    /**
     * Value of the "isProject" argument. It is sent as projectid, and any value above 0 hides the
     * sign-history link.
     */
    private int isProject;
    private TextView clockInDateTx;
    private String classifyName;
    /**
     * Filled by setContent, which only appends. The wheel dialog lists the names in this same
     * order.
     */
    ArrayList<CurrencyEntity> choiselist = new ArrayList<>();//分类集合
    /**
     * Last wheel index reported by endSelect. It starts at 0, so confirming without scrolling
     * picks the first entry.
     */
    private int position;
    /**
     * Set to the first entry's id when setContent loads choices, then to whichever entry is
     * confirmed in the wheel dialog.
     */
    private int department;//所属部门
    private AlertDialog.Builder builder;
    /**
     * Created on the first department click and re-shown afterwards, so its wheel keeps the names
     * read when it was built.
     */
    private AlertDialog alertDialog;
    /**
     * Page to request. It starts at 1 and is moved by the pull listeners, by onFailure and by each
     * reload path.
     */
    private int pageIndex = 1;
    private RelativeLayout range_rela;
    private ImageView rangeImg;
    private TextView range_tx, field_count_tx, client_count_tx;
    private LinearLayout sign_history_linear;

    @Override
    protected View onCreate(LayoutInflater sl, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getArguments() must be non-null here. A missing "class" value leaves classifyName null,
        // and the switch in initViews then throws a NullPointerException.
        classifyName = getArguments().getString("class");
        isProject = getArguments().getInt("isProject");
        View v = sl.inflate(R.layout.home_coordination_attendance_gofield_fragment_fieldstatisticscount_fragment, null);
        initViews(v);
        // initViews has to run first, because it sets timeStr and fliterdatetype, which the
        // request URL reads.
        getData();
        return v;
    }

    /**
     * Asks for page pageIndex of Config.pageSize rows and tags the request with code 355, so the
     * reply is routed back to setDataContent. Both callbacks turn off the loading dialog switched
     * on here.
     */
    private void getData() {
        setLoadingDiaLog(true);
        String urlStr = "/mobileHandle/myproject/Fieldcheckin.ashx?action=statis&type=" + fliterdatetype + "&time=" + timeStr + "&projectid=" + isProject;
        _Volley().volleyStringRequest_GET_PAGE(urlStr,pageIndex,Config.pageSize,355, this);
    }

    @Override
    protected void executeLoad() {

    }

    private void initViews(View v) {
        range_rela = (RelativeLayout) v.findViewById(R.id.range_rela);
        DynamicView.dynamicSizeLinear(-1, Utils.getUISize(getActivity(), 0.4), range_rela);
        rangeImg = (ImageView) v.findViewById(R.id.range_img);

        // Static map image with one marker at the longitude and latitude held statically by
        // FieldPunchTheClockStatisticsActivity. Those values are read once here, so the image does
        // not follow later changes to them.
        String urlStr = "https://restapi.amap.com/v3/staticmap?zoom=15" +
                "&size=1000*400" +
                "&markers=-1," +
                "https://app.example/image/icon_map_myplace.png,0:" +
                FieldPunchTheClockStatisticsActivity.longitude + "," +
                FieldPunchTheClockStatisticsActivity.latitude +
                "&key=YOUR_AMAP_KEY";
        ImagerLoaderUtil.getInstance(getActivity()).displayMyImage(urlStr, rangeImg);
        range_tx = (TextView) v.findViewById(R.id.range_tx);
        field_count_tx = (TextView) v.findViewById(R.id.field_count_tx);
        client_count_tx = (TextView) v.findViewById(R.id.client_count_tx);
        sign_history_linear = (LinearLayout) v.findViewById(R.id.sign_history_linear);
        // The listener is set before the visibility check, so hiding the link for a project view
        // is enough to make it unreachable.
        sign_history_linear.setOnClickListener(this);
        /*项目中进来的,隐藏历史记录*/
        if (isProject > 0) {
            sign_history_linear.setVisibility(View.GONE);
        }
        mScrollView = (PullToRefreshScrollView) v.findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Refresh starts over at page 1, because setDataContent clears the list only when
                // pageIndex is 1.
                pageIndex = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Incremented before the request is sent. onFailure steps it back, so a failed
                // page is asked for again on the next pull.
                pageIndex++;
                getData();
            }
        });
        gencenter_list = (ListViewScroll) v.findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(gencenter_list, getActivity());
        adapter = new FieldStatisticsCountAdapter(getActivity(), mList);
        gencenter_list.setAdapter(adapter);
        gencenter_list.setOnItemClickListener(this);
        dateSelectLy = (LinearLayout) v.findViewById(R.id.line_date_select);
        clockInDateTx = (TextView) v.findViewById(R.id.tv_clock_in_date);
        dateSelectLy.setOnClickListener(this);
        // Builds today's date with month and day zero-padded. For example, Calendar month index 2
        // becomes "3" and then "03", and day 5 becomes "05".
        Calendar c = Calendar.getInstance();
        //月份
        String mMouth = c.get(Calendar.MONTH) + 1 + "";
        String year = String.valueOf(c.get(Calendar.YEAR));
        timeStr = year + "-" +
                (mMouth.length() == 1 ? "0" + mMouth : mMouth) + "-" +
                ((c.get(Calendar.DAY_OF_MONTH) + "").length() == 1 ? "0" + c.get(Calendar.DAY_OF_MONTH) : c.get(Calendar.DAY_OF_MONTH));
        // Only these two labels are handled. Any other name leaves fliterdatetype at 0 and the
        // date label unset.
        switch (classifyName) {
            case "今日统计":
                fliterdatetype = 1;
                clockInDateTx.setText(timeStr);
                break;
            case "月统计":
                fliterdatetype = 2;
                // Month mode shows only year and month, while timeStr still keeps the full date.
                clockInDateTx.setText(c.get(Calendar.YEAR) + "-" + (mMouth.length() == 1 ? "0" + mMouth : mMouth));
                break;
        }
    }

    @Override
    public void onSuccess(String result, int function) {
        // Both callbacks close the loading dialog and the pull indicator before anything else.
        // Code 355 is the statistics reply from getData, and 357 carries the department choices.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (function == 355) {
            setDataContent(result);
        } else if (function == 357) {
            setContent(result);
        }
    }

    @Override
    public void onFailure(Object error, int function) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(getActivity(), error);
        // Undoes the pull-up increment, so the page number matches what is loaded. Page 1 is never
        // decremented.
        if (function == 355 && pageIndex > 1) {
            pageIndex--;
        }
    }

    private void setDataContent(String result) {
        // Any status other than 200 shows the server's msg and leaves the counters and list as
        // they were. Otherwise it sets the range text and both totals, then rebuilds or extends
        // mList from rows.
        JSONObject object = Utils.jsonIsTrue(result);
        int state = object.getIntValue("status");
        if (state != 200) {
            DialogBox.alert(getActivity(), object.getString("msg"));
        } else {
            JSONObject dataObject = JSON.parseObject(object.getString("data"));
            range_tx.setText("范围：" + dataObject.getString("depart"));
            field_count_tx.setText(dataObject.getIntValue("signinCount") + "");
            client_count_tx.setText(dataObject.getIntValue("visitCount") + "");
            //board list
            JSONArray rowsArray = JSON.parseArray(dataObject.getString("rows"));
            // Page 1 clears the old entries, so a first-page reply without rows shows none.
            if (pageIndex == 1) {
                mList.clear();
            }
            if (rowsArray != null) {
                for (int i = 0; i < rowsArray.size(); i++) {
                    JSONObject item = JSON.parseObject((rowsArray.get(i).toString()));
                    BillBoard temp = new BillBoard();
                    temp.id = item.getIntValue("guid");
                    temp.UserName = item.getString("UserName");
                    temp.name = item.getString("Name");
                    temp.img = item.getString("ImgUrl");
                    temp.positionStr = item.getString("Remark");
                    temp.countStr = item.getString("VisitCount");
                    temp.isException=item.getIntValue("IsException");
                    try {
                        // Percentage of the maximum, truncated toward zero. For example,
                        // VisitCount 3 over MaxCount 4 gives 0.75 × 100 = 75, and 1 over 3 gives
                        // 33. Any exception while reading or dividing sets the bar to 0.
                        temp.progressCount = (int) (item.getFloat("VisitCount") / item.getFloat("MaxCount")*100);
                    } catch (Exception e) {
                        temp.progressCount=0;
                    }
                    mList.add(temp);
                }
            }
            // Runs even when rows is absent, so a cleared first page shows as empty.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Appends each row's id, name and quantity to choiselist without clearing it first, then
     * preselects the first entry's id as department. A non-200 status only shows the server
     * message.
     */
    private void setContent(String result) {
        JSONObject object = Utils.jsonIsTrue(result);
        int state = object.getIntValue("status");
        if (state != 200) {
            DialogBox.alert(getActivity(), object.getString("msg"));
        } else {
            JSONObject dataObject = JSON.parseObject(object.getString("data"));
            JSONArray rowsArray = JSON.parseArray(dataObject.getString("rows"));
            if (rowsArray != null) {
                for (int i = 0; i < rowsArray.size(); i++) {
                    JSONObject item = JSON.parseObject((rowsArray.get(i).toString()));
                    CurrencyEntity temp = new CurrencyEntity();
                    temp.id = item.getIntValue("id");
                    temp.name = item.getString("name");
                    temp.quantity = item.getIntValue("quantity");
                    choiselist.add(temp);
                }
            }
            if (choiselist.size() > 0) {
                department = choiselist.get(0).id;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id to one of four actions: confirming the wheel dialog, opening the
        // sign history, picking a date, or opening the department picker.
        switch (view.getId()) {
            case R.id.tv_confirm:
                alertDialog.dismiss();
                // position comes from the wheel's endSelect. The confirmed id is stored and the
                // list reloads from page 1.
                department = choiselist.get(position).id;
                pageIndex = 1;
                getData();
                break;
            case R.id.sign_history_linear://签到历史
                Intent intent = new Intent(getContext(), SignHistoryMapActivity.class);
                // Maps date mode 1 (today) to 0 and mode 2 (month) to 1 for the history screen.
                intent.putExtra("intentType", fliterdatetype - 1);
                intent.putExtra("timeStr", timeStr);
                intent.putExtra("isProject", isProject);
                startActivity(intent);
                break;
            case R.id.line_date_select:
                Locale locale = getResources().getConfiguration().locale;
                // Sets the process-wide default locale to the app's configured one before the
                // calendar, formatter and picker are created.
                Locale.setDefault(locale);
                final Calendar c = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date date = null;
                try {
                    // Seeds the picker with the current selection, so it opens on the last chosen
                    // date rather than on today.
                    date = sdf.parse(timeStr);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                c.setTime(date);
                DatePickerDialog tpd1 = new DatePickerDialog(getActivity(), android.R.style.Theme_Holo_Light_Dialog, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Overwrites the seeded fields of c with the picked year, month and day
                        // before the label and timeStr are derived from it.
                        c.set(year, monthOfYear, dayOfMonth);
                        String mMouth = c.get(Calendar.MONTH) + 1 + "";
                        if (classifyName.equals("月统计")) {
                            clockInDateTx.setText(c.get(Calendar.YEAR) + "-" + (mMouth.length() == 1 ? "0" + mMouth : mMouth));
                        } else {
                            clockInDateTx.setText(c.get(Calendar.YEAR) + "-" + (mMouth.length() == 1 ? "0" + mMouth : mMouth) + "-" + c.get(Calendar.DAY_OF_MONTH));
                        }
                        // The format rebuilds timeStr zero-padded. For example, the fifth day of
                        // the third month ends in "-03-05", whatever the label shows.
                        timeStr = DateFormat.format("yyyy-MM-dd", c).toString();
                        // A new date restarts paging, so the old rows are cleared when the reply
                        // arrives.
                        pageIndex=1;
                        getData();
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                tpd1.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                tpd1.setTitle("选择时间");
                tpd1.show();
                //月统计时隐藏日的选择列
                if (classifyName.equals("月统计")) {
                    // Hides the day column by walking the picker's child views by index. It goes
                    // one level deep below SDK 11 and two levels deep above SDK 14, and hides
                    // nothing from 11 to 14. Any failure is logged, and the picker then shows all
                    // columns.
                    try {
                        if (Utils.getSDKVersionNumber() < 11) {
                            ((ViewGroup) tpd1.getDatePicker().getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
                        } else {
                            if (Utils.getSDKVersionNumber() > 14) {
                                ((ViewGroup) ((ViewGroup) tpd1.getDatePicker().getChildAt(0)).getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.line_company_classify:
                // The first click builds the dialog, and later clicks re-show the one already
                // built.
                if (alertDialog == null) {
                    showSelectCompanyDialog();
                } else {
                    alertDialog.show();
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The tapped position is used directly as an index into mList, and the current timeStr and
        // isProject go along to the details screen.
        Intent intent = new Intent(getContext(), FieldSignStatisticsDetailsActivity.class);
        intent.putExtra("UserName", mList.get(position).UserName);
        intent.putExtra("name", mList.get(position).name);
        intent.putExtra("timeStr", timeStr);
        intent.putExtra("isProject", isProject);
        startActivity(intent);
    }

    /**
     * 分公司选择
     */
    private void showSelectCompanyDialog() {
        // Builds a cyclic wheel of choiselist names with three visible rows inside a dialog
        // anchored at the bottom. Its confirm button routes to onClick, and endSelect records the
        // chosen index in position.
        LayoutInflater inflater = LayoutInflater.from(getContext());
        final View v = inflater.inflate(R.layout.home_coordination_attendance_statistice_wheel_view, null);
        WheelView wheelView = (WheelView) v.findViewById(R.id.wheelView);
        TextView confirmTv = (TextView) v.findViewById(R.id.tv_confirm);
        confirmTv.setOnClickListener(this);
        wheelView.setData(getHourData(choiselist));
        wheelView.setCyclic(true);
        wheelView.setItemNumber(3);
        wheelView.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                position = id;
            }

            @Override
            public void selecting(int id, String text) {
            }
        });
        builder = new AlertDialog.Builder(getContext(), R.style.ActionSheetDialogStyle);
        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        // The content view and the window attributes are applied after show. The width is then
        // widened to match the parent, with gravity at the bottom.
        alertDialog.show();
        alertDialog.setContentView(v);
        Window dialogWindow = alertDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
    }

    /**
     * 选项名称列表
     */
    private ArrayList<String> getHourData(ArrayList<CurrencyEntity> choiselist) {
        // Keeps the order of choiselist, so a wheel index is also a choiselist index.
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < choiselist.size(); i++) {
            list.add(choiselist.get(i).name);
        }
        return list;
    }
}

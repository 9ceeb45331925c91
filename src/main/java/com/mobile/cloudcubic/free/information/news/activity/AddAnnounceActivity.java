/*
 * Lets a user compose and send an announcement-style news item: title, body, up to nine images, a
 * visible-range selection, optional meeting participants, a category, a must-read flag, and either
 * long-term validity or a deadline. On creation it requests the default author users and shows
 * them as the initial visible range; later selections arrive through EventBus and replace that
 * range. Saving or publishing runs in a fixed chain: postPic validates and uploads local images,
 * the upload reply (code 20840) calls submit, and the post reply (code 20872) closes the loading
 * dialog and broadcasts typeId + 357.
 */
package com.mobile.cloudcubic.free.information.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.free.information.news.bean.InformationUtils;
import com.mobile.cloudcubic.home.coordination.attendance.bean.DepartmentInfo;
import com.mobile.cloudcubic.home.coordination.attendance.bean.PersonnelInfo;
import com.mobile.cloudcubic.home.coordination.workplan.old.AddCopyActivity;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.home.coordination.workreport.bean.SelectListInfo;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 发布公告
 *
 */
public class AddAnnounceActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    //参与人员
    private TextView employeeTv;
    //抄送人员id
    private String copyId = "";
    //抄送人员姓名集合
    private String copyName = "";
    //抄送人员头像集合
    private String copyAvtars = "";
    /**
     * mVisiblerangeRela holds the overlapping avatar and marker icons built for the visible range;
     * mClickVisibleRangeRela is the tappable row that opens the selection screen.
     */
    private RelativeLayout mClickVisibleRangeRela, mVisiblerangeRela;
    /**
     * rangeTv shows the computed person count or a prompt; untilTv holds the deadline text, which
     * submit sends as datetime exactly as displayed.
     */
    private TextView rangeTv, untilTv;
    private LinearLayout mettingLine;
    /**
     * longTremSwitch toggles the deadline row and is read again in submit; readTermSwitch drives
     * isRead through onCheckedChanged.
     */
    private Switch longTremSwitch, readTermSwitch;
    //是否长期有效
    private int isLongTrem;
    //0 不阅读必看 ，1 阅读必看
    private int isRead;
    //标题
    private EditText titleEt;
    //内容
    private EditText contentEt;
    /**
     * Its results may mix local paths and hosted URLs; postPic uploads only the entries that
     * mIncluteDomainUrl rejects.
     */
    private ImageSelectView mSelectView;
    //提交按钮，发布
    private TextView saveTv, submitTv;
    /**
     * Deadline row, shown only while the long-term switch is off.
     */
    private RelativeLayout selectDateRela;
    //0-发布
    private int submitId;
    private RelativeLayout informationtypeRela;
    //信息分类
    private TextView informationtypeTx;
    /**
     * Category id chosen on the type screen (request 5430); it stays 0 until one is picked and is
     * sent as category.
     */
    private int informationTypeId;
    private int isShow;
    //信息类型
    private int typeId;
    //题目
    private String strTitle;
    /**
     * Never set to true in the shown code, so submit sends issignle 1 and isall 0.
     */
    private boolean isAll = false;


    /**
     * These three comma-joined id lists are what the server receives as the visible range; the 355
     * reply seeds useridstr with default users, and each selection event rebuilds all three from
     * scratch.
     */
    private String companyidstr = "";//按公司的id
    private String departmentidstr = "";//按部门的id
    private String useridstr = "";
    /**
     * Mirror of the current visible range as CopyPeople, posted sticky to the selection screen so
     * it can show what is already chosen.
     */
    private ArrayList<CopyPeople> copyList = new ArrayList<>();

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.free_information_news_announce_new);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // typeId picks the news type for both requests and offsets the completion event; title
        // must be non-null, because initView and submit call contains on it.
        typeId = getIntent().getIntExtra("typeId", 0);
        isShow = getIntent().getIntExtra("isShow", 0);
        strTitle = getIntent().getStringExtra("title");
        setTitleContent("发布" + strTitle);
        // Registered before any request goes out so SelectListInfo events from the selection
        // screen reach onEventMainThread; unregistered in onDestroy.
        EventBus.getDefault().register(this);
        initView();
        // Zero department, news and company ids, together with the current typeId, ask for the
        // default author user list; the reply lands in onSuccess under code 355.
        Map<String, Object> map = new HashMap<>();
        map.put("departmentid", 0);
        map.put("newsid", 0);
        map.put("companyid", 0);
        map.put("typeid", typeId);
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/Y_newsInfo/GetAuthorUserList", 355, map, this);
    }

    /**
     * Must run after strTitle is read, since it calls contains on it.
     */
    private void initView() {
        //参与人员
        employeeTv = (TextView) findViewById(R.id.tv_employee);
        //可见范围
        mClickVisibleRangeRela = (RelativeLayout) findViewById(R.id.clickvisiblerange_rela);
        mVisiblerangeRela = (RelativeLayout) findViewById(R.id.visiblerange_rela);
        rangeTv = (TextView) findViewById(R.id.tv_range);
        untilTv = (TextView) findViewById(R.id.tv_until);
        mettingLine = (LinearLayout) findViewById(R.id.line_metting);
        //是否长期有效
        longTremSwitch = (Switch) findViewById(R.id.switch_long_term);
        //阅读必看
        readTermSwitch = (Switch) findViewById(R.id.switch_read_term);
        selectDateRela = (RelativeLayout) findViewById(R.id.rela_select_date);
        //标题，内容
        titleEt = (EditText) findViewById(R.id.et_title);
        contentEt = (EditText) findViewById(R.id.et_content);

        informationtypeRela= (RelativeLayout) findViewById(R.id.informationtype_rela);
        informationtypeTx= (TextView) findViewById(R.id.tv_information);
        informationtypeRela.setOnClickListener(this);
        //监听处理
        longTremSwitch.setOnCheckedChangeListener(this);
        readTermSwitch.setOnCheckedChangeListener(this);
        //图片显示View
        mSelectView = (ImageSelectView) findViewById(R.id.image_select_view);
        // Grid limited to nine, matching the picker's maximum below.
        mSelectView.setGridNum(9);
        mSelectView.clearMargin();
        mSelectView.clearStyle(R.color.trans);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                // Passing the current results lets the picker open with them preselected, and its
                // reply replaces the whole list rather than appending to it.
                Intent intent = new Intent(AddAnnounceActivity.this, ImagesSelectorActivity.class);
                // 设置最多选择的图片
                intent.putExtra("selector_max_image_number", 9);
                // 最小的图片文件大小
                intent.putExtra("selector_min_image_size", 100000);
                // 显示相机图标
                intent.putExtra("selector_show_camera", true);
                // 之前已经选过的图片数据
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                // Request code 732 routes the picked paths back through onActivityResult into
                // mSelectView.
                startActivityForResult(intent, 732);
            }
        });
        //保存和提交
        saveTv = (TextView) findViewById(R.id.tv_save);
        submitTv = (TextView) findViewById(R.id.tv_submit);
        //点击事件
        submitTv.setOnClickListener(this);
        saveTv.setOnClickListener(this);
        employeeTv.setOnClickListener(this);
        mClickVisibleRangeRela.setOnClickListener(this);
        untilTv.setOnClickListener(this);
        if (strTitle.contains("会议纪要")) {

        }
    }

    /**
     * Dispatches every network reply by its request code; each code belongs to one call site in
     * this class, so reusing a code would cross the save chain with the startup request.
     */
    @Override
    public void onSuccess(String result, int code) {
        // Upload finished: its result string becomes the imagepath parameter of the final post.
        if (code == 20840) {
            submit(result);
        } else if (code == 20872) {
            // Final post answered: the dialog opened in postPic is closed, subscribers to the int
            // typeId + 357 are notified (typeId 2 posts 359), and alertFins shows the server
            // message.
            setLoadingDiaLog(false);
            JSONObject object = Utils.jsonIsTrue(result);
            EventBus.getDefault().post(typeId + 357);
            DialogBox.alertFins(this, object.getString("msg"));
        } else if (code == 355) {
            JSONObject object = Utils.jsonIsTrue(result);
            // A non-200 status stops here and leaves the range prompt untouched.
            if (object.getIntValue("status") != 200) {
                DialogBox.alert(this, object.getString("msg"));
                return;
            }
            JSONObject data = object.getJSONObject("data");
            int personCount = 0;
            ArrayList<String> mVisibleRange = new ArrayList<>();
            // Each default user becomes a person entry (choisetype 3) flagged isdefault, so the
            // selection screen can tell these users apart from ones added later.
            JSONArray defaultUserArrayList = data.getJSONArray("defaultUserArrayList");
            if (defaultUserArrayList != null) {
                for (int j = 0; j < defaultUserArrayList.size(); j++) {
                    JSONObject obj = defaultUserArrayList.getJSONObject(j);
                    CopyPeople people = new CopyPeople();
                    people.isCompany = false;
                    people.id = obj.getIntValue("id");
                    people.name = obj.getString("userName");
                    people.headUrl = obj.getString("avatars");
                    people.companyName = "";
                    people.companyId = 0;
                    people.departmentId = 0;
                    people.choisetype = 3;
                    people.isChoise = 1;
                    people.isdefault = 1;
                    // Only four avatars are drawn, and the fifth slot becomes a more icon. With 7
                    // users, indices 0–3 add their avatar URL, index 4 adds ellipsis and 5–6 add
                    // nothing, giving five icons.
                    if (j < 5) {
                        if (j == 4) {
                            mVisibleRange.add("ellipsis");
                        } else {
                            mVisibleRange.add(people.headUrl);
                        }
                    }
                    // Builds a comma-joined id list without a leading comma: ids 4 and 9 give
                    // "4,9".
                    if (TextUtils.isEmpty(useridstr)) {
                        useridstr += people.id;
                    } else {
                        useridstr += "," + people.id;
                    }
                    personCount += 1;
                    copyList.add(people);
                }
            }
            for (int j = 0; j < mVisibleRange.size(); j++) {
                CircleImageView img = new CircleImageView(this);
                mVisiblerangeRela.addView(img);
                // Each icon is 35dp wide but placed only 23dp after the previous one, so
                // neighbours overlap by 12dp; icon j starts at j × 23dp.
                DynamicView.dynamicMarginRela(j * Utils.dp2px(this, 23), 0, 0, 0, img);
                DynamicView.dynamicSizeRela(Utils.dp2px(this, 35), Utils.dp2px(this, 35), img);
                // Marker strings pick a built-in icon by substring match; anything else is treated
                // as an avatar URL and loaded with a default portrait placeholder.
                if (mVisibleRange.get(j).contains("company")) {
                    img.setImageResource(R.mipmap.icon_news_branch_n);
                } else if (mVisibleRange.get(j).contains("depart")) {
                    img.setImageResource(R.mipmap.icon_news_depart_n);
                } else if (mVisibleRange.get(j).contains("ellipsis")) {
                    img.setImageResource(R.mipmap.icon_news_more_n);
                } else {
                    ImagerLoaderUtil.getInstance(this).displayMyImage(mVisibleRange.get(j), img, R.drawable.userhead_portrait);
                }
            }
            // Shows the count as plain text, or a prompt when nobody is in range.
            if (personCount == 0) {
                rangeTv.setText("请选择人员");
            } else {
                rangeTv.setText(personCount + "");
            }
        }
    }

    @Override
    public void onFailure(Object error, int code) {
        // Closes any loading dialog opened by postPic or submit, so a failed upload or post leaves
        // the form usable for another try.
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    @Override
    protected String setTitleString() {
        return "信息发布";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_employee:         //加入会议人员
                Intent intent = new Intent(this, AddCopyActivity.class);
                Bundle data1 = new Bundle();
                // An empty copyName means nothing has been picked yet, so num 1 opens a fresh
                // picker; num 3 passes the previous ids, names and avatars back so they show as
                // chosen.
                if (!copyName.equals("")) {
                    data1.putInt("num", 3);
                    data1.putString("addAvtar", copyAvtars);
                    data1.putString("addId", copyId);
                    data1.putString("addName", copyName);
                } else {
                    data1.putInt("num", 1);
                }
                intent.putExtra("data", data1);
                // Answered under request 1000 with result 10001 in onActivityResult.
                startActivityForResult(intent, 1000);
                break;
            case R.id.clickvisiblerange_rela:
                // The selection screen reads the current range from this sticky event and answers
                // with a SelectListInfo event of type 10, not through onActivityResult.
                EventBus.getDefault().postSticky(copyList);
                startActivity(new Intent(this, FindNewsSelectPeopleActivity.class).putExtra("typeId", typeId));
                break;
            case R.id.tv_until:           //选择截止日期
                // Only the display text is kept; submit later reads it back from untilTv.
                new InformationUtils().showDayDialog(this, new InformationUtils.SelectDayI() {
                    @Override
                    public void selectDay(String dayStr, String result) {
                        untilTv.setText(dayStr);
                    }
                });
                break;
            case R.id.informationtype_rela:
                Intent projectType = new Intent(this, ChoseInformationTypeActivity.class);
                startActivityForResult(projectType, 5430);
                break;
            case R.id.tv_save: //保存草稿
                // submitId is set before postPic because submit reads it only after the upload
                // round-trip: 1 saves a draft, 0 publishes.
                submitId = 1;
                postPic();
                break;
            case R.id.tv_submit://发布
                submitId = 0;
                postPic();
                break;
        }
    }

    /**
     * Replaces the whole visible range with the selection just made. State is cleared first, then
     * companies, departments and people are appended to copyList and to their id lists in that
     * order, and the avatar row and count are rebuilt.
     */
    public void onEventMainThread(SelectListInfo object) {
        switch (object.type) {
            case 10:
                copyList.clear();
                int personCount = 0;
                companyidstr = "";
                departmentidstr = "";
                useridstr = "";
                // Old icons must be removed, or the new ones would be layered on top of them.
                mVisiblerangeRela.removeAllViews();
                ArrayList<String> mVisibleRange = new ArrayList<>();
                for (int i = 0; i < object.selectCompanyList.size(); i++) {
                    DepartmentInfo companyObject = object.selectCompanyList.get(i);
                    CopyPeople companyPeople = new CopyPeople();
                    companyPeople.isCompany = true;
                    companyPeople.id = companyObject.id;
                    companyPeople.name = companyObject.name;
                    companyPeople.choiseCount = companyObject.chonseCount;
                    companyPeople.choisetype = 1;
                    // Only the first company adds a marker, so any number of companies shows a
                    // single branch icon; companyObject.personCount adds their people to the
                    // total.
                    if (TextUtils.isEmpty(companyidstr)) {
                        companyidstr += companyPeople.id;
                        mVisibleRange.add("company");
                    } else {
                        companyidstr += "," + companyPeople.id;
                    }
                    personCount += companyObject.personCount;
                    copyList.add(companyPeople);
                }
                for (int i = 0; i < object.selectDepartmentList.size(); i++) {
                    DepartmentInfo departmentInfo = object.selectDepartmentList.get(i);
                    CopyPeople copyPeople = new CopyPeople();
                    // Departments are also flagged isCompany and are told apart from companies by
                    // choisetype 2.
                    copyPeople.isCompany = true;
                    copyPeople.id = departmentInfo.id;
                    copyPeople.name = departmentInfo.name;
                    copyPeople.choiseCount = departmentInfo.chonseCount;
                    copyPeople.choisetype = 2;
                    if (TextUtils.isEmpty(departmentidstr)) {
                        departmentidstr += copyPeople.id;
                        mVisibleRange.add("depart");
                    } else {
                        departmentidstr += "," + copyPeople.id;
                    }
                    personCount += departmentInfo.personCount;
                    copyList.add(copyPeople);
                }
                for (int i = 0; i < object.selectPersonnelList.size(); i++) {
                    PersonnelInfo personnelInfo = object.selectPersonnelList.get(i);
                    CopyPeople copyPeople1 = new CopyPeople();
                    copyPeople1.isCompany = false;
                    copyPeople1.id = personnelInfo.id;
                    copyPeople1.name = personnelInfo.userName;
                    copyPeople1.headUrl = personnelInfo.headUrl;
                    copyPeople1.companyName = personnelInfo.companyName;
                    copyPeople1.companyId = personnelInfo.companyId;
                    copyPeople1.departmentId = personnelInfo.departmentId;
                    copyPeople1.choisetype = 3;
                    copyPeople1.isChoise = 1;
                    // The four-avatar limit counts only people, and markers come first. With one
                    // company, one department and six people, the row holds company, depart, four
                    // avatars and a more icon: seven icons in all.
                    if (i < 5) {
                        if (i == 4) {
                            mVisibleRange.add("ellipsis");
                        } else {
                            mVisibleRange.add(copyPeople1.headUrl);
                        }
                    }
                    if (TextUtils.isEmpty(useridstr)) {
                        useridstr += copyPeople1.id;
                    } else {
                        useridstr += "," + copyPeople1.id;
                    }
                    personCount += 1;
                    copyList.add(copyPeople1);
                }
                for (int j = 0; j < mVisibleRange.size(); j++) {
                    CircleImageView img = new CircleImageView(this);
                    mVisiblerangeRela.addView(img);
                    DynamicView.dynamicMarginRela(j * Utils.dp2px(this, 23), 0, 0, 0, img);
                    DynamicView.dynamicSizeRela(Utils.dp2px(this, 35), Utils.dp2px(this, 35), img);
                    if (mVisibleRange.get(j).contains("company")) {
                        img.setImageResource(R.mipmap.icon_news_branch_n);
                    } else if (mVisibleRange.get(j).contains("depart")) {
                        img.setImageResource(R.mipmap.icon_news_depart_n);
                    } else if (mVisibleRange.get(j).contains("ellipsis")) {
                        img.setImageResource(R.mipmap.icon_news_more_n);
                    } else {
                        ImagerLoaderUtil.getInstance(this).displayMyImage(mVisibleRange.get(j), img, R.drawable.userhead_portrait);
                    }
                }
                // personCount is the sum of the personCount of each chosen company and department
                // plus one for each chosen person.
                if (personCount == 0) {
                    rangeTv.setText("请选择人员");
                } else {
                    rangeTv.setText(personCount + "");
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the sticky copyList posted for the selection screen so later subscribers do not
        // receive it, then stops event delivery to this finished screen.
        EventBus.getDefault().removeAllStickyEvents();
        EventBus.getDefault().unregister(this);
    }

    /**
     * First step of save and publish: a blank title or body stops with a toast; otherwise local
     * images are uploaded under code 20840.
     */
    private void postPic() {
        if (TextUtils.isEmpty(titleEt.getText().toString())) {
            ToastUtils.showShortToast(this, "标题不能为空！");
        } else if (TextUtils.isEmpty(contentEt.getText().toString())) {
            ToastUtils.showShortToast(this, "内容不能为空！");
        } else {
            ArrayList<String> filePath = new ArrayList<>();
            for (int i = 0; i < mSelectView.getResults().size(); i++) {
                // Paths for which mIncluteDomainUrl returns false are uploaded; the others are
                // skipped here.
                if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                    String path = mSelectView.getResults().get(i);
                    filePath.add(path);
                }
            }
            if (filePath.size() > 0) {
                setLoadingContent("上传图片中");
            }
            setLoadingDiaLog(true);
            // Runs even with an empty list, so the post always goes through the upload reply; the
            // loading text changes only when there is something to upload.
            _Volley().volleyUpload(filePath, 20840, this);
        }
    }

    /**
     * Second step, called from the upload reply with its result as the image path: gathers every
     * form value, mostly as strings, and posts it under code 20872.
     */
    private void submit(String imager) {
        Map<String, Object> map = new HashMap<>();
        map.put("title", titleEt.getText().toString());
        map.put("content", contentEt.getText().toString());
        map.put("companyidstr", companyidstr);
        map.put("departmentidstr", departmentidstr);
        map.put("useridstr", useridstr);
        map.put("isMustRead", isRead + "");
        map.put("issignle", (isAll ? 0 : 1) + "");
        map.put("isall", (isAll ? 1 : 0) + "");
        // Meeting participants chosen under request 1000 are sent only when the title passed in
        // contains the meeting-minutes words.
        if (strTitle.contains("会议纪要")) {
            map.put("joinmeetingusers", copyId);
        }
        // Sent even when long-term is on and the date row is hidden; islogtime tells the server
        // which one applies.
        map.put("datetime", untilTv.getText().toString());//到截止时间
        map.put("imagepath", imager);
        map.put("submitId", submitId + "");//0-发布，1草稿
        map.put("category",  informationTypeId + "");
        // Read from the switch here rather than kept by the listener, so the value sent is the
        // switch state at submit time.
        isLongTrem = longTremSwitch.isChecked()?1:0;
        setLoadingContent("提交内容中");
        map.put("typeid", typeId + "");
        map.put("islogtime", isLongTrem + "");
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/Y_newsInfo/PostAddNewsV3", 20872, map, this);
    }

    /**
     * One listener serves both switches. The read switch maps checked and unchecked to isRead 1
     * and 0. Any other button, here the long-term switch, hides the deadline row when checked and
     * shows it when unchecked.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.switch_read_term) {
            if (isChecked) {
                isRead = 1;
            } else {
                isRead = 0;
            }
        } else {
            if (!isChecked) {
                selectDateRela.setVisibility(View.VISIBLE);
            } else {
                selectDateRela.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker results replace the images only on RESULT_OK; a cancelled pick keeps the current
        // ones.
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
                assert mResults != null;
                mSelectView.setResults(mResults);
            }
        } else if (requestCode == 1000 && resultCode == 10001) {
            // The full-width comma in names is turned into an ASCII comma so all three lists split
            // the same way; ids "3,8,12" give the label 已选择3人.
            copyName = data.getStringExtra("addName").replace("，", ",");
            copyId = data.getStringExtra("addId");
            copyAvtars = data.getStringExtra("addAvtar");
            String[] names = copyName.split(",");
            String[] avtars = copyAvtars.split(",");
            String[] ids = copyId.split(",");
            if (ids.length > 0) {
                employeeTv.setText("已选择" + ids.length + "人");
                employeeTv.setTextColor(getResources().getColor(R.color.purpose_important_color_212121));
            } else {
                employeeTv.setText("请选择人员");
                employeeTv.setTextColor(getResources().getColor(R.color.hintColor));
            }
        }else if (requestCode ==5430 && resultCode ==293){//信息分类选择
            // Only result code 293 applies the category: its id is later sent as category and its
            // name is shown.
            informationTypeId = data.getIntExtra("id", 0);
            informationtypeTx.setText(data.getStringExtra("name"));
        }
    }
}

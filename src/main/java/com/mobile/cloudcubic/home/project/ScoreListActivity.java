/*
 * Android screen that shows the rating summary and the comment list for one project item, built
 * from two chained GET requests. onCreate sends a node-name request (tag 5682). When it succeeds,
 * onSuccess saves the node name and, if the status is 200, requests the comment detail (tag 355),
 * which Bind turns into the header, five star-count bars and the list. Pull-down repeats only the
 * detail request, using the url field built in onCreate. ScoreAdapter draws one comment per row
 * and nests PingFenAdapter for the star images and IndivGridAdapter for the comment photos, which
 * open PhotoViewActivity.
 */
package com.mobile.cloudcubic.home.project;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.photo.PhotoViewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.GridViewScroll;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * @category评分列表
 */
public class ScoreListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ScrollView>, View.OnClickListener {
    /**
     * Its adapter is replaced on each Bind that has rows, so a refresh always shows a fresh
     * ScoreAdapter over the row list.
     */
    private ListView gencenter_list;// 评分列表
    private TextView avgnum_tx;//平均评分
    private TextView sumrnum_tx;//总评分人数
    /**
     * These five blocks form a horizontal bar chart: Bind sets each block's pixel width to its
     * star level's share of all raters, scaled to the width field.
     */
    private TextView yanse_blue5;//滚动条后的色块
    private TextView yanse_blue4;
    private TextView yanse_blue3;
    private TextView yanse_blue2;
    private TextView yanse_blue1;
    private TextView rnum_tx5;//星级人数
    private TextView rnum_tx4;
    private TextView rnum_tx3;
    private TextView rnum_tx2;
    private TextView rnum_tx1;
    /**
     * Both come from the "data" bundle in onCreate; id is sent as cspId and as the id query
     * parameter, and priid as projectid.
     */
    private int id = 0, priid = 0;
    private PullToRefreshScrollView mScrollView;
    /**
     * Each of these lists is cleared at the start of Bind and refilled from the matching JSON
     * array.
     */
    private List<ImagePath> avgstartimgpath;
    /**
     * Working list for the comment row being parsed; Bind gives each row its own list by replacing
     * this field after every row.
     */
    private List<ImagePath> everyavgstartimgpath;//子类评分星级图片
    private List<ImagePath> myavgstartimgpath;
    /**
     * The same List object is passed to ScoreAdapter, so clearing and refilling it in Bind also
     * changes what an attached adapter sees.
     */
    private List<Rows> row;
    /**
     * Detail request path built once in onCreate and reused by both the chained request and
     * pull-to-refresh.
     */
    private String url;
    /**
     * Full bar length in pixels, set in initView to 56% of DynamicView.dynamicWidth; a star level
     * held by every rater gets this whole width.
     */
    private double width;
    private TextView title_fang_tx;//方案名称
    private TextView scorelist_tx;
    private RelativeLayout score_rela;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // The bundle must hold "id" and "priid"; the caller passes them under the "data" extra,
        // the same shape this screen sends to ImeCommentActivity.
        Bundle bundle = getIntent().getBundleExtra("data");
        id = bundle.getInt("id");
        priid = bundle.getInt("priid");
        gencenter_list = (ListView) findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(gencenter_list, this);    //  为Listview设置无记录时的背景
        initView();
        // Pack type 13 gets a visible text button instead of the title-bar operation image, and
        // onIntentClick does nothing for that type.
        if (ProjectDisUtils.getAppPackType() != 13) {
            setOperationImage(R.mipmap.icon_all_add);
        } else {
            scorelist_tx.setVisibility(View.VISIBLE);
        }
        avgstartimgpath = new ArrayList<ImagePath>();
        myavgstartimgpath = new ArrayList<ImagePath>();
        row = new ArrayList<Rows>();
        everyavgstartimgpath = new ArrayList<ImagePath>();
        // Only the query string is set here; _Volley receives this relative path for both the tag
        // 355 request and every refresh.
        url = "/mobileHandle/myproject/myprojectcommentdetail.ashx?id=" + id + "&projectid=" + priid;
        setLoadingDiaLog(true);
        // An id of 0 is sent as cspId=-1; any other id is sent as is. The detail list is loaded
        // only after this request answers, in onSuccess.
        if (this.id == 0) {
            _Volley().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=getFullNodeName&cspId=-1&projectid=" + priid, 5682, this);
        } else {
            _Volley().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=getFullNodeName&cspId=" + this.id + "&projectid=" + priid, 5682, this);
        }
    }

    private void initView() {
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode.BOTH enables both pull directions, but only pull-down reloads; pull-up just ends
        // the refresh animation.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this); // 滚动监听事件
        scorelist_tx = (TextView) findViewById(R.id.scorelist_tx);
        scorelist_tx.setOnClickListener(this);
        title_fang_tx=(TextView)findViewById(R.id.title_fang_tx);
        avgnum_tx = (TextView) findViewById(R.id.avgnum_tx);//平均评分
        sumrnum_tx = (TextView) findViewById(R.id.sumrnum_tx);//总评分人数
        yanse_blue5 = (TextView) findViewById(R.id.yanse_blue5);//滚动条后的后的色块
        yanse_blue4 = (TextView) findViewById(R.id.yanse_blue4);
        yanse_blue3 = (TextView) findViewById(R.id.yanse_blue3);
        yanse_blue2 = (TextView) findViewById(R.id.yanse_blue2);
        yanse_blue1 = (TextView) findViewById(R.id.yanse_blue1);
        rnum_tx5 = (TextView) findViewById(R.id.rnum_tx5);//星级的人数
        rnum_tx4 = (TextView) findViewById(R.id.rnum_tx4);
        rnum_tx3 = (TextView) findViewById(R.id.rnum_tx3);
        rnum_tx2 = (TextView) findViewById(R.id.rnum_tx2);
        rnum_tx1 = (TextView) findViewById(R.id.rnum_tx1);
        score_rela = (RelativeLayout) findViewById(R.id.score_rela);
        // Example: if dynamicWidth returns 1000, width becomes 560.0, so a level held by 3 of 10
        // raters gets a 168-pixel bar.
        width = Double.valueOf(DynamicView.dynamicWidth(this) * 0.56);
        Log.i("MainActivity.this", "宽度" + width);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_scorelist_main);
    }

    @Override
    protected String setTitleString() {
        // The title text follows the same pack-type 13 switch used for the buttons and the photo
        // viewer title.
        return ProjectDisUtils.getAppPackType() == 13 ? "评价列表" : "评分列表";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
        // The operation image is only set when the pack type is not 13, so this guard matches that
        // setup.
        if (ProjectDisUtils.getAppPackType() != 13) {
            Intent intt = new Intent(this, ImeCommentActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("id", id);
            bundle.putInt("priid", priid);
            intt.putExtra("data", bundle);
            startActivity(intt);
        }
    }

    @Override
    public void onClick(View view) {
        // Only scorelist_tx registers this listener, in initView; unlike onIntentClick it also
        // passes a "title" extra.
        switch (view.getId()) {
            case R.id.scorelist_tx: {
                Intent intt = new Intent(this, ImeCommentActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("id", id);
                bundle.putInt("priid", priid);
                intt.putExtra("data", bundle);
                intt.putExtra("title", "我要评价");
                startActivity(intt);
                break;
            }
        }
    }

    /**
     * Shows the loading dialog and fetches the detail only; the node-name request from onCreate is
     * not repeated.
     */
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET(url, 355, this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // No paging: pull-up just stops the refresh animation.
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onSuccess(String result, int tag) {
        // The dialog and refresh spinner are stopped for every tag first; the 5682 branch turns
        // the dialog back on when it chains the next request.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Tag 355 is the comment detail request and tag 5682 the node-name request sent from
        // onCreate.
        if (tag == 355) {
            JSONObject josnobj = Utils.jsonIsTrue(result);
            if (josnobj.getIntValue("status") == 200) {
                // Bind parses the raw text again and repeats the status check, so it can also be
                // called with a response directly.
                Bind(result);
            } else {
                DialogBox.alert(ScoreListActivity.this, josnobj.getString("msg"));
            }
        } else if (tag == 5682) {
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            // When the response has data, the node name is saved before the status is checked, so
            // it is stored even when the status is not 200. It is cleared again in onDestroy.
            JSONObject nodeData = JSON.parseObject(jsonIsTrue.getString("data"));
            if (nodeData != null) {
                SharePreferencesUtils.setBasePreferencesStr(ScoreListActivity.this, "permission_params_nodename", nodeData.getString("nodeName"));
            }
            // Only a status of 200 leads to loading the detail; any other status shows the server
            // message and leaves the list unloaded.
            if (jsonIsTrue.getIntValue("status") == 200) {
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET(url, 355, this);
            } else {
                DialogBox.alert(ScoreListActivity.this, jsonIsTrue.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int tag) {
        // Clears the loading dialog and refresh state for any tag, so a failed first request
        // leaves the screen empty with only a toast.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        ToastUtils.showShortToast(this, Config.RequestFailure);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SharePreferencesUtils.setBasePreferencesStr(ScoreListActivity.this, "permission_params_nodename", "");
    }

    /**
     * Rebuilds all shown data from one detail response. Per-level counts are read as doubles so
     * share divisions are floating point; as ints, 3/10 would give 0. Example: totalRecords 10,
     * five 3, width 560 gives (3/10)*560 = 168 pixels.
     */
    public void Bind(String json) {
        JSONObject jsonobj = JSON.parseObject(json);
        if (jsonobj.getIntValue("status") == 200) {
            // Clearing first keeps a refresh from adding the new data onto the old.
            avgstartimgpath.clear();
            myavgstartimgpath.clear();
            row.clear();
            everyavgstartimgpath.clear();
            JSONObject josndata = JSON.parseObject(jsonobj.getString("data"));
            int totalRecords = josndata.getIntValue("totalRecords");//总评分人数
            double one = josndata.getIntValue("one");//一星人数
            double two = josndata.getIntValue("two");//二星人
            double three = josndata.getIntValue("three");//三
            double four = josndata.getIntValue("four");
            double five = josndata.getIntValue("five");
            josndata.getIntValue("maxNum");//最大星级
            double avgScore = josndata.getDoubleValue("avgScore");//平均评分
            josndata.getIntValue("myScore");//我的星级
            // Only this first array is wrapped; a parse error here is printed and the rest of Bind
            // still runs, while errors in later arrays are not caught here.
            try {
                JSONArray avgstartimg = josndata.getJSONArray("avgstartimgpath");//星级
                if (avgstartimg != null && avgstartimg.size() > 0) {
                    for (int i = 0; i < avgstartimg.size(); i++) {
                        // Each element is turned into text and parsed again; elements that parse
                        // to null are skipped.
                        JSONObject obj = JSON.parseObject(avgstartimg.get(i).toString());
                        if (obj != null) {
                            String path = obj.getString("path");
                            String text = obj.getString("text");
                            ImagePath img = new ImagePath(path, text);
                            avgstartimgpath.add(img);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Filled each time but not read anywhere else in this class.
            JSONArray myavgstartimg = josndata.getJSONArray("myavgstartimgpath");//我的评分星级
            if (myavgstartimg != null && myavgstartimg.size() > 0) {
                for (int i = 0; i < myavgstartimg.size(); i++) {
                    JSONObject obj = JSON.parseObject(myavgstartimg.get(i).toString());
                    if (obj != null) {
                        String path = obj.getString("path");
                        String text = obj.getString("text");
                        ImagePath img = new ImagePath(path, text);
                        myavgstartimgpath.add(img);
                    }
                }
            }
            josndata.getIntValue("totalPerson");//总评分人数
            String name = josndata.getString("name");//方案名称
            JSONArray rows = josndata.getJSONArray("rows");
            if (rows != null && rows.size() > 0) {
                for (int i = 0; i < rows.size(); i++) {
                    JSONObject obj = JSON.parseObject(rows.get(i).toString());
                    if (obj != null) {
                        // This local id shadows the activity's id field within the loop body.
                        int id = obj.getIntValue("id");
                        String score = obj.getString("score");//给出的评分
                        JSONArray everyavgstartimg = obj.getJSONArray("everyavgstartimgpath");//子类星级图片
                        // A missing array is handled by the loop condition, leaving the row with
                        // an empty star list.
                        for (int j = 0; everyavgstartimg != null && j < everyavgstartimg.size(); j++) {
                            JSONObject eveobj = JSON.parseObject(everyavgstartimg.get(j).toString());
                            if (eveobj != null) {
                                String path = eveobj.getString("path");
                                String text = eveobj.getString("text");
                                ImagePath img = new ImagePath(path, text);
                                everyavgstartimgpath.add(img);
                            }
                        }
                        String avatars = obj.getString("avatars");//用户头像
                        String remarks = obj.getString("remarks");//评论内容
                        String createTime = obj.getString("createTime");//评论时间
                        String userName = obj.getString("userName");//名字
                        // The image list is read as a string and parsed, so a missing key gives a
                        // null array and a zero-length paths array.
                        JSONArray imgrows = JSON.parseArray(obj.getString("imgrows"));//评论的图片
                        // The array length matches the JSON array; an element that parses to null
                        // leaves its slot null.
                        String[] paths = new String[imgrows != null ? imgrows.size() : 0];
                        if (imgrows != null && imgrows.size() > 0) {
                            for (int k = 0; k < imgrows.size(); k++) {
                                JSONObject jsobj = JSON.parseObject(imgrows.get(k).toString());
                                if (jsobj != null) {
                                    String path = jsobj.getString("path");
                                    paths[k] = path;
                                }
                            }
                        }
                        // The row keeps a reference to everyavgstartimgpath, not a copy, which is
                        // why the field is replaced with a new list after each row.
                        Rows ro = new Rows(id, avatars, score, everyavgstartimgpath, remarks, createTime, userName, paths);
                        row.add(ro);
                    }
                    // This runs once per row, so after the loop the list holds an adapter over
                    // every row parsed; with no rows the earlier adapter stays.
                    gencenter_list.setAdapter(new ScoreAdapter(this, row, R.layout.home_push_decoration_companydetails_scorelist_item));
                    // Gives the next row a new list so rows do not share or overwrite each other's
                    // star images.
                    everyavgstartimgpath = new ArrayList<ImagePath>();
                }
            }
            // Concatenating with "" shows the text "null" when name is missing instead of passing
            // null.
            title_fang_tx.setText(name + "");//方案名称
            // Rounds half up to one decimal; for example an avgScore of 4.25 is shown as 4.3 and
            // 3.14 as 3.1.
            BigDecimal b = new BigDecimal(avgScore);
            float f1 = b.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
            avgnum_tx.setText(f1 + "");
            sumrnum_tx.setText("共" + totalRecords + "人");
            // The double share is scaled to pixels and cut to an int, so 1 of 3 raters at width
            // 560 gives 186, not 187.
            int fwidth = Integer.valueOf((int) ((five / totalRecords) * width));//五星的宽度
            int rwidth = Integer.valueOf((int) ((four / totalRecords) * width));//四星
            int ewidth = Integer.valueOf((int) ((three / totalRecords) * width));
            int twidth = Integer.valueOf((int) ((two / totalRecords) * width));
            int owidth = Integer.valueOf((int) ((one / totalRecords) * width));
            // A level with zero raters is hidden, so its width, which may be 0 or NaN cast to int,
            // is never applied.
            if (five != 0) {
                yanse_blue5.setWidth(fwidth);
                yanse_blue5.setVisibility(View.VISIBLE);
            } else {
                yanse_blue5.setVisibility(View.GONE);
            }
            if (four != 0) {
                yanse_blue4.setWidth(rwidth);
                yanse_blue4.setVisibility(View.VISIBLE);
            } else {
                yanse_blue4.setVisibility(View.GONE);
            }
            if (three != 0) {
                yanse_blue3.setWidth(ewidth);
                yanse_blue3.setVisibility(View.VISIBLE);
            } else {
                yanse_blue3.setVisibility(View.GONE);
            }
            if (two != 0) {
                yanse_blue2.setWidth(twidth);
                yanse_blue2.setVisibility(View.VISIBLE);
            } else {
                yanse_blue2.setVisibility(View.GONE);
            }
            if (one != 0) {
                yanse_blue1.setWidth(owidth);
                yanse_blue1.setVisibility(View.VISIBLE);
            } else {
                yanse_blue1.setVisibility(View.GONE);
            }
            // The double counts are cast back to int so they show as "3人", not "3.0人".
            rnum_tx5.setText((int) five + "人");
            rnum_tx4.setText((int) four + "人");
            rnum_tx3.setText((int) three + "人");
            rnum_tx2.setText((int) two + "人");
            rnum_tx1.setText((int) one + "人");
        } else {
            DialogBox.alert(ScoreListActivity.this, jsonobj.getString("msg"));
        }
    }

    /**
     * Holds one star image entry: its image path and its label text.
     */
    private class ImagePath {
        private String path;
        private String text;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public ImagePath(String path, String text) {
            super();
            this.path = path;
            this.text = text;
        }
    }

    /**
     * One parsed comment: author, avatar, score, time, its own star image list and the paths of
     * its attached photos.
     */
    private class Rows {
        private int id;
        private String score, remarks;
        private List<ImagePath> everyavgstartimgpath;//星级
        private String createTime;
        private String userName;
        private String[] imgrows;
        private String avatars;

        public void setImgrows(String[] imgrows) {
            this.imgrows = imgrows;
        }

        public String getAvatars() {
            return avatars;
        }

        public void setAvatars(String avatars) {
            this.avatars = avatars;
        }

        public String[] getImgrows() {
            return imgrows;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public List<ImagePath> getEveryavgstartimgpath() {
            return everyavgstartimgpath;
        }

        public void setEveryavgstartimgpath(List<ImagePath> everyavgstartimgpath) {
            this.everyavgstartimgpath = everyavgstartimgpath;
        }

        public String getRemarks() {
            return remarks;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public Rows(int id, String avatars, String score, List<ImagePath> everyavgstartimgpath,
                    String remarks, String createTime, String userName, String[] imgrows) {
            super();
            this.id = id;
            this.avatars = avatars;
            this.score = score;
            this.everyavgstartimgpath = everyavgstartimgpath;
            this.remarks = remarks;
            this.createTime = createTime;
            this.userName = userName;
            this.imgrows = imgrows;
        }
    }

    /**
     * 评分星级gridview适配器
     */
    private class PingFenAdapter extends BaseAdapter {
        private Context mContext;
        private int resourceId;
        private int num;
        private LayoutInflater inflater;
        private List<ImagePath> path;

        public PingFenAdapter(Context mContext, List<ImagePath> path, int imgItem, int num) {
            this.mContext = mContext;
            this.path = path;
            this.num = num;
            this.resourceId = imgItem;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return path.size();
        }

        @Override
        public Object getItem(int position) {
            return path.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The ViewHolder is created only for num 1 or 2, so any other num leaves the view
            // without a holder.
            ImagePath img = (ImagePath) getItem(position);
            ImageView coherent_img = null;
            TextView textname = null;
            if (convertView == null) {
                convertView = inflater.inflate(resourceId, null);
                if (num == 1) {
                    coherent_img = (ImageView) convertView.findViewById(R.id.pingfen_img);
                    convertView.setTag(new ViewHolder(coherent_img));
                } else if (num == 2) {
                    coherent_img = (ImageView) convertView.findViewById(R.id.pingfenbig_img);
                    textname = (TextView) convertView.findViewById(R.id.pinglv_tx);
                    convertView.setTag(new ViewHolder(coherent_img, textname));
                }
            } else {
                ViewHolder holder = (ViewHolder) convertView.getTag();
                if (num == 1) {
                    coherent_img = holder.coherent_img;
                } else if (num == 2) {
                    coherent_img = holder.coherent_img;
                    textname = holder.textname;
                }
            }
            if (num == 1) {
                // The path is checked for "xx.png" first, then "xx2.png"; any other path falls
                // back to xx3, so an unknown or empty path still shows an image.
                if (img.getPath().contains("xx.png")) {
                    ImagerLoaderUtil.getInstance(mContext).setImageResoure(R.drawable.xx1, coherent_img);
                } else if (img.getPath().contains("xx2.png")) {
                    ImagerLoaderUtil.getInstance(mContext).setImageResoure(R.drawable.xx2, coherent_img);
                } else {
                    ImagerLoaderUtil.getInstance(mContext).setImageResoure(R.drawable.xx3, coherent_img);
                }
            } else if (num == 2) {
                if (img.getPath().contains("xx.png")) {
                    ImagerLoaderUtil.getInstance(mContext).setImageResoure(R.drawable.xx1, coherent_img);
                } else if (img.getPath().contains("xx2.png")) {
                    ImagerLoaderUtil.getInstance(mContext).setImageResoure(R.drawable.xx2, coherent_img);
                } else {
                    ImagerLoaderUtil.getInstance(mContext).setImageResoure(R.drawable.xx3, coherent_img);
                }
                // textname is only looked up for num 2, so only that case sets the label.
                textname.setText(img.getText());
            }
            return convertView;
        }

        class ViewHolder {
            ImageView coherent_img;
            TextView textname;

            public ViewHolder(ImageView coherent_img) {
                this.coherent_img = coherent_img;
            }

            public ViewHolder(ImageView coherent_img, TextView textname) {
                this.coherent_img = coherent_img;
                this.textname = textname;
            }
        }
    }

    /**
     * 评论图片
     */
    private class IndivGridAdapter extends BaseAdapter {
        private Context mContext;
        private int resourceId;
        private String[] pics;
        private int num;
        private LayoutInflater inflater;

        public IndivGridAdapter(Context context, String[] pics, int generalpurposeItem, int num) {
            mContext = context;
            this.pics = pics;
            this.num = num;
            resourceId = generalpurposeItem;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return pics != null ? pics.length : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the path; the photo click builds its own list from the row
            // instead of calling this.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView datatime_tx = null;
            if (convertView == null) {
                convertView = inflater.inflate(resourceId, null);
                datatime_tx = (ImageView) convertView.findViewById(R.id.indiv_img);
                convertView.setTag(new IndivGridAdapter.ViewHolder(datatime_tx));
            } else {
                ViewHolder holder = (ViewHolder) convertView.getTag();
                datatime_tx = holder.datatime_tx;
            }
            // Only num 1 loads the image, using defaultproject as the placeholder; ScoreAdapter
            // always passes 1.
            if (num == 1) {
                ImagerLoaderUtil.getInstance(mContext).displayMyImage(pics[position], datatime_tx, R.drawable.defaultproject);
            }
            return convertView;
        }

        class ViewHolder {
            ImageView datatime_tx;

            public ViewHolder(ImageView datatime_tx) {
                this.datatime_tx = datatime_tx;
            }
        }
    }

    /**
     * 评论模块显示
     */
    private class ScoreAdapter extends BaseAdapter {
        private Context mContext;
        private int resourceId;
        private LayoutInflater inflater;
        private List<Rows> row;
        /**
         * Rebuilt on each photo click and sent to the photo viewer as its image list.
         */
        private ArrayList<PicsItems> datas = new ArrayList<PicsItems>();

        public ScoreAdapter(Context context, List<Rows> row, int layoutId) {
            mContext = context;
            this.row = row;
            resourceId = layoutId;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return row.size();
        }

        @Override
        public Object getItem(int position) {
            return row.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Rows coherent = (Rows) getItem(position);
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(resourceId, null);
                holder = new ViewHolder();
                holder.scoretoppic = (CircleImageView) convertView.findViewById(R.id.score_toppic);
                holder.pingsum_linear = (GridViewScroll) convertView.findViewById(R.id.pingsum_grid);
                holder.cohetitle_tx = (TextView) convertView.findViewById(R.id.pingname_tx);//评分名字
                holder.coheconter_tx = (TextView) convertView.findViewById(R.id.pingcont_tx);//评语
                holder.cohephone_tx = (TextView) convertView.findViewById(R.id.pingtime_tx);//时间
                holder.indivdual_grid = (GridViewScroll) convertView.findViewById(R.id.indivdual_grid);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ImagerLoaderUtil.getInstance(mContext).displayMyImage(coherent.getAvatars(), holder.scoretoppic, R.drawable.userhead_portrait);
            holder.pingsum_linear.setVisibility(View.VISIBLE);
            // A new star adapter is made on every bind, so recycled row views always show the
            // current row's star images.
            holder.pingsum_linear.setAdapter(new PingFenAdapter(mContext, coherent.getEveryavgstartimgpath(), R.layout.mine_imgsamll_item, 1));
            holder.cohetitle_tx.setText(coherent.getUserName());
            holder.coheconter_tx.setText(coherent.getRemarks());
            holder.cohephone_tx.setText(coherent.getCreateTime());
            // A row with no photos gets a zero-count adapter, leaving the grid empty.
            holder.indivdual_grid.setAdapter(new IndivGridAdapter(mContext, coherent.getImgrows(), R.layout.home_push_decoration_companydetails_indivgridimg_item, 1));
            holder.indivdual_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Here position is the tapped photo's place in the grid, which shadows the row
                    // position. Every photo of the row is sent, made into full URLs by
                    // Utils.getImageFileUrl, so the viewer opens at the tapped photo with the
                    // others reachable. Example: tapping the second of three photos sends three
                    // URLs and position 1.
                    datas = new ArrayList<PicsItems>();
                    for (int k = 0; k < coherent.getImgrows().length; k++) {
                        PicsItems pics = new PicsItems();
                        pics.setImg_url(Utils.getImageFileUrl(coherent.getImgrows()[k]));
                        datas.add(pics);
                    }
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", position);
                    // The viewer title uses the same pack-type 13 switch as the screen title.
                    if (ProjectDisUtils.getAppPackType() == 13) {
                        bundle.putString("title", "评价详情"); //标题，参照图册传值
                    } else {
                        bundle.putString("title", "评分详情"); //标题，参照图册传值
                    }
                    intent.putExtra("data", bundle);
                    intent.putExtra("img_data", datas);
                    intent.setClass(mContext, PhotoViewActivity.class);
                    startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * Caches the row's child views so a recycled row skips findViewById.
         */
        class ViewHolder {
            CircleImageView scoretoppic;//头像
            GridViewScroll pingsum_linear;
            TextView cohetitle_tx;//标题
            TextView coheconter_tx;//内容
            TextView cohephone_tx;//时间
            GridViewScroll indivdual_grid;
        }
    }
}

/*
 * Screen showing one client confirmation record: its text, time, author, avatar and a grid of
 * images. getData sends a GET request with code 355, and Bind fills the views from the reply. The
 * same URL is reused for pull-down refresh. The submit button sends a confirm request with code
 * 20872. On success it broadcasts "project_delay" and closes. Tapping the text opens a
 * follow-result screen for templated records. The contact link offers a chat or a phone call to
 * the mobile number from the reply. Grid taps open the images in a viewer.
 */
package com.mobile.cloudcubic.customer_haier.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.ipmobile.DialPhoneConstants;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.activity.FollowResultActivity;
import com.mobile.cloudcubic.photo.PhotoViewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.GridViewScroll;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;

public class UserConfirmDetailsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private CircleImageView mAvhead;
    private TextView mNameTx, mSubmitTx, titleTX, contactTx, contentTx, timeTx;
    private GridViewScroll discipline;
    private PullToRefreshScrollView mScrollView;
    private String mobile, nodeUrl;
    private int cspid, delayId, num, templateType, projectId;
    private String[] path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All ids default to 0 when the extra is missing. cspid and num are later replaced by the
        // values in the reply.
        projectId = this.getIntent().getIntExtra("projectId", 0);
        delayId = this.getIntent().getIntExtra("id", 0);
        num = this.getIntent().getIntExtra("num", 0);
        cspid = this.getIntent().getIntExtra("cspId", 0);
        templateType = this.getIntent().getIntExtra("templateType", 0);
        // Built once here and reused by the pull-down refresh.
        this.nodeUrl = "/haier/client_confirm.ashx?action=confrimdetail&projectid=" + projectId + "&id=" + delayId
                + "&templateType=" + templateType;
        // Must run after the layout from onCreateView is in place, or the view lookups return
        // null.
        initView();
        getData();
    }

    private void initView() {
        mScrollView = (PullToRefreshScrollView) super.findViewById(R.id.pulltorefreshscrollview_area_material);
        titleTX = (TextView) super.findViewById(R.id.title_tx);
        contactTx = (TextView) super.findViewById(R.id.contact_tx);
        contentTx = (TextView) super.findViewById(R.id.content_tx);
        discipline = (GridViewScroll) super.findViewById(R.id.discipline_grid);
        timeTx = (TextView) super.findViewById(R.id.disciptime_tx);
        mAvhead = (CircleImageView) super.findViewById(R.id.change_avhead);
        mNameTx = (TextView) super.findViewById(R.id.name_tx);
        LinearLayout.LayoutParams paran = (LinearLayout.LayoutParams) discipline.getLayoutParams();
        // The grid takes 80% of the width. For example, 1080 px gives 864 px, enough for three 270
        // px cells (25% each) per row.
        paran.width = (int) (DynamicView.dynamicWidth(this) * 0.8);
        paran.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        discipline.setLayoutParams(paran);
        mSubmitTx = (TextView) super.findViewById(R.id.extension_submit_tx);
        mSubmitTx.setOnClickListener(this);
        contactTx.setOnClickListener(this);
        contentTx.setOnClickListener(this);
        // isConfirm == 1 marks an already confirmed record, so the submit button is hidden.
        if (super.getIntent().getIntExtra("isConfirm", 0) == 1)//已确认
            mSubmitTx.setVisibility(View.GONE);

        // Pull-down reloads the record. Pull-up only ends the refresh, as there is nothing more to
        // page in.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET(nodeUrl, 355, UserConfirmDetailsActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                mScrollView.onRefreshComplete();
            }
        });
        discipline.setOnItemClickListener(this);
    }

    private void getData() {
        super.setLoadingDiaLog(true);
        super._Volley().volleyRequest_GET(nodeUrl, 355, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        super.setContentView(R.layout.haier_user_userconfirmdetails_activity);
    }

    @Override
    protected String setTitleString() {
        return "确认详情";
    }

    @Override
    protected void onBackClick(View v) {
        super.finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    /**
     * Both request codes clear the loading dialog and end any refresh before handling the reply.
     */
    @Override
    public void onSuccess(String result, int code) {
        super.setLoadingDiaLog(false);
        this.mScrollView.onRefreshComplete();
        if (code == 355) {
            Bind(result);
        } else if (code == 20872) {
            JSONObject josnobj = Utils.jsonIsTrue(result);
            // Only status 200 counts as confirmed; any other status shows the server message and
            // keeps the screen open.
            if (josnobj.getIntValue("status") == 200) {
                // Tells listening screens to refresh their data now that the record is confirmed.
                BRConstants.sendBroadcastActivity(this, new String[]{"project_delay"});
                ToastUtils.showShortCenterToast(this, R.mipmap.icon_prompt_one_nor, "确认成功");
                finish();
            } else
                DialogBox.alert(this, josnobj.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        super.setLoadingDiaLog(false);
        this.mScrollView.onRefreshComplete();
        // Hands the failure object to the shared handler after the loading state is cleared.
        Config.setRequestFailure(this, obj);
    }

    /**
     * Parses the reply and fills every view. Any status other than 200 shows the server message
     * through alertFins instead.
     */
    private void Bind(String json) {
        JSONObject josnobj = Utils.jsonIsTrue(json);
        if (josnobj.getIntValue("status") == 200) {
            JSONObject jsonData = JSON.parseObject(josnobj.getString("data"));
            cspid = jsonData.getIntValue("cspid");
            num = jsonData.getIntValue("num");
            JSONArray imageRows = JSON.parseArray(jsonData.getString("pathRows"));
            // The array is sized to the row count. A row that does not parse to an object leaves
            // its slot null.
            path = new String[imageRows.size()];
            if (imageRows.size() > 0) {
                for (int j = 0; j < imageRows.size(); j++) {
                    JSONObject pathobj = JSON.parseObject(imageRows.get(j).toString());
                    if (pathobj != null)
                        path[j] = pathobj.getString("path");
                }
            }
            // Each load installs a new adapter, so a refresh replaces the grid contents.
            discipline.setAdapter(new GalleryAdapter(this, path));
            contentTx.setText(Utils.isContentHtml(jsonData.getString("memo")));
            timeTx.setText(jsonData.getString("createTime"));
            ImagerLoaderUtil.getInstance(this).displayMyImage(jsonData.getString("avatars"), mAvhead,
                    R.drawable.userhead_portrait);//设置用户头像
            mNameTx.setText(jsonData.getString("userName"));
            titleTX.setText(Utils.isContentHtml(jsonData.getString("nodeName")));//标题
            // The contact actions use this number, so they have no number until a load succeeds.
            mobile = jsonData.getString("mobile");
        } else
            DialogBox.alertFins(this, josnobj.getString("msg"));
    }

    /**
     * Passes all images, not only the tapped one, along with the tapped index, so the viewer opens
     * on that image and can page through the rest.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        ArrayList<PicsItems> thedatas = new ArrayList<PicsItems>();
        for (int i = 0; i < path.length; i++) {
            PicsItems ps = new PicsItems();
            ps.setImg_url(Utils.getImageFileUrl(path[i]));
            thedatas.add(ps);
        }
        Intent intent = new Intent(this, PhotoViewActivity.class);
        Bundle data = new Bundle();
        data.putInt("position", position);
        data.putString("title", "延期说明");
        intent.putExtra("data", data);
        intent.putExtra("img_data", thedatas);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.content_tx:
                // Records without a template (templateType 0) do nothing when the text is tapped.
                if (templateType > 0) {
                    Intent intent = new Intent(this, FollowResultActivity.class);
                    intent.putExtra("cspid", cspid);
                    intent.putExtra("num", num);
                    startActivity(intent);
                }
                break;
            case R.id.contact_tx:
                // The sheet cannot be cancelled by touching outside it.
                new ActionSheetDialog(UserConfirmDetailsActivity.this).builder().setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .addSheetItem("发消息", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        //发消息
                                        RongIM.getInstance().startConversation(UserConfirmDetailsActivity.this,
                                                Conversation.ConversationType.PRIVATE,
                                                mobile, mNameTx.getText().toString());
                                    }
                                }).addSheetItem("打电话", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                //打电话
                                DialPhoneConstants.getInstance().
                                        setDial(UserConfirmDetailsActivity.this, mobile, mobile);
                            }
                        }).show();
                break;
            // The confirm request uses the ids from the launching intent, not values from the
            // reply. Its reply is handled under code 20872 in onSuccess.
            case R.id.extension_submit_tx:
                setLoadingDiaLog(true);
                super._Volley().volleyRequest_GET(
                        "/haier/client_confirm.ashx?action=addconfirm&projectid=" + projectId + "&id=" + delayId
                                + "&templateType=" + templateType, 20872, this);
                break;
        }
    }

    /**
     * Adapter over the image path array. Each item is the path string itself and its id is its
     * position.
     */
    @SuppressLint("InflateParams")
    private class GalleryAdapter extends BaseAdapter {
        private Activity mContext;
        private String[] general;

        public GalleryAdapter(Activity context, String[] general) {
            this.mContext = context;
            this.general = general;
        }

        public int getCount() {
            return general.length;
        }

        public Object getItem(int position) {
            return general[position];
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A view and holder are created and sized only when no recycled view is given. A
            // recycled view keeps its holder in the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.home_project_quotebook_quoteimage_item, null);
                holder = new UserConfirmDetailsActivity.GalleryAdapter.ViewHolder();
                holder.gallery_item_img = (ImageView) convertView.findViewById(R.id.gallery_item_img);
                // Each cell is a square a quarter of the width on each side.
                DynamicView.dynamicSizeLinear((int) (DynamicView.dynamicWidth(mContext) * 0.25),
                        (int) (DynamicView.dynamicWidth(mContext) * 0.25), holder.gallery_item_img);
                convertView.setTag(holder);
            }
            // Reads the holder back from the tag for both new and recycled views.
            holder = (UserConfirmDetailsActivity.GalleryAdapter.ViewHolder) convertView.getTag();
            holder.gallery_item_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The path is shown as-is here, while the full viewer converts it with
            // Utils.getImageFileUrl.
            ImagerLoaderUtil.getInstance(mContext).displayMyImage(String.valueOf(getItem(position)), holder.gallery_item_img,
                    R.drawable.loadin);
            return convertView;
        }

        class ViewHolder {
            ImageView gallery_item_img;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters this activity from the default EventBus after the base teardown.
        EventBus.getDefault().unregister(this);
    }
}

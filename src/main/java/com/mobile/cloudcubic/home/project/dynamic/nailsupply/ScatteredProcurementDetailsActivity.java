/*
 * Shows the details of one scattered-purchase document. onCreate reads the project and document
 * ids from the launching Intent, binds the views and sends one GET request tagged 355. onSuccess
 * checks the status and passes the same raw JSON to matelistBind, which fills the text fields,
 * shows or hides the workflow row and builds the image grid. The image paths parsed there are kept
 * twice: as raw paths in pathimg and as full URLs in datas, which the grid's tap handler hands to
 * PhotoViewActivity. onItemClick also reads pathimg, so it depends on matelistBind having run
 * first.
 */
package com.mobile.cloudcubic.home.project.dynamic.nailsupply;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.project.change.ChangeApprovalProcessActivity;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.photo.PhotoViewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ImageFileIconUtils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.GridViewScroll;

import java.util.ArrayList;

public class ScatteredProcurementDetailsActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Both ids come from Intent extras ("projectId" and "oderId") and are 0 when the extra is
     * missing; they feed the request URL and the workflow screen.
     */
    private int projectId;
    private int djId;
    private String url;
    /**
     * One slot per entry of the response's pathRow array; a slot stays null when its entry does
     * not parse to an object.
     */
    private String[] pathimg;
    private TextView title_nameroom_tx;
    private GridViewScroll pingsum_grid;//图片GridView
    private TextView sum_money_tx,sumnum_sum_tx,shengtime_tx,jiaohtime_tx,purchzt_tx,zhidren_tx,beizhuxinx_tx;
    private LinearLayout pics_img_linear;
    /**
     * Holds full image URLs in the same order as pathimg, so a grid position indexes both.
     */
    private ArrayList<PicsItems> datas = new ArrayList<>();
    private TextView procedureNameTx;
    private RelativeLayout procedureRela;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_nailsupply_scatteredprocurementdetails_activity);
    }

    @Override
    protected String setTitleString() {
        return "零散采购详情";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        projectId = getIntent().getIntExtra("projectId", 0);
        // The document id is read under the key "oderId", so the caller must use that exact
        // spelling.
        djId = getIntent().getIntExtra("oderId", 0);
        title_nameroom_tx = (TextView) findViewById(R.id.title_nameroom_tx);
        sum_money_tx = (TextView) findViewById(R.id.sum_money_tx);
        sumnum_sum_tx = (TextView) findViewById(R.id.sumnum_sum_tx);
        shengtime_tx = (TextView) findViewById(R.id.shengtime_tx);
        jiaohtime_tx = (TextView) findViewById(R.id.jiaohtime_tx);
        purchzt_tx = (TextView) findViewById(R.id.purchzt_tx);
        zhidren_tx = (TextView) findViewById(R.id.zhidren_tx);
        beizhuxinx_tx = (TextView) findViewById(R.id.beizhuxinx_tx);
        pics_img_linear = (LinearLayout) findViewById(R.id.pics_img_linear);
        pingsum_grid = (GridViewScroll) findViewById(R.id.pingsum_grid);
        procedureRela = (RelativeLayout) findViewById(R.id.procedure_rela);
        procedureNameTx = (TextView) findViewById(R.id.procedure_name_tx);
        procedureRela.setOnClickListener(this);
        // Relative path with both ids as query parameters; a missing extra sends 0.
        url = "/newmobilehandle/JGHandler.ashx?action=lscgdetail&projectid=" + projectId + "&orderid=" + djId;
        // The loading dialog shown here is hidden again in both onSuccess and onFailure.
        setLoadingDiaLog(true);
        // Request code 355 is what onSuccess checks to recognise this response.
        _Volley().volleyRequest_GET(url, 355, this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.procedure_rela:
                Intent innt = new Intent(this, ChangeApprovalProcessActivity.class);
                innt.putExtra("type", 11);
                innt.putExtra("id", djId);
                innt.putExtra("projectId", projectId);
                // Passes the amount text currently on screen, which matelistBind set from
                // totalAmount, rather than a parsed number.
                innt.putExtra("money", sum_money_tx.getText().toString());
                startActivity(innt);
                break;
        }
    }


    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        // Responses with any other request code are ignored, and the loading dialog is still
        // hidden.
        if (code == 355) {
            JSONObject josnobj = Utils.jsonIsTrue(result);
            // Status 200 means success; any other status shows the server's msg text in an alert
            // instead of filling the screen.
            if (josnobj.getIntValue("status") == 200) {
                // The original string is passed on, so matelistBind parses it a second time.
                matelistBind(result);
            } else {
                DialogBox.alert(this, josnobj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object msg, int code) {
        setLoadingDiaLog(false);
        // Every failure shows the same generic toast, whatever the request code or message.
        ToastUtils.showShortToast(this, Config.RequestFailure);
    }

    /**
     * 零散采购详情的解析
     */
    public void matelistBind(String json) {
        // Checks the status again, so this method also works when called directly with a raw
        // response.
        JSONObject jsonobj = JSON.parseObject(json);
        if (jsonobj.getIntValue("status") == 200) {
            JSONObject jsondata = JSON.parseObject(jsonobj.getString("data"));
            // A myWorkFlow value of 0 hides the workflow row; any other value shows it.
            if (jsondata.getIntValue("myWorkFlow") == 0) {
                procedureRela.setVisibility(View.GONE);
            } else {
                procedureRela.setVisibility(View.VISIBLE);
            }
            procedureNameTx.setText(jsondata.getString("nodeName"));

            title_nameroom_tx.setText("单据(" + jsondata.getString("billNo") + ")");
            sum_money_tx.setText(jsondata.getString("totalAmount"));
            sumnum_sum_tx.setText(jsondata.getString("totalQty"));
            shengtime_tx.setText(jsondata.getString("createTime"));
            jiaohtime_tx.setText(jsondata.getString("date"));
            purchzt_tx.setText(jsondata.getString("statusStr"));
            zhidren_tx.setText(jsondata.getString("createName"));
            beizhuxinx_tx.setText(jsondata.getString("remark"));

            // The array's size fixes pathimg's length; for example, three entries give three slots
            // and three grid cells.
            JSONArray imgpaths = JSON.parseArray(jsondata.getString("pathRow"));
            pathimg = new String[imgpaths.size()];
            if (imgpaths.size() > 0) {
                for (int j = 0; j < imgpaths.size(); j++) {
                    JSONObject paobj = JSON.parseObject(imgpaths.get(j).toString());
                    // When an entry parses to null, the whole picture block is hidden, but its
                    // slot stays null and the loop carries on with the rest.
                    if (paobj != null) {
                        String path = paobj.getString("path");
                        pathimg[j] = path;
                    } else {
                        pics_img_linear.setVisibility(View.GONE);
                    }
                }

                // The adapter holds the same pathimg array, so each cell shows the path with the
                // same index.
                pingsum_grid.setAdapter(new PingFenAdapter(this, pathimg, R.layout.home_material_matecollectiondetails_picsimg_item));
                // datas is built after the loop so its order matches pathimg and the grid
                // positions.
                for (int k = 0; k < pathimg.length; k++) {
                    PicsItems pics = new PicsItems();
                    pics.setImg_url(Utils.getImageFileUrl(pathimg[k]));
                    datas.add(pics);
                }

                pingsum_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent();
                        Bundle data = new Bundle();
                        // The tapped position lets the viewer open on that image within the full
                        // datas list.
                        data.putInt("position", position);
                        data.putString("title", "零散采购详情");
                        intent.putExtra("data", data);
                        intent.putExtra("img_data", datas);
                        intent.setClass(ScatteredProcurementDetailsActivity.this, PhotoViewActivity.class);
                        startActivity(intent);
                    }
                });
            } else {
                // An empty pathRow hides the picture block and leaves the grid without an adapter.
                pics_img_linear.setVisibility(View.GONE);
            }
        } else {
            DialogBox.alert(this, jsonobj.getString("msg"));
        }
    }

    /**
     * Grid adapter over a plain path array: getCount is the array length, and getItem and
     * getItemId return the position itself.
     */
    private class PingFenAdapter extends BaseAdapter {
        private String[] path;
        private Context mContext;
        private LayoutInflater inflater;
        private int resourceId;

        public PingFenAdapter(Context mContext, String[] startImgPath, int imgItem) {
            this.mContext = mContext;
            this.path = startImgPath;
            this.resourceId = imgItem;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return path.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView coherent_img;
            // Inflates a cell only when none is recycled; the ViewHolder keeps the ImageView so
            // reused cells skip findViewById.
            if (convertView == null) {
                convertView = inflater.inflate(resourceId, null);
                coherent_img = (ImageView) convertView.findViewById(R.id.pingfen_img);
                convertView.setTag(new ViewHolder(coherent_img));
            } else {
                ViewHolder holder = (ViewHolder) convertView.getTag();
                coherent_img = holder.coherent_img;
            }
            // Binds on every call, new or recycled, so a reused cell never keeps a previous path's
            // image.
            ImageFileIconUtils.mImageViewMainIcon(mContext,path[position],coherent_img);
            return convertView;
        }

        class ViewHolder {
            ImageView coherent_img;

            public ViewHolder(ImageView coherent_img) {
                this.coherent_img = coherent_img;
            }
        }

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Wraps each path in a FileProjectDynamic with only url set and passes the tapped position
        // and title to FileLoaderUtil, which receives every file, not just the tapped one.
        ArrayList<FileProjectDynamic> mList = new ArrayList<>();
        for (int index = 0; index < pathimg.length; index++) {
            FileProjectDynamic entity = new FileProjectDynamic();
            entity.url = pathimg[index];
            mList.add(entity);
        }
        FileLoaderUtil.getInstance(this).mFindFile(mList, position, "零散采购详情");
    }

}

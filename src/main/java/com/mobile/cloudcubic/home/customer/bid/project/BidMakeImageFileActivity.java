/*
 * Lets the user build a grid of up to nine images, upload the local ones and hand the combined
 * paths back to the calling screen. The `imageRows` list is shared by the grid adapter, the delete
 * callback, the picker result and the upload callbacks. A row with `fileType` 1 and an empty url
 * serves as the trailing "add" tile; it is appended whenever the grid has fewer than nine rows.
 * Submitting uploads only rows with `fileType` 0 under request code 20840. On success, the screen
 * returns result code 5426 with the joined paths, the image count and the row list.
 */
package com.mobile.cloudcubic.home.customer.bid.project;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.customer.bid.adapter.BidMakeImgItemAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.ArrayList;

/**
 * @desc 上传图片
 */
public class BidMakeImageFileActivity extends BaseActivity implements View.OnClickListener{
    private RecyclerView mRecyclerGird;//照片区域
    private BidMakeImgItemAdapter mGridAdapter;
    private TextView productionSubmitTx, mUploadFileCountTx;
    /**
     * Grid rows in display order. At most one placeholder row is kept, and only at the end, so
     * code that drops or appends it relies on that position.
     */
    private ArrayList<FileProjectDynamic> imageRows = new ArrayList<FileProjectDynamic>();
    /**
     * Send gate: cleared when an upload starts and set again in `onSuccess` or `onFailure`, so
     * repeated taps send only one request.
     */
    private boolean sumbittype = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setTitleContent(getIntent().getStringExtra("title"));
        // Rows passed in by the caller, for example from an earlier visit to this screen; a
        // missing extra falls back to an empty list.
        imageRows = (ArrayList<FileProjectDynamic>) getIntent().getSerializableExtra("imageRows");
        if(imageRows==null){
            imageRows = new ArrayList<FileProjectDynamic>();
        }
        mUploadFileCountTx = (TextView) findViewById(R.id.upload_file_count_tx);
        // Between two and eight rows, one is taken to be the add tile and is not counted. For
        // example, four incoming rows show "3份"; nine rows show "9份".
        mUploadFileCountTx.setText("上传附件(" + ((imageRows.size()<9&&imageRows.size()>1)?(imageRows.size()-1):imageRows.size())+ "份)");
        // An empty list still needs the add tile so the user has something to tap.
        if(imageRows.size()==0){
            FileProjectDynamic entity = new FileProjectDynamic();
            entity.url = "";
            entity.fileName = "";
            entity.fileType = 1;
            imageRows.add(entity);
        }
        init();
    }

    private void init(){
        productionSubmitTx = (TextView) findViewById(R.id.production_submit_tx);
        productionSubmitTx.setOnClickListener(this);
        mRecyclerGird = (RecyclerView) findViewById(R.id.listview_progress_rl);
        // Three images per grid row.
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        mRecyclerGird.setLayoutManager(manager);
        mGridAdapter = new BidMakeImgItemAdapter(this,imageRows);
        mRecyclerGird.setAdapter(mGridAdapter);
        mGridAdapter.setImgDelete(new BidMakeImgItemAdapter.ImgDelete() {
            @Override
            public void onDelete(int position) {
                try {
                    // A full grid of nine real images has no add tile. One is appended first so
                    // that, after the removal below, the grid again ends with an add tile. For
                    // example, 9 images plus 1 tile, minus 1 removed, leaves 8 images and the
                    // tile.
                    if(imageRows.size()==9&&imageRows.get(imageRows.size()-1).fileType==0){
                        FileProjectDynamic entity = new FileProjectDynamic();
                        entity.url = "";
                        entity.fileName = "";
                        entity.fileType = 1;
                        imageRows.add(entity);
                    }
                    // The position comes from the adapter. The surrounding try swallows an
                    // out-of-range index instead of crashing.
                    imageRows.remove(position);
                    mGridAdapter.notifyDataSetChanged();
                }catch (Exception e){e.printStackTrace();}
            }
        });
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_bid_bidprojectapprovaldefinedadd_file_activity);
    }

    @Override
    protected String setTitleString() {
        return "附件";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {}

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.production_submit_tx://提交
                if(imageRows.size()==0){
                    ToastUtils.showShortToast(this,"请选择附件");
                    return;
                }
                setLoadingDiaLog(true);
                setLoadingContent("图片上传中");
                // Without this gate, a second tap while uploading would start a duplicate request.
                if(sumbittype) {
                    sumbittype = false;
                    ArrayList<String> mResults = new ArrayList<>();
                    // The add tile and rows of other types are skipped, so only real image paths
                    // are uploaded.
                    for (int i = 0; i < imageRows.size(); i++) {
                        if (imageRows.get(i).fileType == 0)
                            mResults.add(imageRows.get(i).url);
                    }
                    _Volley().volleyUpload(mResults, 20840, this);
                }
                break;
        }
    }

    @Override
    public void onSuccess(String result, int code) {
        // Reset the gate before anything else, so the user can submit again.
        sumbittype = true;
        setLoadingDiaLog(false);
        if(code==20840){
            Intent intent = new Intent();
            String path = "";
            for(int i=0;i<imageRows.size();i++){
                // Rows whose url is on the app's domain are already stored. Their host is stripped
                // and they are joined with commas. For example, two such rows plus a result "x"
                // give "a,b,x".
                if(Utils.mIncluteDomainUrl(imageRows.get(i).url)){//包含在域名内
                    if(path.equals("")){
                        path +=imageRows.get(i).url.replace(Utils.getHost(),"");
                    }else{
                        path +=","+imageRows.get(i).url.replace(Utils.getHost(),"");
                    }
                }
            }
            if(result.equals("")){
                intent.putExtra("result",path);
            }else {
                intent.putExtra("result", path+","+result);
            }
            // Counts only `fileType` 0 rows, so the add tile never inflates "size".
            ArrayList<String> mResults = new ArrayList<>();
            for (int i = 0; i < imageRows.size(); i++) {
                if (imageRows.get(i).fileType == 0){
                    mResults.add(imageRows.get(i).url);
                }
            }
            intent.putExtra("size", mResults.size());
            intent.putExtra("imageRows",imageRows);
            // The caller reads "result", "size" and "imageRows" under this result code.
            setResult(5426, intent);
            finish();
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        // Re-enables submitting after a failed request so the user can retry.
        sumbittype = true;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this,obj);
    }//请求失败

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles picked image paths returned under request code 732.
        if (requestCode==732 && resultCode== Activity.RESULT_OK){
            // Get the result list of select image paths
            ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
            assert mResults!=null;
            try {
                // Drops the last row, which is expected to be the add tile, before the new images
                // are appended after the existing ones.
                imageRows.remove(imageRows.size()-1);
            }catch (Exception e){e.printStackTrace();}
            for(int i=0;i<mResults.size();i++){
                FileProjectDynamic entity = new FileProjectDynamic();
                entity.url=mResults.get(i);
                // `fileType` is not set here, so it keeps the value a new `FileProjectDynamic`
                // starts with. Submit and delete treat 0 as a real image.
                entity.fileName = "";
                imageRows.add(entity);
            }
            // The label is set before the tile is re-added, so here it counts image rows only.
            mUploadFileCountTx.setText("上传附件(" + imageRows.size()+ "份)");
            if(imageRows.size()<9){//未满9项时追加添加按钮
                FileProjectDynamic entity = new FileProjectDynamic();
                entity.url = "";
                entity.fileName = "";
                entity.fileType = 1;
                imageRows.add(entity);
            }
            mGridAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

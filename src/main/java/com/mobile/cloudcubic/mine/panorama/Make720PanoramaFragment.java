/*
 * Lets the user pick images, give each a scene name and a panorama title, upload the images and
 * then submit them as one 720° panorama. imageRows is the shared state behind the grid adapter:
 * picked images in order, then, while there are fewer than 15 rows, one trailing add cell with
 * fileType 1. The picker result arrives through the Photo_callback broadcast, and delete and
 * typing go through the adapter callbacks. Submitting runs in a fixed order: the upload with code
 * 20840, then uploadData posts with code 20872. A count request with code 357 at start checks how
 * many makes remain.
 */
package com.mobile.cloudcubic.mine.panorama;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.NoBarBaseFragment;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/*****************************************
 * 功能说明:根据选择图片自制全景图
*******************************************/
@SuppressLint("HandlerLeak")
public class Make720PanoramaFragment extends NoBarBaseFragment implements View.OnClickListener{

    /**输入全景名字**/
    private EditText mInputPanoramaNameEd;
    /**提交**/
    private TextView productionSubmitTx;
    /**网格显示图片**/
    private RecyclerView mRecyclerGird;
    /**
     * Shares the imageRows list itself, so every change to imageRows must be followed by
     * notifyDataSetChanged to reach the grid.
     */
    private Make720PanoramaImgItemAdapter mGridAdapter;

    /**
     * Real images have fileType 0; the add cell has fileType 1, an empty url and an empty name,
     * and is skipped by validation and upload.
     */
    private ArrayList<FileProjectDynamic> imageRows = new ArrayList<FileProjectDynamic>();
    /**
     * Stops a second upload while one is in flight; onSuccess and onFailure set it back to true.
     */
    private boolean sumbittype=true;
    /**
     * Guards onDestroy so it only unregisters a receiver that onCreate registered.
     */
    private boolean isRegrise;//是否注册
    private int cspId;//跟踪或设计ID
    private int projectId;
    private int makeType;//制作来源类型，决定提交的接口
    private int module;

    /**
     * Merges images returned by the picker into imageRows, keeping names already typed and moving
     * the add cell to the end.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context content, Intent intent) {
            if(intent.getAction()!=null && intent.getAction().equals("Photo_callback")){
                ArrayList<String> mResults = intent.getStringArrayListExtra("selector_results");  // 返回的图片列表
                assert mResults != null;
                try {
                    // Copies the text of each on-screen name box into its row, but only when every
                    // row has a view on screen. Example: 5 rows and 5 children copy all names; 12
                    // rows with 8 children break at once and rely on onChange.
                    for (int i = 0; i < mRecyclerGird.getChildCount(); i++) {
                        if (imageRows.size() == mRecyclerGird.getChildCount()) {
                            LinearLayout viewHolder = (LinearLayout) mRecyclerGird.getChildAt(i);
                            EditText name = (EditText) viewHolder.findViewById(R.id.input_panoramaname_ed);
                            FileProjectDynamic entity = imageRows.get(i);
                            entity.fileName = name.getText().toString();
                            imageRows.set(i, entity);
                        } else {
                            break;
                        }
                    }
                    // Drops the last row, which is the add cell while fewer than 15 rows exist, so
                    // new images are placed before it.
                    imageRows.remove(imageRows.size()-1);
                }catch (Exception e){
                    e.printStackTrace();
                }
                for (int i = 0; i < mResults.size(); i++) {
                    FileProjectDynamic entity = new FileProjectDynamic();
                    entity.url = mResults.get(i);
                    // inJustDecodeBounds fills only outWidth and outHeight, so large photos are
                    // never loaded into memory here.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(mResults.get(i),options);
                    int width = options.outWidth*2;
                    int height = options.outHeight*2;
                    // 判断图片比例，只读取尺寸不解码图片
                    if(options.outHeight > 0 && Math.abs(height - options.outWidth) <= 2){
                        entity.isProportion = 1;
                    }
                    entity.fileName = "";
                    imageRows.add(entity);
                }
                // Caps the grid at 15 rows; once images fill it, no add cell is shown.
                if(imageRows.size()<15) {
                    FileProjectDynamic entity1 = new FileProjectDynamic();
                    entity1.url = "";
                    entity1.fileName = "";
                    entity1.fileType = 1;
                    imageRows.add(entity1);
                }
                mGridAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Reads the launch arguments, registers the picker receiver, seeds the grid with a single add
     * cell and asks the server for the remaining make count (code 357).
     */
    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mine_panorama_make720panorama_fragment,container,false);
        Bundle bundle = getArguments();
        if(bundle!=null){
            //设计或跟踪id
            cspId = bundle.getInt("id");
            projectId = bundle.getInt("projectId");
            makeType = bundle.getInt("makeType");
            module = bundle.getInt("module");
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("Photo_callback");
        // Registers through BRConstants, while onDestroy unregisters directly on the activity.
        BRConstants.registerReceiver(getActivity(), mReceiver, intentFilter);
        isRegrise = true;

        // The add cell must exist before init builds the adapter, so the first grid shows only the
        // add button.
        FileProjectDynamic entity1 = new FileProjectDynamic();
        entity1.url = "";
        entity1.fileName = "";
        entity1.fileType = 1;
        imageRows.add(entity1);

        // Sets the shared upload_type flag to 1 while this screen is alive; onDestroyView puts it
        // back to 0.
        SharePreferencesUtils.setBasePreferencesInteger(getActivity(),"upload_type",1);
        init(view);
        setLoadingDiaLog(true);
        // The count reply is handled in onSuccess; a count of 0 sends the user to recharge.
        _Volley().volleyRequest_GET("/mobileHandle/overallview/overallview.ashx?action=count&projectid="+projectId, 357, this);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs only if registration happened in onCreate; unregistering a receiver that was never
        // registered would throw.
        if (isRegrise)
        getActivity().unregisterReceiver(mReceiver);
    }

    /**
     * Binds the title box, the submit button and a 4-column image grid, and wires the adapter's
     * delete and rename callbacks to imageRows.
     */
    private void init(View v) {
        mInputPanoramaNameEd =v.findViewById(R.id.input_panoramaname_ed);
        try {
            // Prefills the title with the last saved project name; if no name was saved the box
            // stays empty.
            SharedPreferences sharepage = getActivity().getSharedPreferences(
                    "Cloudcubic_CameraProject", Context.MODE_PRIVATE);

            mInputPanoramaNameEd.setText(sharepage.getString("Camera_project",""));
        }catch (Exception e){
            e.printStackTrace();
        }
        productionSubmitTx =v.findViewById(R.id.production_submit_tx);
        productionSubmitTx.setOnClickListener(this);
        mRecyclerGird =v.findViewById(R.id.listview_progress_rl);
        GridLayoutManager manager = new GridLayoutManager(getActivity(),4);
        mRecyclerGird.setLayoutManager(manager);
        mGridAdapter = new Make720PanoramaImgItemAdapter(getActivity(),imageRows);
        mRecyclerGird.setAdapter(mGridAdapter);
        // Positions passed to these callbacks are indexes into imageRows.
        mGridAdapter.setImgDelete(new Make720PanoramaImgItemAdapter.ImgDelete() {
            @Override
            public void onDelete(int position) {
                try {
                    // Saves typed names first, so the notifyDataSetChanged below does not redraw
                    // rows with stale text.
                    for (int i = 0; i < mRecyclerGird.getChildCount(); i++) {
                        if (imageRows.size() == mRecyclerGird.getChildCount()) {
                            LinearLayout viewHolder = (LinearLayout) mRecyclerGird.getChildAt(i);
                            EditText name = viewHolder.findViewById(R.id.input_panoramaname_ed);
                            FileProjectDynamic entity = imageRows.get(i);
                            entity.fileName = name.getText().toString();
                            imageRows.set(i, entity);
                        } else {
                            break;
                        }
                    }
                    // A full grid has 15 images and no add cell, so one is appended before
                    // removing. Example: 15 images become 16 rows, the delete leaves 14 images
                    // plus the add cell.
                    if(imageRows.size()==15&&imageRows.get(imageRows.size()-1).fileType==0) {
                        FileProjectDynamic entity1 = new FileProjectDynamic();
                        entity1.url = "";
                        entity1.fileName = "";
                        entity1.fileType = 1;
                        imageRows.add(entity1);
                    }
                    imageRows.remove(position);
                    mGridAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onChange(int position, String content) {
                FileProjectDynamic entity = imageRows.get(position);
                entity.fileName = content;
                imageRows.set(position, entity);
            }
        });
    }
    /**
     * Validates in order: title, at least one image, a name on every image, 2:1 ratio. Then it
     * starts the upload, unless one is already running.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.production_submit_tx:
                if(TextUtils.isEmpty(mInputPanoramaNameEd.getText().toString().trim()))
                {
                    ToastUtils.showShortToast(getContext(),"请先填写全景名称");
                    return;
                }
                // The add cell always sits last, so if row 0 is the add cell, no image has been
                // picked.
                if(imageRows.size()==0 || imageRows.get(0).fileType==1)
                {
                    ToastUtils.showShortToast(getContext(), "请选择图片场景");
                    return;
                }else{
                    // Takes the latest text from visible name boxes before validating names.
                    for (int i = 0; i < mRecyclerGird.getChildCount(); i++) {
                        if (imageRows.size() == mRecyclerGird.getChildCount()) {
                            LinearLayout viewHolder = (LinearLayout) mRecyclerGird.getChildAt(i);
                            EditText name = (EditText) viewHolder.findViewById(R.id.input_panoramaname_ed);
                            FileProjectDynamic entity = imageRows.get(i);
                            entity.fileName = name.getText().toString();
                            imageRows.set(i, entity);
                        } else {
                            break;
                        }
                    }
                    boolean flag = false;
                    boolean flag2 = false;
                    for (int i = 0; i < imageRows.size(); i++) {
                        FileProjectDynamic entity = imageRows.get(i);
                        if(imageRows.get(i).fileType==0) {
                            if (TextUtils.isEmpty(entity.fileName)) {
                                flag = true;
                                break;
                            }
                            if (entity.isProportion == 0) {
                                flag2 = true;
                                break;
                            }
                        }
                    }
                    // Only the first failing row is reported; the name check runs before the ratio
                    // check for each row.
                    if (flag) {
                        ToastUtils.showShortCenterToast(getContext(), "场景名称为必填，请填写");
                        return;
                    }
                    if(flag2){
                        ToastUtils.showShortCenterToast(getContext(), "图片格式不正确，请选择2:1的图片");
                        return;
                    }
                    // The loading dialog shows even when sumbittype blocks a repeat upload.
                    setLoadingDiaLog(true);
                    setLoadingContent("图片上传中");
                    if(sumbittype) {
                        sumbittype=false;
                        ArrayList<String> mResults = new ArrayList<String>();
                        for (int i = 0; i < imageRows.size(); i++) {
                            // Only real images are uploaded, each path tagged with the :panorama
                            // suffix; the reply carries code 20840.
                            if(imageRows.get(i).fileType==0)
                                mResults.add(imageRows.get(i).url+":panorama");
                        }
                        _Volley().volleyUpload(mResults, 20840, this);
                    }
                }
                break;
        }
    }

    //提交全景数据
    private void uploadData(String photoList) {
        setLoadingDiaLog(true);
        setLoadingContent("制作全景中");
        // The upload reply is split on commas, one path per uploaded image, in the order they were
        // sent.
        String[] photolist = photoList.split(",");
        JSONArray jsonArray = new JSONArray();
        try {
            // With a trailing add cell, imageRows has one more row than paths. Example: 3 images
            // give 4 rows and 3 paths. Index 3 throws, the catch ends the loop, and all 3 images
            // are already in the array.
            for (int i = 0; i < (imageRows.size()==photolist.length?photolist.length:imageRows.size()); i++) {
                FileProjectDynamic entity = imageRows.get(i);
                JSONObject jsonObject = new JSONObject();
                // Strips _thum from each path before building the file URL.
                jsonObject.put("uri", Utils.getImageFileUrl(photolist[i].replace("_thum","")));
                jsonObject.put("name", entity.fileName);
                jsonArray.add(jsonObject);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        String remark = mInputPanoramaNameEd.getText().toString();
        Map<String, String> map = new HashMap<String, String>();
        map.put("title", remark);
        map.put("vrdata", jsonArray.toString());
        try {
            // An argument of 0 for projectId or module falls back to the values stored in
            // preferences.
            if(projectId==0)
            projectId = SharePreferencesUtils.getBasePreferencesInteger(getActivity(), "ProjectId");
            if(module==0)
            module = SharePreferencesUtils.getBasePreferencesInteger(getActivity(), "ProjectModule");
        }catch (Exception e){
            e.printStackTrace();
        }
        // makeType 0 posts to the design or tracking item with cspId and a fixed module 7. Type 1
        // uses module 8929, and types 2 and 3 use the module field. Any other value sends nothing,
        // and the loading dialog stays open.
        if(makeType==0)
        //模块制作，通过设计或跟踪动态调接口
        _Volley().volleyStringRequest_POST("/mobileHandle/overallview/overallview.ashx?action=adddesignitemvrv1&id="+cspId+"&projectid="+ projectId +"&module=7", 20872, map, this);
        else if(makeType==1) {
            _Volley().volleyStringRequest_POST("/mobileHandle/overallview/overallview.ashx?action=addvrv1&id=" + projectId + "&module=8929", 20872, map, this);
        }else if(makeType==2){
            _Volley().volleyStringRequest_POST("/mobileHandle/overallview/overallview.ashx?action=addvrv1&id=" + projectId + "&module=" + module, 20872, map, this);
        }else if(makeType==3){
            _Volley().volleyStringRequest_POST("/mobileHandle/overallview/overallview.ashx?action=addvrv1&id=" + projectId + "&module=" + module, 20872, map, this);
        }
    }

    @Override
    public void onSuccess(String results, int requestCode) {
        // Reset first, so any reply allows another submit.
        sumbittype=true;
        setLoadingDiaLog(false);
        if (requestCode == 20840) {
            //图片上传
            uploadData(results);
        }else if(requestCode==20872){
            JSONObject json2 = Utils.jsonIsTrue(results);
            // Utils.jsonIsTrue wraps the reply; the status must be 200 before data is read from
            // the raw reply.
            if (json2.getIntValue("status") == 200) {
                JSONObject json3 = JSON.parseObject(results);
                // Type 0 refreshes the progress and design screens through EventBus and a
                // broadcast, then shows the server message.
                if(makeType==0) {
                    EventBus.getDefault().post("ProgressDetails");
                    EventBus.getDefault().post("ProgressTranslateFollowUp");
                    BRConstants.sendBroadcastActivity(getActivity(), new String[]{"refreshDesignDynamic"}, true);
                    DialogBox.alertFins(getActivity(), json3.getString("msg"));
                }else if(makeType==1){
                    // Types 1 to 3 return the thumbnail path, the VR path and the title to the
                    // caller with result code 5682 and close the activity.
                    JSONObject data = JSON.parseObject(json3.getString("data"));
                    Intent intent = new Intent();
                    intent.putExtra("_thumPath",data.getString("ImgPath"));
                    intent.putExtra("_VRPath",data.getString("VrPath"));
                    intent.putExtra("panoramaName",mInputPanoramaNameEd.getText().toString());
                    getActivity().setResult(5682,intent);
                    getActivity().finish();
                }else if(makeType==2){
                    JSONObject data = JSON.parseObject(json3.getString("data"));
                    Intent intent = new Intent();
                    intent.putExtra("_thumPath",data.getString("ImgPath"));
                    intent.putExtra("_VRPath",data.getString("VrPath"));
                    intent.putExtra("panoramaName",mInputPanoramaNameEd.getText().toString());
                    getActivity().setResult(5682,intent);
                    getActivity().finish();
                }else if(makeType==3){
                    JSONObject data = JSON.parseObject(json3.getString("data"));
                    Intent intent = new Intent();
                    intent.putExtra("_thumPath",data.getString("ImgPath"));
                    intent.putExtra("_VRPath",data.getString("VrPath"));
                    intent.putExtra("panoramaName",mInputPanoramaNameEd.getText().toString());
                    getActivity().setResult(5682,intent);
                    getActivity().finish();
                }
            }else{
                sumbittype=true;
                DialogBox.alert(getActivity(), json2.getString("msg"));
            }
        }else if(requestCode==357){
            //剩余全景制作次数
            JSONObject json2 = Utils.jsonIsTrue(results);
            if(json2.getIntValue("status")==200){
                JSONObject json = json2.getJSONObject("data");
                // The count is stored in preferences so other screens can read it.
                SharePreferencesUtils.setBasePreferencesInteger(getActivity(),"permission_params_panoramamakecount",json.getIntValue("Count"));
                if(json.getIntValue("Count")==0){
                    // A count of 0 lets the user open the recharge screen for this project.
                    DialogBox.alertIntent(getActivity(), "当前制作720°全景次数为0，前往充值",new Intent(getActivity(),PanoramaRechargeActivity.class).putExtra("projectId",projectId));
                }
            }else{
                DialogBox.alertFins(getActivity(), json2.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        sumbittype=true;
        setLoadingDiaLog(false);
        Config.setRequestFailure(getContext(), error);
    }

    /**
     * Bundle keys here must match the ones onCreate reads. The id is the design or tracking id
     * used when makeType is 0.
     */
    public static Make720PanoramaFragment newInstance(int id,int projectId,int makeType,int module){
        Bundle bundle = new Bundle();
        bundle.putInt("id",id);
        bundle.putInt("projectId",projectId);
        bundle.putInt("makeType",makeType);
        bundle.putInt("module",module);
        Make720PanoramaFragment fragment = new Make720PanoramaFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "upload_type", 0);
    }
}

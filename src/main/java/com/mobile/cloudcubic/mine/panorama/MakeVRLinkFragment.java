/*
 * Lets the user build a panorama entry from a name, a VR link and one or more cover images picked
 * into a four-column grid. On creation it reads id, projectId and makeType from the arguments,
 * seeds the grid with one placeholder row (fileType 1) and asks the server for the remaining
 * panorama count (request 357). Picked files arrive through the "File_callback" broadcast and are
 * added to imageRows, the list the grid adapter also holds. Submitting copies typed names from the
 * grid cells into imageRows and uploads the fileType 0 rows (request 20840). On success, makeType
 * 0 posts the form (request 20872), while makeType 1 to 3 return the result to the calling
 * activity with result code 5682.
 */
package com.mobile.cloudcubic.mine.panorama;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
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

@SuppressLint("HandlerLeak")
public class MakeVRLinkFragment extends NoBarBaseFragment implements View.OnClickListener {

    private EditText mInputPanoramaNameEd;
    private EditText mInputVRLinkEd;
    private RecyclerView mRecyclerGird;
    private TextView productionSubmitTx;
    /**
     * Backing list shared with mGridAdapter; it is changed in place and followed by
     * notifyDataSetChanged so the grid redraws from the same object.
     */
    private ArrayList<FileProjectDynamic> imageRows = new ArrayList<>();

    private MakeVRLinkImgItemAdapter mGridAdapter;
    /**
     * Set once any registration of mReceiver has happened, so onDestroy knows there is something
     * to unregister.
     */
    private boolean isRegrise;
    private boolean isFileRegrise;
    /**
     * Filled from the arguments in onCreate; makeType picks the branch taken in uploadData and
     * onSuccess.
     */
    private int cspId, projectId,makeType;

    /**
     * True while no upload is running; cleared just before volleyUpload and set back by every
     * onSuccess and onFailure, so repeated taps on submit start only one upload.
     */
    private boolean sumbittype = true;
    @Override
    protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mine_panorama_makevrlink_fragment, container, false);
        Bundle arguments = getArguments();
        if (arguments != null) {
            cspId = arguments.getInt("id");
            projectId = arguments.getInt("projectId");
            // Missing keys read as 0, which sends makeType down its 0 branch and lets uploadData
            // fall back to the stored ProjectId.
            makeType = arguments.getInt("makeType");
        }
        IntentFilter filter = new IntentFilter();
        // The receiver acts only on "File_callback", so deliveries of this action pass through it
        // without effect.
        filter.addAction("Photo_callback");
        BRConstants.registerReceiver(getActivity(), mReceiver, filter);
        isRegrise = true;
        // Placeholder row with an empty url and fileType 1; hasCoverImage and the upload list skip
        // it because they only look at fileType 0.
        FileProjectDynamic fileInfoBean = new FileProjectDynamic();
        fileInfoBean.url = "";
        fileInfoBean.fileName = "";
        fileInfoBean.fileType = 1;
        imageRows.add(fileInfoBean);
        init(view);
        setLoadingDiaLog(true);
        // Request code 357 checks how many panorama creations are left; the reply is handled in
        // onSuccess.
        _Volley().volleyRequest_GET("/mobileHandle/overallview/overallview.ashx?action=count&projectid="+projectId,357,this);
        return view;
    }
    @Override
    public void onResume() {
        super.onResume();
        regFilter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isRegrise) {
            getActivity().unregisterReceiver(mReceiver);
        }
    }

    //刷新图片的广播
    public void regFilter() {
        // Called on every onResume; the receiver is registered for "File_callback" only once.
        if (isFileRegrise) {
            return;
        }
        // The flag is set before registering, so later onResume calls return early even if
        // registration throws.
        isFileRegrise = true;
        IntentFilter intent = new IntentFilter();
        intent.addAction("File_callback");
        BRConstants.registerReceiver(getActivity(), mReceiver, intent);
        isRegrise = true;
    }

    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context content, Intent intent) {
            if (intent.getAction() != null && intent.getAction().equals("File_callback")) {
                // Paths chosen by the selector; each becomes a new row with an empty name.
                ArrayList<String> mResults = intent.getStringArrayListExtra("selector_results");
                assert mResults != null;
                try {
                    // Saves the names typed in the grid cells back into imageRows before the list
                    // changes. The copy only happens when every row has an attached child view, so
                    // child i lines up with row i.
                    for (int i = 0; i < mRecyclerGird.getChildCount(); i++) {
                        if (imageRows.size() == mRecyclerGird.getChildCount()) {
                            LinearLayout llItem = (LinearLayout) mRecyclerGird.getChildAt(i);
                            EditText inputPanoramaNameEd = llItem.findViewById(R.id.input_panoramaname_ed);
                            FileProjectDynamic entity = imageRows.get(i);
                            entity.fileName = inputPanoramaNameEd.getText().toString();
                            imageRows.set(i, entity);
                        }
                    }
                    // Drops the last row before appending picks. Example: [placeholder] plus two
                    // picks gives [] then [a, b], with no placeholder left. On an empty list the
                    // remove throws and the catch skips it.
                    imageRows.remove(imageRows.size() - 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                for (int i = 0; i < mResults.size(); i++) {
                    FileProjectDynamic fileInfoBean = new FileProjectDynamic();
                    fileInfoBean.url = mResults.get(i);
                    fileInfoBean.fileName = "";
                    imageRows.add(fileInfoBean);
                }
                // The placeholder comes back only when nothing is left, for example when the pick
                // list was empty and the placeholder had just been removed.
                if (imageRows.size() < 1) {
                    FileProjectDynamic fileInfoBean = new FileProjectDynamic();
                    fileInfoBean.url = "";
                    fileInfoBean.fileName = "";
                    fileInfoBean.fileType = 1;
                    imageRows.add(fileInfoBean);
                }
                mGridAdapter.notifyDataSetChanged();
            }
        }
    };

    private void init(View view) {
        mInputPanoramaNameEd = view.findViewById(R.id.input_panoramaname_ed);
        mInputVRLinkEd = view.findViewById(R.id.input_vrlink_ed);
        mInputVRLinkEd.setOnClickListener(this);
        productionSubmitTx = view.findViewById(R.id.production_submit_tx);
        productionSubmitTx.setOnClickListener(this);
        mRecyclerGird = view.findViewById(R.id.listview_progress_rl);
        // Four cells per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
        mRecyclerGird.setLayoutManager(layoutManager);
        mGridAdapter = new MakeVRLinkImgItemAdapter(getActivity(), imageRows);
        mRecyclerGird.setAdapter(mGridAdapter);
        // Row delete callback from the adapter; position indexes imageRows directly.
        mGridAdapter.setImgDelete(new MakeVRLinkImgItemAdapter.ImgDelete() {
            @Override
            public void onDelete(int position) {
                try {
                    // Same name copy as in the receiver, so names typed in the remaining cells
                    // survive the redraw.
                    for (int i = 0; i < mRecyclerGird.getChildCount(); i++) {
                        if (imageRows.size() == mRecyclerGird.getChildCount()) {
                            LinearLayout llItem = (LinearLayout) mRecyclerGird.getChildAt(i);
                            EditText inputPanoramaNameEd = llItem.findViewById(R.id.input_panoramaname_ed);
                            FileProjectDynamic entity = imageRows.get(i);
                            entity.fileName = inputPanoramaNameEd.getText().toString();
                            imageRows.set(i, entity);
                        }
                    }
                    // When the only row left is a real image, a placeholder is appended first so
                    // the grid never ends up empty. Example: [a], delete 0 gives [a, placeholder],
                    // then [placeholder].
                    if (imageRows.size() == 1 && imageRows.get(imageRows.size() - 1).fileType == 0) {
                        FileProjectDynamic fileInfoBean = new FileProjectDynamic();
                        fileInfoBean.url = "";
                        fileInfoBean.fileName = "";
                        fileInfoBean.fileType = 1;
                        imageRows.add(fileInfoBean);
                    }
                    imageRows.remove(position);
                    mGridAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.input_vrlink_ed://预览vr
                // Preview needs a non-blank link; the untrimmed text is what is passed on.
                if(TextUtils.isEmpty(mInputVRLinkEd.getText().toString().trim()) ){
                    ToastUtils.showShortToast(getActivity(), "请先填写VR链接");
                    return;
                }
                Intent intent = new Intent(getContext(), Make720FindWebViewActivity.class);
                intent.putExtra("path",mInputVRLinkEd.getText().toString());
                intent.putExtra("title",mInputPanoramaNameEd.getText().toString());
                startActivity(intent);
                break;
            case R.id.production_submit_tx://提交
                // Checks run in this order: name, link, at least one fileType 0 row. The first
                // failure shows a toast and stops.
                if(TextUtils.isEmpty(mInputPanoramaNameEd.getText().toString().trim()) ){
                    ToastUtils.showShortToast(getActivity(), "请先填写全景名称");
                    return;
                }
                if(TextUtils.isEmpty(mInputVRLinkEd.getText().toString().trim())   ){
                    ToastUtils.showShortToast(getActivity(), "请先填写VR链接");
                    return;
                }
                if(!hasCoverImage()){
                    ToastUtils.showShortToast(getActivity(), "请选择VR封面");
                    return;
                }
                // Pulls the current cell names into imageRows so uploadData sends what the user
                // typed.
                for (int i = 0; i < mRecyclerGird.getChildCount(); i++) {
                    if (imageRows.size() == mRecyclerGird.getChildCount()) {
                        LinearLayout llItem = (LinearLayout) mRecyclerGird.getChildAt(i);
                        EditText inputPanoramaNameEd = llItem.findViewById(R.id.input_panoramaname_ed);
                        FileProjectDynamic entity = imageRows.get(i);
                        entity.fileName = inputPanoramaNameEd.getText().toString();
                        imageRows.set(i, entity);
                    }
                }
                // The loading dialog is shown even when an upload is already running and no new
                // one starts.
                setLoadingDiaLog(true);
                setLoadingContent("图片上传中");
                if (sumbittype) {
                    sumbittype = false;
                    ArrayList<String> mResults = new ArrayList<>();
                    // Only rows with fileType 0 are uploaded, in list order; placeholders are left
                    // out.
                    for (int i = 0; i < imageRows.size(); i++) {
                        if ( imageRows.get(i).fileType == 0) {
                            mResults.add(imageRows.get(i).url);
                        }
                    }
                    // Request code 20840; its result string is handed to uploadData for makeType
                    // 0.
                    _Volley().volleyUpload(mResults, 20840, this);
                }
                break;
            default:
                break;
        }
    }



    /**
     * Returns true as soon as one row has fileType 0, and false for a list holding only
     * placeholders.
     */
    private boolean hasCoverImage() {
        for (FileProjectDynamic row : imageRows) {
            if (row.fileType == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * photoList is the raw upload result, and the same string is sent unchanged as the image
     * field.
     */
    private void uploadData(String photoList) {
        setLoadingDiaLog(true);
        String[] photolist = photoList.split(",");
        JSONArray jsonArray = new JSONArray();
        try {
            for (int i = 0; i < (imageRows.size()==photolist.length ?photolist.length:imageRows.size());i++) {
                FileProjectDynamic entity = imageRows.get(i);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("uri", Utils.getImageFileUrl(photolist[i].replace("_thum","")));
                jsonObject.put("name", entity.fileName);
                jsonArray.add(jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String remark = mInputPanoramaNameEd.getText().toString();
        Map<String, String> map = new HashMap<String, String>();
        map.put("name", remark);
        map.put("vrpath", mInputVRLinkEd.getText().toString());
        // The link is sent both as typed and Base64 encoded from its default-charset bytes. The
        // DEFAULT flag wraps long output and ends it with a newline.
        map.put("vrencode", android.util.Base64.encodeToString(mInputVRLinkEd.getText().toString().getBytes(), Base64.DEFAULT));
        map.put("image", photoList);
        try {
            // A projectId of 0 from the arguments is replaced by the stored ProjectId preference.
            if (projectId==0) {
                projectId = SharePreferencesUtils.getBasePreferencesInteger(getActivity(), "ProjectId");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // makeType 0 is sent as type=3, while 1 to 3 send their own value. Any other makeType
        // posts nothing.
        if (makeType==0) {
            _Volley().volleyStringRequest_POST("/mobileHandle/publicHandler.ashx?action=linkvr&id=" + cspId + "&projectid=" + projectId + "&type=3", 20872, map, this);
        } else if (makeType==1) {
            _Volley().volleyStringRequest_POST("/mobileHandle/publicHandler.ashx?action=linkvr&id=" + cspId + "&projectid=" + projectId + "&type=" + makeType, 20872, map, this);
        } else if (makeType==2) {
            _Volley().volleyStringRequest_POST("/mobileHandle/publicHandler.ashx?action=linkvr&id=" + cspId + "&projectid=" + projectId + "&type=" + makeType, 20872, map, this);
        } else if (makeType==3) {
            _Volley().volleyStringRequest_POST("/mobileHandle/publicHandler.ashx?action=linkvr&id=" + cspId + "&projectid=" + projectId + "&type=" + makeType, 20872, map, this);
        }
    }
    @Override
    public void onSuccess(String result, int code) {
        // Any reply ends the upload, so submit is usable again.
        sumbittype = true;
        setLoadingDiaLog(false);
        if (code == 20840) {
            // makeType 0 carries on by posting the form with the uploaded paths.
            if (makeType==0) {
                uploadData(result);
            } else if (makeType==1) {
                // makeType 1 to 3 skip the form post and return the upload result, link and name
                // to the calling activity with result code 5682, then close it.
                Intent intent = new Intent();
                intent.putExtra("_thumPath",result);
                intent.putExtra("_VRPath",mInputVRLinkEd.getText().toString());
                intent.putExtra("panoramaName",mInputPanoramaNameEd.getText().toString());
                getActivity().setResult(5682,intent);
                getActivity().finish();
            } else if (makeType==2) {
                Intent intent = new Intent();
                intent.putExtra("_thumPath",result);
                intent.putExtra("_VRPath",mInputVRLinkEd.getText().toString());
                intent.putExtra("panoramaName",mInputPanoramaNameEd.getText().toString());
                getActivity().setResult(5682,intent);
                getActivity().finish();
            } else if (makeType==3) {
                Intent intent = new Intent();
                intent.putExtra("_thumPath",result);
                intent.putExtra("_VRPath",mInputVRLinkEd.getText().toString());
                intent.putExtra("panoramaName",mInputPanoramaNameEd.getText().toString());
                getActivity().setResult(5682,intent);
                getActivity().finish();
            }
        } else if (code == 20872) {
            // A non-200 status shows the server msg and leaves the screen open for another try.
            JSONObject jsonObj = Utils.jsonIsTrue(result);
            int status = jsonObj.getIntValue("status");
            if (status == 200) {
                JSONObject json = JSON.parseObject(result);
                if (makeType==0) {
                    // Tells other screens to refresh through EventBus string events and the
                    // refreshDesignDynamic broadcast, then shows the server msg through alertFins.
                    EventBus.getDefault().post("ProgressDetails");
                    EventBus.getDefault().post("ProgressTranslateFollowUp");
                    BRConstants.sendBroadcastActivity(getActivity(), new String[]{"refreshDesignDynamic"},true);
                    DialogBox.alertFins(getContext(),json.getString("msg"));
                } else if (makeType==1) {
                    // The data field is read as a string and parsed again; its ImgPath and VrPath
                    // are what the caller receives.
                    JSONObject dataJson = JSON.parseObject(json.getString("data"));
                    Intent intent = new Intent();
                    intent.putExtra("_thumPath",dataJson.getString("ImgPath"));
                    intent.putExtra("_VRPath",dataJson.getString("VrPath"));
                    intent.putExtra("panoramaName",mInputPanoramaNameEd.getText().toString());
                    getActivity().setResult(5682,intent);
                    getActivity().finish();
                } else if (makeType==2) {
                    JSONObject dataJson = JSON.parseObject(json.getString("data"));
                    Intent intent = new Intent();
                    intent.putExtra("_thumPath",dataJson.getString("ImgPath"));
                    intent.putExtra("_VRPath",dataJson.getString("VrPath"));
                    intent.putExtra("panoramaName",mInputPanoramaNameEd.getText().toString());
                    getActivity().setResult(5682,intent);
                    getActivity().finish();
                } else if (makeType==3) {
                    JSONObject dataJson = JSON.parseObject(json.getString("data"));
                    Intent intent = new Intent();
                    intent.putExtra("_thumPath",dataJson.getString("ImgPath"));
                    intent.putExtra("_VRPath",dataJson.getString("VrPath"));
                    intent.putExtra("panoramaName",mInputPanoramaNameEd.getText().toString());
                    getActivity().setResult(5682,intent);
                    getActivity().finish();
                }
            }else {
                // Already reset at the top of onSuccess; the error is shown through alert instead
                // of alertFins.
                sumbittype = true;
                DialogBox.alert(getActivity(),jsonObj.getString("msg"));
            }
        } else if (code == 357) {
            JSONObject jsonObj = Utils.jsonIsTrue(result);
            int status = jsonObj.getIntValue("status");
            if (status == 200) {
                JSONObject json = jsonObj.getJSONObject("data");
                // The count is stored in preferences whatever its value, so other screens can read
                // it.
                SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "permission_params_panoramamakecount",json.getIntValue("Count"));
                // Zero left offers a dialog that opens the recharge screen for this project.
                if (json.getIntValue("Count")==0) {//720全景制作次数为0时候
                    DialogBox.alertIntent(getContext(), "当前添加720°全景次数为0，前往充值", new Intent(getContext(), PanoramaRechargeActivity.class).putExtra("projectId",projectId));
                }
            } else {
                DialogBox.alertFins(getContext(),jsonObj.getString("msg"));
            }
        }
    }


    @Override
    public void onFailure(Object error, int id) {
        // Frees submit and hides the dialog before Config reports the error.
        sumbittype = true;
        setLoadingDiaLog(false);
        Config.setRequestFailure(getContext(), error);
    }

    /**
     * Builds the argument bundle with the same keys that onCreate reads.
     */
    public static MakeVRLinkFragment newInstance(int id,int projectId,int makeType,int module) {
        Bundle arguments = new Bundle();
        arguments.putInt("id", id);
        arguments.putInt("projectId", projectId);
        arguments.putInt("makeType", makeType);
        arguments.putInt("module", module);
        MakeVRLinkFragment fragment = new MakeVRLinkFragment();
        fragment.setArguments(arguments);
        return fragment;
    }
}

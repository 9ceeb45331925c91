/*
 * Shows the camera watermark entries in a draggable list where each row's switch turns the entry
 * on or off and a tap opens an editor dialog. The list is filled from locally saved data in
 * onCreate, and the same checklist object is shared with the adapter, so Bind, the switch listener
 * and the broadcast receiver all change it in place and then call notifyDataSetChanged. Switch
 * state and edited title and content are written to shared preferences under keys ending in the
 * entity id. Edited entries arrive as an updateWaterMark broadcast, whose receiver is registered
 * in onCreate and unregistered in onDestroy.
 */
package com.mobile.cloudcubic.continuitycamera;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.continuitycamera.utils.CameraSave;
import com.mobile.cloudcubic.continuitycamera.utils.WaterMarkConfigureInputUtils;
import com.mobile.cloudcubic.continuitycamera.utils.WaterMarkEntity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.recyclerview.RecycleAdapter;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease;

import java.util.ArrayList;
import java.util.List;

public class WaterMarkConfigureActivity extends BaseActivity {
    private RecyclerViewRelease mListView;
    private ConfigureAdapter mAdapter;
    /**
     * The only list behind the adapter; ConfigureAdapter.lists refers to this same object, so
     * changes made here are what the rows show.
     */
    private List<WaterMarkEntity> checklist = new ArrayList<WaterMarkEntity>();
    private BroadReceiver broad;
    /**
     * Bound to the looper of the thread that creates the activity, so the delayed keyboard hiding
     * in the receiver runs on that thread.
     */
    private android.os.Handler handler = new android.os.Handler(Looper.myLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        broad = new BroadReceiver();
        // Registered before the list is built so edits broadcast while this screen is open are
        // applied.
        BRConstants.registerReceiver(this, broad, new IntentFilter("updateWaterMark"));
        mListView = (RecyclerViewRelease) findViewById(R.id.recycler_refresh);
        mListView.setNestedScrollingEnabled(false);
        mListView.setLinearLayoutManager(this); //设置加载方式
        // Loads the saved entries into checklist; a failure is only logged and leaves the list
        // with whatever was added before it, possibly nothing.
        try {
            CameraSave save = new CameraSave();
            save.getWaterMarkDataBase(this, checklist, 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Built after loading so the first layout already has the rows.
        mAdapter = new ConfigureAdapter(this, checklist);
        mListView.setAdapter(mAdapter);
    }

    /**
     * Requests the server list for this user; the answer reaches onSuccess with request code 355,
     * where Bind turns it into rows. The loading dialog opened here is closed in onSuccess or
     * onFailure.
     */
    private void getData() {
        setLoadingDiaLog(true);
        // The host is built from the stored company code, and the stored inner user id is appended
        // as the userInfo parameter.
        String url = Utils.getCompanyHost("https://" + SharePreferencesUtils.getBasePreferencesStr(this, "permission_params_companycode")
                + ".portal.example") + "/ajaxHandle/synchronization/JCallBackSynchronizationHandler.ashx?action=app&controller=smodule&userInfo="
                + SharePreferencesUtils.getBasePreferencesInteger(this, "innerUserId");
        _Volley().volleyStringRequest_GET(url, 355, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.continuitycamera_continutitycamera_watermarkconfigure_activity);
    }

    @Override
    protected String setTitleString() {
        return "水印设置";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public void onSuccess(String result, int url) {
        setLoadingDiaLog(false);
        // The request code tells which call answered: 355 is the list fetch from getData, 20872 a
        // save whose success closes the screen.
        if (url == 355) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                Bind(result);
            } else {
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        } else if (url == 20872) {
            JSONObject jsonobj = Utils.jsonIsTrue(result);
            if (jsonobj.getIntValue("status") == 200) {
                ToastUtils.showShortCenterToast(this, "保存成功");
                // The caller receives result code 355 with an empty Intent just before the screen
                // closes.
                setResult(355, new Intent());
                finish();
            } else {
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object result, int url) {
        // Shared by both request codes, so the loading dialog is closed before any failure is
        // reported.
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, result);
    }

    /**
     * Reads data.rows from the response and appends one entity per non-null row, setting only id
     * and name; content and isCheck keep the entity's defaults. The list is not cleared first, so
     * a second call shows the rows twice. Example: rows [{id:3,name:"A"}, null] adds one entity
     * with id 3.
     */
    private void Bind(String json) {
        JSONArray permissionlist = JSON.parseArray(JSON.parseObject(JSON.parseObject(json).getString("data")).getString("rows"));
        if (permissionlist != null) {
            for (int i = 0; i < permissionlist.size(); i++) {
                com.alibaba.fastjson.JSONObject jsonObj = permissionlist.getJSONObject(i);
                if (null != jsonObj) {
                    WaterMarkEntity entity = new WaterMarkEntity();
                    entity.id = jsonObj.getIntValue("id");
                    entity.name = jsonObj.getString("name");
                    checklist.add(entity);
                }
            }
        }
        // Runs even when nothing was added.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broad);
    }

    /**
     * Acts as the click listener for every row and the change listener for every switch, finding
     * the entry through the position stored in the view's tag.
     */
    private class ConfigureAdapter extends RecycleAdapter implements CompoundButton.OnCheckedChangeListener {

        // 填充数据的list
        private List<WaterMarkEntity> lists;
        // 上下文
        private Activity mContext;

        public ConfigureAdapter(Activity context, List<WaterMarkEntity> general) {
            super(context, general);
            this.mContext = context;
            // Same object as the activity's checklist.
            this.lists = general;
        }

        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            return new ConfigureAdapter.ViewHolder(inflate(R.layout.continuitycamera_continutitycamera_watermarkconfigure_item, parent));
        }

        @Override
        protected void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position, int viewType) {
            final ConfigureAdapter.ViewHolder holder = (ConfigureAdapter.ViewHolder) viewHolder;
            // A non-recyclable holder is not handed to another position, so the position kept in
            // the switch tag stays tied to this row.
            holder.setIsRecyclable(false);
            holder.name.setText(lists.get(position).name);
            holder.content.setText(lists.get(position).content);
            // Pressing the sort handle starts a drag on this row at once through the list's
            // ItemTouchHelper and vibrates for 70 ms; returning false lets the touch carry on to
            // the view. A failure, such as no vibrator service, is only logged.
            holder.editorSortView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        try {
                            mListView.getItemTouchHelper().startDrag(holder);
                            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                            vibrator.vibrate(70);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return false;
                }
            });
            // Reset on every bind because the isCheck 2 case below hides the handle and swaps the
            // switch background.
            holder.editorSortView.setVisibility(View.VISIBLE);
            holder.hideSw.setBackgroundResource(R.drawable.ios8_btn);
            Object object = holder.hideSw.getTag();
            // The tag holds the position this switch was last set up for; re-binding that same
            // position skips the block so the switch keeps its current state. On the first bind
            // the tag is null and -1 forces setup.
            if (position != (object == null ? -1 : (int) object)) {
                holder.hideSw.setClickable(true);
                holder.hideSw.setEnabled(true);
                // isCheck 1 shows on, 2 shows on but locked (switch disabled, disabled image, sort
                // handle hidden), any other value shows off.
                if (lists.get(position).isCheck == 1)
                    holder.hideSw.setChecked(true);
                else if (lists.get(position).isCheck == 2) {
                    holder.hideSw.setClickable(false);
                    holder.hideSw.setEnabled(false);
                    holder.hideSw.setChecked(true);
                    holder.hideSw.setBackgroundResource(R.mipmap.icon_swtich_disable);
                    holder.editorSortView.setVisibility(View.INVISIBLE);
                } else
                    holder.hideSw.setChecked(false);
                //绑定事件监听器
                holder.hideSw.setOnCheckedChangeListener(this);
                holder.hideSw.setTag(position);
            }
            // The row keeps its position so onClick can find the entity.
            holder.view_click.setTag(position);
            holder.view_click.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Locked entries (isCheck 2) open no editor.
            if (lists.get((int) view.getTag()).isCheck == 2)
                return;
            WaterMarkConfigureInputUtils input = new WaterMarkConfigureInputUtils(mContext);
            // Opens the editor for this entity and position; BroadReceiver later replaces the
            // entry at the position carried by an updateWaterMark broadcast.
            input.builder().getShareDialog(checklist.get((int) view.getTag()), (int) view.getTag()).show();
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            // The new value comes from the stored isCheck, not from b: 1 becomes 0, and any other
            // value becomes 1. Example: an entity with id 7 and isCheck 1 becomes 0, and 0 is
            // saved under the show key ending in 7. A failed write is only logged, and the
            // in-memory change stands.
            int position = (int) compoundButton.getTag();
            if (lists.get(position).isCheck == 1) {
                WaterMarkEntity entity = lists.get(position);
                entity.isCheck = 0;
                try {
                    SharePreferencesUtils.setBasePreferencesInteger(mContext, "permission_params_isShow_ContinuityCameraWaterMarkTitleContent" + entity.id, entity.isCheck);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                lists.set(position, entity);
            } else {
                WaterMarkEntity entity = lists.get(position);
                entity.isCheck = 1;
                try {
                    SharePreferencesUtils.setBasePreferencesInteger(mContext, "permission_params_isShow_ContinuityCameraWaterMarkTitleContent" + entity.id, entity.isCheck);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                lists.set(position, entity);
            }
        }

        /**
         * view_click is the tappable area of the row and editorSortView the drag handle.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            TextView name;
            TextView content;
            ToggleButton hideSw;
            View view_click, editorSortView;

            public ViewHolder(View convertView) {
                super(convertView);
                name = (TextView) convertView.findViewById(R.id.title_tx);
                content = (TextView) convertView.findViewById(R.id.content_tx);
                editorSortView = convertView.findViewById(R.id.editor_sort_view);
                view_click = convertView.findViewById(R.id.view_click);
                hideSw = (ToggleButton) convertView.findViewById(R.id.open_hide_sw);
            }
        }
    }

    //接收监听水印数据是否发生变化的广播
    private class BroadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only updateWaterMark is handled; a missing position extra counts as 0.
            if ("updateWaterMark".equals(intent.getAction())) {
                int position = intent.getIntExtra("position", 0);
                Object extra;
                // Reading a Serializable extra can throw at unmarshalling; the broadcast is then
                // logged and ignored.
                try {
                    extra = intent.getSerializableExtra("entity");
                } catch (RuntimeException ex) {
                    ex.printStackTrace();
                    return;
                }
                // An out-of-range position or a payload that is not a WaterMarkEntity leaves the
                // list untouched. Example: with 3 entries, position 3 is dropped.
                if (position < 0 || position >= checklist.size() || !(extra instanceof WaterMarkEntity))
                    return;
                // The received object replaces the old entry, so every field, isCheck included,
                // now comes from the broadcast.
                checklist.set(position, (WaterMarkEntity) extra);
                // Title and content are saved together under keys ending in the entity id, only
                // for ids above 0; an entry with id 0 or less changes in memory only.
                if (checklist.get(intent.getIntExtra("position", 0)).id > 0)
                    SharePreferencesUtils.setBasePreferencesStrGroup(WaterMarkConfigureActivity.this, new String[]{"permission_params_ContinuityCameraWaterMarkTitle" + checklist.get(intent.getIntExtra("position", 0)).id, "permission_params_ContinuityCameraWaterMarkContent" + checklist.get(intent.getIntExtra("position", 0)).id}, new String[]{checklist.get(intent.getIntExtra("position", 0)).name, checklist.get(intent.getIntExtra("position", 0)).content});
                mAdapter.notifyDataSetChanged();
                // After 100 ms, hides the soft keyboard if an input method is active, using the
                // decor view's window token; nothing happens while the window has no decor view.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        //判断是否打开输入法
                        boolean isOpen = imm.isActive();
                        if (isOpen) {
                            {
                                View Dview = getWindow().peekDecorView();
                                if (Dview != null) {
                                    //隐藏输入法
                                    imm.hideSoftInputFromWindow(Dview.getWindowToken(), 0);
                                }
                            }
                        }
                    }
                }, 100);
            }
        }
    }
}

/*
 * A base screen that puts a shared title bar above each subclass's content. onCreate sets the
 * title-bar layout, lets the subclass build its view, then init finds the bar's views, sets the
 * title and routes the back and operation buttons to abstract callbacks. It also offers a loading
 * dialog, title and button setters, helpers that build request maps from key/value pairs, and a
 * help icon that opens a help page. Touching outside a focused EditText hides the soft keyboard.
 */
package com.mobile.cloudcubic.basedata;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.ExitthEApplication;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.entity.MapParameter;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.LoadingDialog;

import java.util.HashMap;

public abstract class BaseActivity extends BottomActivity implements HttpManagerIn {

    /**
     * Title-bar views, found by id in init; setters below use them with no null checks, except
     * setTitleContent.
     */
    private Button operationBtn, backBtn, operationBtn1;
    private TextView allTitleName;
    private View allBack, allOperation, allOperation1; //对应的题目左右按钮

    protected abstract void onCreateView(Bundle savedInstanceState);  //绑定布局

    protected abstract String setTitleString(); //设置标题内容

    protected abstract void onBackClick(View view);  //返回点击事件

    protected abstract void onIntentClick(View view); //某个按钮点击事件

    private LoadingDialog mDialog;

    private Context context;

    private LinearLayout titlehelpLinear;
    private View helpView;

    /**
     * Each call returns the shared HttpClientManager instance.
     */
    public HttpClientManager _Volley() {
        return HttpClientManager.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title-bar layout is set first and the subclass's onCreateView runs after it, and
        // init runs last. A subclass that replaces the content view needs all_titlename,
        // all_back_btn and all_operation_btn in its own layout, or init throws.
        setContentView(R.layout.top_operation_main);   //顶部通用Title栏
        onCreateView(savedInstanceState);
        // Assigned after onCreateView, so the field is still null while the subclass builds its
        // view.
        context = this;
        init();
    }

    /**
     * 赋值
     */
    private void init() {
        // The dialog is made here, after onCreateView, so setLoadingDiaLog called from
        // onCreateView only logs.
        mDialog = new LoadingDialog(BaseActivity.this, R.style.LodingDialogStyle);
        allBack = findViewById(R.id.all_back);
        allOperation = findViewById(R.id.all_operation);
        allOperation1 = findViewById(R.id.all_operation1);
        backBtn = (Button) findViewById(R.id.all_back_btn);
        operationBtn = (Button) findViewById(R.id.all_operation_btn);
        operationBtn1 = (Button) findViewById(R.id.all_operation_btn1);
        allTitleName = (TextView) findViewById(R.id.all_titlename);


        titlehelpLinear = (LinearLayout) findViewById(R.id.titlehelp_linear);
        helpView = findViewById(R.id.help_view);

        allTitleName.setText(setTitleString());
        // The second operation area is optional: it is hidden only when present, and then
        // operationBtn1 is taken to be present too.
        if (allOperation1 != null) {
            allOperation1.setVisibility(View.GONE);
            operationBtn1.setVisibility(View.GONE);
        }
        //点击事件
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick(v);
            }
        });
        operationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onIntentClick(v);
            }
        });
        // Each activity built on this class overwrites the static mContext with itself.
        ExitthEApplication.mContext = this;

        // Shows the help icon when HelpIntentManager accepts the top running activity's class
        // name. The click re-checks visibility, so hiding helpView through setHelpView also stops
        // the jump.
        if (HelpIntentManager.getIntentActivityName((Activity) context, getRunningActivityName())) {
            if (titlehelpLinear != null && helpView != null) {
                helpView.setVisibility(View.VISIBLE);
                titlehelpLinear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (helpView.getVisibility() == View.VISIBLE) {
                            //调向帮助界面
                            HelpIntentManager.setGoIntent(context, getRunningActivityName());
                        }

                    }
                });
            }
        }
    }

    /**
     * 设置dialog显示与否
     */
    protected void setLoadingDiaLog(boolean is) {
        // mDialog is null before init and after onDestroy; in both cases the call only logs.
        if (mDialog == null) {
            Log.i("BaseActivity.this", "对话框为空！");
        } else {
            if (is) {
                mDialog.show();
            } else {
                mDialog.dismiss();
            }
        }
    }

    /**
     * 设置背景
     */
    protected void setBackImage(int image) {
        // Assumes the layout has all_back; a missing view throws here.
        allBack.setBackgroundResource(image);
    }

    /**
     * 设置操作背景
     */
    protected void setOperationImage(int image) {
        allOperation.setBackgroundResource(image);
    }

    /**
     * 设置操作背景
     */
    protected void setOperationImage1(int image) {
        // allOperation1 may be null when the layout lacks it, and then this call throws.
        allOperation1.setBackgroundResource(image);
    }

    /**
     * 设置操作内容
     */
    protected void setOperationContent(String content) {
        operationBtn.setText(content);
    }

    /**
     * 返回操作的内容
     *
     * @return
     */
    protected String getOperationContent() {
        return operationBtn.getText().toString();
    }

    /**
     * 返回题目标题内容
     *
     * @return
     */
    protected String getTitleContent() {
        return allTitleName.getText().toString();
    }

    /***
     * 获取对话框控件
     *
     * @return
     */
    protected LoadingDialog getLoadingDialog() {
        return mDialog;
    }

    /**
     * 设置加载数据的文字
     *
     * @param content
     */
    protected void setLoadingContent(String content) {
        if (mDialog != null) {
            mDialog.setText(content);
        }
    }

    /**
     * 设置抬头的标题
     *
     * @param content
     */
    protected void setTitleContent(String content) {
        if (allTitleName != null) {
            allTitleName.setText(content);
        }
    }

    /**
     * 查询TextView
     */
    protected TextView getTextView(int id) {
        return (TextView) findViewById(id);
    }

    /**
     * set集合数据
     *
     * @param mapParameters
     * @return
     */
    protected HashMap<String, Object> mapParameter(MapParameter... mapParameters) {
        // A key given twice keeps the later value: mapParameter(put("a",1), put("a",2)) gives
        // {a=2}.
        HashMap<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < mapParameters.length; i++) {
            map.put(mapParameters[i].getKey(), mapParameters[i].getValue());
        }
        return map;
    }
    protected HashMap<String, String> mapStringParameter(MapParameter... mapParameters) {
        HashMap<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < mapParameters.length; i++) {
            // Values become strings by concatenation, so 5 gives "5" and null gives "null".
            map.put(mapParameters[i].getKey(), mapParameters[i].getValue()+"");
        }
        return map;
    }

    /**
     * put
     */
    protected MapParameter put(String key, Object value) {
        // Packs one key/value pair for mapParameter or mapStringParameter.
        MapParameter entity = new MapParameter();
        entity.setKey(key);
        entity.setValue(value);
        return entity;
    }

    /**
     * 获取题目栏点击事件
     *
     * @return
     */
    protected Button getAllOperation() {
        return operationBtn;
    }

    /**
     * 关于帮助按钮设置属性值
     *
     * @param base  页面分类
     * @param value 页面名称
     */
    protected void setHelpView(final String base, final String value) {
        // When the pack type is 13, nothing changes. Otherwise an empty or null value hides the
        // icon, and a non-empty value shows it and replaces the click listener set in init, so the
        // help page is chosen by base and value instead of the activity name.
        if (ProjectDisUtils.getAppPackType() != 13) {
            if (!TextUtils.isEmpty(value)) {
                if (titlehelpLinear != null && helpView != null) {
                    helpView.setVisibility(View.VISIBLE);
                    titlehelpLinear.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (helpView.getVisibility() == View.VISIBLE) {
                                //调向帮助界面
                                HelpIntentManager.setIntent(context, base, value);
                            }

                        }
                    });
                }
            } else {
                if (titlehelpLinear != null && helpView != null) {
                    helpView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed and nulled, so later setLoadingDiaLog calls only log.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Levels 10, 15 and 20 each request a garbage collection; any other level only gets the
        // super call.
        switch (level) {
            // 运行中，内存偏低
            case 10:
                System.gc();
                break;
            // 运行中，内存严重不足
            case 15:
                System.gc();
                break;
            // 界面已隐藏
            case 20:
                System.gc();
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Runs only for touches no child view consumed; on ACTION_DOWN the keyboard hides when the
        // focus is an EditText and the touch lands outside it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, event)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.onTouchEvent(event);
    }

    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if ((v != null) && (v instanceof EditText)) {
            // Compares the EditText's window position with the touch point. An EditText at (0,100)
            // sized 300×50 spans y 100 to 150, so a tap at y 200 returns true. The bounds are
            // strict, so a tap exactly on an edge counts as outside.
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {

                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则忽略，这个发生在视图刚绘制完，第一个焦点不在EditText上，和用户用轨迹球选择其他的焦点
        return false;
    }

    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS keeps a keyboard that was shown with SHOW_FORCED.
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 提示与当前运行activity同名的activity，并返回第一个activity的类
     */
    private Class<? extends Activity> checkActivity() {
        // Shows a toast for every listed activity whose class name equals the top running
        // activity, then returns the class of the list's first entry, so the list must be
        // non-empty.
        for (int i = 0; i < SysApplication.getInstance().getmList().size(); i++) {
            if (SysApplication.getInstance().getmList().get(i).getComponentName().getClassName().equals(getRunningActivityName())) {
                ToastUtils.showShortCenterToast(getWindow().getDecorView().getContext(), SysApplication.getInstance().getmList().get(i).getComponentName().getClassName());
            }
        }
        return SysApplication.getInstance().getmList().get(0).getClass();
    }

    /**
     * 获取当前运行的activity名称
     */
    private String getRunningActivityName() {
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Reads the top activity of the first running task returned; with no task, get(0) throws.
        return activityManager.getRunningTasks(1).get(0).topActivity.getClassName();

    }

}

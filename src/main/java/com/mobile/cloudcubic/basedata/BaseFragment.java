/*
 * A Fragment base that adds the shared title bar to each subclass's view. onCreateView creates the
 * loading dialog, asks the subclass's onCreate for its view, then init finds the bar inside that
 * view, sets the title and routes the back and operation buttons to abstract callbacks. The back
 * area and the second operation button are always hidden, and the setters below change the bar
 * afterwards.
 */
package com.mobile.cloudcubic.basedata;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.widget.dialog.LoadingDialog;

/**
 * fragment方法
 */
public abstract class  BaseFragment extends  Fragment implements HttpManagerIn{

    private Button operationBtn,backBtn,operationBtn1;
    private TextView allTitleName;
    private View allBack,allOperation,allOperation1;  //对应的题目左右按钮

    /**
     * The returned view must hold all seven title-bar ids, all_back and all_operation_btn1
     * included, since init uses them with no null checks.
     */
    protected abstract View onCreate(LayoutInflater inflater, @Nullable ViewGroup container,
                                               @Nullable Bundle savedInstanceState);  //绑定布局
    protected abstract String setTitleString(); //设置标题内容
    protected abstract void onBackClick(View view);  //返回点击事件
    protected abstract void onIntentClick(View view); //某个按钮点击事件

    private LoadingDialog mDialog;

    @SuppressWarnings("static-access")
    public HttpClientManager _Volley(){
        return HttpClientManager.getInstance();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The dialog exists before the subclass's onCreate runs, so setLoadingDiaLog works while
        // the view is being built.
        mDialog = new LoadingDialog(getActivity(), R.style.LodingDialogStyle);
        View view = onCreate(inflater, container, savedInstanceState);
        //顶部
        init(view);
        return view;
    }

    /**
     * 赋值
     */
    private void init(View view){
        allBack= view.findViewById(R.id.all_back);
        allOperation=view.findViewById(R.id.all_operation);
        allOperation1=view.findViewById(R.id.all_operation1);
        backBtn=(Button) view.findViewById(R.id.all_back_btn);
        operationBtn=(Button) view.findViewById(R.id.all_operation_btn);
        operationBtn1=(Button) view.findViewById(R.id.all_operation_btn1);
        allTitleName=(TextView) view.findViewById(R.id.all_titlename);
        allTitleName.setText(setTitleString());
        // Hidden for every fragment; setBackImage still changes the background of this hidden
        // view.
        allBack.setVisibility(View.GONE);
        allOperation1.setVisibility(View.GONE);operationBtn1.setVisibility(View.GONE);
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
    }
    /**
     * 设置dialog显示与否
     */
    protected void setLoadingDiaLog(boolean is){
        // Does nothing once onDestroy has nulled the dialog.
        if(mDialog!=null){
            if(is)
                mDialog.show();
            else mDialog.dismiss();
        }
    }
    /**
     * 设置背景
     */
    protected void setBackImage(int image){
        allBack.setBackgroundResource(image);
    }
    /**
     * 设置操作背景
     */
    protected void setOperationImage(int image){
        allOperation.setBackgroundResource(image);
    }
    /**
     * 设置操作背景
     */
    protected void setOperationImage1(int image){
        allOperation1.setBackgroundResource(image);
    }
    /**
     * 设置操作内容
     */
    protected void setOperationContent(String content){
        operationBtn.setText(content);
    }
    /**
     * 设置加载数据的文字
     * @param content
     */
    protected void setLoadingContent(String content){
        if(mDialog!=null)
            mDialog.setText(content);
    }
    /**
     * 设置抬头的标题
     * @param content
     */
    protected void setTitleContent(String content){
        // Needs init to have run; before onCreateView the field is null.
        allTitleName.setText(content);

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is released in onDestroy, not onDestroyView; a recreated view makes a new
        // dialog in onCreateView.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
}

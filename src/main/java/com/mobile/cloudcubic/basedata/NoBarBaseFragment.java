/*
 * Base fragment that builds a loading dialog each time its view is created and hands layout
 * inflation to the subclass through the abstract onCreate. It also gives subclasses the shared
 * HTTP client and helpers to show, hide and relabel the dialog. The dialog lives from onCreateView
 * until onDestroy, and outside that window the helpers do nothing.
 */
package com.mobile.cloudcubic.basedata;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.widget.dialog.LoadingDialog;

/**
 * Fragment的基类，封装网络请求，加载进度条例子，填充布局等操作
 */
public abstract class NoBarBaseFragment extends Fragment implements HttpManagerIn {


    private LoadingDialog mDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The dialog is created before the subclass inflates its layout, so the subclass may
        // already show it from inside onCreate.
        mDialog = new LoadingDialog(getActivity(), R.style.LodingDialogStyle);
        return onCreate(inflater, container, savedInstanceState);
    }

    /**
     * 返回HttpClientManager实例，用于网络请求
     */
    public HttpClientManager _Volley() {
        return HttpClientManager.getInstance();
    }

    protected TextView getTextView(View view, int id) {
        return (TextView) view.findViewById(id);
    }

    /**
     * 显示或隐藏加载对话框
     *
     * @param is
     */
    protected void setLoadingDiaLog(boolean is) {
        if (mDialog != null) {
            if (is) {
                mDialog.show();
            } else
                mDialog.dismiss();
        }
    }

    /**
     * 设置加载对话框的提示语
     *
     * @param content
     */
    protected void setLoadingContent(String content) {
        if (mDialog != null) {
            mDialog.setText(content);
        }
    }

    protected LoadingDialog getLoadingDialog() {
        return mDialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Setting the field to null after dismissing makes later setLoadingDiaLog or
        // setLoadingContent calls skip silently instead of touching a finished dialog.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Has a different signature from Fragment.onCreate(Bundle), so it is an overload that only
     * this class calls. Subclasses return their inflated root view from it.
     */
    protected abstract View onCreate(LayoutInflater inflater, @Nullable ViewGroup container,
                                     @Nullable Bundle savedInstanceState);
}

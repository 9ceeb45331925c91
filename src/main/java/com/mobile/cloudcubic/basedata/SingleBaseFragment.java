/*
 * Base fragment that loads its data lazily: executeLoad runs the first time the fragment is marked
 * visible to the user while a view exists. setUserVisibleHint and onViewCreated cooperate through
 * isLoadPending, so a visibility hint that arrives before the view is built is replayed once
 * onViewCreated runs. Like NoBarBaseFragment, it owns a loading dialog from onCreateView to
 * onDestroy. It also builds request parameter maps from key/value pairs.
 */
package com.mobile.cloudcubic.basedata;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.entity.MapParameter;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.widget.dialog.LoadingDialog;

import java.util.HashMap;

/**
 * Fragment的基类，封装网络请求，加载进度条例子，填充布局等操作
 */
public abstract class SingleBaseFragment extends Fragment implements HttpManagerIn {
    /**
     * 是否可见
     */
    private boolean isVisible;
    /**
     * 视图创建前已可见，待视图创建后加载
     */
    private boolean isLoadPending;
    /**
     * 加载对话框
     */
    private LoadingDialog mDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mDialog = new LoadingDialog(getActivity(), R.style.LodingDialogStyle);
        // Clearing isVisible on every view creation means a rebuilt view loads its data again on
        // the next visible hint.
        isVisible = false;
        View view = onCreate(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Replays a hint deferred by setUserVisibleHint. It re-checks getUserVisibleHint because
        // the fragment may have been hidden again before its view appeared.
        if (isLoadPending && getUserVisibleHint()) {
            isLoadPending = false;
            onVisible();
            isVisible = true;
        }
    }

    /**
     * 返回HttpClientManager实例，用于网络请求
     */
    public HttpClientManager _Volley() {
        return HttpClientManager.getInstance();
    }

    protected LoadingDialog getLoadingDialog() {
        return mDialog;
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

    /**
     * Pairs go in argument order, so a duplicate key keeps the last value. Calling it with no
     * arguments returns an empty map.
     */
    protected HashMap<String, Object> mapParameter(MapParameter... mapParameters) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        for (MapParameter mapParameter : mapParameters) {
            map.put(mapParameter.getKey(), mapParameter.getValue());
        }
        return map;
    }

    /**
     * Meant to be nested in mapParameter, for example mapParameter(put("id", 5), put("page", 1)),
     * which gives a map with two entries.
     */
    protected MapParameter put(String key, Object value) {
        MapParameter entity = new MapParameter();
        entity.setKey(key);
        entity.setValue(value);
        return entity;
    }

    /***
     * 设置用户可见性
     *
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only a true hint does anything. Hiding the fragment leaves isVisible true, so showing it
        // again does not load a second time.
        if (getUserVisibleHint()) {
            // With no view yet, the load is postponed rather than run against a missing layout.
            if (getView() == null) {
                isLoadPending = true;
                return;
            }
            onVisible();
            isVisible = true;
        }
    }

    /**
     * 当视图可见时，首次加载数据
     */
    protected void onVisible() {
        // This guard makes executeLoad run at most once per view lifetime.
        if (!isVisible) {
            executeLoad();
        }
    }

    /**
     * 实例化布局
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     */
    protected abstract View onCreate(LayoutInflater inflater, @Nullable ViewGroup container,
                                     @Nullable Bundle savedInstanceState);

    /**
     * 加载数据
     */
    protected abstract void executeLoad();


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
}

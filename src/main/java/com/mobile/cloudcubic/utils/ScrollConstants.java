/*
 * Static helpers for list and scroll screens. They set a PullToRefreshScrollView's pull labels and
 * broadcast its scroll position, size a ListView to the full height of its rows, and attach
 * empty-state image or text views to lists and grids. The empty-state helpers add the new view to
 * the list's parent and register it with setEmptyView, so the adapter view shows or hides it as
 * data comes and goes. The parent therefore has to be a ViewGroup that can take one more child.
 * setXmlListViewEmpty instead switches views already present in the activity layout, based on the
 * data size passed in.
 */
package com.mobile.cloudcubic.utils;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;

public class ScrollConstants {
    /**
     * 滚动处理初始化
     * @param mScrollView
     * @param mode
     * @param isboth
     */
    public static void setScrollInit(PullToRefreshScrollView mScrollView, PullToRefreshBase.Mode mode, boolean isboth) {
        // The mode passed decides which ends are enabled. isboth only decides whether the
        // bottom labels have text.
        mScrollView.setMode(mode);// 允许上拉下拉刷新
        // 顶部打开滑标签
        ILoadingLayout startLabels = mScrollView
                .getLoadingLayoutProxy(true, false);
        // The top labels always get text, whatever mode is passed.
        startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("加载中，请稍后...");// 刷新时
        startLabels.setReleaseLabel("松手刷新...");// 下来达到一定距离时，显示的提示
        // 底部关闭标签
        ILoadingLayout endLabels = mScrollView.getLoadingLayoutProxy(false,
                true);
        if (isboth) {
            endLabels.setPullLabel("上拉加载...");
            endLabels.setRefreshingLabel("加载中，请稍后...");
            endLabels.setReleaseLabel("松手加载...");
        } else {
            // Clearing the labels leaves the footer without text when the bottom end is not meant
            // to show loading prompts.
            endLabels.setPullLabel("");
            endLabels.setRefreshingLabel("");
            endLabels.setReleaseLabel("");
        }
    }

    /**
     * AppBar滚动
     * @param activity
     * @param mScrollView
     */
    public static void setAppBarScroll(final Activity activity, PullToRefreshScrollView mScrollView) {
        mScrollView.setOnScrollListener(new PullToRefreshScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                // Each scroll sends the current offset to the activity under the key scrollY
                // through BRConstants.
                BRConstants.sendBroadcastActivity(activity, new String[]{"scrollY"}, scrollY);
            }
        });
        mScrollView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ScrollView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<ScrollView> scrollViewPullToRefreshBase, PullToRefreshBase.State
                    state, PullToRefreshBase.Mode mode) {
                // Pull events send a fixed value instead of an offset: -1 for a pull from the top
                // and 1000 for any other mode.
                if (mode == PullToRefreshBase.Mode.PULL_FROM_START) {
                    BRConstants.sendBroadcastActivity(activity, new String[]{"scrollY"}, -1);
                } else {
                    BRConstants.sendBroadcastActivity(activity, new String[]{"scrollY"}, 1000);
                }
            }
        });
    }

    /**
     * 动态计算listview高度
     *
     * @param listView
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        // Rows are measured at the list's inner width, so text wraps as it does on screen. Before
        // the list's first layout that width is 0, and rows are measured with measure(0, 0),
        // UNSPECIFIED in both dimensions, so their text is measured unwrapped.
        int rowWidth = listView.getWidth() - listView.getPaddingLeft() - listView.getPaddingRight();
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // Each row is made fresh with no recycled view.
            View listItem = listAdapter.getView(i, null, listView); // adapter.getView(index, null,
            // listView)获取ListView对应的每一个Item
            listItem.measure(rowWidth > 0 ? View.MeasureSpec.makeMeasureSpec(rowWidth, View.MeasureSpec.EXACTLY) : 0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有item的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider between each pair of rows. For example, three rows of 100 px with a 2
        // px divider give 300 + 2 × 2 = 304 px.
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * listView 数据为空动态居中处理
     * @param mListView
     * @param mActivity
     */
    public static void setListViewEmpty(ListView mListView, Activity mActivity) {
        // Inflating with the list as parent but attachToRoot false gives the root layout params
        // suited to that parent without adding it to the list.
        View emptyView = LayoutInflater.from(mActivity).inflate(R.layout.all_nocontent_fresco_view, mListView, false);
        SimpleDraweeView draweeView = (SimpleDraweeView) emptyView.findViewById(R.id.backgroundImageDraweeView);
        // A res: URI whose path is the mipmap's resource id lets Fresco load the bundled image.
        Uri uri = new Uri.Builder().scheme("res").path(String.valueOf(R.mipmap.icon_nocenten_img)).build();
        // DraweeController,设置最新的url，以及原来图片的控制器（可能存在大图），那么会只显示设置的uri的图片
        DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(uri).setOldController(draweeView.getController()).build();
        // 绑定控制器
        draweeView.setController(controller);
        draweeView.setLayoutParams(new RelativeLayout.LayoutParams(Utils.getUISize(mActivity, 0.4), Utils
                .getUISize(mActivity, 0.25)));
        ((ViewGroup) mListView.getParent()).addView(emptyView);
        // Only the image, not the inflated root, is registered as the empty view. The list
        // therefore shows or hides the image while the root stays in the parent.
        mListView.setEmptyView(draweeView);
        emptyView.destroyDrawingCache();
    }
    /**
     * listView 数据为空动态居中处理
     * @param mListView
     * @param mActivity
     */
    public static void setListViewEmpty(ListView mListView, Activity mActivity,int topDp) {
        View emptyView = LayoutInflater.from(mActivity).inflate(R.layout.all_nocontent_fresco_view, mListView, false);
        SimpleDraweeView draweeView = (SimpleDraweeView) emptyView.findViewById(R.id.backgroundImageDraweeView);
        Uri uri = new Uri.Builder().scheme("res").path(String.valueOf(R.mipmap.icon_nocenten_img)).build();
        // DraweeController,设置最新的url，以及原来图片的控制器（可能存在大图），那么会只显示设置的uri的图片
        DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(uri).setOldController(draweeView.getController()).build();
        // 绑定控制器
        draweeView.setController(controller);
        draweeView.setLayoutParams(new RelativeLayout.LayoutParams(Utils.getUISize(mActivity, 0.4), Utils
                .getUISize(mActivity, 0.25)));
        // This is the only difference from the two-argument version: topDp is passed as both the
        // top and bottom margin through DynamicView.dynamicMarginRela.
        DynamicView.dynamicMarginRela(0, topDp, 0, topDp, draweeView);
        ((ViewGroup) mListView.getParent()).addView(emptyView);
        mListView.setEmptyView(draweeView);
        emptyView.destroyDrawingCache();
    }

    /**
     * listView 数据为空xml处理
     * @param mListView
     * @param mActivity
     */
    public static void setXmlListViewEmpty(Activity mActivity, int mDataSize, RecyclerView mListView) {
        // Needs a view with id nocontent_img in the activity's current layout; otherwise
        // findViewById returns null and setLayoutParams throws. The view's height is reset to
        // Utils.getUISize(mActivity, 0.54) on every call.
        ImageView nocontent_img = (ImageView) mActivity.findViewById(R.id.nocontent_img);
        nocontent_img.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                Utils.getUISize(mActivity, 0.54)));
        if (mDataSize == 0) {
            // Visibility is changed only when it differs, so repeated calls with the same size
            // leave both views as they are.
            if (nocontent_img.getVisibility() != View.VISIBLE) {
                nocontent_img.setVisibility(View.VISIBLE);
            }
            if (mListView.getVisibility() != View.GONE) {
                mListView.setVisibility(View.GONE);
            }
        } else {
            if (nocontent_img.getVisibility() != View.GONE) {
                nocontent_img.setVisibility(View.GONE);
            }
            if (mListView.getVisibility() != View.VISIBLE) {
                mListView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * listView 数据为空xml处理  文本处理
     * @param mListView
     * @param mActivity
     */
    public static void setListViewTextEmpty(ListView mListView, Activity mActivity) {
        // The text view is wrapped in a new LinearLayout and sized as a square at the dynamic
        // width. Only the text view is registered as the empty view.
        LinearLayout paner = new LinearLayout(mActivity);
        TextView noConent = new TextView(mActivity);
        paner.addView(noConent);
        DynamicView.dynamicSizeLinear(DynamicView.dynamicWidth(mActivity), DynamicView
                .dynamicWidth(mActivity), noConent);
        noConent.setText("当前部门无子部门，请返回");
        noConent.setGravity(Gravity.CENTER);
        ((ViewGroup) mListView.getParent()).addView(paner);
        mListView.setEmptyView(noConent);
    }
    /**
     * listView 数据为空xml处理  文本处理
     * @param mListView
     * @param mActivity
     */
    public static void setListViewTextEmpty(ListView mListView, Activity mActivity,String text) {
        LinearLayout paner = new LinearLayout(mActivity);
        TextView noConent = new TextView(mActivity);
        paner.addView(noConent);
        DynamicView.dynamicSizeLinear(DynamicView.dynamicWidth(mActivity), DynamicView
                .dynamicWidth(mActivity), noConent);
        noConent.setTextColor(Color.parseColor("#949495"));
        noConent.setText(text);
        noConent.setGravity(Gravity.CENTER);
        ((ViewGroup) mListView.getParent()).addView(paner);
        mListView.setEmptyView(noConent);
    }

    /**
     * listView 数据为空xml处理  文本处理
     * @param mListView
     * @param mActivity
     */
    public static void setListViewTextEmpty(ListView mListView, Activity mActivity,String text, int height) {
        // Same as the text overload above, except the height comes from the caller instead of
        // matching the width.
        LinearLayout paner = new LinearLayout(mActivity);
        TextView noConent = new TextView(mActivity);
        paner.addView(noConent);
        DynamicView.dynamicSizeLinear(DynamicView.dynamicWidth(mActivity), height, noConent);
        noConent.setTextColor(Color.parseColor("#949495"));
        noConent.setText(text);
        noConent.setGravity(Gravity.CENTER);
        ((ViewGroup) mListView.getParent()).addView(paner);
        mListView.setEmptyView(noConent);
    }

    /**
     * gridView 数据为空xml处理
     * @param mGridView
     * @param mActivity
     */
    public static void setGridViewEmpty(GridView mGridView, Activity mActivity) {
        //获取空视图根目录
        View emptyView = LayoutInflater.from(mActivity).inflate(R.layout.all_nocontent_view,null);
        //获取子控件
        ImageView noConent = (ImageView) emptyView.findViewById(R.id.nocontent_img);
        // The root is inflated with no parent, so the layout params in its XML root are not
        // applied when it is added to the grid's parent. The image gets its bitmap from
        // Utils.readBitMap and a height of Utils.getUISize(mActivity, 1.0).
        noConent.setImageBitmap(Utils.readBitMap(mActivity,  R.drawable.nocontent));
        noConent.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                Utils.getUISize(mActivity, 1.0)));
        ((ViewGroup) mGridView.getParent()).addView(emptyView);
        mGridView.setEmptyView(noConent);
    }
}

/*
 * Keyword prompt that makes no network calls, which is why the request callbacks are empty. The
 * SearchView sends the submitted text to startSearch, which cleans it, returns it to the launching
 * screen and closes. The back button only finishes, without setting a result.
 */
package com.mobile.cloudcubic.home.coordination.workreport.activity.news;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.SearchView;

/**
 * 搜索 of the task lists: a search box. A search hands the words typed back under "searchStr"
 * with result code 338 (as the project search does) and closes; an empty search is refused.
 */
public class WorkSearchActivity extends BaseActivity implements SearchView.onSearch {

    private SearchView searchView;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_workreport_worksearch_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHint("请输入关键字进行搜索");
        // The activity itself is the onSearch callback, so startSearch runs when the user submits.
        searchView.setOnSearchClick(this);
    }

    @Override
    public void startSearch(String editcon) {
        // Removes every "&keyword=" occurrence, then trims, so "&keyword= 水电 " becomes "水电". A
        // null input is treated as empty.
        String words = editcon == null ? "" : editcon.replace("&keyword=", "").trim();
        if (TextUtils.isEmpty(words)) {
            ToastUtils.showShortToast(this, "搜索内容不能为空!");
            return;
        }
        // The caller matches on result code 338 rather than RESULT_OK. A blank search returns
        // earlier, so searchStr is never empty here.
        setResult(338, new Intent().putExtra("searchStr", words));
        finish();
    }

    @Override
    public void onSuccess(String result, int code) {
    }

    @Override
    public void onFailure(Object error, int code) {
    }

    @Override
    protected String setTitleString() {
        return "搜索";
    }

    @Override
    protected void onBackClick(View view) {
        // Finishing here sets no result, so the caller receives RESULT_CANCELED with no data.
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
    }
}

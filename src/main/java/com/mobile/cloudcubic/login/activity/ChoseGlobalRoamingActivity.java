/*
 * Shows the list of country and region dialing codes and returns the tapped one to the caller.
 * Local JSON from GlobalRoamingUtils is parsed into mList on the UI thread, and MyAsync sorts it
 * by pinyin. Its onPostExecute then records in letterIndexes where each letter group starts,
 * prepends the common entries and shifts every index to match. The adapter and the letter bar
 * share mList and letterIndexes, so both see these changes once notifyDataSetChanged runs.
 */
package com.mobile.cloudcubic.login.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.city.PinyinUtils;
import com.mobile.cloudcubic.im.sort.CharacterParser;
import com.mobile.cloudcubic.login.apapter.ChoseGlobalRoamingAdapter;
import com.mobile.cloudcubic.login.utils.GlobalLetterBar;
import com.mobile.cloudcubic.login.utils.GlobalRoaming;
import com.mobile.cloudcubic.login.utils.GlobalRoamingUtils;
import com.mobile.cloudcubic.utils.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint({ "HandlerLeak", "UseSparseArrays" })
public class ChoseGlobalRoamingActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private ListView mListView;
	private GlobalLetterBar mLetterBar;

	private ChoseGlobalRoamingAdapter mCopyAdapter;

	private CharacterParser characterParser;

	// Maps each group key from PinyinUtils.getCopyLetter2 to the row of its first entry; the same
	// map instance is handed to the adapter, so it must be changed in place, never replaced.
	private HashMap<String, Integer> letterIndexes = new HashMap<String, Integer>();

	// Backing list shared with the adapter: filled in _getDataBind, sorted in MyAsync, then
	// prepended to in onPostExecute.
	private List<GlobalRoaming> mList = new ArrayList<GlobalRoaming>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);

		// initView must run first: it sets characterParser, which _getDataBind uses for pinyin,
		// and creates mCopyAdapter, which onPostExecute notifies.
		initView();
		_getDataBind();
	}

	/**
	 * ListView
	 */
	private void initView() {
		characterParser = CharacterParser.getInstance();
		mListView = (ListView) findViewById(R.id.listview_all_city);
		TextView overlay = (TextView) findViewById(R.id.tv_letter_overlay);
		mLetterBar = (GlobalLetterBar) findViewById(R.id.side_letter_bar);
		mLetterBar.setOverlay(overlay);
		mLetterBar
				.setOnLetterChangedListener(new GlobalLetterBar.OnLetterChangedListener() {

					@Override
					public void onLetterChanged(String letter) {
						// The adapter resolves the letter to a row through the shared
						// letterIndexes map.
						int position = mCopyAdapter.getLetterPosition(letter);
						mListView.setSelection(position);
					}
				});
		mCopyAdapter = new ChoseGlobalRoamingAdapter(this, mList,
				letterIndexes);
		mListView.setAdapter(mCopyAdapter);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onSuccess(String result, int code) {
		setLoadingDiaLog(false);
	}

	@Override
	public void onFailure(Object obj, int code) {
		setLoadingDiaLog(false);
		Config.setRequestFailure(this, obj);
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.login_decorate_choseglobalroaming_activity);
	}

	@Override
	protected String setTitleString() {
		return "选择国家和地区";
	}

	@Override
	protected void onBackClick(View v) {
		finish();
	}

	@Override
	protected void onIntentClick(View v) {

	}

	/**
	 * function:获取本地数据
	 * 
	 * @return void
	 */
	public void _getDataBind() {
		GlobalRoamingUtils data = new GlobalRoamingUtils();
		JSONArray rows = JSON.parseArray(data.getRoaming());
		if (rows != null) {
			for (int i = 0; i < rows.size(); i++) {
				JSONObject obj = JSON.parseObject(rows.get(i).toString());
				if (obj != null) {
					GlobalRoaming entity = new GlobalRoaming();
					entity.en = obj.getString("en");
					entity.zh = obj.getString("zh");
					// These two names get a literal pinyin instead of characterParser output, so
					// they sort by that spelling.
					if (entity.zh.contains("斐济")) {
						entity.pinyin = "fiji";
					} else if (entity.zh.contains("瑙鲁")) {
						entity.pinyin = "nauru";
					} else {
						entity.pinyin = characterParser.getSelling(obj
								.getString("zh"));
					}
					// Stored with a leading plus, e.g. a code field of 86 becomes "+86", which is
					// what onItemClick hands back.
					entity.code = "+" + obj.getString("code");
					this.mList.add(entity);
				}
			}
		}
		// 数据处理
		new MyAsync().execute();
	}

	/**
	 * function:ListView中文排序规则
	 */
	private class PinyinComparator implements Comparator<GlobalRoaming> {

		@Override
		public int compare(GlobalRoaming lhs, GlobalRoaming rhs) {
			String str1 = lhs.pinyin;
			String str2 = rhs.pinyin;
			// Plain String ordering, so entries sort by their pinyin character by character.
			return str1.compareTo(str2);
		}

	}

	class MyAsync extends AsyncTask<Integer, Void, Object> {

		@Override
		protected Object doInBackground(Integer... params) {
			PinyinComparator pinyinComparator = new PinyinComparator();
			// Sorts mList in place off the UI thread; letterIndexes is built only afterwards, in
			// onPostExecute.
			Collections.sort(mList, pinyinComparator);
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);

			// Records the first row at which each key appears: if rows 0 and 1 yield the same key
			// and row 2 a new one, the map gets the first key at 0 and the second at 2. A key that
			// comes back after a different key is overwritten with the later row.
			for (int i = 0; i < mList.size(); i++) {
				String curStr = PinyinUtils.getCopyLetter2(mList.get(i).pinyin,mList.get(i).zh);
				String preStr = i >= 1 ? PinyinUtils
						.getCopyLetter2(mList.get(i - 1).pinyin,mList.get(i - 1).zh) : "";
				if (!TextUtils.equals(curStr, preStr)) {
					letterIndexes.put(curStr, i);
				}
			}
			
			// 将常用国家添加进去
			GlobalRoamingUtils data = new GlobalRoamingUtils();
			JSONArray chRows = JSON.parseArray(data.getChina());
			if (chRows != null) {
				for (int i = 0; i < chRows.size(); i++) {
					JSONObject obj = JSON.parseObject(chRows.get(i).toString());
					if (obj != null) {
						GlobalRoaming entity = new GlobalRoaming();
						entity.en = obj.getString("en");
						entity.zh = obj.getString("zh");
						/**
						 * 常用的排第一位
						 */
						entity.pinyin = "常";
						entity.code = "+" + obj.getString("code");
						// Each common entry is inserted at index 0, so they end up in reverse JSON
						// order, and each insert pushes every sorted row down one; hence the loop
						// adding 1 to every stored index. With two common entries an index of 0
						// becomes 2.
						mList.add(0, entity);
						for (Map.Entry<String, Integer> e : letterIndexes.entrySet()) {
							e.setValue(e.getValue() + 1);
						}
					}
				}
			}
			mCopyAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		// Returns the "+"-prefixed code under "global" with result code 256;
		// DecorateRegisterActivity applies the pick only for that result code.
		intent.putExtra("global", mList.get(position).code);
		setResult(256, intent);
		this.finish();
	}
}

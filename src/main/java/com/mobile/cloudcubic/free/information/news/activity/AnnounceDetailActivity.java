/*
 * Shows one news or announcement item. The item id, title and typeId come from the launching
 * Intent. The id is posted to the detail endpoint, and onSuccess handles the reply: it either
 * forwards to AnnounceOfficeDetailActivity or loads the item's page into a WebView and fills the
 * header, read-status label, edit and audit buttons, and attachment list. The submit, audit and
 * un-audit buttons send requests whose replies return through onSuccess, routed by request code.
 * Integer EventBus events offset from typeId refresh or close the screen. After the page loads,
 * the page reports its own height through the "App" JavaScript bridge so the WebView can be
 * resized.
 */
package com.mobile.cloudcubic.free.information.news.activity;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentActivity;
import com.mobile.cloudcubic.free.information.URLUtil;
import com.mobile.cloudcubic.free.information.news.adapter.AccessoryAdapter;
import com.mobile.cloudcubic.free.information.news.bean.AccessoryInfo;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;

import io.rong.eventbus.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//公告详情
public class AnnounceDetailActivity extends BaseFragmentActivity implements
		OnClickListener {

	private String id;
	private String title;
	private WebView webView;

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.free_information_news_announce_detail);
		// getIntExtra falls back to 0, which becomes the string "0". That value is the signal to
		// read the id from the "newsIdStr" string extra instead.
		id = getIntent().getIntExtra("id", 0) + "";
		if ("0".equals(id)) {
			id = getIntent().getStringExtra("newsIdStr");
		}
		title = getIntent().getStringExtra("title");
		// The field starts at 0, so a missing "typeId" extra leaves 0. The EventBus codes then
		// become 357 and 358.
		typeId = getIntent().getIntExtra("typeId", typeId);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		initView();
		// The title extra must be present, because it is read here. For example, a title
		// containing 内部新闻 is shown as 新闻公告.
		if (title.contains("内部新闻")) {
			title = "新闻公告";
		}
		setTitleContent(title);
		// getData runs after initView because the reply handler writes into the views that
		// initView looks up.
		getData();
		// Registration lets onEventMainThread receive the Integer events posted on the default
		// bus, including the ones this activity posts itself.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		try {
			// Drops the delayed resize runnable queued in onPageFinished, so it cannot touch the
			// WebView after the activity is destroyed.
			handler.removeCallbacksAndMessages(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//获取新闻公告信息
	private void getData() {
		setLoadingDiaLog(true);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", id);
		// Request code 732 routes the reply to the detail branch of onSuccess.
		_Volley().ok_http_netCodeRequest_POST_JSON(
				"/api/Y_newsInfo/GetNewsDetailv2", 732, map, this);
	}

	private TextView tvInformationdetails;

	private void initView() {
		titleTv = (TextView) findViewById(R.id.tv_title);
		editTv = (TextView) findViewById(R.id.tv_edit);
		auditTv = (TextView) findViewById(R.id.tv_audit);
		nameTv = (TextView) findViewById(R.id.tv_name);
		timeTv = (TextView) findViewById(R.id.tv_time);
		fileTv = (TextView) findViewById(R.id.tv_file);
		readCountTv = (TextView) findViewById(R.id.tv_read_count);
		editLine = (LinearLayout) findViewById(R.id.line_edit);
		tvInformationdetails = (TextView) findViewById(R.id.tv_informationdetails);
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		// Exposes this activity to page scripts as window.App. Only methods marked
		// @JavascriptInterface, here resize, can be called from the page.
		webView.addJavascriptInterface(this, "App");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webView.getSettings().setMixedContentMode(
					WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
		// The attachment header stays hidden until a detail reply contains at least one file.
		fileTv.setVisibility(View.GONE);
		webView.setWebViewClient(webClient);
		accessoryLv = (ListView) findViewById(R.id.lv_accessory);
		// The adapter shares the list instance. onSuccess refills that same list and then notifies
		// the adapter rather than creating a new one.
		adapter = new AccessoryAdapter(this, list);
		accessoryLv.setAdapter(adapter);

		readCountTv.setOnClickListener(this);
		editTv.setOnClickListener(this);
		auditTv.setOnClickListener(this);
	}

	@Override
	protected String setTitleString() {
		return "新闻公告";
	}

	@Override
	protected void onBackClick(View v) {
		finish();
	}

	@Override
	protected void onIntentClick(View v) {
	}

	private ListView accessoryLv;// 附件
	private TextView nameTv, timeTv, readCountTv, titleTv, fileTv, editTv,
			auditTv;
	private int unReadCount, readCount;
	private int status;// 状态 0草稿 1审核 2未通过审核
	private int isShow;
	/**
	 * Base for the EventBus codes: typeId + 357 means reload and typeId + 358 means close.
	 */
	private int typeId;
	private AccessoryAdapter adapter;
	private ArrayList<AccessoryInfo> list = new ArrayList<AccessoryInfo>();
	private LinearLayout editLine;
	private int isFree;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The counts passed to the dialog come from the most recent detail reply. They are 0 until
		// the first reply arrives.
		case R.id.tv_read_count:// 绑定阅读情况
			ReadConditionDialogUtils fgm = new ReadConditionDialogUtils();
			Bundle b = new Bundle();
			b.putString("id", id);
			b.putInt("unReadCount", unReadCount);
			b.putInt("readCount", readCount);
			fgm.setArguments(b);
			fgm.setStyle(ReadConditionDialogUtils.STYLE_NORMAL, R.style.ShareStyle);
			fgm.show(getSupportFragmentManager(), "");
			break;
		case R.id.tv_edit:// 编辑公告
			Intent it = new Intent(AnnounceDetailActivity.this,
					EditAnnounceActivity.class);
			it.putExtra("id", id);
			it.putExtra("status", status);
			it.putExtra("title", title);
			it.putExtra("typeId", id);
			// The detail screen is closed once the editor is launched.
			startActivity(it);
			finish();
			break;
		case R.id.tv_audit:// 审核/提交 公告
			// The branch mirrors the button text set in onSuccess. Status 2 asks to un-audit,
			// status 1 asks to approve, and any other status submits without a dialog. In both
			// dialogs the negative button performs the action and the positive button only
			// dismisses.
			if (status == 2) {
				new AlertDialog(AnnounceDetailActivity.this)
						.builder()
						.setTitle(
								"["
										+ getResources().getString(
												R.string.activity_name) + "]")
						.setMsg("信息有误，需要反审核")
						.setCancelable(false)
						.setNegativeButton("反审核",
								new OnClickListener() {
									@Override
									public void onClick(View v) {
										setLoadingDiaLog(true);
										Map<String, Object> map = new HashMap<String, Object>();
										map.put("id", id);
										// Un-audit and approve share code 20872, so both replies
										// go through the same toast-and-refresh branch.
										_Volley()
												.ok_http_netCodeRequest_POST_JSON(
														"/api/Y_newsInfo/PostUnAudit",
														20872, map,
														AnnounceDetailActivity.this);
									}
								})
						.setPositiveButton("取消", new OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						}).show();
			} else if (status == 1) {
				new AlertDialog(AnnounceDetailActivity.this)
						.builder()
						.setTitle(
								"["
										+ getResources().getString(
												R.string.activity_name) + "]")
						.setMsg("已确定信息无误，将审核通过")
						.setCancelable(false)
						.setNegativeButton("通过",
								new OnClickListener() {
									@Override
									public void onClick(View v) {
										setLoadingDiaLog(true);
										Map<String, Object> map = new HashMap<String, Object>();
										map.put("id", id);
										_Volley()
												.ok_http_netCodeRequest_POST_JSON(
														"/api/Y_newsInfo/PostAudit",
														20872, map,
														AnnounceDetailActivity.this);
									}
								})
						.setPositiveButton("取消", new OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						}).show();
			} else {
				setLoadingDiaLog(true);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("id", id);
				_Volley().ok_http_netCodeRequest_POST_JSON(
						"/api/Y_newsInfo/PostSubmit", 355, map,
						AnnounceDetailActivity.this);
			}

			break;
		default:
			break;
		}
	}

	@JavascriptInterface
	public void resize(final float height) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Heights below 1 are ignored, so the WebView is not collapsed before the page has
				// laid out.
				if (height < 1) {
					return;
				} else {
					webView.setLayoutParams(new LinearLayout.LayoutParams(getResources()
							.getDisplayMetrics().widthPixels,
							(int) (height * getResources().getDisplayMetrics().density)));
				}
			}
		});
	}

	/**
	 * For example, with typeId 3, an event of 360 reloads the detail and 361 finishes the
	 * activity. Other values are ignored.
	 */
	public void onEventMainThread(Integer integer) {
		if (integer == typeId + 357) {
			getData();
		} else if (integer == typeId + 358) {
			finish();
		}

	}

	/**
	 * Created during activity construction, so it is bound to the thread that built the activity.
	 * onPageFinished uses it for the delayed resize.
	 */
	private Handler handler = new Handler(Looper.myLooper());
	@Override
	public void onSuccess(String result, int requestCode) {
		setLoadingDiaLog(false);
		if (requestCode == 732) {// 新闻公告详情
			JSONObject json = Utils.jsonIsTrue(result);
			if (json.getIntValue("status") != 200) {
				DialogBox.alert(AnnounceDetailActivity.this,
						json.getString("msg"));
			} else {
				JSONObject infoJSON = json.getJSONObject("data");
				// Items with infoFileType 2 are handed to AnnounceOfficeDetailActivity, and this
				// screen finishes before any view is filled.
				if (infoJSON.getIntValue("infoFileType") == 2) {
					Intent intent = new Intent(AnnounceDetailActivity.this,
							AnnounceOfficeDetailActivity.class);
					intent.putExtra("id", infoJSON.getIntValue("id"));
					intent.putExtra("title", title);
					intent.putExtra("typeId", typeId);
					startActivity(intent);
					finish();
					return;
				}
				webView.loadUrl(infoJSON.getString("infoFilePath"));
				titleTv.setText(infoJSON.getString("title"));
				nameTv.setText(infoJSON.getString("userName"));
				timeTv.setText(infoJSON.getString("createTime"));
				isShow = infoJSON.getIntValue("isShow");
				// getBoolean returns null for a missing key. Defaulting to false keeps the
				// unboxing at the if statements below from failing.
				Boolean isMustRead = infoJSON.getBoolean("isMustRead")==null?false:infoJSON.getBoolean("isMustRead");
				Boolean isAllRead = infoJSON.getBoolean("isAllRead")==null?false:infoJSON.getBoolean("isAllRead");
				unReadCount = infoJSON.getIntValue("unReadCount");
				readCount = infoJSON.getIntValue("readCount");
				try {
					// Example: isAllRead false, isMustRead true and unReadCount 4 show "必读 · 4未读"
					// in wuse50. If isMustRead is false and readCount is 10, the label shows
					// "10人已读" in wuse37.
					if (isAllRead) {
						// 阅读情况 新闻公告 内部新闻 都有必读，且阅读完毕
						if (isMustRead) {
							readCountTv.setText("必读 · 全部已读");
						} else {
							readCountTv.setText("全部已读");
						}
						readCountTv.setTextColor(getResources().getColor(
								R.color.wuse37));
					} else {
						// 阅读情况
						if (isMustRead) {
							// 阅读情况
							readCountTv.setText("必读 · " + unReadCount + "未读");
							readCountTv.setTextColor(getResources().getColor(
									R.color.wuse50));
						} else {
							// 阅读情况
							readCountTv.setText(readCount + "人已读");
							readCountTv.setTextColor(getResources().getColor(
									R.color.wuse37));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				status = infoJSON.getIntValue("status");
				isFree = infoJSON.getIntValue("isFree");
				int isEdit = infoJSON.getIntValue("isEdit");
				int isAudit = infoJSON.getIntValue("isAudit");
				if (!TextUtils.isEmpty(infoJSON.getString("categoryName"))) {
					tvInformationdetails.setVisibility(View.VISIBLE);
					tvInformationdetails.setText("信息类别："
							+ infoJSON.getString("categoryName"));
				} else {
					tvInformationdetails.setVisibility(View.GONE);
				}
				// Button visibility depends on status and the isEdit and isAudit flags. The audit
				// text set here names the action that onClick picks for that status. An unknown
				// status leaves both buttons as they were.
				switch (status) {
				case 0:// 草稿
					if (isEdit == 1) {
						editTv.setVisibility(View.VISIBLE);
						auditTv.setVisibility(View.VISIBLE);
						auditTv.setText("提交");
					} else {
						auditTv.setVisibility(View.GONE);
						editTv.setVisibility(View.GONE);
					}
					break;
				case 1:// 审核
					if (isAudit == 1) {
						auditTv.setVisibility(View.VISIBLE);
						auditTv.setText("审核");
					} else {
						auditTv.setVisibility(View.GONE);
					}
					if (isEdit == 1) {
						editTv.setVisibility(View.VISIBLE);
					} else {
						editTv.setVisibility(View.GONE);
					}
					break;
				case 2:// 未通过
					editTv.setVisibility(View.GONE);
					if (isAudit == 1) {
						auditTv.setVisibility(View.VISIBLE);
						auditTv.setText("反审核");
					} else {
						auditTv.setVisibility(View.GONE);
					}
					break;
				default:
					break;
				}
				JSONArray fileArray = infoJSON.getJSONArray("filerows");
				// The list is cleared before refilling so a reload does not duplicate attachments.
				// The adapter is notified in both branches so an emptied list is redrawn.
				list.clear();
				if (null != fileArray && fileArray.size() != 0) {
					fileTv.setVisibility(View.VISIBLE);
					for (int i = 0; i < fileArray.size(); i++) {
						AccessoryInfo info = new AccessoryInfo();
						JSONObject fileJSON = fileArray.getJSONObject(i);
						info.fileName = fileJSON.getString("filetitle");
						info.filePath = fileJSON.getString("filepath");
						list.add(info);
					}
					adapter.notifyDataSetChanged();
				} else {
					fileTv.setVisibility(View.GONE);
					adapter.notifyDataSetChanged();
				}
			}
		} else if (requestCode == 20872) {// 审核
			setLoadingDiaLog(false);
			JSONObject json = Utils.jsonIsTrue(result);
			if (json.getIntValue("status") == 200) {
				ToastUtils.showShortToast(AnnounceDetailActivity.this,
						json.getString("msg"));
				// Other listeners can refresh on this event. Because this activity is registered
				// too, its own handler also calls getData, alongside the direct call below.
				EventBus.getDefault().post(typeId + 357);
				getData();
			} else {
				ToastUtils.showShortToast(AnnounceDetailActivity.this,
						json.getString("msg"));
			}
		} else if (requestCode == 357) {
			setLoadingDiaLog(false);
			JSONObject json = Utils.jsonIsTrue(result);
			ToastUtils.showShortToast(AnnounceDetailActivity.this,
					json.getString("msg"));
		} else if (requestCode == 355) {// 提交
			setLoadingDiaLog(false);
			JSONObject json = Utils.jsonIsTrue(result);
			ToastUtils.showShortToast(AnnounceDetailActivity.this,
					json.getString("msg"));
			// After a submit, the screen closes once the message is shown, whatever status the
			// reply carries.
			finish();
		}
	}

	WebViewClient webClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.startsWith("intent://")) {
				return true;
			}
			super.shouldOverrideUrlLoading(view, url);
			if (TextUtils.isEmpty(url)) {
				return false;
			} else {
				List<FileProjectDynamic> mFileList = new ArrayList<FileProjectDynamic>();
				FileProjectDynamic mFileProjectDynamic = new FileProjectDynamic();
				mFileProjectDynamic.url = url;
				mFileProjectDynamic.fileName = url.substring(url.lastIndexOf('/'));
				mFileProjectDynamic.size = "未知";
				mFileList.add(mFileProjectDynamic);
				// Every other non-empty link is opened through the file preview, and the method
				// returns true, so the WebView stays on the current page.
				FileLoaderUtil.getInstance(AnnounceDetailActivity.this).mFindFile(mFileList, 0, "文件预览");
				Map<String, String> mapRequest = URLUtil.getRequestParamMap(url);
				if (mapRequest == null || mapRequest.size() == 0) {
					return true;
				}
				String keyWord = mapRequest.get("keys");
				if (!TextUtils.isEmpty(keyWord)) {
					try {
						keyWord = URLDecoder.decode(keyWord, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			setLoadingDiaLog(false);
			// Waits 1500 ms after load before measuring the body height. The script calls
			// App.resize with that height.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					webView.loadUrl("javascript:App.resize(document.body.getBoundingClientRect().height)");
				}
			}, 1500);
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
		}

		@Override
		public void onReceivedSslError(WebView view,
				SslErrorHandler handler,
				SslError error) {
			// Cancelling refuses to load any page whose certificate check fails.
			handler.cancel();
		}
	};

	@Override
	public void onFailure(Object error, int requestCode) {
		// The loading dialog is closed on every failed request before the error is reported.
		setLoadingDiaLog(false);
		Config.setRequestFailure(AnnounceDetailActivity.this, error);
	}
}

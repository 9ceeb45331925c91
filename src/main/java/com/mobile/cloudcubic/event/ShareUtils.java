/*
 * Builds a bottom share sheet and sends prepared content to WeChat chat or Moments, QQ chat or
 * Qzone, the enterprise WeChat client (package com.tencent.wework), or the clipboard. Callers
 * construct it, call builder() to inflate the sheet and create the dialog, call one getShareDialog
 * overload to fill the shared fields, then call show(). Those fields are the WeChat message, the
 * QQ bundle, the title, content and URL, and the shareUrl flag. onClick reads them to pick a path:
 * WeChat buttons send the prepared message, and QQ buttons either reuse the prepared bundle or
 * rebuild one. getShareAppletsDialog skips the sheet and sends a WeChat mini program message at
 * once.
 */
package com.mobile.cloudcubic.event;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.pay.wechatpay.util.Util;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ImageActi;
import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Registered as the click listener for every button in the sheet, so all taps arrive in onClick
 * and share the fields below.
 */
public class ShareUtils implements View.OnClickListener{
	private Context mContext;
	private Dialog dialog;
	private TextView shareView;
	private RelativeLayout mShareNeideRela;
	/**
	 * Assigned in builder(); the bitmap-only getShareDialog overloads hide some of these, so
	 * builder() must run before them.
	 */
	private ImageActi shareWeichat,shareWeiFri,shareQQchat,shareQZone,shareMore,shareCopy;
	private TextView txSudoItem3,txSudoItem4;
	private Display display;

	/**
	 * Set by the getShareDialog overloads and read later by the QQ, copy and enterprise WeChat
	 * paths; they keep their last values between calls.
	 */
	private String qqShareUrl,qqTitle,qqContent;
	private Uri qqImageUri;
	/**
	 * QQ share bundle prepared by the URL and image overloads; the plain text path replaces it
	 * with a fresh one.
	 */
	private Bundle params;
	private int shareType=QQShare.SHARE_TO_QQ_TYPE_DEFAULT;
	private String mQQAppId=ProjectDisUtils.getSDKAppId("QQAppId");
	private QQShare mQQShare = null;
	private QQAuth mQQAuth;
	/**
	 * True makes the QQ buttons send the prepared params and then close the sheet; false makes
	 * them rebuild params through qQchatShare.
	 */
	private boolean shareUrl;
	private IWXAPI wxApi;
	/**
	 * Message sent by wechatShare; it holds whatever object the most recent getShareDialog
	 * overload built.
	 */
	private WXMediaMessage msg;
	private WXWebpageObject webpage;

	public ShareUtils(Context context) {
		mContext = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	public ShareUtils builder() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.share_layout, null);
		mShareNeideRela=(RelativeLayout) view.findViewById(R.id.share_rela);
		shareView=(TextView) view.findViewById(R.id.share_view);

		shareWeichat=(ImageActi) view.findViewById(R.id.img_sudo_item1);
		shareWeichat.setImageBitmap(Utils.readBitMap(mContext, R.drawable.share1));
		shareWeiFri=(ImageActi) view.findViewById(R.id.img_sudo_item2);
		shareWeiFri.setImageBitmap(Utils.readBitMap(mContext, R.drawable.share2));
		shareQQchat=(ImageActi) view.findViewById(R.id.img_sudo_item3);
		shareQQchat.setImageBitmap(Utils.readBitMap(mContext, R.drawable.share3));
		shareQZone=(ImageActi) view.findViewById(R.id.img_sudo_item4);
		shareQZone.setImageBitmap(Utils.readBitMap(mContext, R.drawable.share4));

		shareMore=(ImageActi) view.findViewById(R.id.img_more_item1);
		shareMore.setImageBitmap(Utils.readBitMap(mContext, R.drawable.share6));
		shareCopy=(ImageActi) view.findViewById(R.id.img_sudo_item5);
		shareCopy.setImageBitmap(Utils.readBitMap(mContext, R.drawable.share7));

		txSudoItem3=(TextView) view.findViewById(R.id.tx_sudo_item3);
		txSudoItem4=(TextView) view.findViewById(R.id.tx_sudo_item4);

		// Any pack type above 1 hides both QQ buttons and their labels. For example, type 2 leaves
		// only the WeChat, enterprise WeChat and copy buttons.
		if(ProjectDisUtils.getAppPackType()>1){
			shareQQchat.setVisibility(View.GONE);
			shareQZone.setVisibility(View.GONE);
			txSudoItem3.setVisibility(View.GONE);
			txSudoItem4.setVisibility(View.GONE);
		}

		shareView.setOnClickListener(this);
		shareWeichat.setOnClickListener(this);
		shareWeiFri.setOnClickListener(this);
		shareQQchat.setOnClickListener(this);
		shareQZone.setOnClickListener(this);
		shareMore.setOnClickListener(this);
		shareCopy.setOnClickListener(this);

		// The dialog uses the ShareStyle theme; show() later stretches its window to the screen
		// width.
		dialog = new Dialog(mContext, R.style.ShareStyle);
		dialog.setContentView(view);
		return this;
	}

	/**
	 * The no-URL variant points WeChat at a fixed page for this app's package and prefixes the
	 * title with the app name. For example, app name X and title Report give "[X]Report". It
	 * leaves params and qqShareUrl untouched and sets shareUrl to false, so a QQ tap builds its
	 * own bundle.
	 */
	public ShareUtils getShareDialog(String title,String content) {
		shareUrl=false;
		mQQAuth = QQAuth.createInstance(mQQAppId, mContext);
		mQQShare = new QQShare(mContext, mQQAuth.getQQToken());

		qqTitle=title;
		qqContent=content;
		wxApi = WXAPIFactory.createWXAPI(mContext, ProjectDisUtils.getSDKAppId("WxAppId"));// 微信appId
		wxApi.registerApp(ProjectDisUtils.getSDKAppId("WxAppId"));
		webpage = new WXWebpageObject();
		webpage.webpageUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.mobile.cloudcubic";
		msg = new WXMediaMessage(webpage);
		msg.title = "["+mContext.getResources().getString(R.string.activity_name)+"]" + title;// 标题
		// Concatenating with "" turns a null content into the text "null" rather than failing.
		msg.description = "" + content;// 描述
		msg.setThumbImage(Utils.readBitMap(mContext, R.mipmap.ic_launcher_cloudcubic));
		return this;
	}
	
	/**
	 * Sends immediately without using the dialog and returns nothing. The imageText argument
	 * becomes the mini program path, and the thumbnail comes from a fixed mipmap resource.
	 */
	public void getShareAppletsDialog(String title,String content,String imageText) {
		shareUrl=false;
		wxApi = WXAPIFactory.createWXAPI(mContext, ProjectDisUtils.getSDKAppId("WxAppId"));// 微信appId
		wxApi.registerApp(ProjectDisUtils.getSDKAppId("WxAppId"));

        WXMiniProgramObject miniProgram = new WXMiniProgramObject();
        miniProgram.webpageUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.mobile.cloudcubic";
        miniProgram.miniprogramType = 0;
        miniProgram.userName = "YOUR_MINI_PROGRAM_ID";
        miniProgram.path=imageText;

        WXMediaMessage message = new WXMediaMessage(miniProgram);
        message.title = title;
        message.description = content;
        Bitmap bmp = Utils.readBitMap(mContext, R.mipmap.icon_share_bg_acceptance_confirmation_n);
        message.setThumbImage(bmp);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        req.scene = 0;
        wxApi.sendReq(req);
	}

	/**
	 * The URL variant with a drawable resource id as the WeChat thumbnail. The QQ bundle gets a
	 * fixed image URL and the caller's link.
	 */
	public ShareUtils getShareDialog(String title,String content,String url,int icon) {
		shareUrl=true;
		mQQAuth = QQAuth.createInstance(mQQAppId, mContext);
		mQQShare = new QQShare(mContext, mQQAuth.getQQToken());

		qqTitle=title;
		qqContent=content;
		qqShareUrl=url;
		params = new Bundle();
		params.putString(QQShare.SHARE_TO_QQ_TITLE, ""+title);
		params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);
		params.putString(QQShare.SHARE_TO_QQ_SUMMARY, ""+content);
		params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, "http://f.share.example/image/free_share_image.png");
		params.putString(QQShare.SHARE_TO_QQ_APP_NAME, mContext.getResources().getString(R.string.activity_name));
		params.putInt("req_type", shareType);

		wxApi = WXAPIFactory.createWXAPI(mContext, ProjectDisUtils.getSDKAppId("WxAppId"));// 微信appId
		wxApi.registerApp(ProjectDisUtils.getSDKAppId("WxAppId"));
		webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		msg = new WXMediaMessage(webpage);
		msg.title = ""+title;// 标题
		msg.description ="" + content;// 描述
		msg.setThumbImage(Utils.readBitMap(mContext, icon));
		return this;
	}

	/**
	 * Same as the resource-id variant, except the caller's Bitmap is used as the WeChat thumbnail
	 * without scaling.
	 */
	public ShareUtils getShareDialog(String title,String content,String url,Bitmap icon) {
		shareUrl=true;
		mQQAuth = QQAuth.createInstance(mQQAppId, mContext);
		mQQShare = new QQShare(mContext, mQQAuth.getQQToken());

		qqTitle=title;
		qqContent=content;
		qqShareUrl=url;
		params = new Bundle();
		
		params.putString(QQShare.SHARE_TO_QQ_TITLE, ""+title);
		params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);
		params.putString(QQShare.SHARE_TO_QQ_SUMMARY, ""+content);
		params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, "http://f.share.example/image/free_share_image.png");
		params.putString(QQShare.SHARE_TO_QQ_APP_NAME, mContext.getResources().getString(R.string.activity_name));
		params.putInt("req_type", shareType);

		wxApi = WXAPIFactory.createWXAPI(mContext, ProjectDisUtils.getSDKAppId("WxAppId"));// 微信appId
		wxApi.registerApp(ProjectDisUtils.getSDKAppId("WxAppId"));
		webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		msg = new WXMediaMessage(webpage);
		msg.title = ""+title;// 标题
		msg.description =""+content;// 描述
		msg.setThumbImage(icon);
		return this;
	}

	/**
	 * Same as the Bitmap variant, but the thumbnail is first scaled to a square of size by size
	 * pixels.
	 */
	public ShareUtils getShareDialog(String title,String content,String url,Bitmap icon,int size) {
		shareUrl=true;
		mQQAuth = QQAuth.createInstance(mQQAppId, mContext);
		mQQShare = new QQShare(mContext, mQQAuth.getQQToken());

		qqTitle=title;
		qqContent=content;
		qqShareUrl=url;
		params = new Bundle();
		
		params.putString(QQShare.SHARE_TO_QQ_TITLE, ""+title);
		params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);
		params.putString(QQShare.SHARE_TO_QQ_SUMMARY, ""+content);
		params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, "http://f.share.example/image/free_share_image.png");
		params.putString(QQShare.SHARE_TO_QQ_APP_NAME, mContext.getResources().getString(R.string.activity_name));
		params.putInt("req_type", shareType);

		wxApi = WXAPIFactory.createWXAPI(mContext, ProjectDisUtils.getSDKAppId("WxAppId"));// 微信appId
		wxApi.registerApp(ProjectDisUtils.getSDKAppId("WxAppId"));
		webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		msg = new WXMediaMessage(webpage);
		msg.title = ""+title;// 标题
		msg.description =""+content;// 描述
		// If scaling throws, for example when size is 0, the stack trace is printed and the
		// unscaled icon is used. A size of 150 gives a 150 by 150 thumbnail.
		try {
			Bitmap bitmap2 = Bitmap.createScaledBitmap(icon, size, size, true);
			msg.setThumbImage(bitmap2);
		} catch (Exception e) {
			e.printStackTrace();
			msg.setThumbImage(icon);
		}
		return this;
	}
	/**
	 * The only URL variant whose QQ image URL comes from the caller instead of the fixed address.
	 */
	public ShareUtils getShareDialog(String title,String content,String url,String image,Bitmap icon,int size) {
		shareUrl=true;
		mQQAuth = QQAuth.createInstance(mQQAppId, mContext);
		mQQShare = new QQShare(mContext, mQQAuth.getQQToken());

		qqTitle=title;
		qqContent=content;
		qqShareUrl=url;
		params = new Bundle();

		params.putString(QQShare.SHARE_TO_QQ_TITLE, ""+title);
		params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);
		params.putString(QQShare.SHARE_TO_QQ_SUMMARY, ""+content);
		params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, image);
		params.putString(QQShare.SHARE_TO_QQ_APP_NAME, mContext.getResources().getString(R.string.activity_name));
		params.putInt("req_type", shareType);

		wxApi = WXAPIFactory.createWXAPI(mContext, ProjectDisUtils.getSDKAppId("WxAppId"));// 微信appId
		wxApi.registerApp(ProjectDisUtils.getSDKAppId("WxAppId"));
		webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		msg = new WXMediaMessage(webpage);
		msg.title = ""+title;// 标题
		msg.description =""+content;// 描述
		try {
			Bitmap bitmap2 = Bitmap.createScaledBitmap(icon, size, size, true);
			msg.setThumbImage(bitmap2);
		} catch (Exception e) {
			e.printStackTrace();
			msg.setThumbImage(icon);
		}
		return this;
	}

	/**
	 * Image share: Qzone is hidden, and the QQ bundle carries only the fixed image URL, app name
	 * and type. The qq argument is not read.
	 */
	public ShareUtils getShareDialog(Bitmap bmp,String qq) {
		// 微信图片分享
		shareQZone.setVisibility(View.GONE);
		txSudoItem4.setVisibility(View.GONE);
		mQQAuth = QQAuth.createInstance(mQQAppId, mContext);
		mQQShare = new QQShare(mContext, mQQAuth.getQQToken());
		params = new Bundle();
		params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, "http://f.share.example/image/free_share_image.png");
		params.putString(QQShare.SHARE_TO_QQ_APP_NAME, mContext.getResources().getString(R.string.activity_name));
		params.putInt("req_type", shareType);

		shareUrl=true;
		wxApi = WXAPIFactory.createWXAPI(mContext, ProjectDisUtils.getSDKAppId("WxAppId"));// 微信appId
		wxApi.registerApp(ProjectDisUtils.getSDKAppId("WxAppId"));

		WXImageObject imgObj = new WXImageObject(bmp);
		msg = new WXMediaMessage();
		msg.mediaObject = imgObj;
		// The thumbnail is forced to 120 by 220 pixels whatever the source's aspect ratio. It is
		// then turned into bytes for thumbData.
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 120, 220, true);// 设置缩略图
		msg.thumbData = Util.bmpToByteArray1(thumbBmp, true);
		if(bmp.isRecycled())
			bmp.recycle();
		if(thumbBmp.isRecycled())
			thumbBmp.recycle();
		return this;
	}

	/**
	 * Hides both QQ targets. It saves the bitmap to the gallery so the enterprise WeChat button
	 * can share it as a file, and prepares the same image for WeChat.
	 */
	public ShareUtils getShareDialog(Bitmap bmp) {
		shareQQchat.setVisibility(View.GONE);
		shareQZone.setVisibility(View.GONE);
		txSudoItem3.setVisibility(View.GONE);
		txSudoItem4.setVisibility(View.GONE);

		// File name is the current time in milliseconds, so each call writes a new file, such as
		// <millis>.jpg in the public DCIM folder.
		String filename=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString()+ File.separator + System.currentTimeMillis()+".jpg";
		File file = new File(filename);
		try {
			// The Uri is assigned before the write starts. If writing fails it stays set, and
			// mShareText will still choose the image branch.
			qqImageUri = Uri.fromFile(file);  //transform to uri
			FileOutputStream fos = new FileOutputStream(file);
			// Written as JPEG at quality 100; write errors are printed and do not stop the method.
			bmp.compress(Bitmap. CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			// Also registers the file with the media store; a missing file is printed and ignored.
			MediaStore.Images.Media.insertImage(mContext.getContentResolver(),file.getAbsolutePath(), filename, null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// Asks the media scanner to pick up the new file so it appears in galleries.
		mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(file.getAbsolutePath())));

		shareUrl=true;
		wxApi = WXAPIFactory.createWXAPI(mContext, ProjectDisUtils.getSDKAppId("WxAppId"));// 微信appId
		wxApi.registerApp(ProjectDisUtils.getSDKAppId("WxAppId"));

		WXImageObject imgObj = new WXImageObject(bmp);
		msg = new WXMediaMessage();
		msg.mediaObject = imgObj;
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 120, 220, true);// 设置缩略图
		msg.thumbData = Util.bmpToByteArray1(thumbBmp, true);
		if(bmp.isRecycled())
			bmp.recycle();
		if(thumbBmp.isRecycled())
			thumbBmp.recycle();
		return this;
	}

	/**
	 * Pack types above 5, except 16, only get a toast and the dialog never opens. For example,
	 * type 16 shows the sheet and type 6 does not.
	 */
	public void show() {
		try {
			if (ProjectDisUtils.getAppPackType() > 5&&ProjectDisUtils.getAppPackType()!=16) {
				ToastUtils.showShortCenterToast(mContext, "该类型数据暂不支持分享，只能内部查看");
			} else {
				mShareNeideRela.setVisibility(View.VISIBLE);
				dialog.show();
				WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
				// Width is set to the full display width and the sheet is anchored to the bottom.
				// Any exception in show is swallowed.
				lp.width = display.getWidth();// 设置宽度
				lp.gravity=Gravity.BOTTOM;//按钮或弹出框居下
				dialog.getWindow().setAttributes(lp);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Exceptions are swallowed, so calling this before builder() does nothing visible.
	 */
	public void dismiss() {
		try {
			mShareNeideRela.setVisibility(View.GONE);
			dialog.dismiss();
		} catch (Exception e) {
		}
	}


	/**
	 * Flag 0 sends to a chat session and any other value sends to Moments. It needs msg and wxApi
	 * from a getShareDialog overload.
	 */
	private void wechatShare(int flag) {
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time serves as the transaction id tying the request to its response.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = flag==0?SendMessageToWX.Req.WXSceneSession:SendMessageToWX.Req.WXSceneTimeline; // WXSceneSession 发送给微信好友，WXSceneTimeline 发送到朋友圈
		wxApi.sendReq(req);// 向微信发送请求
	}

	/**
	 * Text path used when shareUrl is false. It replaces params with a bundle that links to the
	 * fixed app page, prefixes the title with the app name in brackets, and uses a fixed logo URL.
	 */
	private void qQchatShare(int flag) {
		params = new Bundle();
		params.putString(QQShare.SHARE_TO_QQ_TITLE, "["+mContext.getResources().getString(R.string.activity_name)+"]" + qqTitle);
		params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, "http://a.app.qq.com/o/simple.jsp?pkgname=com.mobile.cloudcubic");
		params.putString(QQShare.SHARE_TO_QQ_SUMMARY, ""+qqContent);
		params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, "http://m.share.example/html/images/app_logo.png");
		params.putString(QQShare.SHARE_TO_QQ_APP_NAME, mContext.getResources().getString(R.string.activity_name));
		params.putInt("req_type", shareType);
		
		// Flag 1 adds cflag=1 so the share goes to Qzone; flag 0 leaves it out for a chat share.
		if(flag==1)
			params.putInt("cflag", 1);  //QZone分享特有
		doShareToQQ();
	}

	/**
	 * Reuses the bundle built by getShareDialog, adding cflag=1 only for Qzone.
	 */
	private void qQchatShareUrl(int flag) {
		if(flag==1)//QZone分享特有
			params.putInt("cflag", 1);
		doShareToQQ();
	}

	/**
	 * Calls shareToQQ from a new thread and casts mContext to Activity, so the context given to
	 * the constructor must be an Activity. The listener shows a short toast for cancel, success or
	 * error.
	 */
	private void doShareToQQ() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				mQQShare.shareToQQ((Activity) mContext, params, new IUiListener() {
					@Override
					public void onCancel() {
						ToastUtils.showShortToast(mContext, "取消分享");
					}
					@Override
					public void onComplete(Object response) {
						ToastUtils.showShortToast(mContext, "分享成功");
					}
					@Override
					public void onError(UiError e) {
						ToastUtils.showShortToast(mContext, "分享错误");
					}
				});
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		// Each app target first checks that the app's package is installed and shows an install
		// toast if not.
		switch (v.getId()) {
			case R.id.share_view:
				dismiss();
				break;
			case R.id.img_sudo_item1://微信朋友
				if(!Utils.isAvilible(mContext,"com.tencent.mm")){
					ToastUtils.showShortToast(mContext, "请先安装微信客户端！");
				}else{
					wechatShare(0);
				}
				break;
			case R.id.img_sudo_item3://QQchat
				if(!Utils.isAvilible(mContext,"com.tencent.mobileqq")){
					ToastUtils.showShortToast(mContext, "请先安装QQ客户端！");
				}else{
					// The URL path closes the sheet after starting the share; the text path leaves
					// it open.
					if(shareUrl){
						qQchatShareUrl(0);
						dismiss();
					}else
						qQchatShare(0);
				}
				break;
			case R.id.img_sudo_item2://微信朋友圈
				if(!Utils.isAvilible(mContext,"com.tencent.mm")){
					ToastUtils.showShortToast(mContext, "请先安装微信客户端！");
				}else{
					wechatShare(1);
				}
				break;
			case R.id.img_more_item1://企业微信
				if(!Utils.isAvilible(mContext,"com.tencent.wework")){
					ToastUtils.showShortToast(mContext, "请先安装企业微信客户端！");
				}else{
					mShareText();
				}
				break;
			case R.id.img_sudo_item4://QQ空间
				if(!Utils.isAvilible(mContext,"com.tencent.mobileqq")){
					ToastUtils.showShortToast(mContext, "请先安装QQ客户端！");
				}else{
					if(shareUrl){
						qQchatShareUrl(1);
						dismiss();
					}else
						qQchatShare(1);
				}
				break;
			case R.id.img_sudo_item5://复制链接
				// Copies whatever qqShareUrl holds at tap time, which is the last URL set by an
				// overload.
				Utils.copy(qqShareUrl, mContext);
				ToastUtils.showShortToast(mContext, "链接复制成功");
				break;
		}
	}

	/**
	 * 发送到企业微信事件
	 */
	private void mQyWeChatShare() {
		// Delegates only when content is empty or null; otherwise it does nothing.
		if (TextUtils.isEmpty(qqContent)) {
			mShareText();
		}
	}

	/**
	 * 分享文字，已保存图片时分享图片
	 */
	private void mShareText() {
		// Replaces a null URL with "" so the text below does not end in "null". For example,
		// content "Hi" with no URL sends "Hi".
		if (TextUtils.isEmpty(qqShareUrl)) {
			qqShareUrl="";
		}
		
		// An image saved by getShareDialog(Bitmap) takes priority over text.
		if(qqImageUri!=null){
			mShareImage(mContext,qqImageUri);
		}else {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.setPackage("com.tencent.wework");
			// Content and URL are joined with no separator, and the chooser is titled with
			// qqTitle.
			intent.putExtra(Intent.EXTRA_TEXT, qqContent+qqShareUrl);
			mContext.startActivity(Intent.createChooser(intent, qqTitle));
		}
	}

	//这个方法是单张图片分享，多张则需要用arraylist来实现
	private void mShareImage(Context context, Uri uri) {
		// Sends one Uri as a stream restricted to the enterprise WeChat package, through a chooser
		// titled with qqTitle.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/png");
		intent.setPackage("com.tencent.wework");
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		context.startActivity(Intent.createChooser(intent, qqTitle));
	}

	/**
	 * Multi-image form of mShareImage: the whole Uri list goes in one send-multiple intent to the
	 * same package.
	 */
	private void sendMoreImage(Context context, ArrayList<Uri> imageUris) {
		Intent mulIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		mulIntent.setPackage("com.tencent.wework");

		mulIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
		mulIntent.setType("image/jpeg");
		context.startActivity(Intent.createChooser(mulIntent, qqTitle));
	}
}

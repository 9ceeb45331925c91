/*
 * A signature field that switches between an add prompt and a shown signature image with a delete
 * button. Tapping the prompt starts SignViewActivity for a result, tapping the image opens it in
 * PhotoViewActivity, and delete resets the field to the prompt. setSignStr fills the field, and
 * getSignStr reads back the stored address, never returning null.
 */
package com.mobile.cloudcubic.widget.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.mine.SignViewActivity;
import com.mobile.cloudcubic.photo.PhotoViewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;

import java.util.ArrayList;

public class SignViewLinearLayout extends LinearLayout implements View.OnClickListener {
	private Context mContext;
	private LinearLayout mAddSignViewLinear;
	private ImageView mSignImg;
	private View mDeleteView;
	private String mSignImageStr;

	public SignViewLinearLayout(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public SignViewLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public SignViewLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		init();
	}

	private void init() {
		// Vertical orientation is set before the layout's children are inflated into this view.
		this.setOrientation(LinearLayout.VERTICAL);
		inflate(mContext, R.layout.all_signviewlinearlayout_view, this);
		mAddSignViewLinear = (LinearLayout) findViewById(R.id.addsignview_linear);
		mSignImg = (ImageView) findViewById(R.id.sign_img);
		mDeleteView = findViewById(R.id.delete_view);
		mAddSignViewLinear.setOnClickListener(this);
		mSignImg.setOnClickListener(this);
		mDeleteView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addsignview_linear:
			Intent Signintent = new Intent(mContext, SignViewActivity.class);
			Signintent.putExtra("imageUrl", mSignImageStr);
			((Activity) mContext).startActivityForResult(Signintent, 5478);
			break;
		case R.id.sign_img:
			// PhotoViewActivity receives a one-item list holding the stored address, shown at
			// position 0 under the title 查看签名.
			ArrayList<PicsItems> datas = new ArrayList<PicsItems>();
			PicsItems pics = new PicsItems();
			pics.setImg_url(mSignImageStr);
			datas.add(pics);

			Intent intent = new Intent();
			Bundle data = new Bundle();
			data.putInt("position", 0);
			data.putString("title", "查看签名");
			intent.putExtra("data", data);
			intent.putExtra("img_data", datas);
			intent.setClass(mContext, PhotoViewActivity.class);
			mContext.startActivity(intent);
			break;
		case R.id.delete_view:
			// Clears the stored address, so getSignStr then returns an empty string.
			mSignImageStr = "";
			mSignImg.setVisibility(View.GONE);
			mDeleteView.setVisibility(View.GONE);
			mAddSignViewLinear.setVisibility(View.VISIBLE);
			break;
		}
	}

	public String getSignStr() {
		// Null and empty both come back as an empty string.
		return TextUtils.isEmpty(mSignImageStr) ? "" : mSignImageStr;
	}

	public void setSignStr(String signStr) {
		// signStr must not be null. The stored address drops every "_thum", while the image loads
		// the address as passed: for "a_thum.png", getSignStr returns "a.png" but the view loads
		// "a_thum.png". An empty string still switches the field to the image state.
		mSignImageStr = signStr.replace("_thum", "");

		mAddSignViewLinear.setVisibility(View.GONE);
		mSignImg.setVisibility(View.VISIBLE);
		mDeleteView.setVisibility(View.VISIBLE);
		ImagerLoaderUtil.getInstance(mContext).displayMyImage(signStr, mSignImg, R.drawable.transparent);
	}

}

/*
 * A signature field in which the prompt, the image and a corner button share the layout; the
 * corner button shows either a more icon or a delete icon. Tapping the prompt or the image
 * notifies the optional SignView listener and starts SignViewActivity for a result. Tapping the
 * corner button clears the stored address and calls the listener's delete. setSignStr chooses the
 * hint and the corner icon by whether the address is empty, and setClearStyle tightens the corner
 * button's spacing.
 */
package com.mobile.cloudcubic.widget.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.mine.SignViewActivity;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;

public class SignViewNewLinearLayout extends LinearLayout implements View.OnClickListener {
	private Context mContext;
	private SignView signView;
	private LinearLayout mAddSignViewLinear;
	private ImageView mSignImg;
	private TextView mSignHintTx;
	private View mDeleteView;
	private String mSignImageStr;

	public SignViewNewLinearLayout(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public SignViewNewLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public SignViewNewLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		init();
	}

	private void init() {
		this.setOrientation(LinearLayout.VERTICAL);
		inflate(mContext, R.layout.all_signview_new_linearlayout_view, this);
		mAddSignViewLinear = (LinearLayout) findViewById(R.id.addsignview_linear);
		mSignHintTx = (TextView) findViewById(R.id.sign_hint_tx);
		mSignImg = (ImageView) findViewById(R.id.sign_img);
		mDeleteView = findViewById(R.id.delete_view);
		mAddSignViewLinear.setOnClickListener(this);
		mSignImg.setOnClickListener(this);
		mDeleteView.setOnClickListener(this);
	}

	public void setClearStyle() {
		// Removes the padding on handwritten_tx, passes zero margins to the DynamicView helper for
		// the delete view, and sizes that view 15dp by 15dp through Utils.dip2px.
		findViewById(R.id.handwritten_tx).setPadding(0, 0, 0, 0);
		DynamicView.dynamicMarginLinear(0, 0, 0, 0, findViewById(R.id.delete_view));
		DynamicView.dynamicSizeLinear(Utils.dip2px(mContext, 15.0F), Utils.dip2px(mContext, 15.0F), findViewById(R.id.delete_view));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addsignview_linear:
		// Both ids run the same code; signView.click() runs before the activity starts.
		case R.id.sign_img:
			if (signView != null)
				signView.click();
			Intent Signintent = new Intent(mContext, SignViewActivity.class);
			Signintent.putExtra("imageUrl", mSignImageStr);
			((Activity) mContext).startActivityForResult(Signintent, 5478);
			break;
		case R.id.delete_view:
			mSignImageStr = "";
			// INVISIBLE keeps the image's space in the layout; the corner button stays visible but
			// shows the more icon in place of the delete icon.
			mSignImg.setVisibility(View.INVISIBLE);
			mDeleteView.setBackgroundResource(R.mipmap.icon_all_more);
			mAddSignViewLinear.setVisibility(View.VISIBLE);
			if (signView != null)
				signView.delete();
			break;
		}
	}

	public String getSignStr() {
		return TextUtils.isEmpty(mSignImageStr) ? "" : mSignImageStr;
	}

	public void setSignStr(String signStr) {
		// signStr must not be null. The stored address drops "_thum", but the image loads signStr
		// as passed. The image is made visible in both branches; only an empty string brings back
		// the hint and the more icon.
		mSignImageStr = signStr.replace("_thum", "");
		mSignImg.setVisibility(View.VISIBLE);
		if (TextUtils.isEmpty(signStr)) {
			mSignHintTx.setVisibility(View.VISIBLE);
			mDeleteView.setBackgroundResource(R.mipmap.icon_all_more);
		} else {
			mSignHintTx.setVisibility(View.GONE);
			mDeleteView.setBackgroundResource(R.mipmap.icon_customer_new_delete_input);
		}
		ImagerLoaderUtil.getInstance(mContext).displayMyImage(signStr, mSignImg, R.drawable.transparent);
	}

	public void setSignView(SignView signView) {
		// Optional; null skips the click and delete notifications.
		this.signView = signView;
	}

	public interface SignView {
		void click();

		void delete();
	}
}

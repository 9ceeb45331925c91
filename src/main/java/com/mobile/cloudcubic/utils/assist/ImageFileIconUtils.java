/*
 * Chooses what an ImageView shows for an attachment or a person. For a file URL, the first
 * matching extension substring picks a built-in icon, image URLs are loaded through
 * ImagerLoaderUtil, and anything else gets a generic file icon. For a person, either the head
 * image is loaded or the name appears inside a coloured oval.
 */
package com.mobile.cloudcubic.utils.assist;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;

/**
 * 
 * 图标控制
 */
public class ImageFileIconUtils {

	/**
	 * Checks run in order and match anywhere in the URL, so "x.docx" gets the Word icon and
	 * "a.pdf.png" gets the PDF icon. A null URL falls back to defaultproject, which the int
	 * overload of displayMyImage sets directly without a request.
	 */
	public static void mImageViewMainIcon(Context mContext, String url,
										  ImageView imageView) {
		if (url == null) {
			ImagerLoaderUtil.getInstance(mContext).displayMyImage(url, imageView, R.drawable.defaultproject);
			return;
		}
		if (url.contains(".pdf")) {
			imageView.setImageResource(R.drawable.icon_pdf_nor);
		} else if (url.contains(".ppt")) {
			imageView.setImageResource(R.drawable.icon_ppt_nor);
		} else if (url.contains(".doc")) {
			imageView.setImageResource(R.drawable.icon_word_nor);
		} else if (url.contains(".xls")) {
			imageView.setImageResource(R.drawable.icon_excel_nor);
		} else if (url.contains(".dwg") || url.contains(".dxf")) {
			imageView.setImageResource(R.mipmap.icon_cad_nor);
		} else if (url.contains(".html")) {
			imageView.setImageResource(R.mipmap.icon_html_nor);
		} else if (url.contains(".mp4")) {
			imageView.setImageResource(R.mipmap.icon_video_nor);
		} else if (url.contains(".png") || url.contains(".jpg")
				|| url.contains(".jpeg") || url.contains(".bmp")
				|| url.contains(".pcx") || url.contains(".tiff")
				|| url.contains(".gif") || url.contains(".JPG")
				|| url.contains(".PNG")) {
			ImagerLoaderUtil.getInstance(mContext).displayMyImage(url, imageView, R.drawable.defaultproject);
		} else {
			imageView.setImageResource(R.mipmap.icon_other_file);
		}
	}

	/**
	 * Same mapping with a placeholder res chosen by the caller, but without the .mp4 case, so
	 * videos get the generic file icon here.
	 */
	public static void mImageViewMainIcon(Context mContext, String url,
										  ImageView imageView, int res) {
		if (url == null) {
			ImagerLoaderUtil.getInstance(mContext).displayMyImage(url, imageView,res);
			return;
		}
		if (url.contains(".pdf")) {
			imageView.setImageResource(R.drawable.icon_pdf_nor);
		} else if (url.contains(".ppt")) {
			imageView.setImageResource(R.drawable.icon_ppt_nor);
		} else if (url.contains(".doc")) {
			imageView.setImageResource(R.drawable.icon_word_nor);
		} else if (url.contains(".xls")) {
			imageView.setImageResource(R.drawable.icon_excel_nor);
		} else if (url.contains(".dwg") || url.contains(".dxf")) {
			imageView.setImageResource(R.mipmap.icon_cad_nor);
		} else if (url.contains(".html")) {
			imageView.setImageResource(R.mipmap.icon_html_nor);
		} else if (url.contains(".png") || url.contains(".jpg")
				|| url.contains(".bmp") || url.contains(".jpeg")
				|| url.contains(".pcx") || url.contains(".tiff")
				|| url.contains(".gif") || url.contains(".JPG")
				|| url.contains(".PNG")) {
			ImagerLoaderUtil.getInstance(mContext).displayMyImage(url, imageView,res);
		} else {
			imageView.setImageResource(R.mipmap.icon_other_file);
		}
	}
	/**
	 * Shows the name badge only when headImg is empty and name is not; in every other case the
	 * image is loaded with userhead_portrait as placeholder, including when both are empty. color
	 * must be a string that Color.parseColor accepts, otherwise it throws
	 * IllegalArgumentException.
	 */
	public static void setImgIconDrawble(String headImg,String color,String name,ImageView headIv,TextView headNameTv) {
		if (TextUtils.isEmpty(headImg) && !TextUtils.isEmpty(name)) {
			headIv.setVisibility(View.GONE);
			headNameTv.setText(name);
			headNameTv.setVisibility(View.VISIBLE);
			headNameTv.setBackgroundResource(R.drawable.shape_free_role_oval);
			// mutate gives this view its own drawable state, so the colour does not carry over to
			// other views that use the same oval resource.
			GradientDrawable myGrad = (GradientDrawable)headNameTv.getBackground().mutate();
			myGrad.setColor(Color.parseColor(color));
		} else {
			headNameTv.setText("");
			headNameTv.setVisibility(View.GONE);
			headIv.setVisibility(View.VISIBLE);
			ImagerLoaderUtil.getInstance(headIv.getContext()).displayMyImage(headImg, headIv, R.drawable.userhead_portrait);
		}
	}

	public static void setImgIconDrawble(String headImg,String color,String name,ImageView headIv,TextView headNameTv,int icon) {
		if (TextUtils.isEmpty(headImg) && !TextUtils.isEmpty(name)) {
			headIv.setVisibility(View.GONE);
			headNameTv.setText(name);
			headNameTv.setVisibility(View.VISIBLE);
			headNameTv.setBackgroundResource(R.drawable.shape_free_role_oval);
			GradientDrawable myGrad = (GradientDrawable)headNameTv.getBackground().mutate();
			myGrad.setColor(Color.parseColor(color));
			// Also removes the oval's outline by setting the stroke width to 0.
			myGrad.setStroke(0,0);
		} else {
			headNameTv.setText("");
			headNameTv.setVisibility(View.GONE);
			headIv.setVisibility(View.VISIBLE);
			// icon serves as the caller's placeholder and error image.
			ImagerLoaderUtil.getInstance(headIv.getContext()).displayMyImage(headImg, headIv, icon);
		}
	}
}

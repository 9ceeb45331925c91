/*
 * Binds panorama records to list rows and starts sharing from a row's share view. A share click
 * stores the row's node name, project name and image path, then requests company info for its
 * project. That request uses code 732 and reports through the HttpManagerIn given to the
 * constructor. When mHandler receives message 4626 carrying a Bitmap, it builds the share dialog
 * from the stored fields.
 */
package com.mobile.cloudcubic.mine.panorama;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.event.ShareUtils;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.Utils;

import java.util.List;

/**
 * 说明:我的全景列表适配器
 */
@SuppressLint("InflateParams")
public class MyPanoramaAdapter extends BaseAdapter implements View.OnClickListener{
	private Context mContext;
	private LayoutInflater mInflater;
	private List<PanoramaEntity> mList;
	private HttpManagerIn http;
	/**
	 * Row index of the last share click, exposed by getPosition.
	 */
	private int position;
	private String nodeName,projectName,imgPath;
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// msg.obj is a Bitmap that serves as the share picture and is recycled afterwards.
				case 4626:
				try {
					new ShareUtils(mContext).builder()
							.getShareDialog("720°全景|" + nodeName,
									projectName + ",裂变营销,轻松获客,技术驱动营销变革!详情咨询" + Utils.getServicePhoneNumberName(),
									imgPath,
									(Bitmap) msg.obj)
							.show();
				} catch (Exception e1) {
					// If the dialog with the bitmap fails, it is retried with no node name in the
					// title and with the launcher icon as image. If that also fails, the break
					// skips recycling.
					try {
						e1.printStackTrace();
						new ShareUtils(mContext).builder()
								.getShareDialog("720°全景",
										projectName + ",裂变营销,轻松获客,技术驱动营销变革!详情咨询" + Utils.getServicePhoneNumberName(),
										imgPath,
										R.mipmap.ic_launcher_cloudcubic)
								.show();
					} catch (Exception e) {
						e.printStackTrace();
						break;
					}
				}
				// Recycled once a dialog has been built, whether it was the first or the fallback
				// one.
				try {
					((Bitmap)msg.obj).recycle();
				} catch (Exception e) {
					e.printStackTrace();
				}
                break;
			}
		}
	};
	public MyPanoramaAdapter(Context mContext, List<PanoramaEntity> mList,HttpManagerIn http) {
		this.mContext = mContext;
		this.mList = mList;
		this.mInflater = LayoutInflater.from(mContext);
		this.http=http;
	}
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row inflates the layout and caches its views in a tag; a recycled row reads them
		// back.
		if (convertview == null) {
			holder = new ViewHolder();
			convertview = mInflater.inflate(R.layout.mine_panorama_mypanorama_item,null);
			holder.progressStatusView=convertview.findViewById(R.id.panorama_share_view);
			holder.type=(TextView) convertview.findViewById(R.id.panorama_type_tx);
			holder.name=(TextView) convertview.findViewById(R.id.panorama_name_tx);
			holder.projectName=(TextView) convertview.findViewById(R.id.panorama_project_tx);
			holder.time=(TextView) convertview.findViewById(R.id.panorama_time_tx);
			convertview.setTag(holder);
		} else {
			holder = (ViewHolder) convertview.getTag();
		}
		holder.name.setText(mList.get(position).nodeName);
		// Rows without a project name hide that line.
		if (TextUtils.isEmpty(mList.get(position).projectName)) {
			holder.projectName.setVisibility(View.GONE);
		} else {
			holder.projectName.setVisibility(View.VISIBLE);
			holder.projectName.setText("项目："+mList.get(position).projectName);
		}
		holder.type.setText(mList.get(position).mSort+"."+mList.get(position).ModuleName);
		// A plan color of "#ffffff" is shown as "#1F79FF" instead. Other colors pass to
		// Color.parseColor unchanged.
		if (!TextUtils.isEmpty(mList.get(position).planColor)) {
			holder.type.setTextColor(Color.parseColor(mList.get(position).planColor.replace("#ffffff", "#1F79FF")));
		}
		holder.time.setText(mList.get(position).remainingTime);
		// The row index travels in the tag so onClick can find the record.
		holder.progressStatusView.setTag(position);
		holder.progressStatusView.setOnClickListener(this);
		return convertview;
	}
	class ViewHolder {
		TextView type,name,projectName,time;
		View progressStatusView;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.panorama_share_view:
				// These fields are kept for mHandler's share dialog. The company request result
				// goes to http with code 732.
				position=(Integer) view.getTag();
				nodeName = mList.get((Integer) view.getTag()).nodeName;
				projectName=mList.get((Integer) view.getTag()).projectName;
				imgPath=mList.get((Integer) view.getTag()).imgPath;
				HttpClientManager.getInstance().volleyRequest_GET(
						"/mobileHandle/company/company.ashx?action=companyinfobyprojectid&projectid="+ mList.get((Integer) view.getTag()).projectID,732, http);
				break;
		}
	}
	public int getPosition() {
		return position;
	}
}

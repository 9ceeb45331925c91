/*
 * Binds reward/punishment records to ListView rows. Each row gets the type, amount, name, remark,
 * date, a status badge in server-given colours and an optional image grid. getView chooses one of
 * two layouts by app pack type. Tapping a row opens RewardDetailsActivity with projectId and the
 * record id. Each image grid is tagged with its row position so the shared onItemClick can find
 * that record's images. Scrolling a grid pauses image loading while it flings. onClick forwards a
 * view's tagged position to the FollowListens set through setFollowListens.
 */
package com.mobile.cloudcubic.home.project.inspection.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.MyGridView;

import java.util.List;

/**
 * 项目-赏罚列表适配器
 *
 */
public class RewardAndPunishmentListAdapter extends BaseAdapter implements
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * Callback for follow clicks; it receives the Integer position stored in the clicked view's
	 * tag.
	 */
	public interface FollowListens {
		void onClickFollow(int postion);
	}

	class ViewHolder {
		private TextView typeTv, moneyTv, statusTv, nameTv, remarkTv, dateTv;
		private MyGridView mGridView;
	}

	private List<RewardAndPunishment> lists;
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Sent with every RewardDetailsActivity launch, together with the record id.
	 */
	private int projectId;

	private FollowListens listens;

	public RewardAndPunishmentListAdapter(Context context,
			List<RewardAndPunishment> lists, int pid) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.lists = lists;
		this.projectId = pid;
	}

	@Override
	public int getCount() {
		return (lists == null) ? 0 : lists.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null, and getItemId returns 0; the rest of the class reads records straight from
		// lists by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		final RewardAndPunishment bean = lists.get(position);
		if (convertView == null) {
			// Pack type 13 uses an alternate layout, so both layouts must contain every view id
			// looked up below.
			if (ProjectDisUtils.getAppPackType() == 13) {
				convertView = mInflater.inflate(R.layout.home_project_inspection_news_haier_rewardandpunishmentlist_item, null);
			}else {
				convertView = mInflater.inflate(R.layout.home_project_inspection_news_rewardandpunishmentlist_item, null);
			}

			holder = new ViewHolder();

			holder.typeTv = (TextView) convertView.findViewById(R.id.reward_type_tx);// 类型
			holder.moneyTv = (TextView) convertView.findViewById(R.id.reward_money_tx);// 金额
			holder.statusTv = (TextView) convertView.findViewById(R.id.status_tx);
			holder.nameTv = (TextView) convertView.findViewById(R.id.name_tx);
			holder.mGridView = (MyGridView) convertView.findViewById(R.id.gridview_comment_message); // 附件
			holder.remarkTv = (TextView) convertView.findViewById(R.id.remark_tx);//备注
			holder.dateTv = (TextView) convertView.findViewById(R.id.time_tx);//日期

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.typeTv.setText(bean.typeStr);
		holder.moneyTv.setText(bean.money);
		// Type 2 amounts use the wuse37 colour and every other type uses wuse388; both branches
		// set a colour so recycled rows don't keep the old one.
		if (bean.type == 2){
			holder.moneyTv.setTextColor(context.getResources().getColor(R.color.wuse37));
		}else {
			holder.moneyTv.setTextColor(context.getResources().getColor(R.color.wuse388));
		}
		holder.statusTv.setText(bean.statusStr);
		holder.nameTv.setText(bean.name);
		holder.remarkTv.setText(bean.remark);
		holder.dateTv.setText(bean.time);

		// An empty status hides the badge; both branches set visibility because a recycled row may
		// have been hidden or shown before.
		if (!TextUtils.isEmpty(bean.statusStr)){
			holder.statusTv.setVisibility(View.VISIBLE);
			holder.statusTv.setText(bean.statusStr);

            try {
				// Assumes the badge background is a GradientDrawable. A different drawable, or a
				// null or malformed statusback/statusfont, throws here and is caught and printed.
				// The badge text then stays with whatever colours it had.
				GradientDrawable myGrad = (GradientDrawable) holder.statusTv.getBackground();
				// 设置背景填充色
				myGrad.setColor(Color.parseColor(bean.statusback));
				myGrad.setStroke(0, 0);
				holder.statusTv.setTextColor(Color.parseColor(bean.statusfont));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }else {
			holder.statusTv.setVisibility(View.GONE);
		}

		if(bean.imageRows != null && bean.imageRows.size()>0){
			holder.mGridView.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams paran = (LinearLayout.LayoutParams) holder.mGridView.getLayoutParams();
                    // Grid width is (dynamicWidth − 30dp) / 3.8 × 3. For example, 1080px with 30dp
                    // = 90px gives 990 / 3.8 × 3 ≈ 781.6, truncated to 781. The cast requires the
                    // context to be an Activity.
                    paran.width = (int) (((DynamicView.dynamicWidth((Activity) context))-Utils.dp2px(context, 30))/3.8*3.0);
			holder.mGridView.setLayoutParams(paran);
			holder.mGridView.setAdapter(new RewardImgGridAdapter(context, bean.imageRows));
			// The row position in the tag lets onItemClick map a tapped image back to its record.
			holder.mGridView.setTag(position);
			holder.mGridView.setOnItemClickListener(this);
			holder.mGridView.setOnScrollListener(this);
		}else {
			holder.mGridView.setVisibility(View.GONE);
		}

        // A fresh listener is set on each bind and captures this call's position, so a recycled
        // row opens the record it shows now.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, RewardDetailsActivity.class)
                        .putExtra("projectId", projectId).putExtra("id", lists.get(position).id));
            }
        });
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// parent is a row's grid, so its tag gives the record, while position is the index of the
		// tapped image in that record's imageRows.
		int parentPosition = (Integer) parent.getTag();
		FileLoaderUtil.getInstance(context).mFindFile(lists.get(parentPosition).imageRows, position, "详情预览");
	}

	@Override
	public void onClick(View v) {
		// Does nothing until setFollowListens has been called; the clicked view's tag must hold an
		// Integer.
		if (listens != null) {
			listens.onClickFollow((Integer) v.getTag());
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A fling pauses the image-loading queue and requests garbage collection; any other scroll
		// state resumes the queue.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			ImagerLoaderUtil.getInstance(context).pauseProcessingQueue();
			System.gc();
		} else {
			ImagerLoaderUtil.getInstance(context).resumeProcessingQueue();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	public void setFollowListens(FollowListens lis) {
		this.listens = lis;
	}
}

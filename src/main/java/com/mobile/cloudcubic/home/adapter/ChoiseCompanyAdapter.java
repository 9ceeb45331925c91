/*
 * Lists GroupEdition companies, each with a label and, when it has child companies, an arrow and
 * an embedded tree of those children. Tapping the arrow flips the entity's ischeck flag and
 * redraws the list, which collapses or expands that row's tree. Tapping a label or a tree node
 * passes id, name and company code to the listener set through setChoiseCompanyListener. Row views
 * are not recycled, so each bind builds a new tree adapter.
 */
package com.mobile.cloudcubic.home.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.entity.GroupEdition;
import com.mobile.cloudcubic.free.framework.tree.bean.Node;
import com.mobile.cloudcubic.free.framework.tree.bean.TreeListViewAdapter;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.io.Serializable;
import java.util.List;

/**
 * 选择公司单位
 */
public class ChoiseCompanyAdapter extends BaseAdapter implements View.OnClickListener{
	
	private List<GroupEdition> modulars;
	private LayoutInflater inflater;
	private int resourceId;
	private Context mContext;
	/**
	 * Optional; while it is null, selections are ignored and only expanding and collapsing still
	 * work.
	 */
	private ChoiseCompanyListener listener;
	
	public ChoiseCompanyAdapter(Context context,int resource,List<GroupEdition> modulars){
		this.resourceId = resource;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.modulars = modulars;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return modulars.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings({"rawtypes","unchecked"})
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so every call inflates a fresh row and its nested tree.
		View con_view = inflater.inflate(resourceId, null);
		ViewHolder holder = new ViewHolder();
		holder.icon = (ImageView) con_view.findViewById(R.id.id_treenode_icon);
		holder.label = (TextView) con_view.findViewById(R.id.id_treenode_label);
		holder.mTree = (ListViewScroll) con_view.findViewById(R.id.framework_view);
		con_view.setTag(holder);
		GroupEdition entity = modulars.get(position);
		// Highlighted in blue when the entity's id equals its choseChilCompanyID; otherwise the
		// label is dark.
		if(entity.id ==entity.choseChilCompanyID){
			holder.label.setTextColor(ContextCompat.getColor(mContext, R.color.purpose_important_blue_color_1f79ff));
		}else{
			holder.label.setTextColor(ContextCompat.getColor(mContext, R.color.purpose_important_color_212121));
		}
		holder.label.setText(entity.company);
		holder.label.setTag(position);
		holder.label.setOnClickListener(this);
		// With no children the icon is INVISIBLE, which keeps its space, and it gets no click
		// listener.
		if(entity.chilCompanyList.size() == 0){
			holder.icon.setVisibility(View.INVISIBLE);
		}else{
			holder.icon.setVisibility(View.VISIBLE);
			holder.icon.setTag(position);
			holder.icon.setOnClickListener(this);
			// ischeck true means collapsed: the tree is hidden and a down arrow is shown. ischeck
			// false expands it.
			if(entity.ischeck){
				holder.mTree.setVisibility(View.GONE);
				holder.icon.setImageResource(R.mipmap.icon_screen_extend_gray_down);// 收缩
			}else{
				holder.mTree.setVisibility(View.VISIBLE);
				holder.icon.setImageResource(R.mipmap.icon_screen_extend_gray_up);// 展开
			   TreeListViewAdapter mAdapter = null;
				try {
					// If this constructor throws, mAdapter stays null and the tree gets a null
					// adapter, so it shows no rows.
					mAdapter = new ChoiseCompanyTreeAdapter(holder.mTree, mContext, entity.chilCompanyList, 10);
					mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener(){
						@Override
						public void onClick(Node node, int position) {
							if(listener!=null){
								// A node reports its own id together with the name and companyCode
								// carried by its getName() object.
								listener.onChoise(node.getId(),node.getName().name,node.getName().companyCode);
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				holder.mTree.setAdapter(mAdapter);
			}
		}
		return con_view;
	}

	class ViewHolder implements Serializable {
		public ImageView icon;
		public TextView label;
		public ListViewScroll mTree;
	}
	@Override
	public void onClick(View v) {
		// Both the icon and the label carry their row position as the tag set in getView.
		Integer position = (Integer) v.getTag();
		GroupEdition entity = modulars.get(position);
		switch (v.getId()) {
		case R.id.id_treenode_icon:
			// Flipping the flag and calling notifyDataSetChanged rebuilds the row with its tree
			// shown or hidden.
			if(entity.ischeck){
				entity.ischeck = false;
			}else{
				entity.ischeck = true;
			}
			modulars.set(position, entity);
			notifyDataSetChanged();
			break;
		case R.id.id_treenode_label:
			if(listener!=null){
				// Reports the top-level company itself; choices of child companies arrive through
				// the tree node callback instead.
				listener.onChoise(entity.id,entity.company,entity.companyCode);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Replaces any earlier listener; passing null stops selection callbacks.
	 */
	public void setChoiseCompanyListener(ChoiseCompanyListener mlis){
		listener = mlis;
	}

	public interface ChoiseCompanyListener{
		void onChoise(int id, String name,String companyCode);
	}
}

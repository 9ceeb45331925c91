/*
 * Binds a list of CostStructure entries into editable rows with remark and money fields and
 * tappable fields, and forwards each user action to one OperationCostStructure listener by row
 * position. When a row is inflated, its money EditText gets a single AttTextWatcher. The row
 * position lives in that field's tag and is rewritten on every bind, so the watcher reports the
 * entry the recycled row now shows. Only the last row shows the delete and add-node controls.
 * Nothing is reported until setOprationListener supplies a listener; without one, clicks and
 * typing affect only the views.
 */
package com.mobile.cloudcubic.home.customer.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.design.details.entity.CostStructure;

import java.util.List;

/**
 * @Description: 客户派单适配器
 */
@SuppressLint("InflateParams")
public class CustomerDistributionAuxiliaryAdapter extends BaseAdapter implements
		View.OnClickListener {

	private LayoutInflater mInflater;
	private List<CostStructure> mList;

	private Context mContext;

	private OperationCostStructure icallBack = null;

	/**
	 * Every callback receives a row position; input and end also receive the money field's text.
	 * delete, add, edit and post come from taps on the delete view, the add-node row, the
	 * hirePurchase field and the post field.
	 */
	public interface OperationCostStructure {
		public void delete(int position);

		public void input(int position, String moey);

		public void add(int position);

		public void edit(int position);

		public void post(int position);

		public void end(int position, String moey);
	}

	public CustomerDistributionAuxiliaryAdapter(Context context,
			List<CostStructure> list) {
		this.mContext = context;
		this.mList = list;
		mInflater = LayoutInflater.from(mContext);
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

	@SuppressLint("SetTextI18n")
	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		final ViewHolder holder;
		if (convertview == null) {
			convertview = mInflater.inflate(
					R.layout.home_customer_customerdistributionauxiliary_item,
					null);
			holder = new ViewHolder();
			holder.deteleRela = (RelativeLayout) convertview
					.findViewById(R.id.delete_rela);
			holder.delete = convertview.findViewById(R.id.delete_view);
			holder.remark = (EditText) convertview
					.findViewById(R.id.rece_name_edit);
			holder.moeny = (EditText) convertview
					.findViewById(R.id.rece_money_edit);
			holder.costInfo = (TextView) convertview
					.findViewById(R.id.cost_info);
			holder.name = (TextView) convertview
					.findViewById(R.id.auxiliary_name_tx);
			holder.post = (TextView) convertview
					.findViewById(R.id.rece_pro_post_tx);
			holder.recePro = (TextView) convertview
					.findViewById(R.id.rece_pro_name_tx);
			holder.mAddNodeLinear = (LinearLayout) convertview.findViewById(R.id.add_node_linear);
			holder.mAddAuxiliaryTx = (TextView) convertview.findViewById(R.id.add_auxiliary_tx);
			// The tag must exist before the setText on this field further down, because that
			// setText fires the watcher, which reads the tag for the position.
			holder.moeny.setTag(position);
			convertview.setTag(holder);
			holder.moeny.addTextChangedListener(new AttTextWatcher(holder));
		} else {
			holder = (ViewHolder) convertview.getTag();
			holder.moeny.setTag(position);
		}
		holder.costInfo.setText(mList.get(position).costInfo);
		// Delete and its tag and listener are set up only on the last row; the other rows keep the
		// view hidden.
		if (position == mList.size() - 1) {
			holder.delete.setVisibility(View.VISIBLE);
			holder.delete.setTag(position);
			holder.delete.setOnClickListener(this);
		} else {
			holder.delete.setVisibility(View.GONE);
		}
		// costInfo must be non-null here; a costInfo of "辅助设计" is shown as "设计".
		holder.name.setText(mList.get(position).costInfo.replace("辅助", ""));
		holder.remark.setText(mList.get(position).remark);
		// setText fires the watcher just as typing does, so every bind sends input and end for the
		// bound value to the listener.
		holder.moeny.setText(mList.get(position).money);

		holder.recePro.setText(mList.get(position).hirePurchase);
		holder.recePro.setTag(position);
		holder.recePro.setOnClickListener(this);

		// Appending "" turns postStr into a String whatever its type, so setText uses the text
		// overload.
		holder.post.setText(mList.get(position).postStr + "");
		holder.post.setTag(position);
		holder.post.setOnClickListener(this);
		holder.mAddAuxiliaryTx.setText("添加" + mList.get(position).costInfo);
		holder.mAddNodeLinear.setTag(position);
		holder.mAddNodeLinear.setOnClickListener(this);
		// Only the last row shows the add control, so add always receives mList.size() - 1.
		if (position == mList.size() - 1) {
			holder.mAddNodeLinear.setVisibility(View.VISIBLE);
		} else {
			holder.mAddNodeLinear.setVisibility(View.GONE);
		}
		return convertview;
	}

	class ViewHolder {
		public RelativeLayout deteleRela;
		public View delete;
		public EditText remark;
		public EditText moeny;
		public TextView costInfo;
		public TextView name;
		public TextView post;
		public TextView recePro;
		private LinearLayout mAddNodeLinear;
		private TextView mAddAuxiliaryTx;
	}

	/**
	 * Only the money field is watched. Each change makes three calls in order: input with the old
	 * text from beforeTextChanged, input with the new text from onTextChanged, then end with the
	 * final text from afterTextChanged.
	 */
	private class AttTextWatcher implements TextWatcher {
		ViewHolder holder = null;

		public AttTextWatcher(ViewHolder holder) {
			this.holder = holder;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (icallBack != null) {
				int position = (Integer) holder.moeny.getTag();
				icallBack.input(position, s.toString());
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			if (icallBack != null) {
				int position = (Integer) holder.moeny.getTag();
				icallBack.input(position, s.toString());
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (icallBack != null) {
				int position = (Integer) holder.moeny.getTag();
				icallBack.end(position, s.toString());
			}
		}

	}

	@Override
	public void onClick(View v) {
		// Each case forwards the tapped view's position tag, set in getView, to the matching
		// callback.
		switch (v.getId()) {
		case R.id.delete_view:
			if (icallBack != null) {
				icallBack.delete((Integer) v.getTag());
			}
			break;
		case R.id.add_node_linear:
			if (icallBack != null) {
				icallBack.add((Integer) v.getTag());
			}
			break;
		case R.id.rece_pro_name_tx:
			if (icallBack != null) {
				icallBack.edit((Integer) v.getTag());
			}
			break;
		case R.id.rece_pro_post_tx:
			if (icallBack != null) {
				icallBack.post((Integer) v.getTag());
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Replaces any earlier listener; passing null stops all reporting.
	 */
	public void setOprationListener(OperationCostStructure CostStructureBack) {
		icallBack = CostStructureBack;
	}
}

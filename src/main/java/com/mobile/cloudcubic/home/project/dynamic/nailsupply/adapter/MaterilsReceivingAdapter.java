/*
 * Lists the materials of an order for signing in: each row shows the ordered, shipped and
 * already-confirmed quantity and amount, plus two editable fields for the count and money being
 * confirmed now. Text watchers write typed values back into the shared CommodityInfo list and set
 * a row's overdue flags when the new input plus what is already confirmed exceeds the order;
 * getIsOverdue reads those flags. A binding flag on each holder keeps getView's own setText calls
 * from being saved as typed input. Picture buttons start activities on the hosting
 * MaterialsReceivingActivity with request code 732, and currentPosition records which row asked.
 */
package com.mobile.cloudcubic.home.project.dynamic.nailsupply.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.continuitycamera.ContinuityCameraNewActivity;
import com.mobile.cloudcubic.home.entity.ManyCamera;
import com.mobile.cloudcubic.home.project.dynamic.nailsupply.MaterialsReceivingActivity;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.entity.CommodityInfo;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DoubleArithUtil;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.mobile.cloudcubic.widget.view.ImageSelectViewResult;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the focus listener for the count and money fields of every row.
 */
public class MaterilsReceivingAdapter extends BaseAdapter implements View.OnFocusChangeListener{
	private Context mContext;
	private List<CommodityInfo> commodityInfos;
	private int signType;
	public MaterilsReceivingAdapter(Context mContext,List<CommodityInfo> commodityInfos,int signType){
		this.mContext=mContext;
		this.commodityInfos=commodityInfos;
		this.signType=signType;
		
	}
	
	/**
	 * Stops at the first row whose count or money flag is 1; an empty list gives false. The flags
	 * change only in the text watchers, so a row never bound keeps whatever its entity held.
	 */
	public boolean getIsOverdue(){
		boolean isBoolean=false;
		for (int i = 0; i < commodityInfos.size(); i++) {
			if(commodityInfos.get(i).isCountOverdue==1 || commodityInfos.get(i).isMoneyOverdue==1){
				isBoolean=true;
				break;
			}
		}
		return isBoolean;
	}
	
	public List<CommodityInfo> getList(){
		return commodityInfos;
	}
	
	/**
	 * Row whose picture button was tapped last; it is also sent as the "position" extra to the
	 * continuous camera.
	 */
	private int currentPosition;
	public int getCurrentPosition(){
		return currentPosition;
	}
	
	@Override
	public int getCount() {
		return commodityInfos.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId carry no data, so callers read rows through getList.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Watchers are created once per inflated view and outlive the row they were made for, so
		// they read the row from finalHolder.position at event time instead of capturing position.
		if(convertView==null){
			holder=new ViewHolder();
			convertView= LayoutInflater.from(mContext).inflate(R.layout.home_project_dynamic_nailsupply_materialsreceiving_item,null);
			holder.tv_commodity_name=(TextView)convertView.findViewById(R.id.tv_commodity_name);
			holder.tv_qty_count=(TextView)convertView.findViewById(R.id.tv_qty_count);
			holder.input_count=(EditText)convertView.findViewById(R.id.input_count);
			holder.input_money=(EditText)convertView.findViewById(R.id.input_money);
			holder.signfor_remark=(EditText)convertView.findViewById(R.id.signfor_remark);
			holder.tv_commodity_size=(TextView)convertView.findViewById(R.id.tv_commodity_size);
			holder.tv_commodity_check_count=(TextView)convertView.findViewById(R.id.tv_commodity_check_count);
			holder.count_money_tx=(TextView)convertView.findViewById(R.id.count_money_tx);
			holder.tv_commodity_check_money=(TextView)convertView.findViewById(R.id.tv_commodity_check_money);
			holder.money_symbol_tx=(TextView)convertView.findViewById(R.id.money_symbol_tx);
			holder.imageSelectView=(ImageSelectViewResult)convertView.findViewById(R.id.image_selelt);
			// Each field tags itself so onFocusChange can cast v.getTag() back to the EditText.
			holder.input_count.setTag(holder.input_count);
			holder.input_count.setSelectAllOnFocus(true);
			holder.input_count.setOnFocusChangeListener(this);
			holder.input_money.setTag(holder.input_money);
			holder.input_money.setSelectAllOnFocus(true);
			holder.input_money.setOnFocusChangeListener(this);
			final EditText ed=holder.input_count;
			final EditText moneyEd=holder.input_money;
			final ViewHolder finalHolder=holder;
			
			holder.input_count.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					int position=finalHolder.position;
					// Empty text changes nothing, so the stored input and flags keep their earlier
					// values until onFocusChange writes "0".
					if(!TextUtils.isEmpty(s.toString())){
						try {
							CommodityInfo entity=	commodityInfos.get(position);
							// The typed value is stored before it is parsed, so text such as "."
							// is kept in inputCount even though the parse below fails.
							if(!finalHolder.binding) entity.inputCount=s.toString();
							float signQty=commodityInfos.get(position).signQty;
							// With qty 10 and signQty 4, typing 7 gives 11 > 10, so the row turns
							// red and isCountOverdue becomes 1; typing 6 gives exactly 10, which
							// is not over.
							if(Float.valueOf(s.toString())+signQty>commodityInfos.get(position).qty && Float.valueOf(s.toString())>0){
								ed.setTextColor(mContext.getResources().getColor(R.color.Orange_Red_Label_Prompt));
								ed.setBackgroundResource(R.drawable.munifamepic_shape_red);
								DynamicView.dynamicPadding(Utils.dip2px(mContext, 10), Utils.dip2px(mContext, 7), Utils.dip2px(mContext, 5), Utils.dip2px(mContext, 7), ed);
								entity.isCountOverdue=1;
								commodityInfos.set(position, entity);
								
							}else{
								ed.setTextColor(mContext.getResources().getColor(R.color.wuse41));
								ed.setBackgroundResource(R.drawable.munifamepic);
								DynamicView.dynamicPadding(Utils.dip2px(mContext, 10), Utils.dip2px(mContext, 7), Utils.dip2px(mContext, 5), Utils.dip2px(mContext, 7), ed);
								// A count of 0 or more clears the flag.
								if(Float.valueOf(s.toString())>=0){
									
									entity.isCountOverdue=0;
								}
								 commodityInfos.set(position, entity);
								
							}
							// Every count change replaces the money field with price times count,
							// which fires the money watcher and re-checks the money flag; price
							// 2.5 and count 4 set it to 10.
							moneyEd.setText(DoubleArithUtil.mul(commodityInfos.get(position).price,Float.valueOf(s.toString()))+"");
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
						Utils.setEditCursorLast(ed);
					}
				}
			});
			
			//金额修改
			holder.input_money.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					int position=finalHolder.position;
					if(!TextUtils.isEmpty(s.toString())){
						try {
							CommodityInfo entity=	commodityInfos.get(position);
							if(!finalHolder.binding) entity.inputMoney=s.toString();
							float signAmount=commodityInfos.get(position).signAmount;
							// amount is a string parsed here, so a non-numeric amount also ends in
							// the catch below. With amount "100" and signAmount 30, typing 80
							// gives 110 > 100 and turns the field and the currency sign red.
							if(Float.valueOf(s.toString())+signAmount>Float.valueOf(commodityInfos.get(position).amount) && Float.valueOf(s.toString())>0){
								moneyEd.setTextColor(mContext.getResources().getColor(R.color.Orange_Red_Label_Prompt));
								moneyEd.setBackgroundResource(R.drawable.munifamepic_shape_red);
								DynamicView.dynamicPadding(Utils.dip2px(mContext, 10), Utils.dip2px(mContext, 7), Utils.dip2px(mContext, 5), Utils.dip2px(mContext, 7), moneyEd);
								finalHolder.money_symbol_tx.setTextColor(mContext.getResources().getColor(R.color.Orange_Red_Label_Prompt));
								entity.isMoneyOverdue=1;
								commodityInfos.set(position, entity);
								
							}else{
								moneyEd.setTextColor(mContext.getResources().getColor(R.color.wuse41));
								moneyEd.setBackgroundResource(R.drawable.munifamepic);
								DynamicView.dynamicPadding(Utils.dip2px(mContext, 10), Utils.dip2px(mContext, 7), Utils.dip2px(mContext, 5), Utils.dip2px(mContext, 7), moneyEd);
								finalHolder.money_symbol_tx.setTextColor(mContext.getResources().getColor(R.color.wuse41));
								// As with the count, an input of 0 or more clears an earlier money
								// flag.
								if(Float.valueOf(s.toString())>=0){
									
									 	 entity.isMoneyOverdue=0;
								}
								 commodityInfos.set(position, entity);
								
							}
						} catch (NumberFormatException e) {
						
							e.printStackTrace();
						}
						Utils.setEditCursorLast(moneyEd);
					}
				}
			});
			
		
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		holder.tv_commodity_name.setText(commodityInfos.get(position).j_name);
		holder.tv_qty_count.setText("订单数量："+commodityInfos.get(position).qty);
		holder.tv_commodity_size.setText("发货数量："+commodityInfos.get(position).postQty);
		holder.tv_commodity_check_count.setText("已确认数："+commodityInfos.get(position).signQty+"");
		holder.count_money_tx.setText("数量金额："+"￥"+commodityInfos.get(position).amount+"");
		holder.tv_commodity_check_money.setText("已确认金额："+"￥"+commodityInfos.get(position).signAmount);
		holder.signfor_remark.setText(commodityInfos.get(position).remark);
		// Position and binding are set before the fields are filled, so the watchers fired by
		// setText look at this row and do not store the defaults as input.
		holder.position=position;
		holder.binding=true;

		try {
			// With nothing typed yet the count defaults to what is left: qty 10 and signQty 4 show
			// 6, while qty 5 and signQty 5 show "0".
			if(TextUtils.isEmpty(commodityInfos.get(position).inputCount)){
				if(DoubleArithUtil.sub(commodityInfos.get(position).qty, commodityInfos.get(position).signQty)>0){
					holder.input_count.setText(DoubleArithUtil.sub(commodityInfos.get(position).qty, commodityInfos.get(position).signQty)+"");
				}else{
					holder.input_count.setText("0");
				}
			}else{
				// Filling the count fires its watcher, which overwrites the money field; the money
				// block below runs afterwards, so the stored or default money is what stays on
				// screen.
				holder.input_count.setText(commodityInfos.get(position).inputCount);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// Same rule for money: amount minus signAmount when positive, otherwise "0".
			if(TextUtils.isEmpty(commodityInfos.get(position).inputMoney)){
				if(DoubleArithUtil.sub(Float.valueOf(commodityInfos.get(position).amount), commodityInfos.get(position).signAmount)>0){
					holder.input_money.setText(DoubleArithUtil.sub(Float.valueOf(commodityInfos.get(position).amount), commodityInfos.get(position).signAmount)+"");
				}else{
					holder.input_money.setText("0");
				}
			}else{
				holder.input_money.setText(commodityInfos.get(position).inputMoney);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// From here on, changes come from the user and are saved into inputCount and inputMoney.
		holder.binding=false;
		final ViewHolder listHolder=holder;
		holder.imageSelectView.clearMargin();
		// selectPicterSum sets both the grid size here and the maximum number of images passed to
		// either picker.
		holder.imageSelectView.setGridNum(commodityInfos.get(position).selectPicterSum);
		holder.imageSelectView.clearStyle(R.color.trans);

		holder.imageSelectView.setResults(commodityInfos.get(position).addPicList);
		holder.imageSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
			  @Override
			  public void click() {
                  // The row index is recorded and reported to the ClickPicter listener before the
                  // source dialog opens.
                  currentPosition=position;
                  if (clickPic!=null)
				  clickPic.onClickPosition(currentPosition);
				  new ActionSheetDialog(mContext)
					  .builder()
					  .setTitle("选择照片来源["+listHolder.imageSelectView.getResults().size()+"/"+9+"]")
					  .setCancelable(true)
					  .setCanceledOnTouchOutside(true)
					  .addSheetItem("连续拍照", ActionSheetDialog.SheetItemColor.Blue,
							  new ActionSheetDialog.OnSheetItemClickListener() {
								  @Override
								  public void onClick(int which) {
									  // The cast of mContext below needs the adapter to have been
									  // built with a MaterialsReceivingActivity; any other context
									  // throws ClassCastException when an option is chosen.
									  Intent intent = new Intent(mContext, ContinuityCameraNewActivity.class);
									  intent.putExtra("selector_max_image_number", commodityInfos.get(position).selectPicterSum);
									  intent.putExtra("selector_min_image_size", 100 * 1000); // 100k
									  intent.putExtra("selector_show_camera", true);
									  intent.putStringArrayListExtra("selector_initial_selected_list", listHolder.imageSelectView.getResults());
									  // The continuous camera gets the remark and picture list of
									  // every row, not just this one, plus the index of the
									  // current row.
									  ArrayList<ManyCamera> tl=new ArrayList<>();
									  for (int i = 0; i < commodityInfos.size(); i++) {
										  ManyCamera entity=new ManyCamera();
										  entity.title= commodityInfos.get(i).remark;
										  entity.pic	= commodityInfos.get(i).addPicList;
										  tl.add(entity);
									  }
									  intent.putExtra("many", tl);
									  intent.putExtra("position", currentPosition);
									  intent.putExtra("isWaterMark", 1);
									  ((MaterialsReceivingActivity)mContext).startActivityForResult(intent, 732);
								  }
							  })

					  .addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue,
							  new ActionSheetDialog.OnSheetItemClickListener() {
								  @Override
								  public void onClick(int which) {
									  Intent intent = new Intent(mContext, ImagesSelectorActivity.class);
									  intent.putExtra("selector_max_image_number", commodityInfos.get(position).selectPicterSum);
									  intent.putExtra("selector_min_image_size", 100 * 1000); // 100k
									  intent.putExtra("selector_show_camera", true);
									  intent.putStringArrayListExtra("selector_initial_selected_list", listHolder.imageSelectView.getResults());
									  ((MaterialsReceivingActivity) mContext).startActivityForResult(intent, 732);
								  }
							  }).show();

			  }
				});
		// Picture changes are written straight into the row's entity so they survive view
		// recycling.
		holder.imageSelectView.setonPicListChange(new ImageSelectViewResult.onPicListChange() {
			@Override
			public void change(ArrayList<String> picList) {

				commodityInfos.get(position).addPicList=picList;
				commodityInfos.set(position, commodityInfos.get(position));
			}
		});


		return convertView;
	}
	private class ViewHolder{
		TextView tv_commodity_name;
		EditText input_count;
		EditText input_money;
		EditText signfor_remark;
		TextView tv_commodity_size;
		TextView tv_qty_count;
		TextView tv_commodity_check_count;
		TextView count_money_tx;
		TextView tv_commodity_check_money;
		TextView money_symbol_tx;
		ImageSelectViewResult imageSelectView;
		/**
		 * Row currently bound to this recycled view; the watchers read it.
		 */
		int position;
		/**
		 * True only while getView fills the fields.
		 */
		boolean binding;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Gaining focus selects all text; leaving an empty field puts "0" back, which fires the
		// watchers, so the flags are recomputed and a count of 0 also sets the money to 0.
		EditText ed = (EditText) v.getTag();		 
		if (hasFocus) {
			Selection.selectAll(ed.getText());
		} else {
			if(TextUtils.isEmpty(ed.getText().toString())){
				ed.setText( "0");
			}
      }
		
	}

    /**
     * Called with the row index when a row's picture button is tapped.
     */
    public interface ClickPicter{
        void onClickPosition(int currentPosition);
    }
    private ClickPicter clickPic;
    /**
     * Returns the adapter so the call can be chained after construction.
     */
    public MaterilsReceivingAdapter setClickPic(ClickPicter lis){
        this.clickPic=lis;
        return this;
    }
}

/*
 * Binds each BossBoardList entry to one RecyclerView card with a title, a total, a period tab and
 * three chart views. Only the chart view matching the entry's type is shown. initPie still fills
 * all three from the entry's children: ring slices, histogram bars, and one line per child.
 * Tapping the card, or a period tab, reports the card's position to the ClickStatusListens
 * registered through setClickListens. A tab tap first writes the matching source code into the
 * entry, so the caller can read the chosen period from the shared list. With no listener
 * registered, taps do nothing and source stays unchanged.
 */
package com.mobile.cloudcubic.home.board.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.echo.holographlibrary.Line;
import com.echo.holographlibrary.LineGraph;
import com.echo.holographlibrary.LinePoint;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.analysisreport.statement.view.LineChartLeftView;
import com.mobile.cloudcubic.home.analysisreport.statement.view.LineChartView;
import com.mobile.cloudcubic.home.board.widget.AnnulusBossView;
import com.mobile.cloudcubic.home.board.widget.HistogramBossView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.widget.recyclerview.RecycleAdapter;
import com.mobile.cloudcubic.widget.view.TabAdvanced;

import java.util.ArrayList;
import java.util.List;

public class BossBoardListAdapter extends RecycleAdapter implements View.OnClickListener,AdapterView.OnItemClickListener {

	private Activity mContext;
	/**
	 * Same list the caller passed in; period tab taps change the source field of its entries in
	 * place.
	 */
	private List<BossBoardList> mList;
	private ClickStatusListens listens;

	public BossBoardListAdapter(Activity context, List<BossBoardList> mList) {
		super(context, mList);
		this.mContext = context;
		this.mList = mList;
	}

	@Override
	protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
		View view = inflate(R.layout.home_board_boss_bossboard_item, parent);
		return new ViewHolder(view);

	}

	@Override
	protected void onBindViewHolder(RecyclerView.ViewHolder holder, int position, int viewType) {
		ViewHolder mHolder = (ViewHolder) holder;
		// Marks the holder as not recyclable, so each card keeps its own holder and chart views.
		mHolder.setIsRecyclable(false);
		mHolder.titleName.setText(mList.get(position).name);

		mHolder.sum_count_tx.setText("总数:"+mList.get(position).count);
		mHolder.annulsView.setVisibility(View.GONE);
		mHolder.linechartLinear.setVisibility(View.GONE);
		mHolder.histogramView.setVisibility(View.GONE);

		// Type 1 or 4 shows the ring, 2 the histogram and 3 the line chart; any other type leaves
		// all three hidden.
		if(mList.get(position).type==1||mList.get(position).type==4){
			mHolder.annulsView.setVisibility(View.VISIBLE);
		}else if(mList.get(position).type==2){
			mHolder.histogramView.setVisibility(View.VISIBLE);
		}else if(mList.get(position).type==3){
			mHolder.linechartLinear.setVisibility(View.VISIBLE);
		}
		// Runs for every type, so the hidden chart views are filled too.
		initPie(position, mList, mHolder.annulsView, null,mHolder.histogramView,mHolder);

		mHolder.mClick.setTag(position);
		mHolder.mClick.setOnClickListener(this);
		// The style index matches the tab order in initPie: left sets source 2, centre 1, right 0.
		// So source 2 gives style 0, 1 gives 1 and 0 gives 2.
		if (mList.get(position).source == 0) {
			mHolder.tabadvancedView.setStyle(2);
		} else if (mList.get(position).source == 2) {
			mHolder.tabadvancedView.setStyle(0);
		} else {
			mHolder.tabadvancedView.setStyle(1);
		}
	}
	/**
	 * Clears and refills the ring, histogram, left axis and line graph for the entry at position,
	 * then wires the period tab. The lineChartView argument is not used.
	 */
	private void initPie(final int position,final List<BossBoardList> mList, AnnulusBossView annulsView, LineChartView lineChartView,HistogramBossView histogramView,ViewHolder holder) {
		annulsView.clearData();
		// Seven colours repeated in order; child i takes entry i, so children 0 and 7 share a
		// colour.
		String[] colorStr = {"#FF396FA6", "#FF14A3F4", "#FF28CCBB", "#FFFDB539", "#FFF28B29", "#FFF5564C", "#FFE6FDFE","#FF396FA6", "#FF14A3F4", "#FF28CCBB", "#FFFDB539", "#FFF28B29", "#FFF5564C", "#FFE6FDFE","#FF396FA6", "#FF14A3F4", "#FF28CCBB", "#FFFDB539", "#FFF28B29", "#FFF5564C", "#FFE6FDFE","#FF396FA6", "#FF14A3F4", "#FF28CCBB", "#FFFDB539", "#FFF28B29", "#FFF5564C", "#FFE6FDFE","#FF396FA6", "#FF14A3F4", "#FF28CCBB", "#FFFDB539", "#FFF28B29", "#FFF5564C", "#FFE6FDFE","#FF396FA6", "#FF14A3F4", "#FF28CCBB", "#FFFDB539", "#FFF28B29", "#FFF5564C", "#FFE6FDFE","#FF396FA6", "#FF14A3F4", "#FF28CCBB", "#FFFDB539", "#FFF28B29", "#FFF5564C", "#FFE6FDFE","#FF396FA6", "#FF14A3F4", "#FF28CCBB", "#FFFDB539", "#FFF28B29", "#FFF5564C", "#FFE6FDFE","#FF396FA6", "#FF14A3F4", "#FF28CCBB", "#FFFDB539", "#FFF28B29", "#FFF5564C", "#FFE6FDFE","#FF396FA6", "#FF14A3F4", "#FF28CCBB", "#FFFDB539", "#FFF28B29", "#FFF5564C", "#FFE6FDFE","#FF396FA6", "#FF14A3F4", "#FF28CCBB", "#FFFDB539", "#FFF28B29", "#FFF5564C", "#FFE6FDFE","#FF396FA6", "#FF14A3F4", "#FF28CCBB", "#FFFDB539", "#FFF28B29", "#FFF5564C", "#FFE6FDFE","#FF396FA6", "#FF14A3F4", "#FF28CCBB", "#FFFDB539", "#FFF28B29", "#FFF5564C", "#FFE6FDFE","#FF396FA6", "#FF14A3F4", "#FF28CCBB", "#FFFDB539", "#FFF28B29", "#FFF5564C", "#FFE6FDFE","#FF396FA6", "#FF14A3F4", "#FF28CCBB", "#FFFDB539", "#FFF28B29", "#FFF5564C", "#FFE6FDFE","#FF396FA6", "#FF14A3F4", "#FF28CCBB", "#FFFDB539", "#FFF28B29", "#FFF5564C", "#FFE6FDFE","#FF396FA6", "#FF14A3F4", "#FF28CCBB", "#FFFDB539", "#FFF28B29", "#FFF5564C", "#FFE6FDFE","#FF396FA6", "#FF14A3F4", "#FF28CCBB", "#FFFDB539", "#FFF28B29", "#FFF5564C", "#FFE6FDFE"};
		int i=0;
		for(i=0;i<mList.get(position).mList.size();i++){
			// Children past the end of the array all fall back to one fixed colour.
			if(i<colorStr.length){
				annulsView.addData(mList.get(position).chartTitle, mList.get(position).mList.get(i).name, colorStr[i],mList.get(position).mList.get(i).num);
			}else{
				annulsView.addData(mList.get(position).chartTitle, mList.get(position).mList.get(i).name, "#FF135F",mList.get(position).mList.get(i).num);
			}
		}

		annulsView.invalidate();

		histogramView.clearData();
		// count and count1 must parse as floats; null or non-numeric text throws, which skips
		// setSum but still adds the bars below.
		try {
			histogramView.setSum(Float.parseFloat(mList.get(position).count), Float.parseFloat(mList.get(position).count1), mList.get(position).chartTitle);
		} catch (Exception e) {
			e.printStackTrace();
		}
		for(i=0;i<mList.get(position).mList.size();i++){
			// Each bar gets the child's num and the entry's maxNumber, passed as text through
			// string concatenation.
			histogramView.addData(mList.get(position).mList.get(i).name, mList.get(position).mList.get(i).num + "", mList.get(position).maxNumber + "");
		}

		// Resets the left axis to a single unlabelled 0 to 100 range, whatever the data's maximum.
		holder.lineChartLeftView.clearData();
		holder.lineChartLeftView.add("", 0, 100);
		holder.lineChartLeftView.requestLayout();

		holder.lineGraph.removeAllLines();
		ArrayList<Line> lines = new ArrayList<Line>();

		// Lines are built only when there is a child and the first child has points. Otherwise the
		// graph is left empty and dateTx keeps its text.
		if(mList.get(position).mList.size()>0&&mList.get(position).mList.get(0).dataList.size()>0){
			for(i=0;i<mList.get(position).mList.size();i++){
				Line l = new Line();
				for (int k = 0; k < mList.get(position).mList.get(i).dataList.size(); k++) {
					LinePoint p = new LinePoint();
					p.setY(mList.get(position).mList.get(i).dataList.get(k).floatValue());
					// X is the point's index in dataList and Y its value, so every child's points
					// line up on the same x positions.
					p.setX(k);
					l.addPoint(p);
				}
				l.setShowingPoints(true);
				l.setColor(Color.parseColor(colorStr[i]));
				lines.add(l);
			}
			// Joins the comma-separated dates, each followed by the same run of spaces. "Jan,Feb"
			// becomes "Jan" + spaces + "Feb" + spaces, which spreads the labels under the points.
			String dateStr="";
			for(i=0;i<mList.get(position).dateTimeList.split(",").length;i++){
				dateStr=dateStr+mList.get(position).dateTimeList.split(",")[i]+"         ";
			}
			holder.dateTx.setText(dateStr);

			holder.lineGraph.setLines(lines);
			holder.lineGraph.showHorizontalGrid(true);
			holder.lineGraph.showMinAndMaxValues(true);
			holder.lineGraph.setTextSize(Utils.dip2px(mContext,13));
			holder.lineGraph.setTextColor(Color.parseColor("#000000"));

			holder.lineGraph.setGridColor(Color.parseColor("#000000"));
			// lineIndex and pointIndex are used directly as child index and dataList index,
			// matching the order in which lines and points were added.
			holder.lineGraph.setOnPointClickedListener(new LineGraph.OnPointClickedListener() {
				@Override
				public void onClick(int lineIndex, int pointIndex) {
					Toast.makeText(mContext, mList.get(position).mList.get(lineIndex).name + "，统计数值: " + String.valueOf(mList.get(position).mList.get(lineIndex).dataList.get(pointIndex)), Toast.LENGTH_SHORT).show();
				}
			});
			// The Y axis runs from zero to the entry's maxNumber.
			holder.lineGraph.setRangeY(0, mList.get(position).maxNumber);
			holder.lineGraph.setLineToFill(lines.size());
		}


		holder.tabadvancedView.setContent("本月","本季","本年");
		holder.tabadvancedView.setOnTabClick(new TabAdvanced.onTabCick() {
			@Override
			public void tabLeft() {
				if (listens != null) {
					BossBoardList entity = mList.get(position);
					entity.source = 2;
					mList.set(position, entity);
					listens.onClickItem(position);
				}
			}

			@Override
			public void tabCenter() {
				if (listens != null) {
					BossBoardList entity = mList.get(position);
					entity.source = 1;
					mList.set(position, entity);
					listens.onClickItem(position);
				}
			}

			@Override
			public void tabRight() {
				if (listens != null) {
					BossBoardList entity = mList.get(position);
					entity.source = 0;
					mList.set(position, entity);
					listens.onClickItem(position);
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		if (listens != null) {
			listens.onClickItem((int) view.getTag());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		int parentPosition = (int) adapterView.getTag();
		if (listens != null) {
			listens.onClickItem(parentPosition);
		}
	}

	/**
	 * Looks up every child view once; mClick is the whole item view, so a tap anywhere on the card
	 * counts.
	 */
	class ViewHolder extends RecyclerView.ViewHolder {
		View mClick;
		TextView titleName;
		TextView sum_count_tx;
		TabAdvanced tabadvancedView;
		AnnulusBossView annulsView;
		LineChartLeftView lineChartLeftView;
		LinearLayout linechartLinear;
		LineGraph lineGraph;

		TextView dateTx;
		HistogramBossView histogramView;

		public ViewHolder(View convertView) {
			super(convertView);
			mClick = convertView;
			titleName = (TextView) convertView.findViewById(R.id.title_name);
			sum_count_tx = (TextView) convertView.findViewById(R.id.sum_count_tx);
			tabadvancedView = (TabAdvanced) convertView.findViewById(R.id.tabadvanced_view);
			annulsView= (AnnulusBossView) convertView.findViewById(R.id.annuls_view);
			lineChartLeftView= (LineChartLeftView) convertView.findViewById(R.id.line_chart_left);
			linechartLinear= (LinearLayout) convertView.findViewById(R.id.linechart_linear);
			lineGraph= (LineGraph) convertView.findViewById(R.id.act_lg_lineGraph);

			dateTx= (TextView) convertView.findViewById(R.id.date_tx);
			histogramView = (HistogramBossView) convertView.findViewById(R.id.hist_view);

		}
	}

	/**
	 * Receives the adapter position of the card that was tapped or whose period changed.
	 */
	public interface ClickStatusListens {
		void onClickItem(int position);
	}

	public void setClickListens(ClickStatusListens lis) {
		this.listens = lis;
	}
}

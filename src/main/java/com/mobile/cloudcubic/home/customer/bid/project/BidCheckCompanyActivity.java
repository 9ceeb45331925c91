/*
 * Lets the user set a sort number for each participating unit passed in under the "projectMore"
 * extra, then hands the list back to the caller. The list is shown in a RecyclerView. Each row has
 * a drag handle and an EditText, and text watchers on those fields write the parsed number into
 * the matching entry's sort field. The adapter holds the same list object as checklist. Edits made
 * in the rows therefore land in the list that the confirm button returns as a result before the
 * activity closes.
 */
package com.mobile.cloudcubic.home.customer.bid.project;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.customer.bid.entity.ParticipatingUnits;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.widget.recyclerview.RecycleAdapter;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BidCheckCompanyActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerViewRelease mListView;
    private ImageView noContentImg;
    /**
     * Holds the entries being ranked. onCreate replaces it with the list from the intent. The
     * adapter and the text watchers share it by reference and change its elements in place.
     */
    private List<ParticipatingUnits> checklist = new ArrayList<>();//已选中参与单位
    private Button mCustomerAddBtn;
    private CompanyAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // The caller's list is used directly, so the adapter and the result intent both point at
        // this same object.
        checklist = (List<ParticipatingUnits>) getIntent().getSerializableExtra("projectMore");
        mListView = (RecyclerViewRelease) findViewById(R.id.recycler_refresh);
        mListView.setNestedScrollingEnabled(false);
        mListView.setLinearLayoutManager(this, RecyclerView.VERTICAL);
        mListView.setItemTouchHelper();//开启拖放
        mAdapter = new CompanyAdapter(this, checklist);
        mListView.setAdapter(mAdapter);
        noContentImg = (ImageView) findViewById(R.id.nocontent_img);
        noContentImg.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Utils.getUISize(this, 0.54)));
        mCustomerAddBtn = (Button) findViewById(R.id.customer_add_btn);
        mCustomerAddBtn.setOnClickListener(this);
        //没有数据时显示
        if (checklist.size() == 0) {
            noContentImg.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else {
            noContentImg.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_bid_bidprojectapprovaldefinedadd_checkcompany_activity);
    }

    @Override
    protected String setTitleString() {
        return "编辑排名";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
    }

    @Override
    public void onSuccess(String result, int code) {
        // Only hides the loading dialog; the result string is not read.
        setLoadingDiaLog(false);

    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        // Hides the dialog first, then hands the failure object to the shared Config helper for
        // reporting.
        Config.setRequestFailure(this, obj);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.customer_add_btn:
                Intent intent = new Intent();
                // Sends back the whole list under the key it arrived with, with result code 4691.
                // Each entry's sort number is the one last written by the watchers.
                intent.putExtra("projectMore", (Serializable) checklist);
                setResult(4691, intent);
                finish();
                break;
        }
    }

    // 拖放
    private class CompanyAdapter extends RecycleAdapter {
        private Activity mContext;
        private List<ParticipatingUnits> general;

        public CompanyAdapter(Activity context, List<ParticipatingUnits> general) {
            super(context, general);
            mContext = context;
            // Same object as the activity's checklist, read by position when rows are bound.
            this.general = general;
        }

        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            return new ViewHolder(inflate(R.layout.home_project_change_projectchange_process_sort_item, parent));
        }

        @Override
        protected void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, int viewType) {
            final ViewHolder holder = (ViewHolder) viewHolder;
            holder.name.setText(general.get(position).name);
            // The row position is stored on the EditText before its text is set. The watchers
            // fired by the setText calls below then look up the entry for this position, not one
            // from an earlier binding.
            holder.sort_number.setTag(position);
            // A sort of zero or less is shown as an empty field rather than a number.
            if (general.get(position).sort > 0) {
                holder.sort_number.setText(general.get(position).sort + "");
            } else {
                holder.sort_number.setText("");
            }

            // The watcher reads the position back from the tag on every change, so it follows the
            // row's current binding.
            holder.sort_number.addTextChangedListener(new AttTextWatcher(holder));
            holder.editorSortView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Pressing the handle starts dragging this row at once and vibrates for 70 ms.
                    // Any exception from either call is printed and ignored.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        try {
                            mListView.getItemTouchHelper().startDrag(holder);
                            Vibrator vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                            vib.vibrate(70);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Returning false leaves the touch unconsumed, so other handling of the event
                    // still receives it.
                    return false;
                }
            });
        }

        @Override
        public void onClick(View view) {

        }

        /**
         * Caches one row's name text, drag handle and sort number field.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            public TextView name;
            View editorSortView;
            EditText sort_number;

            public ViewHolder(View convertView) {
                super(convertView);
                name = (TextView) convertView.findViewById(R.id.name_tx);
                editorSortView = convertView.findViewById(R.id.editor_sort_view);
                sort_number = (EditText) convertView.findViewById(R.id.sort_number);
            }
        }

        //排序号输入监听
        private class AttTextWatcher implements TextWatcher {
            /**
             * Used only to reach the row's EditText and the position stored in its tag.
             */
            ViewHolder holder = null;

            public AttTextWatcher(ViewHolder holder) {
                this.holder = holder;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The position comes from the tag set in onBindViewHolder.
                int position = (int) holder.sort_number.getTag();
                try {
                    // matches() needs the whole text to match, so only a lone "0" is cleared. "05"
                    // is parsed as 5. Clearing the field calls this method again with "", which
                    // fails to parse here, so afterTextChanged sets sort to 0.
                    if (holder.sort_number.getText().toString().matches("^0")) {
                        holder.sort_number.setText("");
                    } else {
                        ParticipatingUnits entity = checklist.get(position);
                        // Empty or non-numeric text throws NumberFormatException and is ignored
                        // here; afterTextChanged stores 0 for empty text.
                        entity.sort = Integer.valueOf(s.toString());
                        checklist.set(position, entity);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Receives the text as it was before the change, so the entry briefly gets the old
                // value back. For example, editing "12" to "123" stores 12 here and then 123 in
                // onTextChanged. Empty old text fails to parse and leaves sort as it was.
                int position = (int) holder.sort_number.getTag();
                try {
                    ParticipatingUnits entity = checklist.get(position);
                    entity.sort = Integer.valueOf(s.toString());
                    checklist.set(position, entity);
                } catch (Exception e) {
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                int position = (int) holder.sort_number.getTag();
                try {
                    ParticipatingUnits entity = checklist.get(position);
                    // Last of the three callbacks for each edit. Empty text becomes 0, which
                    // onBindViewHolder shows as a blank field. Text that does not parse, or a
                    // number beyond int range such as "99999999999", throws and is caught, so the
                    // value stored by onTextChanged remains.
                    entity.sort = s.length() == 0 ? 0 : Integer.valueOf(s.toString());
                    checklist.set(position, entity);
                } catch (Exception e) {
                }
            }
        }
    }
}

/*
 * Binds FrameWorkEntity entries to RecyclerView cells and routes their taps. onBindViewHolder sets
 * the icon and name, then sets a click listener. At tap time the listener checks sign-in, builds
 * the extras and hands the entry's class name to ModuleIntents.start. That call shows the
 * not-available toast when the screen is missing from the build. Both ids come from the
 * constructor and are the same for every entry.
 */
package com.mobile.cloudcubic.fragment.decoration.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.fragment.adapter.ModuleIntents;
import com.mobile.cloudcubic.fragment.decoration.entity.FrameWorkEntity;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.Utils;

import java.util.ArrayList;

/**
 * The decoration home's company-management grid: one cell an entry (icon and name); tapping opens
 * its screen with the company's group id and id (signed out: the login screen).
 */
public class FrameWorkItemAdapter extends RecyclerView.Adapter<FrameWorkItemAdapter.ViewHolder> {

    private final Context mContext;
    private final ArrayList<FrameWorkEntity> mList;
    /**
     * Fixed at construction; every tap sends these same two values.
     */
    private final int groupId, companyId;

    public FrameWorkItemAdapter(Context context, ArrayList<FrameWorkEntity> list, int groupId, int companyId) {
        this.mContext = context;
        this.mList = list;
        this.groupId = groupId;
        this.companyId = companyId;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.decoration_framework_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // final so the click listener can capture this entry. Each bind sets a new listener,
        // replacing the one a recycled cell held.
        final FrameWorkEntity entity = mList.get(position);
        holder.icon.setImageResource(entity.icon);
        holder.name.setText(entity.name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sign-in is checked at tap time, not at bind time, so cells bound while signed
                // out work once the user signs in. The login branch sets loginError 5, as
                // ModuleIntents.open does.
                if (!Utils.isUser(mContext)) {
                    Utils.loginError = 5;
                    ProjectDisUtils.startIntentLogin(mContext);
                    return;
                }
                Bundle extras = new Bundle();
                extras.putInt("groupId", groupId);
                extras.putInt("companyId", companyId);
                extras.putString("name", entity.name);
                // The entry name is both the title and the "name" extra. The to-do count is always
                // 0.
                ModuleIntents.start(mContext, entity.className, entity.name, 0, extras);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Read on every call from the list the caller passed in. After getFrameWork refills that
        // list, the caller must notify the adapter.
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;

        ViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.img_sudo_item);
            name = (TextView) view.findViewById(R.id.text_sudo_item);
        }
    }
}

/*
 * onCreateView builds the views and the adapter, then calls refresh, which either shows the
 * sign-in button and clears the list or calls the subclass's load. load hands its results back
 * through showRows and showHeader, which must run on views that already exist. That is why refresh
 * comes last in onCreateView and why onHiddenChanged checks mView. Row taps go to onRowClick with
 * the list position.
 */
package com.mobile.cloudcubic.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.utils.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the main screens' plain list tabs (news, organization, messages, mine): a title, a list
 * of text rows and, for a signed-out user, the way to sign in. Subclasses load their rows in
 * load() and act on a tapped row in onRowClick().
 */
public abstract class StartListFragment extends Fragment implements HttpManagerIn, AdapterView.OnItemClickListener {

    /**
     * The adapter is built on this very list, so showRows changes it in place and then notifies.
     */
    protected final List<String> mRows = new ArrayList<>();
    protected ArrayAdapter<String> mAdapter;
    protected TextView mHeaderTx, mEmptyTx;
    protected View mView;

    /** The tab's title. */
    protected abstract String title();

    /** Loads the rows (called when the tab is created and each time it is shown again). */
    protected abstract void load();

    protected abstract void onRowClick(int position);

    /** Whether the tab needs a signed-in user. */
    protected boolean needsUser() {
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.start_fragment_list, container, false);
        ((TextView) mView.findViewById(R.id.start_fragment_title_tx)).setText(title());
        mHeaderTx = (TextView) mView.findViewById(R.id.start_header_tx);
        mEmptyTx = (TextView) mView.findViewById(R.id.start_empty_tx);
        ListView list = (ListView) mView.findViewById(R.id.start_list);
        mAdapter = new ArrayAdapter<>(getActivity(), R.layout.start_simple_list_item, R.id.start_item_tx, mRows);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(this);
        mView.findViewById(R.id.start_login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.loginError = 5;
                ProjectDisUtils.startIntentLogin(getActivity());
            }
        });
        // Runs after the adapter and views are set, since refresh and load use them.
        refresh();
        return mView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // mView is null until onCreateView has run; a tab shown before that gets its first load
        // from onCreateView instead.
        if (!hidden && mView != null) {
            refresh();
        }
    }

    protected void refresh() {
        // Tabs whose needsUser() returns false always load; the others load only with a signed-in
        // user.
        boolean signedOut = needsUser() && !Utils.isUser(getActivity());
        mView.findViewById(R.id.start_login_btn).setVisibility(signedOut ? View.VISIBLE : View.GONE);
        if (signedOut) {
            mRows.clear();
            mAdapter.notifyDataSetChanged();
            return;
        }
        load();
    }

    /** Shows the rows (and the empty text when there are none). */
    protected void showRows(List<String> rows) {
        // Copies the given rows in, so a caller may reuse or change its own list afterwards.
        mRows.clear();
        mRows.addAll(rows);
        mAdapter.notifyDataSetChanged();
        mEmptyTx.setVisibility(mRows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    protected void showHeader(String text) {
        mHeaderTx.setText(text);
        // A null or empty header hides the header view, so no blank line is left above the list.
        mHeaderTx.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The header is its own TextView, not a ListView header, so position indexes mRows
        // directly.
        onRowClick(position);
    }

    @Override
    public void onFailure(Object obj, int code) {
        // Skipped once detached, since a toast needs the activity.
        if (getActivity() != null) {
            ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
        }
    }
}

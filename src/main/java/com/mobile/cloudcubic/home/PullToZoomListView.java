/*
 * Extends ListView with a header that holds the banner image, the address and the unread count,
 * and turns a pull at the list's top into stretching the banner. onTouchEvent tracks vertical
 * movement: while the header is at the top, half of each move changes mStretch and the banner's
 * height, and a release with a stretch of at least REFRESH_DISTANCE calls onRefresh. The listener
 * set through setOnRefreshListener also receives address taps. The coordinates are only stored for
 * callers to read back.
 */
package com.mobile.cloudcubic.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;

/**
 * The main home's list with a banner header: pulling the list down past its top stretches the
 * banner, and releasing it far enough asks for a refresh. The header also shows the address (the
 * city, or the chosen company; tapping it asks to change it) and the unread count.
 */
public class PullToZoomListView extends ListView {

    /** How far (in pixels) the banner must be stretched for a release to refresh. */
    private static final int REFRESH_DISTANCE = 120;

    private final View mHeader;
    private final ImageView mHeaderImage;
    private final TextView mAddressTx, mMessageTx;
    private int mHeaderHeight;
    /**
     * Y of the previous touch event, or -1 when no gesture is in progress.
     */
    private float mLastY = -1;
    /**
     * Extra banner height in pixels from the current pull; never negative, and reset to 0 on
     * release.
     */
    private int mStretch;
    private OnRefreshListener mListener;
    private double mLatitude, mLongitude;

    public PullToZoomListView(Context context) {
        this(context, null);
    }

    public PullToZoomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeader = LayoutInflater.from(context).inflate(R.layout.home_pulltozoom_header, this, false);
        mHeaderImage = (ImageView) mHeader.findViewById(R.id.home_header_img);
        mAddressTx = (TextView) mHeader.findViewById(R.id.home_header_address_tx);
        mMessageTx = (TextView) mHeader.findViewById(R.id.home_header_message_tx);
        // The banner's rest height: 180 dp in pixels, e.g. 540 at density 3.
        mHeaderHeight = (int) (180 * context.getResources().getDisplayMetrics().density);
        mAddressTx.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCity();
                }
            }
        });
        // Added as a non-selectable header, so the banner is list position 0 and the rows start at
        // 1.
        addHeaderView(mHeader, null, false);
    }

    public ImageView getHeaderImageView() {
        return mHeaderImage;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.mListener = listener;
    }

    /**
     * Shows the address. The callers mark what it is with a suffix: "...city" a city, "...company"
     * the chosen company; the suffix is not shown.
     */
    public void setAddressText(String text) {
        if (text == null) {
            text = "";
        }
        // Only one suffix is removed, and company is checked first; for example "深圳city" shows as
        // "深圳". Text without either suffix is shown unchanged.
        if (text.endsWith("company")) {
            text = text.substring(0, text.length() - "company".length());
        } else if (text.endsWith("city")) {
            text = text.substring(0, text.length() - "city".length());
        }
        mAddressTx.setText(text);
    }

    public String getAddressText() {
        return mAddressTx.getText().toString();
    }

    /** The unread count (0 hides it); cloudStatus is the company's cloud state. */
    public void setMessageText(int count, int cloudStatus) {
        if (count <= 0) {
            mMessageTx.setVisibility(GONE);
        } else {
            mMessageTx.setVisibility(VISIBLE);
            // Counts above 99 are shown as 99+.
            mMessageTx.setText(count > 99 ? "99+" : String.valueOf(count));
        }
    }

    /** The user's last location, kept for the address. */
    public void setCoordinate(double latitude, double longitude) {
        this.mLatitude = latitude;
        this.mLongitude = longitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A move that arrives with no down recorded starts from this point, so its dy is
                // 0.
                if (mLastY < 0) {
                    mLastY = ev.getY();
                }
                float dy = ev.getY() - mLastY;
                mLastY = ev.getY();
                // The banner only stretches while the header is fully at the top. Once it is
                // stretched, upward moves also count, so the pull can shrink back.
                if (getFirstVisiblePosition() == 0 && mHeader.getTop() >= 0 && (dy > 0 || mStretch > 0)) {
                    // Half the finger's movement is applied, so 100 px down adds 50 px. The clamp
                    // at 0 means pushing up never makes the banner shorter than its rest height.
                    mStretch = Math.max(0, mStretch + (int) (dy / 2));
                    setHeaderHeight(mHeaderHeight + mStretch);
                    if (mStretch > 0) {
                        // While the banner is stretched the event is consumed, so the list does
                        // not scroll at the same time.
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                if (mStretch > 0) {
                    // Decided before the reset. In a steady 260 px drag down the stretch reaches
                    // about 130, which is at least 120 and refreshes on release; a 200 px drag
                    // gives about 100 and only snaps back.
                    boolean refresh = mStretch >= REFRESH_DISTANCE;
                    mStretch = 0;
                    // The banner always returns to its rest height, whether or not a refresh
                    // fires.
                    setHeaderHeight(mHeaderHeight);
                    if (refresh && mListener != null) {
                        mListener.onRefresh();
                    }
                    // A release that ended a stretch is consumed and not passed on to ListView.
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderImage.getLayoutParams();
        lp.height = height;
        mHeaderImage.setLayoutParams(lp);
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        super.setOnScrollListener(l);
    }

    public interface OnRefreshListener {
        /** The list was pulled down and released far enough. */
        void onRefresh();

        /** The address was tapped. */
        void onCity();
    }
}

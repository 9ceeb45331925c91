/*
 * Shows a swipeable pager of three picture pages, each with a caption, and records on leaving that
 * the guide has been seen. onCreate gives the pager an inner adapter that builds each page from
 * the PICS and TITLES arrays at the same index. A page-change listener shows the start button only
 * on the last page. The start button and the skip text both call onClick, which writes the flag to
 * preferences before starting the next screen, so the flag is saved whichever way the user leaves.
 */
package com.mobile.cloudcubic;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.utils.ProjectDisUtils;

/**
 * 引导页: shown once, on the first start (the splash opens it while "cloudguide"/"guide" is not
 * set). Three pages of what the app does; the last page's button saves "guide" as
 * "Not_for_the_first_time" and goes on to the no-session start screen (login in this build).
 */
public class GuideActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Value written under key "guide" in the "cloudguide" preferences; it is public, so code
     * outside this class can compare against it.
     */
    public static final String GUIDE_DONE = "Not_for_the_first_time";

    /**
     * PICS and TITLES are read at the same index, so both must keep the same length; the page
     * count comes from PICS alone.
     */
    private static final int[] PICS = {R.mipmap.guide_page_1, R.mipmap.guide_page_2, R.mipmap.guide_page_3};
    private static final String[] TITLES = {"客户跟进 实时掌握", "工地进度 全程监管", "协同办公 高效便捷"};

    private ViewPager mPager;
    private TextView mStartBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_activity);
        mPager = (ViewPager) findViewById(R.id.guide_pager);
        mStartBtn = (TextView) findViewById(R.id.guide_start_btn);
        mStartBtn.setOnClickListener(this);
        findViewById(R.id.guide_skip_tx).setOnClickListener(this);
        mPager.setAdapter(new GuidePagerAdapter());
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Until the first page change this listener has not fired, so the button keeps the
                // visibility the layout gives it; with 3 pages it turns visible only at position
                // 2.
                mStartBtn.setVisibility(position == PICS.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        SharedPreferences.Editor edit = getSharedPreferences("cloudguide", Context.MODE_PRIVATE).edit();
        edit.putString("guide", GUIDE_DONE);
        // commit writes synchronously, so the flag is stored before the next screen starts and
        // this one finishes.
        edit.commit();
        ProjectDisUtils.startIntentMainInit(this);
        overridePendingTransition(0, 0);
        finish();
    }

    private class GuidePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return PICS.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = LayoutInflater.from(container.getContext()).inflate(R.layout.guide_page_item, container, false);
            ((ImageView) page.findViewById(R.id.guide_page_img)).setImageResource(PICS[position]);
            ((TextView) page.findViewById(R.id.guide_page_tx)).setText(TITLES[position]);
            // The page has to be added to the container here and returned as its key;
            // isViewFromObject relies on the key being the page view itself.
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}

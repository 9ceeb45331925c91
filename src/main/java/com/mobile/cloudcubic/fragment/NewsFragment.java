/*
 * Only replaces the tab title with 新闻; loading and showing the news stay as FragmentDecorationNews
 * does them.
 */
package com.mobile.cloudcubic.fragment;

import com.mobile.cloudcubic.fragment.decoration.FragmentDecorationNews;

/**
 * 新闻 tab of the main screen when the app talks to a company's own server: the company's news.
 */
public class NewsFragment extends FragmentDecorationNews {

    @Override
    protected String title() {
        return "新闻";
    }
}

package com.mobile.cloudcubic.fragment;

import com.mobile.cloudcubic.fragment.decoration.FragmentDecorationNews;

/**
 * 资讯 tab of the main screen (MainActivity): the company's news, as the decoration build's tab
 * shows them.
 */
public class FragmentNews extends FragmentDecorationNews {
}

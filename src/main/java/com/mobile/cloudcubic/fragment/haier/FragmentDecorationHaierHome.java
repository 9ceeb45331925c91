package com.mobile.cloudcubic.fragment.haier;

import com.mobile.cloudcubic.fragment.decoration.FragmentDecorationHome;

/**
 * 工作 tab of the Haier build: the staff's work home, the decoration home with its modules.
 */
public class FragmentDecorationHaierHome extends FragmentDecorationHome {
}

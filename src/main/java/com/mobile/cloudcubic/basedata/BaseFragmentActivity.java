package com.mobile.cloudcubic.basedata;

/**
 * Base for screens that host fragments (pagers, tabs) under the shared title bar; it works as
 * BaseActivity does. Subclasses supply the body layout, the title text and the handlers for the
 * back and operation buttons.
 */
public abstract class BaseFragmentActivity extends BaseActivity {
}

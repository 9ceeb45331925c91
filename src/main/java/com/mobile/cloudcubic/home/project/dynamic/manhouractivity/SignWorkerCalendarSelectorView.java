/*
 * Subclasses CalendarSelectorView without changing its behaviour, adding only its own listener
 * type and the two standard view constructors.
 */
package com.mobile.cloudcubic.home.project.dynamic.manhouractivity;

import android.content.Context;
import android.util.AttributeSet;

import com.mobile.cloudcubic.widget.view.CalendarSelectorView;

/**
 * The week strip of the worker sign-in list: the shared calendar selector, reporting the shown
 * month and the picked day to a CalendarLinstens of its own.
 */
public class SignWorkerCalendarSelectorView extends CalendarSelectorView {

    /**
     * Adds no methods; it narrows the listener type that setCalendarLinstens accepts.
     */
    public interface CalendarLinstens extends CalendarSelectorView.CalendarLinstens {
    }

    public SignWorkerCalendarSelectorView(Context context) {
        super(context);
    }

    public SignWorkerCalendarSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Passes the listener to the parent unchanged, so all callbacks come from
     * CalendarSelectorView.
     */
    public void setCalendarLinstens(CalendarLinstens linstens) {
        super.setCalendarLinstens(linstens);
    }
}

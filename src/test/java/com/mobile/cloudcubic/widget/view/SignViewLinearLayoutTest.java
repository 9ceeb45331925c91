/*
 * Builds the signature field in a started activity and sets a thumbnail path. It checks that
 * getSignStr gives back that path without _thum, and that a click on the delete view leaves it
 * empty.
 */
package com.mobile.cloudcubic.widget.view;

import android.app.Activity;

import com.mobile.cloudcubic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The signature field: a deleted signature is no longer handed on to the form. */
@RunWith(RobolectricTestRunner.class)
public class SignViewLinearLayoutTest {

    @Test
    public void aDeletedSignatureIsNotHandedOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SignViewLinearLayout sign = new SignViewLinearLayout(activity);
        sign.setSignStr("/upload/sign/s1_thum.png");
        assertEquals("/upload/sign/s1.png", sign.getSignStr());

        // performClick runs the delete view's click listener directly, with no touch needed.
        sign.findViewById(R.id.delete_view).performClick();
        assertEquals("", sign.getSignStr());
    }
}

/*
 * Answers its caller as soon as it is created and shows nothing. A non-empty "result" extra is
 * handed back under result code 291 in a fresh intent; anything else comes back as
 * RESULT_CANCELED. finish() runs inside onCreate.
 */
package com.mobile.cloudcubic.zxing;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.mobile.cloudcubic.basedata.BottomActivity;

/**
 * Stand-in for the QR / bar code scanner (a camera device the build cannot use): the camera is
 * never opened and nothing is scanned.
 * <p>
 * Callers start it with a Bundle under "data" whose "num" says what the scan is for (1 the home
 * scan, 3 a material of a package, 10 a device serial, 11/12 a node), some with "id", "projectId",
 * "cspId" and the like. It hands back what its intent names: when the intent carries a "result"
 * string (the code to stand for the scanned one) it answers result code 291 with that "result",
 * as the device screen reads it; otherwise it answers RESULT_CANCELED. Either way it closes at
 * once.
 */
public class CaptuActivity extends BottomActivity {

    /** Result code the callers match for a scanned code. */
    private static final int RESULT_SCANNED = 291;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String code = getIntent().getStringExtra("result");
        // TextUtils.isEmpty covers both a missing extra (null) and an empty string, so neither is
        // ever returned as a code.
        if (TextUtils.isEmpty(code)) {
            setResult(RESULT_CANCELED);
        } else {
            // The reply intent carries only "result"; the caller's "data" Bundle and any other
            // extras are not echoed back.
            setResult(RESULT_SCANNED, new Intent().putExtra("result", code));
        }
        finish();
    }
}

/*
 * Shares the setup and save steps of the contract form tests. openForm registers the three answers
 * a contract form needs, opens the screen and waits until a chosen view shows an expected text.
 * save presses the shared operation button, waits for the success alert and hands back the
 * recorded save request. Answers are registered before screens.open so that the requests the form
 * sends on opening find them.
 */
package com.mobile.cloudcubic.home.design.details.contract;

import android.app.Activity;
import android.content.Intent;

import com.mobile.cloudcubic.BackendRule;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.MatJson.Screens;

import stubserver.BackendServer;

import static com.mobile.cloudcubic.TestData.read;
import static com.mobile.cloudcubic.TestData.text;
import static com.mobile.cloudcubic.home.MatJson.lastAlert;

/** The steps the contract form tests share: opening a form and saving it. */
final class ContractForms {

    static final String CONTRACT = "/newmobilehandle/ContractManagement.ashx";
    static final String FLOW = "/newmobilehandle/projectChange.ashx";

    private ContractForms() {
    }

    /**
     * Opens a contract form that loads from CONTRACT?action=LOAD (answered with design/ANSWER),
     * with no approval flow on and SAVE answered "saved", and waits until field FIELD shows SHOWN.
     */
    static <T extends Activity> T openForm(BackendRule backend, Screens screens, Class<T> screen, Intent intent,
            String load, String answer, String save, int field, String shown) throws Exception {
        // The load answer fills the form, no_flow keeps the approval flow off, and the "saved"
        // answer makes the success alert appear on save.
        backend.server.answer(CONTRACT, load, read("design", answer));
        backend.server.answer(FLOW, "checkischonse", read("design", "no_flow"));
        backend.server.answer(CONTRACT, save, read("design", "saved"));
        final T activity = screens.open(screen, intent);
        // Waiting on the loaded value, not a fixed delay, means callers always start from a filled
        // form.
        BackendRule.idleUntil(() -> shown.equals(text(activity, field)));
        return activity;
    }

    /** Presses save, waits for "保存成功" and gives the request CONTRACT?action=SAVE sent. */
    static BackendServer.Received save(BackendRule backend, Activity activity, String save) throws Exception {
        activity.findViewById(R.id.all_operation_btn).performClick();
        // The alert is the signal that the save round trip has finished, so the request below is
        // already recorded.
        BackendRule.idleUntil(() -> "保存成功".equals(lastAlert()));
        return backend.server.lastRequest(CONTRACT, save);
    }
}

/*
 * Company-staff end of registration: reuses InputUserNameActivity's single field for the company
 * code. It sends the code with the account data through RegisterUtils.submit and, on a response,
 * hands it to LoginUtils.loginSuccess with the phone from the extras.
 */
package com.mobile.cloudcubic.login.activity;

import com.mobile.cloudcubic.login.utils.LoginUtils;
import com.mobile.cloudcubic.login.utils.RegisterUtils;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

/**
 * Registration of a company's staff member: the company code (企业码, given by the company), then
 * the account is created and signed in. Joined to {@link InputUserNameActivity}, which shows and
 * checks the one field.
 */
public class InputCompanyInfoActivity extends InputUserNameActivity implements HttpManagerIn {

    /**
     * Request tag for the single registration request; the value only matters within this class.
     */
    private static final int REGISTER_CODE = 291;

    @Override
    protected String explain() {
        return "输入公司的企业码，加入你的公司";
    }

    @Override
    protected String hint() {
        return "请输入企业码";
    }

    @Override
    protected void onValue(String code) {
        // The 1 is the same value SelectUseIdentityActivity puts in "identity" for company staff.
        // The code arrives already trimmed and non-empty from the parent's onClick.
        setLoadingDiaLog(true);
        RegisterUtils.submit(this, 1, "companycode", code, REGISTER_CODE, this);
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        // Hands the raw response and the phone from the extras to loginSuccess; this class reads
        // no status from it.
        LoginUtils.loginSuccess(this, result, 2, getIntent().getStringExtra("phoneStr"));
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        ToastUtils.showShortCenterToast(this, Config.RequestFailure);
    }

    @Override
    protected String setTitleName() {
        return "加入公司";
    }
}

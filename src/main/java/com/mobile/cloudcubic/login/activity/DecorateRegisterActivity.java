/*
 * Collects a phone number and area code, requests an SMS verification code, then passes the number
 * on to InputCodeActivity. The area code comes from ChoseGlobalRoamingActivity through
 * onActivityResult and is kept in shared preferences under "global", so initViews restores it. For
 * "+86" the text watcher waits for 11 characters that pass Validator.isMobile and shows an image
 * captcha. When mActivityType is 0 it also asks the server about the number before enabling next;
 * other types, and other area codes, enable it at once. Tapping next needs the agreement box
 * ticked and, for "+86", a non-empty image code.
 */
package com.mobile.cloudcubic.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.mine.RegistrationAgreementActivity;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.Validator;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.wxapi.ConfigurationDomain;
import com.mobile.cloudcubic.wxapi.JsonResult;

/**
 * @ClassName: DecorateRegisterActivity
 * @Description: 获取注册验证码页面
 */
public class DecorateRegisterActivity extends TransStatusBarActivity implements View.OnClickListener,HttpManagerIn,View.OnLongClickListener {

    private TextView nextTv;
    private EditText phoneEt;
    private TextView accountExistTv;
    private TextView domainTx;
    private ImageView clearIv;
    private View lineView;
    private View checkView;
    private TextView hintTx;
    /**
     * Toggled between 0 and 1 by check_view. tv_next sends no code request while it is 0.
     */
    private int isCheck;
    /**
     * Set to 1 by a long press on domain_tx and never reset here; after that a tap on domain_tx
     * opens ConfigurationDomain only when the phone field holds one fixed number.
     */
    private int isIntentDoMain;
    /**
     * Tapping it opens the area code picker.
     */
    private RelativeLayout mFu1View;
    /**
     * Its text is the current area code, read by the watcher, onClick and every request URL; "+86"
     * switches on the 11-digit and captcha rules.
     */
    private TextView mGlobalRoamingTx;

    /**
     * 标识是哪个分享的而设置的标题
     * 0：普通的登錄
     * 1：找回账号
     * 2：绑定QQ号
     * 3：绑定微信号
     * 34：绑定微信
     * 4：注册的
     */
    private int mActivityType;
    /**
     * 图形验证码
     */
    private LinearLayout mImageCodeLinear;
    private View mImageCodeLine;
    /**
     * Shows the captcha image loaded for the current phone number; tapping it loads the image
     * again.
     */
    private ImageView mImageCodeImg;
    /**
     * Captcha text sent as imgCode; it must be non-empty before sending only for "+86".
     */
    private EditText imgcodeEt;


    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.login_decorate_register_layout);

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Read before initViews so the watcher and request branches see the caller's type;
        // defaults to 0 when no extra is passed.
        mActivityType = getIntent().getIntExtra("mActivityType", 0);
        initViews();
        if (mActivityType == 0) {
            // Type 0 keeps the default title and shows an explanatory line whose wording depends
            // on the app pack type.
            if (ProjectDisUtils.getAppPackType() == 13) {
                setExplainContent("定制美好生活");
            } else {
                setExplainContent("一个高智能、精细化的装企管理专家");
            }
        } else if (mActivityType == 1) {
            setTitleBarName("找回属于你的" + getResources().getString(R.string.activity_name));
        } else if (mActivityType == 2) {
            setTitleBarName("绑定QQ登录");
        } else if (mActivityType == 3) {
            setTitleBarName("绑定微信登录");
        } else if (mActivityType == 34) {
            setTitleBarName("绑定微信");
        } else if (mActivityType == 4) {
            setTitleBarName("欢迎使用" + getResources().getString(R.string.activity_name));
        }
    }


    /**
     * Request codes passed to HttpClientManager and matched in onSuccess and onFailure to tell the
     * number check from the SMS request.
     */
    private final int CHECK_CODE = 291, GETCODE_CODE = 292;

    private void initViews() {
        mFu1View = (RelativeLayout) findViewById(R.id.fu1_view);
        mFu1View.setOnClickListener(this);
        mGlobalRoamingTx = (TextView) findViewById(R.id.globalroaming_tx);
        // 恢复上次保存的国家区号
        String global = SharePreferencesUtils.getBasePreferencesStr(this, "global");
        if (!TextUtils.isEmpty(global)) {
            mGlobalRoamingTx.setText(global);
        }
        phoneEt = (EditText) findViewById(R.id.et_phone);
        // Only a saved code other than "+86" raises the limit to 99 characters; no saved code gets
        // the same 11-character limit as "+86".
        if (!TextUtils.isEmpty(global) && !global.equals("+86")) {
            phoneEt.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(99)
            });
        } else {
            phoneEt.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(11)
            });
        }
        domainTx = (TextView)findViewById(R.id.domain_tx);
        nextTv = (TextView) findViewById(R.id.tv_next);
        accountExistTv = (TextView) findViewById(R.id.tv_account_exist);
        lineView = findViewById(R.id.line_view);
        clearIv = (ImageView) findViewById(R.id.iv_clear);
        clearIv.setOnClickListener(this);
        domainTx.setOnClickListener(this);
        domainTx.setOnLongClickListener(this);
        nextTv.setOnClickListener(this);
        checkView = findViewById(R.id.check_view);
        checkView.setOnClickListener(this);
        hintTx = (TextView) findViewById(R.id.hint_tx);
        SpannableString spannableString = new SpannableString("我已阅读并同意《注册协议》、《隐私政策》，并授权" + getResources().getString(R.string.activity_name) + "使用该账号信息（如昵称、头像、设备信息等个人信息）进行统一管理。");
        // Offsets count from the start of the string: the seven characters before the first title
        // mark take indexes 0 to 6, so [7,13) covers the registration agreement title with its
        // marks and [14,20) the privacy policy title. Editing the leading text moves these ranges.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent regist = new Intent(DecorateRegisterActivity.this, RegistrationAgreementActivity.class);
                Bundle datadd = new Bundle();
                datadd.putString("title", "注册协议");
                regist.putExtra("data", datadd);
                regist.putExtra("number", 1);
                startActivity(regist);
            }
        }, 7, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent regist = new Intent(DecorateRegisterActivity.this, RegistrationAgreementActivity.class);
                Bundle datadd = new Bundle();
                datadd.putString("title", "隐私政策");
                regist.putExtra("data", datadd);
                regist.putExtra("number", 2);
                startActivity(regist);
            }
        }, 14, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        hintTx.setText(spannableString);
        // Without LinkMovementMethod the ClickableSpans would receive no taps.
        hintTx.setMovementMethod(LinkMovementMethod.getInstance());

        /**
         * 图形验证码
         */
        mImageCodeLinear = (LinearLayout) findViewById(R.id.image_code_linear);
        mImageCodeLine = findViewById(R.id.image_code_line);
        mImageCodeImg = (ImageView) findViewById(R.id.image_code_img);
        mImageCodeImg.setOnClickListener(this);
        imgcodeEt = (EditText) findViewById(R.id.et_imgcode);


        //监听手机号输入框输入事件
        phoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only "+86" gets the length, format and captcha checks; any other code enables
                // next on every edit, even when the field is empty.
                if (mGlobalRoamingTx.getText().toString().equals("+86")) {
                    if (s.toString().length() == 11) {//判断输入11位时校验手机是否存在
                        if (Validator.isMobile(phoneEt.getText().toString())) {

                            mImageCodeLinear.setVisibility(View.VISIBLE);
                            mImageCodeLine.setVisibility(View.VISIBLE);
                            // The captcha URL carries the typed number, so the image is loaded
                            // again each time the number reaches 11 valid characters.
                            ImagerLoaderUtil.getInstance(mImageCodeImg.getContext())
                                    .displayMyImage("/mobileHandle/users/verify_code.ashx?mobile=" + phoneEt.getText().toString(),
                                            mImageCodeImg,
                                            R.drawable.load_failed);

                        /*
                          只有普通登录时校验手机号是否已存在
                          其余类型直接允许进入下一步
                         */
                            if (mActivityType == 0) {
                                // Next stays disabled until onSuccess for CHECK_CODE sees status
                                // 200.
                                setLoadingDiaLog(true);
                                HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/users/UsersInfo.ashx?action=checkmobile" + "&mobile=" + phoneEt.getText().toString() + "&areacode=" + mGlobalRoamingTx.getText().toString(),
                                        CHECK_CODE, DecorateRegisterActivity.this);
                            } else {
                                // Other types skip the server check and enable next at once.
                                nextTv.setEnabled(true);
                                nextTv.setTextColor(getResources().getColor(R.color.white));
                                nextTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.munifameskyblue));
                            }
                        } else {
                            ToastUtils.showShortToast(DecorateRegisterActivity.this, "请填写正确的手机号码！");
                        }
                    } else {
                        // Any length other than 11 hides the captcha row and accountExistTv and
                        // puts next back in its disabled look.
                        mImageCodeLinear.setVisibility(View.GONE);
                        mImageCodeLine.setVisibility(View.GONE);
                        accountExistTv.setVisibility(View.GONE);
                        lineView.setBackgroundColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                        nextTv.setEnabled(false);
                        nextTv.setTextColor(getResources().getColor(R.color.grayAlpha));
                        nextTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.munifameskyblue_light));
                    }
                } else {
                    nextTv.setEnabled(true);
                    nextTv.setTextColor(getResources().getColor(R.color.white));
                    nextTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.munifameskyblue));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_next:
                // The agreement gate comes first, so no request is sent while the box is unticked,
                // whatever the number.
                if (isCheck == 0) {
                    ToastUtils.showShortCenterToast(this, "请先阅读并同意《注册协议》和《隐私政策》");
                    break;
                }
                if (mGlobalRoamingTx.getText().toString().equals("+86")) {
                    // For "+86" the sendsmsv1 action is used and an empty captcha field stops the
                    // request.
                    if (!TextUtils.isEmpty(imgcodeEt.getText().toString())) {
                        setLoadingDiaLog(true);
                        // Area code is trimmed here, while the number check earlier sends it
                        // untrimmed.
                        String postUrlString = "/mobileHandle/users/UsersInfo.ashx?action=sendsmsv1" + "&mobile=" + phoneEt.getText().toString() + "&areacode=" + mGlobalRoamingTx.getText().toString().trim() + "&imgCode=" + imgcodeEt.getText().toString();
                        HttpClientManager.getInstance().GETCODE_GET(postUrlString, GETCODE_CODE, this);
                    } else {
                        ToastUtils.showShortCenterToast(this, "请输入图形验证码");
                    }

                } else {
                    // Other codes call sendsms with no captcha check; imgCode is still appended
                    // and may be empty.
                    setLoadingDiaLog(true);
                    String postUrlString = "/mobileHandle/users/UsersInfo.ashx?action=sendsms" + "&mobile=" + phoneEt.getText().toString() + "&areacode=" + mGlobalRoamingTx.getText().toString().trim() + "&imgCode=" + imgcodeEt.getText().toString();
                    HttpClientManager.getInstance().GETCODE_GET(postUrlString, GETCODE_CODE, this);
                }
                break;
            case R.id.check_view:
                // Toggles isCheck between 0 and 1 and swaps the icon to match.
                if (isCheck == 0) {
                    isCheck = 1;
                    checkView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
                } else {
                    isCheck = 0;
                    checkView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
                }
                break;
            case R.id.fu1_view:
                // 5414 is the request code onActivityResult matches; the picker answers with
                // result code 256.
                startActivityForResult(new Intent(DecorateRegisterActivity.this, ChoseGlobalRoamingActivity.class), 5414);
                break;
            case R.id.iv_clear:
                // setText also fires the text watcher, which for "+86" hides the captcha and
                // disables next because the length becomes 0.
                phoneEt.setText("");
                clearIv.setVisibility(View.INVISIBLE);
                accountExistTv.setVisibility(View.GONE);
                lineView.setBackgroundColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                break;
            case R.id.image_code_img:
                // Requests the captcha image again for the current number.
                ImagerLoaderUtil.getInstance(mImageCodeImg.getContext())
                        .displayMyImage("/mobileHandle/users/verify_code.ashx?mobile=" + phoneEt.getText().toString(),
                                mImageCodeImg,
                                R.drawable.load_failed);
                break;
            case R.id.domain_tx:
                // Both conditions must hold: the field must equal that fixed number and a long
                // press must already have set isIntentDoMain.
                if(!TextUtils.isEmpty(phoneEt.getText().toString())&&phoneEt.getText().toString().equals("13900000000")){
                    if(isIntentDoMain==1) {
                        startActivity(new Intent(this, ConfigurationDomain.class));
                    }
                }

                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the long press, so Android does not also deliver it as a click.
        isIntentDoMain=1;
        return true;
    }

    @Override
    protected String setTitleName() {
        // Default title; onCreate replaces it for types 1, 2, 3, 34 and 4.
        return "欢迎使用" + getResources().getString(R.string.activity_name);
    }

    @Override
    protected void backClick() {
        finish();
    }

    @Override
    public void onSuccess(String result, int code) {
        // The loading dialog is closed for either request before the reply is read.
        setLoadingDiaLog(false);
        if (code == GETCODE_CODE) {
            // A JSON status other than 200 only shows the server's msg and stays on this screen.
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") != 200) {
                ToastUtils.showShortToast(this, jsonObject.getString("msg"));
            } else {
                // The body is parsed again into JsonResult. Status 200 opens InputCodeActivity and
                // shows msg, 500 opens it with the reply's seconde passed as "time", and 501 only
                // shows msg.
                JsonResult loginResulta = JSON.parseObject(result, JsonResult.class);
                if (loginResulta.status == 200) {
                    Intent intent = new Intent(this, InputCodeActivity.class);
                    // Phone, area code and type travel to InputCodeActivity as extras under these
                    // exact keys.
                    intent.putExtra("phoneStr", phoneEt.getText().toString());
                    intent.putExtra("mGlobalRoamin", mGlobalRoamingTx.getText().toString());
                    intent.putExtra("mActivityType", mActivityType);
                    startActivity(intent);
                    ToastUtils.showShortToast(this, loginResulta.msg);
                } else if (loginResulta.status == 500) {
                    Intent intent = new Intent(this, InputCodeActivity.class);
                    intent.putExtra("phoneStr", phoneEt.getText().toString());
                    intent.putExtra("mGlobalRoamin", mGlobalRoamingTx.getText().toString());
                    intent.putExtra("mActivityType", mActivityType);
                    intent.putExtra("time", loginResulta.seconde);
                    startActivity(intent);
                } else if (loginResulta.status == 501) {
                    ToastUtils.showShortToast(this, loginResulta.msg);
                }
            }
        } else if (code == CHECK_CODE) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            // A non-200 reply shows accountExistTv and the clear icon and turns the line red; next
            // stays disabled because nothing enables it here.
            if (jsonObject.getIntValue("status") != 200) {
                clearIv.setVisibility(View.VISIBLE);
                accountExistTv.setVisibility(View.VISIBLE);
                lineView.setBackgroundColor(getResources().getColor(R.color.redLight2));
            } else {
                nextTv.setEnabled(true);
                nextTv.setTextColor(getResources().getColor(R.color.white));
                nextTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.munifameskyblue));
            }
        }
    }

    @Override
    public void onFailure(Object obj, int code) {
        setLoadingDiaLog(false);
        // A failed SMS request gets its own message; any other failed request gets the generic
        // Config.RequestFailure text.
        if (code == GETCODE_CODE) {
            ToastUtils.showShortCenterToast(this, "获取验证码失败");
        } else
            ToastUtils.showShortCenterToast(this, Config.RequestFailure);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 5414:
                // Only result 256 from the picker is applied; any other result leaves the code and
                // the saved preference unchanged.
                if (resultCode == 256) {
                    mGlobalRoamingTx.setText(data.getStringExtra("global"));
                    // Saved so initViews restores it when the screen is opened again.
                    SharePreferencesUtils.setBasePreferencesStr(this, "global", mGlobalRoamingTx.getText().toString());
                    // Switching to "+86" shows the captcha row and limits input to 11 characters;
                    // any other code hides the row and allows 99.
                    if (mGlobalRoamingTx.getText().toString().equals("+86")) {
                        mImageCodeLinear.setVisibility(View.VISIBLE);
                        mImageCodeLine.setVisibility(View.VISIBLE);
                        phoneEt.setFilters(new InputFilter[]{
                                new InputFilter.LengthFilter(11)
                        });
                    } else {
                        mImageCodeLinear.setVisibility(View.GONE);
                        mImageCodeLine.setVisibility(View.GONE);
                        phoneEt.setFilters(new InputFilter[]{
                                new InputFilter.LengthFilter(99)
                        });
                    }
                }
                break;
        }
    }
}

/*
 * Shared by the register and code-check screens. They call initCodeViews after setContentView,
 * validate with getPhone, and call startCountDown once their send request succeeds. From then on
 * the countdown sets the button's enabled state and label until it ends. A content observer on the
 * SMS store, registered only when READ_SMS is granted, can fill the code field through
 * onCodeReceived, and onDestroy unregisters it.
 */
package com.evvenix.module.user.account;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import com.evvenix.module.user.ResourceIds;
import com.evvenix.module.user.SmsCodeObserver;
import com.evvenix.module.user.account.countdown.CountDownManager;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.ui.BaseActivity;

/**
 * Base of the screens that send an SMS code to a phone: the phone and code fields, the "get code"
 * button with its 60 s resend countdown, and the code filled in from an arriving SMS.
 */
abstract class SmsCodeActivity extends BaseActivity implements CountDownManager.CountDownListener,
        SmsCodeObserver.CodeListener {

    /**
     * Set by initCodeViews; subclasses read these directly and can't use them before that call.
     */
    protected EditText phoneEt;
    protected EditText codeEt;
    protected TextView getCodeBtn;
    private CountDownManager countDown;
    private SmsCodeObserver smsObserver;

    /** Call after setContentView. */
    protected void initCodeViews() {
        phoneEt = (EditText) findViewById(ResourceIds.IdRes.phone_et);
        codeEt = (EditText) findViewById(ResourceIds.IdRes.code_et);
        getCodeBtn = (TextView) findViewById(ResourceIds.IdRes.get_code_btn);
        // 60000 ms in 1000 ms steps, which gives the 60 to 1 seconds shown on the button.
        countDown = CountDownManager.getInstance(60000, 1000);
        countDown.setListener(this);
        // The Handler is made on the thread that runs initCodeViews, which during onCreate is the
        // main thread.
        smsObserver = new SmsCodeObserver(this, new Handler());
        smsObserver.setListener(this);
        // Reading the SMS inbox needs the user's grant; without it the code is typed in.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED) {
            getContentResolver().registerContentObserver(SmsCodeObserver.smsUri, true, smsObserver);
        }
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    protected String getPhone() {
        String phone = phoneEt.getText().toString().trim();
        // The whole trimmed text must match. "13800138000" passes, while "23800138000" or a
        // 10-digit number gives null.
        return phone.matches("1\\d{10}") ? phone : null;
    }

    /** The code was sent: the button stays disabled until the countdown ends. */
    protected void startCountDown() {
        getCodeBtn.setEnabled(false);
        // Cancelling first makes a running countdown restart from the full 60 seconds.
        countDown.cancel();
        countDown.start();
    }

    @Override
    public void onCountDownTick(long millisUntilFinished) {
        getCodeBtn.setEnabled(false);
        // Whole seconds by integer division: 59999 ms shows "59s".
        getCodeBtn.setText(millisUntilFinished / 1000 + "s");
    }

    @Override
    public void onCountDownFinish() {
        getCodeBtn.setEnabled(true);
        getCodeBtn.setText(ResourceIds.StringRes.get_code);
    }

    @Override
    public void onCodeReceived(String res) {
        // Replaces whatever was typed with the code read from the SMS.
        codeEt.setText(res);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            ActivityUtils.finishActivity(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        getContentResolver().unregisterContentObserver(smsObserver);
        super.onDestroy();
    }
}

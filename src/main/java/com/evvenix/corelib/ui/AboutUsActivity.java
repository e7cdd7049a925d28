/*
 * Shows the about screen. For a logged-in user it shows the nickname and a coloured line counting
 * days of use, plus entries that open a disclaimer web page, search the app store for this
 * package, or share the app. The activity passes itself to DefaultShareHost as both content
 * provider and action listener, so the host calls back getShareContent and onPlatformAction. Login
 * state and user data come from AppManager's listener.
 */
package com.evvenix.corelib.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.evvenix.app.AppManager;
import com.evvenix.corelib.AppResources;
import com.evvenix.model.ShareContent;
import com.evvenix.share.DefaultShareHost;
import com.evvenix.share.interfaces.ShareActionListener;
import com.evvenix.share.interfaces.ShareContentProvider;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.support.component.util.ActionUtil;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.NetworkUtil;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.ui.BaseActivity;
import com.evvenix.ui.WebViewActivity;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener, ShareContentProvider, ShareActionListener {

    private TextView nicknameView;
    private TextView useTimeView;
    private DefaultShareHost shareHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The share host is created before the layout is set, so it exists before any click can
        // reach onClick.
        shareHelper = new DefaultShareHost(this);
        setTitle(getString(AppResources.string.about));
        setContentView(AppResources.layout.activity_about_us);
        setActionBar();
        initViews();
    }

    private void initViews() {
        nicknameView = (TextView) findViewById(AppResources.id.nickname);
        useTimeView = (TextView) findViewById(AppResources.id.use_time);
        
        if (AppManager.getInstance().getListener().isLoggedIn()) {
            // The stored day count is shown plus one, so a stored value of 0 appears as 1.
            Long days = AppManager.getInstance().getListener().getUseDays() + 1L;
            // Colours come from the EvvenixTheme attributes t_1 and t_7 of the current theme. The
            // second argument to getColor is what is used when the theme lacks the attribute.
            TypedArray array = this.obtainStyledAttributes(null, AppResources.styleable.EvvenixTheme);
            int color = array.getColor(AppResources.styleable.EvvenixTheme_t_1, AppResources.color.t_1);
            int color2 = array.getColor(AppResources.styleable.EvvenixTheme_t_7, AppResources.color.t_7);
            String str = "掌游宝已经陪伴您" + days + "天了";
            SpannableString ss = new SpannableString(str);
            // The sentence gets three spans: the fixed prefix and the trailing suffix in colour
            // t_1, and the day number in t_7. For days = 12 the prefix is 8 characters, so the
            // spans cover 0–8, 8–10 and 10–12 of the 12-character string.
            ss.setSpan(new ForegroundColorSpan(color), 0, "掌游宝已经陪伴您".length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(color2), "掌游宝已经陪伴您".length(), ("掌游宝已经陪伴您" + days).length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(color),
                    ("掌游宝已经陪伴您" + days).length(), str.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            useTimeView.setText(ss);

            nicknameView.setText(AppManager.getInstance().getListener().getUserInfo().getNickName());
        } else {
            nicknameView.setVisibility(View.GONE);
            useTimeView.setVisibility(View.GONE);
        }
        
        // Click handlers are attached whether or not the user is logged in, so all three entries
        // work in both states.
        findViewById(AppResources.id.duty).setOnClickListener(this);
        findViewById(AppResources.id.lol_info).setOnClickListener(this);
        findViewById(AppResources.id.share).setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean value = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                ActivityUtils.goBack(this);
                value = true;
                break;
            default:
                value = super.onOptionsItemSelected(item);
        }
        return value;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen resumes, the soft keyboard is hidden if the input method is active
        // and a focused view still has a window token.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The network check runs for every click before the view id is examined. Only sharing is
        // also gated on isNetworkAvailable; the disclaimer page and the store search start without
        // that gate.
        NetworkUtil.checkNetwork(this);
        if (v.getId() == AppResources.id.duty) {
            Bundle args = new Bundle();
            args.putString("VIEWTEMPLET_PARAM_WEBURL", getString(AppResources.string.duty_url));
            args.putString("VIEWTEMPLET_PARAM_TITLE", getString(AppResources.string.duty));
            ActivityUtils.startActivity(this, WebViewActivity.class, args);
        } else if (v.getId() == AppResources.id.share) {
            if (NetworkUtil.isNetworkAvailable(this)) {
                shareHelper.share();
            }
        } else if (v.getId() == AppResources.id.lol_info) {
            // The market scheme with a pname query asks an installed app store to search for this
            // app's package name; the intent is started from the current activity.
            Uri uri = Uri.parse("market://search?q=pname:" + ActionUtil.getPackageName(this)); 
            Intent intent = new Intent(Intent.ACTION_VIEW, uri); 
            ActivityUtils.startIntent(getCurrentActivity(), intent);
        }
    }

    @Override
    public ShareContent getShareContent(ShareEnum.PlatformType type) {
        ShareContent shareContent = new ShareContent();
        shareContent.setTitle(getResources().getString(AppResources.string.about_share_title));
        shareContent.setContent(getResources().getString(AppResources.string.about_share_content));
        shareContent.setTitleUrl(getResources().getString(AppResources.string.about_share_titleurl));
        shareContent.setUrl(getResources().getString(AppResources.string.about_share_url));

        Bitmap bmp = BitmapFactory.decodeResource(getResources(), AppResources.drawable.ic_launcher);
        shareContent.setBitmap(bmp);

        shareContent.setSite(getResources().getString(AppResources.string.about_share_site));
        shareContent.setSiteUrl(getResources().getString(AppResources.string.about_share_siteurl));

        return shareContent;
    }

    @Override
    public void onPlatformAction(ShareEnum.ActionType type, ShareEnum.PlatformType platformType) {
        switch (type) {
        case START:
            ToastUtils.show(getApplicationContext(),
                    getString(AppResources.string.share_start));
            break;
        case COMPLETE:
            onShareComplete(platformType);
            break;
        case ERROR:
            ToastUtils.showError(getApplicationContext(),
                    getString(AppResources.string.share_error));
            break;
        case ERROR_EMPTY_SHARE_DATA:
            ToastUtils.showError(getApplicationContext(),
                    getString(AppResources.string.share_empty_data));
            break;
        case ERROR_EMPYT_PLATFORM:
            ToastUtils.showError(getApplicationContext(),
                    getString(AppResources.string.share_empty_platform));
            break;
        case ERROR_NO_WX_CLIENT:
            ToastUtils.show(getApplicationContext(),
                    getString(AppResources.string.share_error_no_wx_client));
            break;
        default:
            break;
        }
    }

    /**
     * Only COPY_LINK produces a confirmation here. A completed share to any other platform shows
     * nothing, whereas BaseShareActivity shows a success toast.
     */
    private void onShareComplete(ShareEnum.PlatformType platType) {
        switch (platType) {
        case COPY_LINK:
            ToastUtils.show(getApplicationContext(),
                    getString(AppResources.string.copy_success));
            break;
        default:
            break;
        }
    }

}

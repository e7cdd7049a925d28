/*
 * Gives share-capable screens a common base: it creates a DefaultShareHost with this activity as
 * content provider and action listener, and turns share events into toasts. Subclasses supply
 * getShareContent and start sharing through shareHelper, which exists only after this onCreate has
 * run.
 */
package com.evvenix.corelib.ui;

import android.os.Bundle;

import com.evvenix.corelib.R;
import com.evvenix.share.DefaultShareHost;
import com.evvenix.share.interfaces.ShareActionListener;
import com.evvenix.share.interfaces.ShareContentProvider;
import com.evvenix.share.interfaces.ShareEnum.ActionType;
import com.evvenix.share.interfaces.ShareEnum.PlatformType;
import com.evvenix.support.component.util.LoadingDialog;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.ui.BaseActivity;

public abstract class BaseShareActivity extends BaseActivity implements ShareContentProvider, ShareActionListener {

    protected LoadingDialog loadingDialog;
    protected DefaultShareHost shareHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareHelper = new DefaultShareHost(this);
    }

    @Override
    public void onPlatformAction(ActionType type, PlatformType platformType) {
        // START and ERROR_NO_WX_CLIENT use the plain toast, and the remaining failures use the
        // error style.
        switch (type) {
            case START:
                ToastUtils.show(getApplicationContext(), getString(R.string.share_start));
                break;
            case COMPLETE:
                showShareResult(platformType);
                break;
            case ERROR:
                ToastUtils.showError(getApplicationContext(), getString(R.string.share_error));
                break;
            case ERROR_EMPTY_SHARE_DATA:
                ToastUtils.showError(getApplicationContext(), getString(R.string.share_empty_data));
                break;
            case ERROR_EMPYT_PLATFORM:
                ToastUtils.showError(getApplicationContext(), getString(R.string.share_empty_platform));
                break;
            case ERROR_NO_WX_CLIENT:
                ToastUtils.show(getApplicationContext(), getString(R.string.share_error_no_wx_client));
                break;
            default:
                break;
        }
    }

    /**
     * On completion, COPY_LINK shows copy_success, MORE shows nothing, and every other platform
     * shows share_success.
     */
    private void showShareResult(PlatformType platformType) {
        switch (platformType) {
            case MORE:
                break;
            case COPY_LINK:
                ToastUtils.show(getApplicationContext(), getString(R.string.copy_success));
                break;
            default:
                ToastUtils.show(getApplicationContext(), getString(R.string.share_success));
                break;
        }
    }
}

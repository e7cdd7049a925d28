package com.evvenix.corelib.ui;

import android.os.Bundle;

import com.evvenix.share.DefaultShareHost;
import com.evvenix.share.interfaces.ShareActionListener;
import com.evvenix.share.interfaces.ShareContentProvider;
import com.evvenix.support.component.util.LoadingDialog;
import com.evvenix.ui.BaseActivity;

/**
 * Base for screens that share content; subclasses supply the content and handle the share
 * callbacks through the share host created in onCreate.
 */
public abstract class BaseShareActivity extends BaseActivity implements ShareContentProvider, ShareActionListener {

    protected LoadingDialog statusHelper;
    protected DefaultShareHost shareHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host is built after super.onCreate so that the activity is set up before it is
        // passed in.
        shareHelper = new DefaultShareHost(this);
    }
}

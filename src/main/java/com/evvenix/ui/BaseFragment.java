/*
 * Base fragment that shares dialog and request code constants with BaseActivity, using the same
 * values, and holds an mView field for subclasses; as written, it creates no view of its own.
 */
package com.evvenix.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseFragment extends Fragment {

    protected static final int DIALOG_CODE_FOUR = 1004;
    protected static final int DIALOG_CODE_THREE = 1003;
    protected static final int DIALOG_CODE_TWO = 1002;
    protected static final int DIALOG_CODE_ONE = 1001;

    protected static final int CODE_SEND_TOPIC = 200;
    protected static final int CODE_TOPIC_DETAIL = 201;
    protected static final int CODE_RESULT_DEL_TOPIC = 203;

    protected static final int REQUEST_CODE_ONE = 100;
    protected static final int REQUEST_CODE_TWO = 101;
    protected static final int REQUEST_CODE_THREE = 102;
    protected static final int REQUEST_CODE_FOUR = 103;
    protected static final int REQUEST_CODE_FIVE = 104;

    protected View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Returning null gives the fragment no UI unless a subclass overrides this method.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

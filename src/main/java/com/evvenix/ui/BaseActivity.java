/*
 * Base activity that records every live instance in a static list, adding it in onCreate and
 * removing it in onDestroy, so static helpers can reach the most recently created activity or
 * finish them all at once. It also hides the soft keyboard whenever an activity pauses, and offers
 * small helpers that fetch the support action bar to hide, show or style it.
 */
package com.evvenix.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.inputmethod.InputMethodManager;

import com.evvenix.app.ThemeHelper;
import com.evvenix.support.component.ResourceIds;

import java.util.LinkedList;

public class BaseActivity extends ActionBarActivity {
	
	public static final int DIALOG_CODE_ONE = 1001;
	public static final int DIALOG_CODE_TWO = 1002;
	public static final int DIALOG_CODE_THREE = 1003;
	public static final int DIALOG_CODE_FOUR = 1004;
	protected static final int CODE_SEND_TOPIC = 200;
	protected static final int CODE_TOPIC_DETAIL = 201;
	protected static final int CODE_SECOND_COMMENT_DETAIL = 202;
	protected static final int CODE_RESULT_DEL_TOPIC = 203;

    
    protected static final int REQUEST_CODE_ONE = 100;
    protected static final int REQUEST_CODE_TWO = 101;
    protected static final int REQUEST_CODE_THREE = 102;
    protected static final int REQUEST_CODE_FOUR = 103;
    protected static final int REQUEST_CODE_FIVE = 104;
    protected static final int REQUEST_CODE_SIX = 105;
    protected static final int REQUEST_CODE_SEVEN = 106;
    protected static final int REQUEST_CODE_EIGHT = 107;
    protected static final int REQUEST_CODE_NIGHT = 108;
    protected static final int REQUEST_CODE_TEN = 109;
    protected static final int REQUEST_CODE_ELEVEN = 110;
    
    /**
     * Shared by all subclasses and kept in creation order, so the last element is the newest
     * activity not yet destroyed.
     */
    public static LinkedList<Activity> sAllActivitys = new LinkedList<Activity>();

    protected ActionBar mActionBar;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sAllActivitys.add(this);
		ThemeHelper.applyActionBarTitle(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		sAllActivitys.remove(this);
	}
	
	@Override
	protected void onPause()
	{
	    super.onPause();
	    hideSoftInput();
	}
	public static Activity getCurrentActivity() {
		// LinkedList.getLast throws NoSuchElementException when no activity is registered.
		return sAllActivitys.getLast();
	}

	public static void finishAll() {
		// finish only requests destruction, so the removal in onDestroy runs after this loop, and
		// the clear below empties the list at once.
		for (Activity activity : sAllActivitys) {
			activity.finish();
		}
		sAllActivitys.clear();
	} 
	
	public static void exit() { 
        finishAll();
        // Finishing first and then killing the process and calling System.exit ends the app
        // without waiting for the activities to close.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
	
    public void hideSoftInput()
    {
        // There is nothing to hide without a focused view attached to a window; that window token
        // is what the input method manager needs.
        if (this.getCurrentFocus() == null || this.getCurrentFocus().getWindowToken() == null)
        {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }
    
	protected void hiddenAcitonBar(){
		// Each helper fetches the support action bar again and keeps it in mActionBar for
		// subclasses.
		mActionBar=getSupportActionBar();
		mActionBar.hide();
	}
	
	protected void showAcitonBar(){
		mActionBar=getSupportActionBar();
		mActionBar.show();
	}
	
	protected void setActionBar(){
		mActionBar=getSupportActionBar();
		mActionBar.setBackgroundDrawable(getResources().getDrawable(ResourceIds.drawable.bg_titlebar));
		mActionBar.setDisplayOptions(14);
	}

}

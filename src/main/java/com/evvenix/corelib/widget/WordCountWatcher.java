/*
 * Text watcher that shows how much of a 140-unit limit, as counted by StringUtil.safeLength,
 * remains in the input field. It reads the field itself rather than the callback text, and shows
 * the send label instead of a number when the counted length is zero.
 */
package com.evvenix.corelib.widget;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.evvenix.corelib.AppResources;
import com.evvenix.support.component.util.StringUtil;

/**
 * 字数统计
 *
 */
public class WordCountWatcher implements TextWatcher {
    private TextView counterView;
    private EditText inputView;
    private Activity activity;
    public WordCountWatcher(TextView counterView, EditText inputView, Activity activity) {
        this.counterView = counterView;
        this.inputView = inputView;
        this.activity = activity;
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // 计算字数
        final int WORD_NUM = 140;// 限定字数
        String str = inputView.getText().toString();
        // For example, a length of 30 shows 110. A length above 140 shows a negative number as it
        // is.
        int ret = WORD_NUM - StringUtil.safeLength(str);
        if (ret == WORD_NUM){
            counterView.setText(activity.getString(AppResources.string.global_send));
        } else {
            counterView.setText(String.valueOf(ret));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}

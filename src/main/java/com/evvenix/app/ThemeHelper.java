/*
 * Paints TextView and RadioButton text with a vertical two-color gradient read from the
 * EvvenixTheme attributes of the view's theme. This happens only while AppConfig.fontGradientFlag,
 * set through AppSettings.setThemeFlag, equals "show". Each LEVEL constant picks a pair of
 * attributes: a color and its gradient partner. applyActionBarTitle finds the framework action bar
 * title and gives it LEVEL_1. Nothing here removes a shader once it is set, so it stays on the
 * view's paint even if the flag later changes.
 */
package com.evvenix.app;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evvenix.AppConfig;
import com.evvenix.support.component.R;

public class ThemeHelper {

    public static final int LEVEL_1 = 0;
    public static final int LEVEL_2 = 1;
    public static final int LEVEL_3 = 2;
    public static final int LEVEL_4 = 3;
    public static final int LEVEL_5 = 4;

    /**
     * Does nothing unless fontGradientFlag is "show"; lookup errors such as a missing title
     * view are caught and printed.
     */
    public static void applyActionBarTitle(Activity mActivity) {
        // Comparing against the literal first keeps a null flag from throwing.
        if (mActivity != null && "show".equals(AppConfig.fontGradientFlag)) {
            try {
                // The id is looked up by name in the "android" package, so it resolves to the
                // platform's own action bar title id.
                TextView actionTxt = (TextView) mActivity.getWindow().getDecorView().findViewById(mActivity.getResources().getIdentifier("action_bar_title", "id",
                        "android"));
                applyTextGradient(actionTxt, LEVEL_1);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    public static void applyTextGradient(TextView textView, int level) {
        if (textView != null && "show".equals(AppConfig.fontGradientFlag)) {
            int startColor = 0;
            int endColor = 0;
            // With a null AttributeSet, the attributes resolve only from the context's theme.
            TypedArray typedArray = textView.getContext().obtainStyledAttributes(null, R.styleable.EvvenixTheme);

            switch (level) {
                case LEVEL_1:
                    startColor = typedArray.getColor(R.styleable.EvvenixTheme_t_11, R.color.t_11);
                    endColor = typedArray.getColor(R.styleable.EvvenixTheme_t_11_gradient, R.color.t_11);
                    break;
                case LEVEL_2:
                    startColor = typedArray.getColor(R.styleable.EvvenixTheme_t_12, R.color.t_12);
                    endColor = typedArray.getColor(R.styleable.EvvenixTheme_t_12_gradient, R.color.t_12);
                    break;
                case LEVEL_3:
                    startColor = typedArray.getColor(R.styleable.EvvenixTheme_t_13, R.color.t_13);
                    endColor = typedArray.getColor(R.styleable.EvvenixTheme_t_13_gradient, R.color.t_13);
                    break;
                case LEVEL_4:
                    startColor = typedArray.getColor(R.styleable.EvvenixTheme_t_14, R.color.t_14);
                    endColor = typedArray.getColor(R.styleable.EvvenixTheme_t_14_gradient, R.color.t_14);
                    break;
                case LEVEL_5:
                    startColor = typedArray.getColor(R.styleable.EvvenixTheme_t_15, R.color.t_15);
                    endColor = typedArray.getColor(R.styleable.EvvenixTheme_t_15_gradient, R.color.t_15);
                    break;
                // Any level outside LEVEL_1 to LEVEL_5 returns without touching the paint.
                default:
                    return;
            }
            typedArray.recycle();
            // Equal colors would give a flat gradient, so the shader is skipped and the text keeps
            // its normal color.
            if (startColor != endColor) {
                Paint.FontMetrics fm = textView.getPaint().getFontMetrics();
                // The height is one line of text plus 2px: an ascent of -28.3 and a descent of 7.4
                // give ceil(35.7) + 2 = 38.
                float textHeight = (float) (Math.ceil(fm.descent - fm.ascent) + 2);
                // The gradient runs top to bottom from y 0 to textHeight; with CLAMP, anything
                // drawn lower takes endColor.
                LinearGradient lg = new LinearGradient(0.0f, 0.0f, 0.0f, textHeight, new int[]{startColor, endColor}, new float[]{0.0f, 1.0f}, Shader.TileMode.CLAMP);
                textView.getPaint().setShader(lg);
            }

        }
    }

    public static void applyRadioGradient(RadioButton textView, int level) {
        if (textView != null && "show".equals(AppConfig.fontGradientFlag)) {
            int startColor;
            int endColor;
            TypedArray typedArray = textView.getContext().obtainStyledAttributes(null, R.styleable.EvvenixTheme);

            // Only LEVEL_4 and LEVEL_5 apply to radio buttons; any other level returns without
            // changes.
            switch (level) {
                case LEVEL_4:
                    startColor = typedArray.getColor(R.styleable.EvvenixTheme_t_14, R.color.t_14);
                    endColor = typedArray.getColor(R.styleable.EvvenixTheme_t_14_gradient, R.color.t_14);
                    break;
                case LEVEL_5:
                    startColor = typedArray.getColor(R.styleable.EvvenixTheme_t_15, R.color.t_15);
                    endColor = typedArray.getColor(R.styleable.EvvenixTheme_t_15_gradient, R.color.t_15);
                    break;
                default:
                    return;
            }
            typedArray.recycle();
            if (startColor != endColor) {
                Paint.FontMetrics fm = textView.getPaint().getFontMetrics();
                // This uses the same one-line height as applyTextGradient, so the gradient spans
                // the first line of text.
                float textHeight = (float) (Math.ceil(fm.descent - fm.ascent) + 2);
                LinearGradient lg = new LinearGradient(0.0f, 0.0f, 0.0f, textHeight, new int[]{startColor, endColor}, new float[]{0.0f, 1.0f}, Shader.TileMode.CLAMP);
                textView.getPaint().setShader(lg);
            }

        }
    }
}

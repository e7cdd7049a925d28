/* Stand-in for the Umeng feedback class of this name (not served by any registry): there is no feedback screen, so starting it only logs. */
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

public class FeedbackAgent {
    public FeedbackAgent(Context context) {
    }

    public void startFeedbackActivity() {
        Log.i("FeedbackAgent", "feedback screen is not available in this build");
    }
}

package com.evvenix.res.text;

import com.evvenix.hots.R;

/**
 * Ids of shared message strings, taken from the generated R.
 */
public final class StringIds {
    public static final int NETWORK_NOT_CONNECTED = R.string.NETWORK_NOT_CONNECTED;
}

package com.evvenix.resources.base;

import com.evvenix.hots.R;

/**
 * Ids of the download error messages, taken from the generated R.
 */
public final class StringRes {
    public static final int error_code_no_sdcard = R.string.error_code_no_sdcard;
    public static final int error_code_no_space = R.string.error_code_no_space;
    public static final int error_code_network_error = R.string.error_code_network_error;
    public static final int error_code_file_deleted = R.string.error_code_file_deleted;
    public static final int error_code_write_exception = R.string.error_code_write_exception;
    public static final int error_code_response_error = R.string.error_code_response_error;
    public static final int error_code_unknown = R.string.error_code_unknown;
}

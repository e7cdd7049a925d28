/*
 * Single-method callback that receives an activity's request code, result code and result data.
 */
package com.evvenix.support.component.imagecrop;

import android.content.Intent;

public interface ActivityResultCallback {
    public void onActivityResult(int requestCode, int resultCode, Intent data);
}

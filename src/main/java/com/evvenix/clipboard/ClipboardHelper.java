/*
 * Two helpers for sharing: one puts plain text on the system clipboard, the other finds a local
 * file for a share's image. The image helper prefers the path already stored in the ShareContent,
 * and only otherwise writes its bitmap as PNG into the app's cache folder and returns that file's
 * path.
 */
package com.evvenix.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.evvenix.app.AppManager;
import com.evvenix.model.ShareContent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Copying text to the clipboard, and a local file for a shared image.
 */
public class ClipboardHelper {

    /** Puts the text on the system clipboard; false when there is no clipboard. */
    public static boolean copyText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return false;
        }
        // The clip label is null; only the text is used when pasting.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        return true;
    }

    /**
     * The share's image as a local file: its image path, else its bitmap written to the cache
     * folder; null when it has neither or the bitmap cannot be written.
     */
    public static String getLocalImagePath(ShareContent shareContent) {
        if (!TextUtils.isEmpty(shareContent.getImagePath())) {
            return shareContent.getImagePath();
        }
        Bitmap bitmap = shareContent.getImageData();
        if (bitmap == null) {
            return null;
        }
        // A fixed name, so each share overwrites the file written by the one before.
        File file = new File(AppManager.getInstance().getContext().getCacheDir(), "share_image.png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                // PNG is lossless, so the quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                // Closed in finally so the stream does not stay open when compress fails.
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A write or close failure gives null, just like a share with no image.
            return null;
        }
        return file.getAbsolutePath();
    }
}

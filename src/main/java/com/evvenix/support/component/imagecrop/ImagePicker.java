package com.evvenix.support.component.imagecrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.evvenix.app.UriUtils;

import java.io.File;

/**
 * Starts the camera or the gallery for a picture: request code 1 takes a photo into
 * CAMERA_IMAGE_PATH, any other code picks an image.
 */
public class ImagePicker {
    public static final int REQUEST_CAMERA = 1;

    /** Where the camera writes its photo; in the folder SelectPicPopupWindow clears on start. */
    public static final String CAMERA_IMAGE_PATH = new File(Environment.getExternalStorageDirectory().getPath(),
            "MyFolder/Images/camera.jpg").getPath();

    private static Context appContext;
    private final Activity activity;

    private ImagePicker(Activity activity) {
        this.activity = activity;
    }

    public static ImagePicker with(Activity activity) {
        appContext = activity.getApplicationContext();
        return new ImagePicker(activity);
    }

    public void launch(int requestCode) {
        Intent intent;
        if (requestCode == REQUEST_CAMERA) {
            File file = new File(CAMERA_IMAGE_PATH);
            file.getParentFile().mkdirs();
            file.delete();
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /** A file URI for the picture, so getPath() is a file path; null if it cannot be resolved. */
    public static Uri normalizeUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        String path = "file".equals(uri.getScheme()) || appContext == null ? uri.getPath()
                : UriUtils.getFilePath(appContext, uri);
        return path == null ? null : Uri.fromFile(new File(path));
    }
}

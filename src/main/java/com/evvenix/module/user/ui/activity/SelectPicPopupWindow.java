/*
 * Bottom-anchored, full-width popup activity that lets the user take or pick a photo, sends it
 * through a crop screen and returns the cropped image to the caller as
 * UserInfoActivity.RESULT_CROP. The camera and gallery buttons launch ImagePicker, and
 * onActivityResult routes those results to handleCustomImageResult, which normalizes the image URI
 * and opens PhotoCropActivity with its path. A second set of methods builds ACTION_PICK and
 * ACTION_IMAGE_CAPTURE intents around a temp file at AppConfig.photoTempPath, resolves photos in
 * ImageTask and crops through ShapeCropActivity with REQUEST_CROP, with EXIF and file-path helpers
 * alongside. Cancel or a stray touch closes the window without setting a result.
 */
package com.evvenix.module.user.ui.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.evvenix.AppConfig;
import com.evvenix.module.user.ResourceIds;
import com.evvenix.support.component.imagecrop.ImagePicker;
import com.evvenix.support.component.imagecrop.PhotoCropActivity;
import com.evvenix.support.component.util.ActionUtil;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.LoadingDialog;
import com.evvenix.support.component.util.Logger;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.lib.shapecrop.ShapeCropActivity;
import com.evvenix.ui.BaseActivity;

import java.io.File;
import java.io.IOException;

/**
 * 弹出图片选择
 */
public class SelectPicPopupWindow extends BaseActivity implements OnClickListener {

    // 相机
    public static final int REQUEST_CAPTURE = 201;
    // 相册
    public static final int REQUEST_PICK = 202;
    // 裁剪
    public static final int REQUEST_CROP = 102;
    // Intent传递新头像uri
    public static final String EXTRA_IMAGE_URI = "image_uri";
    // Intent传递剪切uri
    public static final String EXTRA_CROP_IMAGE_URI = "crop_image_uri";

    public static final String TAG = SelectPicPopupWindow.class.getSimpleName();


    private Button takePhotoButton;
    private Button pickPhotoButton;
    private Button cancelButton;
    private ImageTask imageTask;
    /**
     * Read from the "cropType" extra, default 0; only 0 makes startCrop ask for a fixed square
     * aspect.
     */
    private int cropType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutRes.activity_sel_pic_popup);
        cropType = getIntent().getIntExtra("cropType", 0);
        takePhotoButton = (Button) findViewById(ResourceIds.IdRes.btn_take_photo);
        pickPhotoButton = (Button) findViewById(ResourceIds.IdRes.btn_pick_photo);
        cancelButton = (Button) findViewById(ResourceIds.IdRes.btn_cancel);
        cancelButton.setOnClickListener(this);
        pickPhotoButton.setOnClickListener(this);
        takePhotoButton.setOnClickListener(this);

        // Each time the popup opens, files in MyFolder/Images under the external storage root are
        // removed.
        deleteCachedImages();

        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Bottom gravity plus a width equal to the screen width makes the window span the bottom
        // edge.
        window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        attributes.width = ActionUtil.getScreenWidth(this);
        window.setAttributes(attributes);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch not consumed by a child view closes the popup.
        finish();
        return true;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == ResourceIds.IdRes.btn_take_photo) {
            // The argument 1 is the code that onActivityResult treats as the camera case; 2 below
            // is the gallery case.
            ImagePicker.with(SelectPicPopupWindow.this)
                    .launch(1);

        } else if (i == ResourceIds.IdRes.btn_pick_photo) {
            ImagePicker.with(SelectPicPopupWindow.this)
                    .launch(2);

        } else if (i == ResourceIds.IdRes.btn_cancel) {
            finish();
        }
    }

    /**
     * Tries three sources in order: the temp file inserted into MediaStore, the URI returned in
     * data, then the "data" thumbnail bitmap inserted into MediaStore; if all fail it falls back
     * to a file URI for the temp path, so it never returns null.
     */
    private Uri takePhotoUri(Intent data) {
        Uri uri = null;
        Log.i(TAG, "dispatchTakePhoto");
        File file = new File(AppConfig.photoTempPath);
        if (file.exists()) {
            try {
                uri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(),
                        file.getAbsolutePath(), null, null));
                Log.i(TAG, "dispatchTakePhoto EXTRA_OUTPUT");
            } catch (Exception e) {
                Log.e("TAG", "SelectPicPopupWindow:dispatchTakePhoto()", e);
            } catch (Error e) {
                e.printStackTrace();
            }
        }
        if (uri == null && data != null) {
            uri = data.getData();
            if (uri == null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    Bitmap bitmap = bundle.getParcelable("data");
                    if (bitmap != null) {
                        try {
                            uri = Uri.parse(MediaStore.Images.Media.insertImage(
                                    getContentResolver(), bitmap, null, null));
                            Log.i(TAG, "dispatchTakePhoto data");
                        } catch (Exception e) {
                            Log.e("TAG", "SelectPicPopupWindow:dispatchTakePhoto()", e);
                        } catch (Error e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        // Final fallback: a file URI for the temp path, built even when that file does not exist.
        if (uri == null) {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    /**
     * 从相册获取图片
     *
     * @param request
     */
    private void pickImage(int request) {
        try {
            // Picks from the external images table first; if starting that throws, retries with
            // ACTION_GET_CONTENT, and if that also throws nothing happens.
            Intent pick = new Intent(Intent.ACTION_PICK, null);
            pick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            ActivityUtils.startActivityForResult(getCurrentActivity(), pick, request);

        } catch (Exception e) {
            try {
                Intent intent = new Intent();
                intent.setType("image/*"); //选择图片
                intent.setAction(Intent.ACTION_GET_CONTENT);
                ActivityUtils.startActivityForResult(getCurrentActivity(), intent, request);

            } catch (Exception e1) {
            }
        }
    }

    /**
     * 调起摄像头拍摄
     *
     * @param request
     */
    private void takePhoto(int request) {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            // With storage mounted, a stale temp file is deleted or its parent directories
            // created, and the file URI is passed as EXTRA_OUTPUT so the camera writes the full
            // image where takePhotoUri looks first; without it the camera may only return a
            // thumbnail in the "data" extra.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File file = new File(AppConfig.photoTempPath);
                if (file.exists()) {
                    file.delete();
                } else {
                    File parent = file.getParentFile();
                    parent.mkdirs();
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            }
            ActivityUtils.startActivityForResult(getCurrentActivity(), intent, request);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除本地缓存的图片
     */
    private void deleteCachedImages() {
        File mImageDir = new File(Environment.getExternalStorageDirectory().getPath(), "MyFolder/Images");
        if (mImageDir.exists()) {
            File[] files = mImageDir.listFiles();
            // listFiles returns null when the path is not a directory or cannot be read.
            if (files == null || files.length == 0) {
                return;
            }
            for (File file : files) {
                file.delete();
            }
        }
    }

    private void handlePickResult(Intent data) {
        // Null data, as on cancel, is ignored silently; data without a URI shows an error toast.
        if (data != null) {
            Uri uri = data.getData();
            if (uri != null) {
                Log.i("uri", uri.getPath());
                startCrop(uri, null, REQUEST_CROP);
            } else {
                ToastUtils.show(getApplicationContext(),getString( ResourceIds.StringRes.load_local_photo_error));
            }
        }
    }

    /**
     * Decodes the image named by EXTRA_CROP_IMAGE_URI only to check that it is readable; on
     * success the crop result's extras and data are copied into a fresh intent and returned, and
     * the bitmap itself is not passed on.
     */
    private void handleCropResult(Intent data) {
        if (data == null) {
            return;
        }
        Uri cropUri = null;
        if (data != null) {
            cropUri = data.getParcelableExtra(EXTRA_CROP_IMAGE_URI);

            Log.d("crop","readCropImage_uri========>"+cropUri.toString());
            Bitmap bitmap =  decodeBitmap(cropUri);

            if (bitmap != null) {
                Intent intent = new Intent();
                intent.setType("image/*");
                if (data.getExtras() != null) {
                    intent.putExtras(data.getExtras());
                }
                if (data.getData() != null) {
                    intent.setData(data.getData());
                }
                setResult(UserInfoActivity.RESULT_CROP, intent);
                finish();
            } else {
                ToastUtils.show(getApplicationContext(),getString( ResourceIds.StringRes.load_local_photo_error));
            }
        }
    }

    private Bitmap decodeBitmap(Uri uri) {

        Bitmap bitmap = null;
        try {

            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at a quarter of the width and height, e.g. 4000x3000 becomes 1000x750; any
            // exception leaves the result null.
            options.inSampleSize = 4;
            ContentResolver resolver = getContentResolver();
            AssetFileDescriptor afd = resolver.openAssetFileDescriptor(uri, "r");
            bitmap = BitmapFactory.decodeFileDescriptor(afd.getFileDescriptor(), null, options);
        } catch (Exception e) {
            Log.e("[Android]", e.getMessage());
            Log.e("[Android]", "目录为：" + uri);
            e.printStackTrace();
        }
        return bitmap;
    }

    private void startCrop(Uri uri, String selectFile, int request) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_IMAGE_URI, uri);
        // With cropType 0, equal aspectX and aspectY values of 117 request a square crop with
        // scaling; other crop types leave the aspect to ShapeCropActivity.
        if (cropType == 0) {
            intent.putExtra("aspectX", 117);
            intent.putExtra("aspectY", 117);
            intent.putExtra("scale", true);
        }
        intent.setClass(this, ShapeCropActivity.class);
        ActivityUtils.startActivityForResult(getCurrentActivity(), intent, request);
    }

    private Uri resolveImageUri(Uri uri, String selectFile) {
        // A null selectFile means the path is looked up from the URI itself.
        return selectFile == null ? duplicateImage(uri) : duplicateImageFile(uri, selectFile);
    }

    private Uri duplicateImage(Uri uri) {
        final String imageFile = getFilePath(uri);
        return duplicateImageFile(uri, imageFile);
    }

    private Uri duplicateImageFile(Uri uri, String imageFile) {
        // Every "." becomes "_duplicate.", so "/sdcard/a.jpg" gives "/sdcard/a_duplicate.jpg";
        // this method only builds that path and does not write the file.
        String duplicateFile = imageFile.replace(".", "_duplicate.");
        fixExifOrientation(imageFile);
        return Uri.fromFile(new File(duplicateFile));
    }

    private void fixExifOrientation(String imageFile) {
        try {
            ExifInterface exif = new ExifInterface(imageFile);

            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            // For 90, 180 and 270 degrees the same orientation value is written back and saved;
            // any other value leaves the file untouched.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                case ExifInterface.ORIENTATION_ROTATE_180:
                case ExifInterface.ORIENTATION_ROTATE_270:
                    exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
                    exif.saveAttributes();
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private String getFilePath(Uri uri) {
        String imagePath = null;

        if (uri != null) {
            final String uriPath = uri.toString();
            if (uriPath.startsWith("file")) {
                imagePath = uriPath.substring(7, uriPath.length());
            } else {
                Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                cursor.moveToFirst();
                imagePath = cursor.getString(1);
            }
        }

        return imagePath;
    }

    /**
     * 在后台解析拍照结果后再进入裁剪
     */
    private class ImageTask extends AsyncTask {

        private LoadingDialog cropDialog;

        /**
         * Runs takePhotoUri on the first Intent off the main thread, after onPreExecute shows a
         * cancelable loading dialog, and starts the crop in onPostExecute.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            return resolveInBackground((Intent[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            startCropFromUri((Uri) result);
        }

        @Override
        protected void onPreExecute() {
            if (cropDialog == null) {
                cropDialog = new LoadingDialog(SelectPicPopupWindow.this);
            }
            cropDialog.setCancelable(true);
            cropDialog.show();
        }

        protected Uri resolveInBackground(Intent... params) {
            return takePhotoUri(params[0]);
        }

        protected void startCropFromUri(Uri uri) {
            // The dialog is dismissed only together with starting the crop; takePhotoUri's file
            // fallback means a URI resolved there is non-null.
            if (uri != null) {
                startCrop(uri, null, REQUEST_CROP);
                if (cropDialog != null) {
                    cropDialog.dismiss();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cases 1 and 2 are handled whatever the resultCode; codes other than 1, 2 and 3 get no
        // handling here.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 下面分别是接收相机、相册、裁剪之后的处理
            case 1:
            case 2:
                handleCustomImageResult(requestCode, resultCode, data);
                break;
            // Code 3 is passed straight back to the caller as result RESULT_CROP.
            case 3:
                setResult(UserInfoActivity.RESULT_CROP, data);
                finish();
                break;
        }

    }

    public void handleCustomImageResult(int requestCode, int resultCode, Intent data) {
        Logger.debug(TAG,
                "onCustomerImageResult" +
                        requestCode + " " + resultCode + " data:" + data);
        switch (requestCode) {
            case 1:
                // An existing file at CAMERA_IMAGE_PATH takes priority over any URI returned in
                // data.
                File imageFile = new File(ImagePicker.CAMERA_IMAGE_PATH);
                Uri imageUri = null;
                if (!imageFile.exists()) {
                    if (data != null) {
                        imageUri = data.getData();
                    }
                } else {
                    imageUri = Uri.fromFile(imageFile);
                }

                imageUri = ImagePicker.normalizeUri(imageUri);

                if (imageUri != null) {
                    Logger.debug(TAG,
                            "showCrop1" +
                                    requestCode + " " + resultCode + " data:" + data);
                    // Only the URI's path is passed, so the crop screen works from a filesystem
                    // path.
                    PhotoCropActivity.startCropActivity(this, imageUri.getPath(), 0, 0, 2, 0);
                }
                break;
            case 2:
                // Null data is ignored; a URI that normalizes to null shows a toast and stops.
                if (data != null) {
                    Uri imageUri1 = ImagePicker.normalizeUri(data.getData());
                    if (imageUri1 == null) {
                        ToastUtils.show(this,"获取图片出错");
                        return;
                    }
                    Logger.debug(TAG,
                            "showCrop2" +
                                    requestCode + " " + resultCode + " data:" + data);
                    PhotoCropActivity.startCropActivity(this, imageUri1.getPath(), 0, 0, 2, 0);
                }
                break;
        }
    }
}

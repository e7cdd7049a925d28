/*
 * Lets the user position a picture under a template overlay with pinch, rotate and drag gestures,
 * then crops it to the template's pixel size and returns a file URI. LoadImageTask decodes the
 * image named by the "image_uri" extra on a worker thread, then sets the template and calls
 * tryStartCrop; onStart calls it too, and only when both started and imageLoaded are set is the
 * view measured, the image fitted and touch enabled. Touch events drive three detectors whose
 * listeners update the shared scale, rotation and translate fields, which onTouch turns into the
 * image matrix. The operate button crops the two views' drawing caches on a new thread, and
 * CropHandler saves the result and finishes with RESULT_OK.
 */
package com.evvenix.support.lib.shapecrop;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.evvenix.AppConfig;
import com.evvenix.module.user.ResourceIds;
import com.evvenix.support.component.util.ActionUtil;
import com.evvenix.support.component.util.LoadingDialog;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.lib.shapecrop.gesture.MoveGestureDetector;
import com.evvenix.support.lib.shapecrop.gesture.RotateGestureDetector;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

public class ShapeCropActivity extends Activity implements View.OnTouchListener {

    public static final int MSG_CROP = 3;

    /**
     * Static, because the static CropHandler dismisses it in handleMessage without going through
     * the activity reference.
     */
    private static ProgressDialog progressDialog;

    /**
     * Replaced by updateMatrix with the fit-to-view scale once the image is measured; the gesture
     * listener then multiplies it.
     */
    private float scale = 0.8f;
    private float rotation = 0f;
    /**
     * translateX and translateY give where the centre of the scaled image sits in view pixels, not
     * its top-left corner; onTouch subtracts half the scaled size to get the offset.
     */
    private float translateX = 0f;
    private float translateY = 0f;

    private ImageView imageView;
    private ImageView templateView;
    /**
     * Reused by onTouch, which resets it and rebuilds it from the fields on every event.
     */
    private Matrix matrix = new Matrix();
    private ScaleGestureDetector scaleDetector;
    private RotateGestureDetector rotateDetector;
    private MoveGestureDetector moveDetector;
    // 图片显示容器宽高
    private int viewWidth;
    private int viewHeight;
    // 图片宽高
    private int imageWidth;
    private int imageHeight;
    // 模板宽高
    private int templateWidth;
    private int templateHeight;
    // 裁剪类型
    private int shapeType;
    // 是否被启动
    private boolean started;
    // 是否已加载好图片
    private boolean imageLoaded;
    private CropHandler handler;
    /**
     * Target for the longer side of the decoded image; calculateSampleSize divides by it.
     */
    private static final int MAX_DECODE_SIZE = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onStart; tryStartCrop needs this and imageLoaded both true, whichever arrives
        // last triggers it.
        started = false;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceIds.LayoutRes.activity_shape_crop);
        // Kept hidden until tryStartCrop has fitted the image, so the unpositioned image is not
        // shown.
        findViewById(ResourceIds.IdRes.content_layout).setVisibility(View.INVISIBLE);
        handler = new CropHandler(this);

        findViewById(ResourceIds.IdRes.banner_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Button button = (Button) ActionUtil.findView(this, ResourceIds.IdRes.operate);
        button.setText("完成");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCropImageButton(v);
            }
        });

        // Value 2 makes onCropImageButton call cropOutward; 1 would select cropInward.
        shapeType = 2;
        imageView = (ImageView) findViewById(ResourceIds.IdRes.cp_img);
        templateView = (ImageView) findViewById(ResourceIds.IdRes.cp_face_template);

        // onPreExecute runs here on the main thread, creating the gesture detectors before any
        // touch listener is attached.
        new LoadImageTask().execute();
    }

    /**
     * Fits the whole image inside the view, centred, and converts the result into the centre-based
     * fields onTouch uses. Example: a 1000x500 image in a 500x500 view gives scale 0.5, transX 0,
     * transY 125, so translateX = 0 + 0.5*1000/2 = 250 and translateY = 125 + 0.5*500/2 = 250, the
     * view centre. Below Honeycomb nothing changes and the initial field values stay.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void updateMatrix() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Matrix matrix = new Matrix(imageView.getMatrix());
            // setRectToRect overwrites the copied matrix's contents, so only the fit to the view
            // remains.
            matrix.setRectToRect(new RectF(0, 0, imageWidth, imageHeight), new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
            float[] f = new float[9];
            matrix.getValues(f);
            // Extract the scale and translation values from the matrix.
            float scaleX = f[Matrix.MSCALE_X];
            float transX = f[Matrix.MTRANS_X];
            float transY = f[Matrix.MTRANS_Y];
            // Update the zoom and translation fields.
            scale = scaleX;
            translateX = transX + scale * imageWidth / 2f;
            translateY = transY + scale * imageHeight / 2f;
            imageView.setImageMatrix(matrix);
        }
    }

    /**
     * Shows a non-cancelable spinner, then crops on a new thread and hands the bitmap to
     * CropHandler as the obj of a MSG_CROP message, which is handled on the main thread. The
     * output size is the template bitmap's own width and height.
     */
    public void onCropImageButton(View v) {
        progressDialog = new ProgressDialog(v.getContext());
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("裁剪图片中.....");
        progressDialog.show();

        // The drawing caches hold what the views currently show, so the crop includes the user's
        // pan, zoom and rotation.
        imageView.buildDrawingCache(true);
        imageView.setDrawingCacheEnabled(true);
        templateView.buildDrawingCache(true);
        templateView.setDrawingCacheEnabled(true);

        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap;
                if (shapeType == 1) {
                    bitmap = ShapeMaskCropper.cropInward(imageView.getDrawingCache(true), templateView.getDrawingCache(true), templateWidth, templateHeight);
                } else {
                    bitmap = ShapeMaskCropper.cropOutward(imageView.getDrawingCache(true), templateView.getDrawingCache(true), templateWidth, templateHeight);
                }
                // By this point the cropper has already recycled both cache bitmaps it was given.
                imageView.setDrawingCacheEnabled(false);
                templateView.setDrawingCacheEnabled(false);
                handler.obtainMessage(MSG_CROP, -1, -1, bitmap).sendToTarget();
            }
        }).start();
    }

    /**
     * 加载照片
     */
    private Bitmap loadBitmap(Uri mImgUri) {
        // When the MediaStore lookup gives no path, the content is decoded through a file
        // descriptor, written as JPEG to the "crop_image" cache file and then reloaded from that
        // path like any other file.
        String filePath = getImagePath(mImgUri);
        if (TextUtils.isEmpty(filePath)) {
            Bitmap bit = null;
            try {
                Options options = new Options();
                // A sample size of 4 quarters each side, leaving one sixteenth of the pixels.
                options.inSampleSize = 4;
                FileDescriptor fd = getContentResolver().openAssetFileDescriptor(mImgUri, "r")
                        .getFileDescriptor();
                bit = BitmapFactory.decodeFileDescriptor(fd, null,
                        options);
                if (bit == null) {
                    return null;
                }
                // Same file the crop result is later written to; CropHandler deletes it first.
                filePath = AppConfig.cachePathBase + "crop_image";
                // 如果文件已存在则先删除
                File file = new File(filePath);
                if (file != null && file.exists()) {
                    file.delete();
                }
                saveBitmap(bit, filePath);

                if (bit != null && !bit.isRecycled()) {
                    bit.recycle();
                }
            } catch (IOException e) {
                return null;
            } catch (Error e) {
                // Catching Error also covers OutOfMemoryError, so a failed decode becomes a null
                // result that showImage reports.
                return null;
            }
        }

        // Bounds-only first pass fills outWidth and outHeight without allocating pixels, so the
        // sample size can be chosen before the real decode.
        Options options = new Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        options.inSampleSize = calculateSampleSize(options, MAX_DECODE_SIZE);
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * Any failure, such as a null cursor, no row or a missing column, yields an empty string,
     * which makes loadBitmap use the file-descriptor path; a null column value has the same effect
     * through TextUtils.isEmpty.
     */
    private String getImagePath(Uri mImgUri) {
        String photopath = "";
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(
                    mImgUri, proj, null, null, null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(proj[0]);
            photopath = cursor.getString(columnIndex);
            cursor.close();
        } catch (Exception e) {
            photopath = "";
        } catch (Error e) {
            photopath = "";
        }
        return photopath;
    }

    /**
     * Divides the larger dimension by maxSize and rounds. Example: 4000x3000 with 1000 gives
     * round(4.0) = 4, decoding about 1000x750; a 1400 side gives round(1.4) = 1, and sides under
     * 500 give 0, which BitmapFactory treats as 1.
     */
    private int calculateSampleSize(Options options, int maxSize) {
        int width = options.outHeight;
        int height = options.outWidth;

        return (height >= width) ? Math.round((float) height / maxSize) : Math
                .round((float) width / maxSize);
    }

    /**
     * 保存图片到本地
     */
    private void saveBitmap(Bitmap bm, String fileName) {
        // Writes JPEG at quality 100; an IOException is only printed, so callers cannot tell
        // whether the file was written.
        try {
            // 创建文件
            File file = new File(fileName);
            file.createNewFile();
            OutputStream outStream = new FileOutputStream(file);
            // 压缩文件
            bm.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.flush();
            outStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Each event goes to all three detectors first, so their listeners update the fields before
     * the matrix is rebuilt. The matrix scales about the origin, rotates about the scaled image's
     * centre, then moves that centre to (translateX, translateY). Example: an 800x600 image at
     * scale 0.5 has its centre at (200, 150), so it is translated by translateX - 200 and
     * translateY - 150.
     */
    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        scaleDetector.onTouchEvent(ev);
        rotateDetector.onTouchEvent(ev);
        moveDetector.onTouchEvent(ev);

        float scaledImageCenterX = (imageWidth * scale) / 2;
        float scaledImageCenterY = (imageHeight * scale) / 2;

        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postRotate(rotation, scaledImageCenterX, scaledImageCenterY);
        matrix.postTranslate(translateX - scaledImageCenterX, translateY - scaledImageCenterY);

        ImageView view = (ImageView) v;
        view.setImageMatrix(matrix);
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        started = true;
        // onStart runs again after the activity returns to the foreground, so a loaded image is
        // refitted and earlier gestures are reset.
        tryStartCrop();
    }

    private void tryStartCrop() {
        if (started && imageLoaded) {
            // Posted to the image view's queue so the measured size is read later rather than
            // inside onStart or onPostExecute.
            imageView.post(new Runnable() {
                @Override
                public void run() {
                    viewHeight = imageView.getMeasuredHeight();
                    viewWidth = imageView.getMeasuredWidth();
                    // Skipped when no image was decoded, leaving the sizes at zero and the fields
                    // unchanged.
                    if (imageHeight > 0 && imageWidth > 0) {
                        updateMatrix();
                    }
                    // Touch is enabled only after the fit, so gestures start from the fitted
                    // values.
                    imageView.setOnTouchListener(ShapeCropActivity.this);
                    findViewById(ResourceIds.IdRes.content_layout).setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * 异步加载图片。
     */
    private class LoadImageTask extends AsyncTask<Void, Integer, Bitmap> {
        /**
         * Created in onPreExecute and dismissed in showImage.
         */
        LoadingDialog loader;

        @Override
        protected void onPreExecute() {
            // Cleared here so the tryStartCrop call from onStart waits for showImage.
            imageLoaded = false;
            loader = new LoadingDialog(ShapeCropActivity.this);
            loader.setCancelable(false);
            loader.show();
            //初始化ScaleGestureDetector,RotateGestureDetector,MoveGestureDetector, on the main thread,
            // whose loop the scale detector's gesture handler needs
            scaleDetector = new ScaleGestureDetector(getApplicationContext(), new ScaleListener());
            rotateDetector = new RotateGestureDetector(getApplicationContext(), new RotateListener());
            moveDetector = new MoveGestureDetector(getApplicationContext(), new MoveListener());
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            // 加载bitmap
            Uri imgUri = getIntent().getParcelableExtra("image_uri");
            // Runs on a worker thread; a null result reaches showImage as the failure case.
            return loadBitmap(imgUri);
        }

        @Override
        protected void onPostExecute(Bitmap mbit) {
            showImage(mbit);
        }

        /**
         * On a null bitmap, finish is requested but the method still sets the template and marks
         * the image loaded; imageWidth and imageHeight stay zero, so updateMatrix is skipped.
         */
        protected void showImage(Bitmap bitmap) {
            if (bitmap == null) {
                ToastUtils.showToast(getApplicationContext(), "无法获得拍照图片\n请手动选择相册的图片哦~");
                finish();
            } else {
                imageView.setImageBitmap(bitmap);
                imageHeight = bitmap.getHeight();
                imageWidth = bitmap.getWidth();
            }
            // The template's pixel size becomes the crop output size passed to the cropper.
            Bitmap bm = BitmapFactory.decodeResource(getResources(), ResourceIds.DrawableRes.face_temp_round);
            // 设置模板
            templateWidth = bm.getWidth();
            templateHeight = bm.getHeight();
            templateView.setImageBitmap(bm);

            loader.dismiss();
            imageLoaded = true;
            tryStartCrop();
        }
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The per-event factor multiplies the current scale, then the result is clamped to
            // 0.1..10; for example 9.5 * 1.2 = 11.4 becomes 10.
            scale *= detector.getScaleFactor();
            // 限制最大最小缩放值
            scale = Math.max(0.1f, Math.min(scale, 10.0f));
            return true;
        }
    }

    private class RotateListener extends RotateGestureDetector.OnRotateGestureListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            // Accumulates the negated per-event delta in degrees, which onTouch passes to
            // postRotate.
            rotation -= detector.getRotationDegreesDelta();
            return true;
        }
    }

    private class MoveListener extends MoveGestureDetector.OnMoveGestureListener {
        @Override
        public boolean onMove(MoveGestureDetector detector) {
            // The focus point's movement in pixels shifts the image centre by the same amount.
            PointF d = detector.getFocusDelta();
            translateX += d.x;
            translateY += d.y;
            return true;
        }
    }

    /**
     * Created in onCreate, so its no-argument Handler constructor binds it to the main thread's
     * looper, and the worker thread's MSG_CROP is handled there.
     */
    private static class CropHandler extends Handler {
        WeakReference<ShapeCropActivity> activityRef;

        CropHandler(ShapeCropActivity activity) {
            this.activityRef = new WeakReference<ShapeCropActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            final ShapeCropActivity activity = activityRef.get();
            switch (msg.what) {
                case MSG_CROP:
                    progressDialog.dismiss();

                    final Bitmap bitmap = (Bitmap) msg.obj;
                    final String filePath = AppConfig.cachePathBase + "crop_image";
                    // 如果有旧文件，则先删除
                    File file = new File(filePath);
                    if (file != null && file.exists()) {
                        file.delete();
                    }
                    // Posted to this same handler, so the save runs on the main thread after
                    // handleMessage returns, that is after setResult and finish have been called.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            activity.saveBitmap(bitmap, filePath);
                            if (bitmap != null && !bitmap.isRecycled()) {
                                bitmap.recycle();
                            }
                        }
                    });
                    // 把截取后的图片返回
                    Uri imgUri = Uri.fromFile(new File(filePath));
                    Intent inline = new Intent("inline-data");
                    inline.putExtra("crop_image_uri", imgUri);
                    activity.setResult(RESULT_OK, inline);
                    activity.finish();
                    break;
            }
        }
    }
}

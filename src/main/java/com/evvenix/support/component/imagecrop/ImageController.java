/*
 * Starts camera capture or gallery picking from an activity, then turns the returned images into
 * bitmaps, files and URIs. A lazily created singleton keeps the Context in a static field that
 * getPathFromUri, launchImageAction, getLastImageUri and saveCroppedImage read. getInstance or
 * setContext must therefore run first, and with an Activity wherever the code casts it. Camera
 * output, saveBitmap and saveCroppedImage all share the one file at TEMP_IMAGE_PATH, so each
 * overwrites the last result. Decoding takes two passes: bounds first, then a sample size derived
 * from them, then the real decode; extractThumbNail also scales and centre-crops to an exact size.
 */
package com.evvenix.support.component.imagecrop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.evvenix.AppConfig;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.Logger;
import com.evvenix.support.component.util.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;

@SuppressWarnings("JavaDoc")
//拍照、取图
public class ImageController {
    public static final String TAG = ImageController.class.getSimpleName();
    static final int MAX_DECODE_SIDE = 640;
    static final int MAX_DECODE_PIXELS = 393216;
    static final int THUMB_SIZE = 320;
    /**
     * Pixel cap for thumbnail decoding, 320*320*27 = 2,764,800; extractThumbNail raises the sample
     * size until the decoded image fits under it.
     */
    static final int MAX_THUMB_PIXELS = THUMB_SIZE * THUMB_SIZE * 27;
    public static final int DEFAULT_WIDTH = 360;
    public static ImageController instance = null;
    private static int mOutputWidth;
    private static int mOutputHeight;
    private static final int DECODE_MAX_WIDTH = 800;
    private static final int DECODE_MAX_HEIGHT = 800;
    private static final int PREVIEW_MAX_WIDTH = 960;
    private static final int PREVIEW_MAX_HEIGHT = 960;
    private static final String IMAGE_MIME_TYPE = "image/*";
    static Context mContext;

    static public void setOutputSize(int width, int height) {
        mOutputWidth = width;
        mOutputHeight = height;
    }

    static public void setOutputWidth(int width) {
        mOutputWidth = width;
    }

    static public void setOutputHeight(int height) {
        mOutputHeight = height;
    }

    /**
     * Creates the single instance on the first call. A null context keeps the one stored before,
     * and the field is static, so every caller uses the last non-null context passed here or to
     * setContext.
     */
    public static ImageController getInstance(Context context) {
        if (instance == null) {
            instance = new ImageController();
        }
        if (context != null) {
            mContext = context;
        }
        return instance;
    }

    //拍摄图像临时文件
    public static final String TEMP_IMAGE_PATH = AppConfig.PHONE_PATH + "imagecontroller_tmp_image.jpg";

    private WeakReference<ActivityResultCallback> listener;

    // launch photo action , source is camera, gallery or others
    public void launchImageAction(int source) {
        // The source doubles as the request code, so the result reaches onActivityResult with
        // requestCode SOURCE_CAMERA, SOURCE_FIFTH or SOURCE_GALLERY; any other source starts
        // nothing.
        Intent intent = null;
        switch (source) {
            case ImageConstants.SOURCE_CAMERA:
            case ImageConstants.SOURCE_FIFTH: {
                // image capture
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes the full-size photo to TEMP_IMAGE_PATH. Deleting the old file
                // first means any file found there afterwards comes from this capture, not from an
                // earlier capture, save or crop.
                File out = new File(TEMP_IMAGE_PATH);
                if (out.exists()) {
                    // delete the previous temp image
                    out.delete();
                }
                // put extra
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
            }
            break;
            case ImageConstants.SOURCE_GALLERY: {
                // pick image from gallery
                intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        IMAGE_MIME_TYPE);

            }
            break;
            default: {
                // do nothing
            }
        }

        if (intent != null) {
            try {
                // mContext must be an Activity, or the cast throws; a device with no app for the
                // intent gets a toast instead of a crash.
                ActivityUtils.startActivityForResult((Activity) mContext, intent, source);
            } catch (ActivityNotFoundException e) {
                ToastUtils.show((Activity) mContext, "No handler for this type.");
            }

        }

    }

    /**
     * Returns a filesystem path. A URI containing the file scheme has that prefix cut off and is
     * percent-decoded, so %20 becomes a space. Any other URI is looked up through the media DATA
     * column of its first row. A null or blank URI, or any failure in the lookup, gives null.
     */
    public static String getPathFromUri(Uri uri) {
        String imagePath = null;
        if (uri != null && uri.toString().trim().length() != 0) {
            if (uri.toString().indexOf("file://") >= 0) {
                imagePath = Uri.decode(uri.toString().substring("file://".length()));
            } else {
                try {

                    String[] proj = {MediaStore.Images.Media.DATA};
                    // managedQuery is an Activity method, so this path also needs mContext to be
                    // an Activity.
                    Cursor actualimagecursor = ((Activity) mContext).managedQuery(uri, proj, null,
                            null, null);
                    int actual_image_column_index = actualimagecursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    actualimagecursor.moveToFirst();
                    imagePath = actualimagecursor.getString(actual_image_column_index);
                    imagePath = Uri.decode(imagePath);

                    // The cursor is closed here only below API 14; from then on it is left to the
                    // activity that manages it.
                    if (Build.VERSION.SDK_INT <  Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        actualimagecursor.close();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    imagePath = null;
                }
            }
        }
        return imagePath;
    }

    //保存bitmap到本地硬盘
    public File saveBitmap(Bitmap bitmap) {
        // Throws instead of returning null when external storage is not mounted, so callers must
        // handle both outcomes.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            throw new RuntimeException("No sd card found");
        }
        // Aims for at most 200*1024 = 204800 bytes of JPEG; compressBitmap ignores the 600.
        byte[] imgData = compressBitmap(bitmap, 600, 200 * 1024);// 200k
        File f = new File(TEMP_IMAGE_PATH);
        FileOutputStream fo = null;
        try {
            fo = new FileOutputStream(f);
            fo.write(imgData);
            fo.flush();
            // Returns the file only when bytes actually landed in it; any write error is swallowed
            // and ends in null.
            if (f.exists() && f.length() > 0) {
                return f;
            }
        } catch (Exception e) {
        } finally {
            if (fo != null) {
                try {
                    fo.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Compress the bitmap into JPEG bytes, lowering the quality until they fit maxBytes.
     *
     * @param bitmap   the bitmap to compress.
     * @param maxSize  not used.
     * @param maxBytes the max bytes size.
     */
    public byte[] compressBitmap(Bitmap bitmap, int maxSize, int maxBytes) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // CONSTRUCT THE MATRIX.
        Matrix matrix = new Matrix();
        // Both scales are 1, so createBitmap below yields an unscaled copy at the original size.
        final float scaleHeight = 1F;
        final float scaleWidth = 1F;
        matrix.postScale(scaleWidth, scaleHeight);

        // CREATE THE NEW BITMAP OBJECT.
        Bitmap source = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
                false);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // COMPRESS THE SOURCE TO STEAM.
        source.compress(Bitmap.CompressFormat.JPEG, 70, baos);

        int bytes = baos.size();
        int quality = 70;
        // Each pass re-encodes at the current quality and then lowers it by 10, so the qualities
        // tried are 70, 70, 60 and so on down to 10. When quality reaches 0 the loop stops, so the
        // returned bytes can still exceed maxBytes for a large image.
        while (quality != 0 && bytes > maxBytes) {
            if (quality < 0) {
                quality = 0;
            }
            baos.reset();
            source.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            quality -= 10;
            bytes = baos.size();
        }

        return baos.toByteArray();
    }

    /**
     * Sorts external images by DATE_TAKEN descending and builds a content URI from the _ID of the
     * first row, the most recently taken picture; with no rows it returns null.
     */
    public Uri getLastImageUri() {
        ContentResolver cr = mContext.getContentResolver();
        final String[] IMAGE_PROJECTION = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATE_TAKEN};
        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                IMAGE_PROJECTION, null, null,
                IMAGE_PROJECTION[1] + " DESC");
        Uri uri = null;
        if (cursor.moveToFirst()) {
            int id = cursor.getInt(0);
            uri = Uri.parse("content://media/external/images/media/" + id);
        }
        cursor.close();
        return uri;

    }

    static public Bitmap decodeSampledStream(InputStream stream) throws Exception {
        //不是异步执行
        Bitmap bitmap = null;
        if (stream != null) {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(stream, null, options);

            // Both limits come from the DECODE_MAX constants: a minimum side of 800 and a pixel
            // limit of 800*800 = 640000.
            options.inSampleSize = calculateInSampleSize(options, Math.min(DECODE_MAX_WIDTH, DECODE_MAX_HEIGHT), Math.min(DECODE_MAX_WIDTH, DECODE_MAX_HEIGHT) * DECODE_MAX_HEIGHT);
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeStream(stream, null, options);
        }
        return bitmap;
    }

    /**
     * Resolves the URI through getPathFromUri, so content URIs depend on mContext. It decodes with
     * the same 800/640000 limits as decodeSampledStream and returns null for a null URI.
     */
    static public Bitmap decodeSampledUri(Uri uri) throws Exception {
        //不是异步执行
        Bitmap bitmap = null;
        if (uri != null) {
            String filePath = ImageController.getPathFromUri(uri);

            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);

            options.inSampleSize = calculateInSampleSize(options, Math.min(DECODE_MAX_WIDTH, DECODE_MAX_HEIGHT), Math.min(DECODE_MAX_WIDTH, DECODE_MAX_HEIGHT) * DECODE_MAX_HEIGHT);
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(filePath, options);
        }
        return bitmap;
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int minSideLength,
                                             int maxNumOfPixels) {
        // Rounds the raw sample size: up to the next power of two while it is at most 8, otherwise
        // up to a multiple of 8. For example, 5 becomes 8 and 9 becomes (9+7)/8*8 = 16.
        int initialSize = computeSampleSize(options, minSideLength, maxNumOfPixels);

        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }

    private static int computeSampleSize(BitmapFactory.Options options, int minSideLength,
                                         int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;

        // A limit of -1 means no limit. Example: a 4000x3000 image with side 800 and limit 640000
        // gives lowerBound ceil(sqrt(18.75)) = 5 and upperBound min(5, 3) = 3, so 5 is returned.
        int lowerBound = (maxNumOfPixels == -1) ? 1 :
                (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upperBound = (minSideLength == -1) ? 128 :
                (int) Math.min(Math.floor(w / minSideLength),
                        Math.floor(h / minSideLength));

        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }

        // When the bounds overlap and a side length is given, the larger upperBound is chosen,
        // giving the smallest bitmap that still keeps both sides at least minSideLength.
        if ((maxNumOfPixels == -1) &&
                (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    /**
     * 获取bitmap的缩略图
     */

    @SuppressLint("NewApi")
    public static Bitmap extractThumbNail(final String path, int height, final int width,
                                          Bitmap.Config preferredConfig) {

        // Decodes path into a bitmap of exactly width x height. It samples down while decoding,
        // scales so the image covers the target with its aspect kept, then cuts out the centre. A
        // null path, a non-positive size, a failed decode or an OutOfMemoryError gives null.
        if (path == null) {
            Logger.error(TAG, "extractThumbNail path null or nil");
            return null;
        }

        if (height <= 0 || width <= 0) {
            Logger.error(TAG, "extractThumbNail height:" + height + " width:" + width);
            return null;
        }

        Bitmap bm = null;

        try {

            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds only outWidth/outHeight are filled; the recycle guards
            // against a bitmap coming back anyway.
            bm = BitmapFactory.decodeFile(path, options);
            if (bm != null) {
                bm.recycle();
                bm = null;
            }

            Logger.debug(TAG, "extractThumbNail: round=" + width + "x" + height);

            double beY = 1.0 * options.outHeight / height;
            double beX = 1.0 * options.outWidth / width;
            Logger.debug(TAG, "extractThumbNail: extract beX = " + beX + ", beY = " + beY);
            // Takes the truncated smaller ratio, so the side with less room never falls below its
            // target. For example, 4000x3000 into 320x320 gives beY 9.375, beX 12.5 and a sample
            // of 9.
            options.inSampleSize = (int) (beY > beX ? beX : beY);

            if (options.inSampleSize <= 1) {
                options.inSampleSize = 1;
            }

            // NOTE: out of memory error
            while (options.outHeight * options.outWidth / options.inSampleSize
                    / options.inSampleSize > MAX_THUMB_PIXELS) {
                // Raises the sample one step at a time until pixels/sample/sample fit
                // MAX_THUMB_PIXELS; in the example 12,000,000/9/9 = 148148 already fits.
                options.inSampleSize++;
            }

            int newHeight = height;
            int newWidth = width;
            // The side with the smaller ratio keeps its target. The other side grows to keep the
            // aspect, so the scaled bitmap covers width×height.
            if (beY > beX) {
                newHeight = (int) (newWidth * 1.0 * options.outHeight / options.outWidth);
            } else {
                // In the example beY < beX, so this branch runs: newWidth = 320*4000/3000 = 426
                // and newHeight stays 320.
                newWidth = (int) (newHeight * 1.0 * options.outWidth / options.outHeight);
            }

            options.inJustDecodeBounds = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // inMutable exists only from API 11, hence the version check and the NewApi
                // suppression.
                options.inMutable = true;
            }
            if (preferredConfig != null) {
                options.inPreferredConfig = preferredConfig;
            }
            Logger.info(TAG, "bitmap required size=" + newWidth + "x" + newHeight
                    + ", orig=" + options.outWidth + "x" + options.outHeight + ", sample="
                    + options.inSampleSize);
            bm = BitmapFactory.decodeFile(path, options);
            if (bm == null) {
                Logger.error(TAG, "bitmap decode failed");
                return null;
            }

            Logger.info(TAG, "bitmap decoded size=" + bm.getWidth() + "x"
                    + bm.getHeight());
            // createScaledBitmap can return its input when the size already matches, so the
            // decoded bitmap is recycled only when a new one came back.
            final Bitmap scale = Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
            if (bm != scale && scale != null) {
                bm.recycle();
                bm = scale;
            }

            // Centre offsets halve the surplus; in the example (426-320)>>1 = 53, giving a 320x320
            // cut. The scaled size is never smaller than the target, so the offsets are not
            // negative.
            final Bitmap cropped = Bitmap.createBitmap(bm, (bm.getWidth() - width) >> 1, (bm.getHeight() - height) >> 1, width, height);
            if (cropped == null) {
                return bm;
            }

            // createBitmap can also hand back its source when nothing is cut off, so the source is
            // recycled only when a separate bitmap came back.
            if (cropped != bm) {
                bm.recycle();
                bm = cropped;
            }
            Logger.info(TAG, "bitmap croped size=" + bm.getWidth() + "x"
                    + bm.getHeight());

        } catch (final OutOfMemoryError e) {
            bm = null;
            Logger.error(TAG, "decode bitmap failed: " + e.getMessage());
        }

        return bm;

    }

    /**
     * Sets the short side to 960 and the long side by the image's aspect, capped at 1920, then
     * delegates to extractThumbNail, which centre-crops anything past the cap. For example,
     * 1000x4000 gives width 960 and height 3840, capped to 1920.
     */
    public static Bitmap extractScaledThumbNail(String srcFilePath, Bitmap.Config preferredConfig) {
        int extractHeight, extractWidth;
        Bitmap bm = null;

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        bm = BitmapFactory.decodeFile(srcFilePath, options);
        if (bm != null) {
            bm.recycle();
            bm = null;
        }

        // A square image takes the else branch and gets 960x960.
        if (options.outWidth > options.outHeight) {
            extractHeight = PREVIEW_MAX_HEIGHT;
            extractWidth = (int) (options.outWidth * PREVIEW_MAX_WIDTH * 1.0 / options.outHeight);
            if (extractWidth > 2 * PREVIEW_MAX_WIDTH) {
                extractWidth = 2 * PREVIEW_MAX_WIDTH;
            }
        } else {
            extractWidth = PREVIEW_MAX_WIDTH;
            extractHeight = (int) (options.outHeight * PREVIEW_MAX_HEIGHT * 1.0 / options.outWidth);
            if (extractHeight > 2 * PREVIEW_MAX_HEIGHT) {
                extractHeight = 2 * PREVIEW_MAX_HEIGHT;
            }
        }

        return extractThumbNail(srcFilePath, extractHeight, extractWidth, preferredConfig);
    }

    /**
     * 使用默认图片规格 extract bitmap thumb
     */
    public static Bitmap extractDefaultThumbNail(String srcFilePath) {
        return extractScaledThumbNail(srcFilePath, null);
    }

    /**
     * Re-encodes the image at uri as a PNG in TEMP_IMAGE_PATH and returns that file's URI. It
     * returns null when the source cannot be opened, and the original uri when writing fails.
     */
    public static Uri saveCroppedImage(Uri uri) {
        if (uri == null) {
            return null;
        }

        Uri saveUri = uri;
        ParcelFileDescriptor fd = null;
        try {
            // A URI with no scheme makes getScheme() return null, and the catch below turns the
            // resulting exception into a null result.
            if (uri.getScheme().equals("file")) {
                String uriPath = uri.getPath();
                fd = ParcelFileDescriptor.open(new File(uriPath),
                        ParcelFileDescriptor.MODE_READ_ONLY);
            } else {
                fd = mContext.getContentResolver()
                        .openFileDescriptor(uri, "r");
            }
        } catch (Exception ee) {
            return null;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        FileDescriptor fileDescriptor = fd.getFileDescriptor();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);

        // Uses the 640-pixel side and the MAX_DECODE_PIXELS limit. For example, 1280x960 gives
        // lowerBound 2 and upperBound 1; since they do not overlap, the sample is 2.
        options.inSampleSize = calculateInSampleSize(options, MAX_DECODE_SIDE, MAX_DECODE_PIXELS);
        options.inJustDecodeBounds = false;
        options.inDither = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bmp = BitmapFactory.decodeFileDescriptor(
                fileDescriptor, null, options);

        FileOutputStream outputStream = null;

        File tempFile = new File(TEMP_IMAGE_PATH);// 文件名自定义

        try {
            // The bitmap is fully decoded before the temp file is deleted, so the input uri may
            // point at TEMP_IMAGE_PATH itself.
            if (tempFile.exists()) {
                tempFile.delete();
            }
            tempFile.createNewFile();

            outputStream = new FileOutputStream(tempFile);
            bmp.compress(Bitmap.CompressFormat.PNG, 100 /* ignored for PNG */, outputStream);
            outputStream.flush();

            // Only reached after the PNG is written, so a failure before this leaves saveUri as
            // the input uri.
            saveUri = Uri.fromFile(tempFile);

        } catch (Exception e) {
            Logger.error(TAG, e.toString());
            e.printStackTrace();
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }

                if (fd != null) {
                    // The descriptor stays open until the decode and the write are both done, and
                    // is closed on every path past the open.
                    fd.close();
                }
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
        return saveUri;
    }

    public void setContext(Context context) {
        // Replaces the static context for every caller, even with null, unlike getInstance.
        mContext = context;
    }
}

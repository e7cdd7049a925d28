/*
 * Lets the user pan, zoom and rotate an image under a fixed crop mask, then saves the cropped area
 * as a JPEG and returns its path to the caller. In onCreate, readIntentParams sets the clip box
 * size, the size limits and the mask shape; setupCropView then builds a ClipImageView and
 * loadImage decodes the file off the main thread, applying its EXIF rotation. Touches go through
 * TouchHelper, which gets the clip box from ClipImageView.onLayout. The use button runs
 * saveCroppedImage on an AsyncTask. The crop is a screen-resolution snapshot when minSize and
 * maxSize are both 0, and otherwise a square read from source pixels, with the rotation field
 * applied to the output.
 */
package com.evvenix.support.component.imagecrop;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.app.ExceptionManager;
import com.evvenix.app.UriUtils;
import com.evvenix.module.user.ResourceIds.DrawableRes;
import com.evvenix.module.user.ResourceIds.IdRes;
import com.evvenix.module.user.ResourceIds.LayoutRes;
import com.evvenix.support.component.cache.CacheManager;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.AndroidVersion;
import com.evvenix.support.component.util.LoadingDialog;
import com.evvenix.support.component.util.Logger;
import com.evvenix.support.component.util.ScreenUtils;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.ui.BaseActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * @Description: 剪切体验图片的界面，图片剪切功能
 */
public class PhotoCropActivity extends BaseActivity {
	/**
	 * Extra key for the input image path, and also the key under which the saved crop's path is
	 * put in the result Intent.
	 */
	public static final String EXTRA_CROP_IMAGE_URL = "CROP_IMAGE_URL";

	public static final String EXTRA_UPLOAD_RSP_DATA = "upload_rsp_data";

	/** 剪切图片的宽度 */
	public static final String EXTRA_CROP_IMAGE_WIDTH = "CROP_IMAGE_WIDTH";
	/** 剪切图片的长度 */
	public static final String EXTRA_CROP_IMAGE_HEIGHT = "CROP_IMAGE_HEIGHT";
	/** 剪切图片的最小尺寸 */
	public static final String EXTRA_CROP_IMAGE_MIN_SIZE = "CROP_IMAGE_MIN_SIZE";
	/** 剪切图片的最大尺寸 */
	public static final String EXTRA_CROP_IMAGE_MAX_SIZE = "CROP_IMAGE_MAX_SIZE";

	/** 水平方向的padding，主要用于控制剪切框的最大尺寸 */
	public static final String EXTRA_CLIP_MASK_HORIZONTAL_PADDING = "CLIP_MASK_HORIZATAL_PADDING";
	/** 垂直方向的padding，主要用于控制剪切框的最大尺寸 */
	public static final String EXTRA_CLIP_MASK_VERTICAL_PADDING = "CLIP_MASK_VERTICAL_PADDING";
	/**
	 * Extra key for the mask shape; readIntentParams maps MASK_TYPE_CIRCLE to a circle and any
	 * other value to a rectangle.
	 */
	public static final String EXTRA_CLIP_MASK_TYPE = "clip_mask_type";
	public static final int MASK_TYPE_RECT = 1;
	public static final int MASK_TYPE_CIRCLE = 2;

	/** 默认的剪切框尺寸 */
	public static final int DEFAULT_CLIP_SIZE = 240;

	/**
	 * Extra key for an int read in onCreate and copied unchanged into the result Intent after a
	 * successful save.
	 */
	public static final String EXTRA_FROM_WHERE = "FROM_WHERE";

	private static final String TAG = "PhotoCropActivity";
	/**
	 * Bound to the main looper so dismissProgressDialog can be called from AsyncTask callbacks or
	 * any other thread.
	 */
	protected Handler uiHandler = new Handler(Looper.getMainLooper()) {
	};

	/** 裁剪图片的框高度的偏移量 */
	private static final int VERTICAL_OFFSET = 36;

	/**
	 * Written by the background decode task and read on the main thread in onPostExecute;
	 * onDestroy recycles it unless a save is running.
	 */
	private Bitmap sourceBitmap;
	private String sourcePath;
	/**
	 * Set to the cache file path before the JPEG is written; sent back under EXTRA_CROP_IMAGE_URL
	 * when the save succeeds.
	 */
	protected String croppedImagePath;

	private MaskType maskType = MaskType.RECT;
	/**
	 * Both defaults are overwritten by readIntentParams before the view is first laid out.
	 */
	private int clipWidth = DEFAULT_CLIP_SIZE;
	private int clipHeight = DEFAULT_CLIP_SIZE;
	/** 头像裁剪的最小尺寸 */
	private int minSize = 0;
	/**
	 * Upper bound on the output side in source pixels, where 0 means no bound; when minSize and
	 * maxSize are both 0 the crop is taken as a screen-resolution snapshot instead.
	 */
	private int maxSize = 0;

	protected LoadingDialog progressDialog;

	/**
	 * True only while createCroppedBitmap runs on the save thread, so onDestroy does not recycle
	 * the bitmap being drawn from.
	 */
	private boolean isSaving = false;
	/**
	 * Total rotation in degrees; rotateRight and rotateLeft keep it in 0..270 in steps of 90, and
	 * the source-pixel crop applies it to the output canvas.
	 */
	private int rotation = 0;

	protected int fromWhere = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is added, so this comes before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.activity_photo_crop);
		fromWhere = getIntent().getIntExtra(EXTRA_FROM_WHERE, 0);
		// The button handlers wired here check cropView for null, so they do nothing until
		// setupCropView has created the view and an image is attached.
		this.initViews();
		this.setupCropView();

		Logger.debug(TAG, "onCreatePhotoCropActivity");
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The dismissal is posted to the main looper; the field is cleared at once, so a later
		// onSaved finds no dialog to dismiss.
		this.dismissProgressDialog(progressDialog);
		progressDialog = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Recycling during a save would leave createCroppedBitmap drawing from a recycled bitmap,
		// so the bitmap is left in place while isSaving is true.
		if (false == isSaving && sourceBitmap != null) {
			sourceBitmap.recycle();
			sourceBitmap = null;
		}
	}

	private void initViews() {
		this.initTitleBar();
		ExtendImageView rotateBtnRight = (ExtendImageView) findViewById(IdRes.rotateBtnRight);
		rotateBtnRight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				PhotoCropActivity.this.rotateRight();
			}
		});
		rotateBtnRight.setOverlayResource(DrawableRes.selector_crop_btn_mask);

		//放大按钮
		ExtendImageView zoominButton = (ExtendImageView) findViewById(IdRes.zoominButton);
		zoominButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				PhotoCropActivity.this.zoomIn();
			}
		});
		zoominButton.setOverlayResource(DrawableRes.selector_crop_btn_mask);
		//缩小按钮
		ExtendImageView zoomoutButton = (ExtendImageView) findViewById(IdRes.zoomoutButton);
		zoomoutButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				PhotoCropActivity.this.zoomOut();
			}
		});
		zoomoutButton.setOverlayResource(DrawableRes.selector_crop_btn_mask);


	}

	/**
	 * The background task decodes the file and returns its EXIF rotation; it also returns 0 on
	 * failure, so showImage tells the two cases apart by checking whether sourceBitmap is null.
	 */
	public void loadImage(final String imagePath) {
		new AsyncTask<Object, Object, Integer>() {
			@Override
			protected Integer doInBackground(Object... params) {
				//二进制流解码成bitmap
				return decodeImage(params);
			}

			@Override
			protected void onPostExecute(Integer result) {
				showImage(result);
			}

			protected Integer decodeImage(Object... params) {

				// A null or empty path returns 0 and leaves sourceBitmap null, so nothing is
				// shown.
				if (TextUtils.isEmpty(imagePath)) {
					return 0;
				}

				if (new File(imagePath).exists()) {
					try {
						sourceBitmap = BitmapDecoder.decode(imagePath);
						if (sourceBitmap != null) {
							return getExifRotation(imagePath);
						}
					} catch (OutOfMemoryError e) {
						ExceptionManager.getInstance().handleOutOfMemory(e);
						try {
							sourceBitmap = BitmapDecoder.decode(imagePath, Bitmap.Config.RGB_565);
							if (sourceBitmap != null) {
								return getExifRotation(imagePath);
							}
						} catch (OutOfMemoryError oom) {
							ExceptionManager.getInstance().handleOutOfMemory(e);
						} catch (Exception e1) {
						}
					} catch (Exception e) {
					}
				}
				return 0;
			}

			protected void showImage(Integer rotation) {
				// The activity may have been closed during decoding; the bitmap is then not
				// attached to the view.
				if (sourceBitmap != null && !isFinishing()) {
					cropView.setImageBitmap(sourceBitmap);
					// A nonzero EXIF angle seeds the rotation field, so manual turns add to it;
					// for example, EXIF 90 followed by one rotate-right tap gives 180.
					if (rotation != 0) {
						cropView.rotateBy(rotation);
						PhotoCropActivity.this.rotation = rotation;
					}
				}
			}
		}.execute();
	}

	/**
	 * 获取图片本身的旋转角度
	 */
	public static int getExifRotation(String path) {
		ExifInterface exif = null;
		int degress = 0;

		// Any failure building ExifInterface leaves the result at 0, and orientation values other
		// than the three rotations, such as mirrored ones, also give 0.
		if (null != path && AndroidVersion.getSdkVersion() >= 5) {
			try {
				exif = new ExifInterface(path);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			if (null != exif) {
				int value = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
				switch (value) {
					case ExifInterface.ORIENTATION_ROTATE_90:
						degress = 90;
						break;
					case ExifInterface.ORIENTATION_ROTATE_180:
						degress = 180;
						break;
					case ExifInterface.ORIENTATION_ROTATE_270:
						degress = 270;
						break;
					case ExifInterface.ORIENTATION_NORMAL:
					case ExifInterface.ORIENTATION_UNDEFINED:
						break;
				}
			}
		}
		return degress;
	}

	private void initTitleBar() {
		((TextView)findViewById(IdRes.banner_title)).setText("编辑图片");
		findViewById(IdRes.banner_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		Button operate = (Button) findViewById(IdRes.operate);
		operate.setText("使用");
		// The use button shows a loading dialog and then crops and writes the file on a background
		// thread.
		operate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				progressDialog = new LoadingDialog(PhotoCropActivity.this);
				progressDialog.show();

				new AsyncTask<Object, Object, Boolean>() {

					@Override
					protected Boolean doInBackground(Object... params) {
						return saveInBackground(params);
					}

					@Override
					protected void onPostExecute(Boolean result) {
						onSaved(result);
					}

					protected Boolean saveInBackground(Object... params) {
						return saveCroppedImage();
					}

					protected void onSaved(Boolean result) {
						// Runs on the main thread; the dialog is dismissed whether or not the save
						// worked.
						PhotoCropActivity.this.dismissProgressDialog(progressDialog);
						progressDialog = null;

						// On success the result carries the file path and the echoed fromWhere
						// value, and the activity closes; on failure it stays open so the user can
						// retry.
						if (result ) {
							Intent data = new Intent();
							data.putExtra(PhotoCropActivity.EXTRA_CROP_IMAGE_URL, croppedImagePath);
							data.putExtra(EXTRA_FROM_WHERE, fromWhere);
							setResult(Activity.RESULT_OK, data);
							finish();
						} else {
							// No toast is shown if the activity is already closing.
							if(PhotoCropActivity.this.isFinishing()) {
								return;
							}

							ToastUtils.showToast(PhotoCropActivity.this, "裁剪失败，请重试!");
						}
					}

				}.execute();
			}
		});

	}

	/**
	 * readIntentParams must run first, because the mask type is copied into the new view here and
	 * onLayout reads clipWidth and clipHeight.
	 */
	public void setupCropView() {
		this.readIntentParams();

		final TouchHelper touchHelper = new TouchHelper(this, 2);

		final FrameLayout root = (FrameLayout) findViewById(IdRes.rootLayout);
		RelativeLayout btnLayout = (RelativeLayout) findViewById(IdRes.btn_layout);
		cropView = new ClipImageView(this);
		// Inserted at index 0 so the crop view is drawn beneath the other children of the root
		// FrameLayout.
		root.addView(cropView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		cropView.setTransformEnabled(true);
		cropView.maskType = this.maskType;

		// The fit-center transformer is installed only when both size limits are nonzero.
		if (minSize != 0 && maxSize != 0) {
			cropView.setTransformer(new FitCenterTransformer());
		}
		this.loadImage(sourcePath);

		// The field must be set before the first layout, because ClipImageView.onLayout calls
		// touchHelper.updateClipRect.
		this.touchHelper = touchHelper;
		cropView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return touchHelper.handleTouch((TransformImageView) v, event);
			}
		});
	}

	private void readIntentParams() {
		// A data Uri takes precedence over the path extra; if neither is present, sourcePath stays
		// null and loadImage shows nothing.
		Uri uri = this.getIntent().getData();
		Bundle extras = this.getIntent().getExtras();
		if (uri != null) {
			sourcePath = UriUtils.getFilePath(this, uri);
		} else if (null != extras) {
			sourcePath = extras.getString(EXTRA_CROP_IMAGE_URL);
		}

		// The box may take the screen size minus the padding extra, which defaults to 20dp; for
		// example, 1080x1920 at density 3 gives 1020 by 1860.
		int maxWidth = getResources().getDisplayMetrics().widthPixels;
		int maxHeight = getResources().getDisplayMetrics().heightPixels;
		maxWidth -= getIntent().getIntExtra(EXTRA_CLIP_MASK_HORIZONTAL_PADDING, ScreenUtils.dpToPx(20.0F, this));
		maxHeight -= getIntent().getIntExtra(EXTRA_CLIP_MASK_HORIZONTAL_PADDING, ScreenUtils.dpToPx(20.0F, this));

		this.clipWidth = this.getIntent().getIntExtra(EXTRA_CROP_IMAGE_WIDTH, 0);
		this.clipHeight = this.getIntent().getIntExtra(EXTRA_CROP_IMAGE_HEIGHT, 0);
		// With no width extra the box is a square of the smaller available side, 1020 in the
		// example above; the size limits are read only in this branch, so a caller-given width
		// always leads to a snapshot crop.
		if (clipWidth <= 0) {
			clipWidth = Math.min(maxWidth, maxHeight);
			clipHeight = clipWidth;

			minSize = this.getIntent().getIntExtra(EXTRA_CROP_IMAGE_MIN_SIZE, 0);
			minSize = Math.max(0, minSize);

			maxSize = this.getIntent().getIntExtra(EXTRA_CROP_IMAGE_MAX_SIZE, 0);
			maxSize = Math.max(0, maxSize);

		} else {
			// A given width is capped at the smaller available side, so 1200 becomes 1020 in the
			// example; the height is used as given, or equals the width when it is not positive.
			clipWidth = Math.min(clipWidth, Math.min(maxWidth, maxHeight));

			if (clipHeight <= 0) {
				clipHeight = clipWidth;
			}
		}

		int maskType = this.getIntent().getIntExtra(EXTRA_CLIP_MASK_TYPE, MASK_TYPE_RECT);
		switch (maskType) {
		case PhotoCropActivity.MASK_TYPE_CIRCLE:
			this.maskType = MaskType.CIRCLE;
			break;
		case PhotoCropActivity.MASK_TYPE_RECT:
		default:
			this.maskType = MaskType.RECT;
			break;
		}
	}

	/**
	 * Runs on the save thread; an OutOfMemoryError while cropping leaves croppedBitmap null and
	 * the method returns false.
	 */
	public boolean saveCroppedImage() {
		Bitmap croppedBitmap = null;

		isSaving = true;
		try{
			croppedBitmap = cropView.createCroppedBitmap();
		} catch (OutOfMemoryError e) {
			ExceptionManager.getInstance().handleOutOfMemory(e);

			Logger.error(TAG, e.getMessage());
		}
		isSaving = false;

		if (croppedBitmap != null) {
			// A random UUID gives each crop its own file name, so earlier results are not
			// overwritten.
			File file = CacheManager.getInstance(getApplicationContext()).createFile(
					java.util.UUID.randomUUID().toString(), true);
			// If no file could be created, the save fails and croppedImagePath keeps its old value.
			if (file == null) {
				return false;
			}
			croppedImagePath = file.getPath();

			FileOutputStream out = null;
			try {
				out = new FileOutputStream(file);
				// JPEG at quality 95; the cropped bitmap is recycled after writing because it is
				// never displayed.
				croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
				croppedBitmap.recycle();
				return true;
			} catch (FileNotFoundException e) {
				Logger.debug(TAG, e.getMessage());
			} catch (OutOfMemoryError e) {
				ExceptionManager.getInstance().handleOutOfMemory(e);
				Logger.debug(TAG, e.getMessage());
			} finally {
				// The stream is closed on both success and failure, and errors from close are
				// ignored.
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
					}
				}
			}
		}

		return false;
	}

	/**
	 * Null until setupCropView runs, which the zoom and rotate handlers check for.
	 */
	private ClipImageView cropView;
	private TouchHelper touchHelper;

	/**
	 * Zooming is ignored until an image has been attached to the view.
	 */
	private void zoomIn() {
		if (cropView != null && cropView.getDrawable() != null) {
			cropView.zoomIn();
		}
	}

	private void zoomOut() {
		if (cropView != null && cropView.getDrawable() != null) {
			cropView.zoomOut();
		}
	}

	/**
	 * Wraps 270 plus 90 back to 0, and rotateLeft wraps 0 minus 90 to 270, so the field stays in
	 * 0..270.
	 */
	private void rotateRight() {
		if (cropView != null && cropView.getDrawable() != null) {
			cropView.rotateBy(90);
			rotation += 90;
			if (rotation == 360) {
				rotation = 0;
			}
		}
	}

	private void rotateLeft() {
		if (cropView != null && cropView.getDrawable() != null) {
			cropView.rotateBy(-90);
			rotation -= 90;
			if (rotation < 0) {
				rotation += 360;
			}
		}
	}

	/**
	 * Dims everything outside the clip box and builds the cropped bitmap, reading the activity's
	 * clip size, size limits and rotation.
	 */
	private class ClipImageView extends TransformImageView {
		final Rect clipRect = new Rect();
		final Paint clipPaint = new Paint();
		boolean drawMask = true;
		MaskType maskType = MaskType.RECT;

		@SuppressLint("NewApi")
		public ClipImageView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
		}

		public ClipImageView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public ClipImageView(Context context) {
			this(context, null);
		}

		@Override
		protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
			super.onLayout(changed, left, top, right, bottom);

			//根据控件大小和剪切区域大小，设置剪切区域的left,top,right,bottom
			Logger.debug(TAG, "WIDTH1: " + this.getWidth() + " getHeight()" + this.getHeight());
			Logger.debug(TAG, "mClipWidth: " + clipWidth + " mClipHeight" + clipHeight);
			// Centres the box horizontally and raises it by VERTICAL_OFFSET; for example, a
			// 1080x1700 view with a 1020 box gives left 30, right 1050, top 304, bottom 1324.
			clipRect.left = (this.getWidth() - clipWidth) / 2;
			clipRect.right = (this.getWidth() + clipWidth) / 2;
			clipRect.top = (this.getHeight() - clipHeight) / 2 - VERTICAL_OFFSET;
			clipRect.bottom = (this.getHeight() + clipHeight) / 2 - VERTICAL_OFFSET;

			//设置剪切区域，touchHelper主要用来控制剪切图片时的边框拉缩动作
			touchHelper.updateClipRect(clipRect);
		}

		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);

			if (!drawMask) {
				return;
			}

			// The outline paint is a 1dp white stroke at 0x66 alpha, about 40 percent opacity.
			clipPaint.setStyle(Paint.Style.STROKE);
			clipPaint.setAntiAlias(true);
			clipPaint.setStrokeWidth(ScreenUtils.dpToPx((float) 1, getContext()));
			clipPaint.setColor(0x66FFFFFF);

			// Both shapes save the canvas, clip away the box, fill the rest with 40 percent black,
			// restore, and then draw the outline.
			switch (maskType) {
				case CIRCLE: {
					int sc = canvas.save();

					Path path = new Path();
					path.addOval(new RectF(clipRect), Path.Direction.CCW);
					// A difference clip with a path can throw on some canvases; the fallback moves
					// the view to a software layer and retries, and as a last resort dims around
					// the bounding rectangle.
					try {
						//for hardware accelerate
						canvas.clipPath(path, Region.Op.DIFFERENCE);
					} catch (Exception e) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							setLayerType(View.LAYER_TYPE_SOFTWARE, null);
							try {
								canvas.clipPath(path, Region.Op.DIFFERENCE);
							} catch (Exception e2) {
								canvas.clipRect(clipRect, Region.Op.DIFFERENCE);
							}
						} else {
							canvas.clipRect(clipRect, Region.Op.DIFFERENCE);
						}
					}
					canvas.drawColor(0x66000000);
					canvas.restoreToCount(sc);

					canvas.drawOval(new RectF(clipRect), clipPaint);
				}
				break;
				case RECT: {
					int sc = canvas.save();
					canvas.clipRect(clipRect, Region.Op.DIFFERENCE);
					canvas.drawColor(0x66000000);
					canvas.restoreToCount(sc);

					canvas.drawRect(clipRect.left, clipRect.top, clipRect.right - 1, clipRect.bottom, clipPaint);
				}
				break;
			}
		}

		/**
		 * 剪切图片，并返回剪切好后的bitmap
		 */
		public Bitmap createCroppedBitmap() {
			// With no drawable there is nothing to crop, so the caller sees a null bitmap and
			// reports failure.
			if (getDrawable() == null) {
				return null;
			}

			if (minSize == 0 && maxSize == 0) {

				// Snapshot mode: the result is exactly the box size in screen pixels, and
				// translating by the box's top-left corner, computed as in onLayout, draws the
				// view so the box lands at the origin.
				Bitmap result = Bitmap.createBitmap(clipWidth, clipHeight, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(result);

				Logger.debug(TAG, "WIDTH2: " + this.getWidth() + " getHeight()" + this.getHeight());
                int xOffSet = (this.getWidth() - clipWidth) / 2;
                int yOffSet = (this.getHeight() - clipHeight) / 2 - VERTICAL_OFFSET;
				canvas.translate(-xOffSet, -yOffSet);

				// The mask is turned off during the draw so the dim overlay and outline are not
				// copied into the crop, then turned back on.
				drawMask = false;
				this.draw(canvas);
				drawMask = true;
				canvas.translate(xOffSet, yOffSet);
				return result;
			}

			// Source mode: inverting the image matrix maps the on-screen box back into drawable
			// pixels; for example, at 2x zoom a 1000-pixel box covers 500 source pixels.
			int srcWidth = getDrawable().getIntrinsicWidth();
			int srcHeight = getDrawable().getIntrinsicHeight();
			int minSize = PhotoCropActivity.this.minSize;

			Rect clipSrcRect = new Rect(0, 0, srcWidth, srcHeight);
			RectF clipRect = new RectF(this.clipRect.left, this.clipRect.top, this.clipRect.right, this.clipRect.bottom);
			Matrix invertImageMatrix = new Matrix();
			this.getImageMatrix().invert(invertImageMatrix);
			invertImageMatrix.mapRect(clipRect);
			clipSrcRect.set(Math.round(clipRect.left), Math.round(clipRect.top), Math.round(clipRect.right),
					Math.round(clipRect.bottom));

			// Output side is the source-pixel width of the box clamped into [minSize, maxSize];
			// e.g. a 900px crop with min 200 and max 640 gives 640. This path runs only when
			// minSize or maxSize is nonzero, and a zero maxSize means no upper limit.
			int clipDstSize = Math.max(clipSrcRect.width(), PhotoCropActivity.this.minSize);
			if (PhotoCropActivity.this.maxSize > 0) {
				clipDstSize = Math.min(clipDstSize, PhotoCropActivity.this.maxSize);
			}
			// The output is always square, whatever the height of the box.
			Rect clipDstRect = new Rect(0, 0, clipDstSize, clipDstSize);

			BitmapDrawable d = (BitmapDrawable) getDrawable();
			if (d == null) {
				return null;
			}

			Bitmap srcBitmap = d.getBitmap();
			if (srcBitmap == null || srcBitmap.isRecycled()) {
				return null;
			}

			// RGB_565 has no alpha channel, so the output is opaque.
			Bitmap result = Bitmap.createBitmap(clipDstSize, clipDstSize, Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(result);

			// The source is read unrotated from the bitmap, so the view's rotation is applied to
			// the output canvas instead; adding 360 before the modulo keeps negative angles
			// working.
			if ((rotation + 360) % 360 != 0) {
				rotateCanvas(canvas, clipDstSize, clipDstSize, rotation);
			}

			// Filtering and dithering smooth the scaling when clipDstSize differs from the source
			// width, such as when a 900-pixel crop is scaled down to 640.
			canvas.drawBitmap(srcBitmap, clipSrcRect, clipDstRect, new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));

			return result;
		}
	}

	/**
	 * Rotates about the centre and then shifts the origin back; for odd multiples of 90 the shift
	 * uses swapped half sizes, though both branches match when width equals height, as in
	 * createCroppedBitmap.
	 */
	private static void rotateCanvas(Canvas canvas, int width, int height, int rotation) {
		canvas.translate(width / 2, height / 2);
		canvas.rotate(rotation);
		if (((rotation / 90) & 1) == 0) {
			canvas.translate(-width / 2, -height / 2);
		} else {
			canvas.translate(-height / 2, -width / 2);
		}

	}

	private enum MaskType {
		RECT, CIRCLE
	};
	/**
	 * Posted to the main looper so it works from any thread; it does nothing if the activity is
	 * finishing, and errors from dismiss are ignored.
	 */
	protected void dismissProgressDialog(final LoadingDialog dialog) {
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					if(PhotoCropActivity.this.isFinishing()) {
						return;
					}
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * Scales the image's shorter side to the view width and allows zoom from 1x to 4x; for
	 * example, a 2000x1000 image in a 1080-wide view gets scale 1.08 and an x shift of -540.
	 */
	public static class FitCenterTransformer implements TransformImageView.MatrixCalculator {
		@Override
		public Matrix calculate(TransformImageView imageView, int drawableWidth, int drawableHeight, int measuredWidth,
				int measuredHeight, Matrix initialMatrix) {
			imageView.setScaleRange(1, 4);

			float scale = drawableHeight > drawableWidth ? (float) measuredWidth / (float) drawableWidth : (float)measuredWidth / (float)drawableHeight;

			initialMatrix.reset();
			initialMatrix.postScale(scale, scale);

			// A scaled image taller than the view is pinned to the top, and a shorter one is
			// centred vertically.
			if (drawableHeight * scale > measuredHeight) {
				initialMatrix.postTranslate((measuredWidth - drawableWidth * scale) / 2F, 0);
			} else {
				initialMatrix.postTranslate((measuredWidth - drawableWidth * scale) / 2F, (measuredHeight - drawableHeight
						* scale) / 2F);
			}

			return initialMatrix;
		}
	}

	/**
	 * Does nothing for a null activity or an empty path; the crop is requested with request code
	 * 3, and no size limits are passed, so it runs in snapshot mode.
	 */
	public static void startCropActivity(Activity activity, String imagePath, int clipWidth, int clipHeight, int maskType, int fromWhere) {
		if (activity == null || TextUtils.isEmpty(imagePath)) {
			return;
		}
		Intent intent = new Intent(activity, PhotoCropActivity.class);
		intent.putExtra(PhotoCropActivity.EXTRA_CROP_IMAGE_URL, imagePath);
		intent.putExtra(PhotoCropActivity.EXTRA_CROP_IMAGE_WIDTH, clipWidth);
		intent.putExtra(PhotoCropActivity.EXTRA_CROP_IMAGE_HEIGHT, clipHeight);
		intent.putExtra(PhotoCropActivity.EXTRA_CLIP_MASK_TYPE, maskType);
		intent.putExtra(PhotoCropActivity.EXTRA_FROM_WHERE, fromWhere);
		ActivityUtils.startActivityForResult(activity, intent, 3);
	}

	/**
	 * Rectangular mask with fromWhere 0.
	 */
	public static void startCrop(Activity activity, String imagePath, int clipWidth, int clipHeight ) {
		startCropActivity(activity, imagePath, clipWidth, clipHeight, MASK_TYPE_RECT, 0);
	}

	/**
	 * Square rectangular box of the given size, which readIntentParams may shrink to fit the
	 * screen.
	 */
	public static void startCropSquare(Activity activity, String imagePath, int clipSize) {
		startCropActivity(activity, imagePath, clipSize, clipSize, MASK_TYPE_RECT, 0);
	}
}

/*
 * An ImageView subclass that sends every way of setting the image (bitmap, resource, URI or
 * drawable) through applyDrawable. That path can run the drawable through a DrawableFilter before
 * the base view gets it. A second drawable, filtered the same way, is held by OverlayDelegate and
 * painted over the image. The unfiltered originals are kept, so changing the filter or
 * filterDisabled can re-apply it to them. While an image, background or overlay is being swapped,
 * suppressLayout is raised so requestLayout is skipped if the last measure pass was EXACTLY in
 * both dimensions. The animated setters play an exit animation, swap the image when it ends, then
 * play an enter animation.
 */
package com.evvenix.support.component.imagecrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.evvenix.support.component.annotation.ApiLevel;
import com.evvenix.support.component.util.Logger;

/**
 * ImageView扩展类
 *
 */
@ApiLevel(level = 4)
public class ExtendImageView extends ImageView {
    /**
     * 判断背景padding时使用的临时Rect缓存，避免大量分配内存
     */
    private static final ThreadLocal<Rect> rectCache = new ThreadLocal<Rect>() {
        protected Rect createRect() {
            return new Rect();
        }

        // Each thread gets its own Rect on its first get(), so hasPadding can reuse one scratch
        // Rect per thread without allocating on every background change.
        @Override
        protected Rect initialValue() {
            return createRect();
        }
    };

    /**
     * 当前设置的Drawable
     */
    private Drawable displayedDrawable;

    /**
     * 当前需要设置前景的Drawable
     */
    private Drawable sourceDrawable;

    /**
     * 从当前ImageView设置的Drawable过滤产生Drawable的装饰类
     */
    private DrawableFilter drawableFilter;

    /**
     * 宽高的测量模式是否均为EXACTLY
     */
    private boolean exactMeasure = false;

    /**
     * 设置图片或背景期间为true，用于跳过不必要的布局请求
     */
    private boolean suppressLayout = false;

    /**
     * 是否使用默认的Size作为测量结果
     */
    private boolean useDefaultSize = false;

    /**
     * 保存adjustViewBounds设置
     */
    private boolean adjustViewBounds;

    /**
     * 当前的ScaleType
     */
    private ScaleType scaleType;

    /**
     * 控制Overlay的Drawable是否禁用Filter
     */
    private boolean filterDisabled = false;

    /**
     * 显示Overlay的帮助覆盖类
     */
    private OverlayDelegate overlay = new OverlayDelegate(this, null);

    @ApiLevel(level = 4)
    public ExtendImageView(Context context) {
        super(context);
    }

    @ApiLevel(level = 4)
    public ExtendImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @ApiLevel(level = 4)
    public ExtendImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    @ApiLevel(level = 4)
    public void setImageBitmap(Bitmap bm) {
        applyBitmap(bm);
    }

    /**
     * The resources are passed so the bitmap's density is scaled to the display. A null bitmap
     * still yields a non-null BitmapDrawable, so it goes through the filter like any other
     * drawable.
     */
    private void applyBitmap(Bitmap bitmap) {
        setImageDrawable(new BitmapDrawable(getResources(), bitmap));
    }

    @Override
    @ApiLevel(level = 4)
    public void setImageDrawable(Drawable drawable) {
        applyDrawable(drawable);
    }

    /**
     * Every image setter ends here. displayedDrawable keeps the unfiltered input so
     * refreshDrawables can filter the original again, instead of filtering an already filtered
     * result.
     */
    private void applyDrawable(Drawable drawable) {
        suppressLayout = true;
        displayedDrawable = drawable;
        DrawableFilter currentFilter = drawableFilter;
        // 如果存在Filter过滤的代理类则对当前的Drawable进行过滤
        Drawable filtered = drawable == null || currentFilter == null ? drawable : currentFilter.filter(drawable);
        // An AttachableDrawable is given this view before the base class receives it.
        if (filtered != null && filtered instanceof AttachableDrawable) {
            ((AttachableDrawable) filtered).applyToImageView(this);
        }
        super.setImageDrawable(filtered);
        // The flag is cleared unconditionally, so when applyUri calls in here the flag is already
        // false before applyUri clears it again.
        suppressLayout = false;
    }

    @Override
    @ApiLevel(level = 4)
    public void setImageResource(int resId) {
        applyResource(resId);
    }

    /**
     * If loading fails, including for an unknown id, the error is only logged and the current
     * image stays as it was, because setImageDrawable is never reached.
     */
    private void applyResource(int resId) {
        try {
            setImageDrawable(getResources().getDrawable(resId));
        } catch (Exception ignored) {
            Logger.debug("ImageView", "Unable to find resource: " + resId);
        }
    }

    @Override
    @ApiLevel(level = 4)
    public void setImageURI(Uri uri) {
        applyUri(uri);
    }

    /**
     * The base class decodes the URI into its own drawable. Reading that back with getDrawable and
     * passing it through applyDrawable filters it and records it in displayedDrawable like any
     * other image.
     */
    private void applyUri(Uri uri) {
        suppressLayout = true;
        super.setImageURI(uri);
        applyDrawable(getDrawable());
        suppressLayout = false;
    }

    /**
     * 用于设置动画效果的图像
     *
     * @param bitmap 新图片资源
     * @param enterAnimation 新图片渐现的动画
     * @param exitAnimation 老图片渐隐的动画
     */
    @ApiLevel(level = 4)
    public void setBitmapAnimated(final Bitmap bitmap, final Animation enterAnimation, final Animation exitAnimation) {
        // With an exit animation, the swap waits for that animation's onAnimationEnd. Without one,
        // the swap happens at once. Either way the enter animation starts only after the new
        // bitmap is in place.
        if (exitAnimation != null) {
            runWithAnimation(exitAnimation, new Runnable() {
                @Override
                public void run() {
                    applyBitmap(bitmap);
                    if (enterAnimation != null) {
                        runWithAnimation(enterAnimation, null);
                    }
                }
            });
        } else {
            applyBitmap(bitmap);
            if (enterAnimation != null) {
                runWithAnimation(enterAnimation, null);
            }
        }
    }

    /**
     * 用于设置动画效果的图像
     *
     * @param drawable 新的图片资源
     * @param enterAnimation 新图片渐现的动画
     * @param exitAnimation 老图片渐隐的动画
     */
    @ApiLevel(level = 4)
    public void setDrawableAnimated(final Drawable drawable, final Animation enterAnimation,
            final Animation exitAnimation) {
        if (exitAnimation != null) {
            runWithAnimation(exitAnimation, new Runnable() {
                @Override
                public void run() {
                    applyDrawable(drawable);
                    if (enterAnimation != null) {
                        runWithAnimation(enterAnimation, null);
                    }
                }
            });
        } else {
            applyDrawable(drawable);
            if (enterAnimation != null) {
                runWithAnimation(enterAnimation, null);
            }
        }
    }

    /**
     * 用于设置动画效果的图像
     *
     * @param resId 新资源的ID
     * @param enterAnimation 新图片渐现的动画
     * @param exitAnimation 老图片渐隐的动画
     */
    @ApiLevel(level = 4)
    public void setResourceAnimated(final int resId, final Animation enterAnimation, final Animation exitAnimation) {
        if (exitAnimation != null) {
            runWithAnimation(exitAnimation, new Runnable() {
                @Override
                public void run() {
                    applyResource(resId);
                    if (enterAnimation != null) {
                        runWithAnimation(enterAnimation, null);
                    }
                }
            });
        } else {
            applyResource(resId);
            if (enterAnimation != null) {
                runWithAnimation(enterAnimation, null);
            }
        }
    }

    /**
     * 用于设置动画效果的图像
     *
     * @param uri 新的图片路径
     * @param enterAnimation 新图片渐现的动画
     * @param exitAnimation 老图片渐隐的动画
     */
    @ApiLevel(level = 4)
    public void setUriAnimated(final Uri uri, final Animation enterAnimation, final Animation exitAnimation) {
        if (exitAnimation != null) {
            runWithAnimation(exitAnimation, new Runnable() {
                @Override
                public void run() {
                    applyUri(uri);
                    if (enterAnimation != null) {
                        runWithAnimation(enterAnimation, null);
                    }
                }
            });
        } else {
            applyUri(uri);
            if (enterAnimation != null) {
                runWithAnimation(enterAnimation, null);
            }
        }
    }

    @Override
    @ApiLevel(level = 4)
    public void setBackgroundDrawable(Drawable background) {
        // Layout is suppressed only when neither the old nor the new background reports padding,
        // since padding from a background changes the view's content area. Example: old background
        // null and new one a nine-patch with padding gives hasPadding true, so suppressLayout is
        // false and requestLayout goes through.
        suppressLayout = !hasPadding(getBackground(), background);
        super.setBackgroundDrawable(background);
        suppressLayout = false;
    }

    @Override
    @ApiLevel(level = 4)
    public void setBackgroundResource(int resid) {
        // Unlike setBackgroundDrawable, there is no padding check here; layout requests are
        // suppressed unconditionally during the change.
        suppressLayout = true;
        super.setBackgroundResource(resid);
        suppressLayout = false;
    }

    @Override
    @ApiLevel(level = 4)
    public void setBackgroundColor(int color) {
        suppressLayout = true;
        super.setBackgroundColor(color);
        suppressLayout = false;
    }

    /**
     * 用于判断新老背景Drawable是否带有padding
     *
     * @param old 老的背景Drawable，如无则传null
     * @param newd 新的背景Drawable，如无则传null
     * @return 任一背景Drawable带有padding时返回true
     */
    private boolean hasPadding(Drawable old, Drawable newd) {
        // Only the boolean results of getPadding matter here; the values written into the shared
        // Rect are ignored. The new drawable is asked only when the old one has no padding.
        Rect r = rectCache.get();
        boolean currentHasPadding = old != null && old.getPadding(r);
        return !currentHasPadding ? newd != null && newd.getPadding(r) : currentHasPadding;
    }

    @Override
    public void requestLayout() {
        // A request is dropped only when a setter is running and the last measure fixed both
        // dimensions exactly. Example: if the last width spec was AT_MOST, exactMeasure is false
        // and every request is forwarded.
        if (!suppressLayout || !exactMeasure) {
            super.requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This records the modes of the most recent measure pass, and requestLayout reads it
        // later.
        exactMeasure = isExactMeasure(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 处理默认Size
        if (useDefaultSize && !adjustViewBounds) {
            setMeasuredDimension(getDefaultSize(getMeasuredWidth(), widthMeasureSpec),
                    getDefaultSize(getMeasuredHeight(), heightMeasureSpec));
        }
    }

    private boolean isExactMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        return widthSpecMode == MeasureSpec.EXACTLY && heightSpecMode == MeasureSpec.EXACTLY;
    }

    /**
     * 用于设置Overlay的资源
     *
     * @param resId Overlay的资源ID，为0时清除Overlay
     */
    @ApiLevel(level = 4)
    public void setOverlayResource(int resId) {
        suppressLayout = true;
        Drawable drawable = resId != 0 ? getResources().getDrawable(resId) : null;
        setOverlayDrawable(drawable);
        suppressLayout = false;
    }

    /**
     * 用于设置是否禁止Overlay使用Drawable装饰
     *
     * @param disabled 如果为true表示禁止 否则 则允许
     */
    public void setFilterDisabled(boolean disabled) {
        // Rebuilds the overlay from the stored original so it is shown with or without the filter.
        // If no overlay is set, sourceDrawable is null and the overlay stays empty.
        if (filterDisabled != disabled) {
            filterDisabled = disabled;
            setOverlayDrawable(sourceDrawable);
        }
    }

    @ApiLevel(level = 4)
    public void setOverlayDrawable(Drawable drawable) {
        suppressLayout = true;
        // sourceDrawable keeps the unfiltered original so a later filter change or
        // setFilterDisabled can process it again.
        sourceDrawable = drawable;
        Drawable processed = filterDisabled || drawable == null || drawableFilter == null ? drawable : drawableFilter
                .filter(drawable);
        overlay.setDrawable(processed);
        suppressLayout = false;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // overlay is assigned only after the super constructor returns, so any of these callbacks
        // reached during base construction sees null here.
        if (overlay != null) {
            // After each layout the overlay's bounds are synced to the view's current size.
            overlay.updateBounds();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (overlay != null) {
            overlay.updateBounds();
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (overlay != null) {
            // The overlay drawable's state follows the view's drawable state, for example pressed
            // or focused.
            overlay.updateState();
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Recognising the overlay's drawable lets its invalidations and animations redraw this
        // view, not just those of the main image and background.
        return (overlay == null ? null : overlay.getDrawable()) == who || super.verifyDrawable(who);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (overlay != null) {
            // The overlay is drawn after the base image, so it always appears on top of it.
            overlay.draw(canvas);
        }
    }

    @Override
    @ApiLevel(level = 4)
    public void setAdjustViewBounds(boolean adjustViewBounds) {
        super.setAdjustViewBounds(adjustViewBounds);
        // A local copy is kept because onMeasure reads it to decide whether the default size
        // applies.
        this.adjustViewBounds = adjustViewBounds;
    }

    /**
     * 用于设置Drawable的装饰器，装饰器将应用到ImageView显示的所有Drawable上面
     *
     * @param filter 装饰器指针
     */
    @ApiLevel(level = 4)
    public void setDrawableFilter(DrawableFilter filter) {
        // Setting the same filter again does nothing. Passing null removes filtering from both the
        // overlay and the image.
        if (drawableFilter != filter) {
            drawableFilter = filter;
            refreshDrawables(filter);
        }
    }

    /**
     * 用于根据Filter重新刷新当前的Drawable
     */
    private void refreshDrawables(DrawableFilter filter) {
        // The overlay is re-applied first, then the image. Both go through setters that filter the
        // stored originals with the field just assigned.
        if (overlay != null && sourceDrawable != null) {
            setOverlayDrawable(sourceDrawable);
        }
        if (displayedDrawable != null) {
            setImageDrawable(displayedDrawable);
        }
    }

    /**
     * 用于设置是否根据宽高模式是否为AT_MOST 来使用默认的Size
     *
     * @param useDefaultSize 为true时使用默认的Size
     */
    public void setUseDefaultSize(boolean useDefaultSize) {
        if (this.useDefaultSize != useDefaultSize) {
            this.useDefaultSize = useDefaultSize;
            // suppressLayout is false outside the setters, so this request is always forwarded.
            requestLayout();
        }
    }

    /**
     * 根据Animation 执行指定的Runnable
     * 
     * @param animation 要执行的动画，为null时直接执行action
     * @param action 动画结束后执行的操作，可为null
     */
    private void runWithAnimation(final Animation animation, final Runnable action) {
        // With a null animation the action runs at once, on the calling thread.
        if (animation == null) {
            if (action != null) {
                action.run();
            }
        } else {
            // Any animation already running on this view is cleared before the new one is
            // attached.
            this.clearAnimation();
            // setAnimationListener replaces any earlier listener on this Animation object, so only
            // the action from the latest call runs when it ends.
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (action != null) {
                        action.run();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            startAnimation(animation);
        }
    }
}

/*
 * Turns post HTML into a list of typed items and builds Android views for them. parserNode walks a
 * jsoup tree and fills an HtmlBeanGroup with text ("1"), image ("2"), video ("3") and iframe ("4")
 * entries, and collects the URLs of images with usable sizes. iniHtmlUI then makes a view for each
 * entry and adds them in order to a LinearLayout, sizing images through calculateScale. formatHtml
 * is a separate path that renders one HTML block into a single TextView and renders it again each
 * time an inline image finishes loading, with TopicImageGetter supplying the loaded drawables.
 */
package com.evvenix.module.sns.topic.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.AppConfig;
import com.evvenix.app.AppManager;
import com.evvenix.bean.UrlsBean;
import com.evvenix.module.sns.SnsResources;
import com.evvenix.module.sns.topic.activity.ImagePagerActivity;
import com.evvenix.module.sns.topic.bean.CommentBean;
import com.evvenix.module.sns.topic.bean.HtmlBean;
import com.evvenix.module.sns.topic.bean.HtmlBeanGroup;
import com.evvenix.module.sns.topic.listener.CommentCallback;
import com.evvenix.support.component.html.HtmlConverter;
import com.evvenix.support.component.html.HtmlHandler;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.ScreenUtils;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import com.evvenix.ui.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class HtmlUtils {


    private static String TAG_BR = "br";
    private static String TAG_IMG = "img";
    private static String TAG_IFRAME = "iframe";
    private static String TAG_HTML = "html";
    private static String TAG_HEAD = "head";
    private static String TAG_BODY = "body";
    private static String TAG_B = "b";
    private static String TAG_P = "p";

    /**
     * A link movement method that lets link taps through but passes every other touch to Touch, so
     * the text can still scroll. Use getInstance; there is one shared instance.
     */
    public static class SelectableLinkMovementMethod extends LinkMovementMethod {
        private static SelectableLinkMovementMethod sInstance;

        public static SelectableLinkMovementMethod getInstance() {
            if (sInstance == null) {
                sInstance = new SelectableLinkMovementMethod();
            }
            return sInstance;
        }

        @Override
        public void onTakeFocus(TextView widget, Spannable text, int direction) {
            // When focus arrives forward or downward and the layout exists, the selection is left
            // as it is. In every other case the cursor moves to the end of the text.
            if ((direction & (View.FOCUS_FORWARD | View.FOCUS_DOWN)) != 0) {
                if (widget.getLayout() == null) {
                    // This shouldn't be null, but do something sensible if it is.
                    Selection.setSelection(text, text.length());
                }
            } else {
                Selection.setSelection(text, text.length());
            }
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();

            // Only press and release are checked for links; moves and cancels go straight to
            // Touch.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Turns view coordinates into layout coordinates. Padding is subtracted and scroll
                // is added, so a tap on a scrolled view still finds the character under the
                // finger.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                // A zero-length range returns every ClickableSpan that covers the tapped offset.
                // When spans overlap, only the first one is used.
                ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

                if (link.length != 0) {
                    // The link fires on release. On press the span's text is only selected, which
                    // gives visible feedback. In both cases the event is consumed.
                    if (action == MotionEvent.ACTION_UP) {
                        link[0].onClick(widget);
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        Selection.setSelection(
                                buffer,
                                buffer.getSpanStart(link[0]),
                                buffer.getSpanEnd(link[0]));
                    }
                    return true;
                }
            }

            return Touch.onTouchEvent(widget, buffer, event);
        }
    }

    /**
     * Gives HtmlConverter the drawables for img sources. The URL is matched without regard to
     * case, and the result is whatever drawable that ImageBean holds at the moment, so an image
     * that has not loaded yet gives null.
     */
    public static class TopicImageGetter implements HtmlConverter.ImageGetter {
        private List<HtmlBean.ImageBean> images;

        public TopicImageGetter(List<HtmlBean.ImageBean> images) {
            this.images = images;
        }

        @Override
        public Drawable getDrawable(String source, int width, int height) {
            if (images != null) {
                for (HtmlBean.ImageBean imageBean : images) {
                    if (source.equalsIgnoreCase(imageBean.url)) {
                        return imageBean.drawable;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Adds items to group in document order and returns that same group. html, head and body are
     * descended into; br and any tag not handled below are dropped, along with their content. The
     * method recurses, so nested wrappers are flattened into one flat list.
     */
    public static HtmlBeanGroup parserNode(Node node, HtmlBeanGroup group) {
        List<Node> childs = node.childNodes();
        for (Node child : childs) {
            if (child instanceof TextNode) {
                String taxtStr = ((TextNode) child).text();
                {
                    HtmlBean htmlBean = new HtmlBean();
                    htmlBean.content = taxtStr;
                    htmlBean.type = "1";
                    // Text that is only whitespace, such as the newlines between tags, makes no
                    // item.
                    if (TextUtils.isEmpty(htmlBean.content.trim())) {
                    } else {
                        group.add(htmlBean);
                    }
                }
            } else if (child instanceof Element) {
                if (TAG_BODY.equals(child.nodeName())) {
                    parserNode(child, group);
                } else if (TAG_BR.equals(child.nodeName())) {
                } else if (TAG_IMG.equals(child.nodeName())) {
                    String videoid = ((Element) child).attr("data-id");
                    String videoType = ((Element) child).attr("data-type");
                    // An img counts as a video only when it has a data-id and its data-type equals
                    // "video" (any case). Every other img, including one marked video with no
                    // data-id, is treated as a picture.
                    if (!TextUtils.isEmpty(videoid) && videoType.equalsIgnoreCase("video")) {
                        HtmlBean htmlBean = new HtmlBean();
                        htmlBean.type = "3";
                        htmlBean.image_width = ((Element) child).attr("width");
                        htmlBean.image_height = ((Element) child).attr("height");
                        htmlBean.dataId = videoid;
                        group.add(htmlBean);
                    } else {
                        HtmlBean htmlBean = new HtmlBean();
                        htmlBean.type = "2";
                        htmlBean.image_url = ((Element) child).attr("src");
                        htmlBean.image_width = ((Element) child).attr("width");
                        htmlBean.image_height = ((Element) child).attr("height");
                        UrlsBean url = new UrlsBean();
                        url.setUrl(htmlBean.image_url);
                        // The URL goes into group.urls, the list the image pager shows, only when
                        // both sizes parse to positive integers. For example, width "640" and
                        // height "480" adds it, while "auto" or "0" leaves it out. The picture
                        // item itself is added either way.
                        if (!TextUtils.isEmpty(htmlBean.image_width) && !TextUtils.isEmpty(htmlBean.image_height)) {
                            int width = 0;
                            int height = 0;
                            try {
                                width = Integer.parseInt(htmlBean.image_width);
                                height = Integer.parseInt(htmlBean.image_height);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // A parse failure leaves the value at 0, so it is skipped here.
                            if (width <= 0 || height <= 0) {
                            } else {
                                group.urls.add(url);
                            }
                        }
                        group.add(htmlBean);
                    }
                } else if (TAG_HTML.equals(child.nodeName())) {
                    parserNode(child, group);
                } else if (TAG_HEAD.equals(child.nodeName())) {
                    parserNode(child, group);
                } else if (TAG_P.equals(child.nodeName())) {
                    // How a paragraph is handled depends on its first element child, not its first
                    // node, so text before an img does not stop the img path.
                    String first_tag = "";
                    if (((Element) child).children().size() > 0) {
                        first_tag = ((Element) child).child(0).nodeName();
                    }
                    if (TAG_IMG.equals(first_tag)) {
                        // Descending into the paragraph turns its text nodes and imgs into
                        // separate items. Inline tags such as links inside it are dropped there.
                        parserNode(child, group);
                    } else if (TAG_IFRAME.equals(first_tag)) {
                        Element it = ((Element) child).child(0);

                        String width = it.attr("width");
                        String height = it.attr("height");
                        int padding = 60;
                        int maxWidth = ScreenUtils.getScreenWidth(BaseActivity.getCurrentActivity()) - padding;
                        try {
                            int w_int = Integer.parseInt(width);
                            int h_int = Integer.parseInt(height);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The iframe is changed in the parsed tree to full width and a height of
                        // 240 before the markup is copied. The parent is the paragraph itself, so
                        // the stored content is that paragraph's inner HTML with the new sizes.
                        it.attr("width", "100%");
                        it.attr("height", "240");

                        HtmlBean htmlBean = new HtmlBean();
                        htmlBean.content = it.parent().html();
                        htmlBean.type = "4";
                        group.add(htmlBean);
                    } else {
                        // Any other paragraph is kept whole as rich text, with its inner HTML
                        // stored as a text item. An empty <p></p> makes nothing.
                        if (((Element) child).childNodes().size() > 0) {
                            String html = ((Element) child).html();
                            HtmlBean htmlBean = new HtmlBean();
                            htmlBean.content = html;
                            htmlBean.type = "1";
                            group.add(htmlBean);
                        }
                    }
                }
            }

        }
        return group;
    }

    /**
     * Renders htmlBean.content into textView right away with no images. Then it starts loading
     * every entry of htmlBean.images. Each completed load stores a bounded drawable on its
     * ImageBean and renders the whole content again through TopicImageGetter. Later renders
     * therefore include every image that has already arrived.
     */
    public static void formatHtml(final Activity activity, final HtmlHandler handler, final TextView textView, final HtmlBean htmlBean) {
        final TopicImageGetter topicImageGetter = new TopicImageGetter(htmlBean.images);
        CharSequence text = HtmlConverter.fromHtml(htmlBean.content, handler, AppManager.getInstance().getEmojiCache().getEmojiMap());
        textView.setText(text);
        for (final HtmlBean.ImageBean image : htmlBean.images) {
            // The ImageView is only a target for the loader and is never added to a layout; the
            // bitmap is used through the BitmapDrawable below.
            final ImageView imageView = new ImageView(activity);
            ImageLoader.getInstance().displayImage(image.url, imageView, AppConfig.plainOptions, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                    try {
                        // The declared width and height must both parse. If one is not a number,
                        // the exception is caught before the drawable is set, so that image stays
                        // missing from the text.
                        int width = Integer.parseInt(image.width);
                        int height = Integer.parseInt(image.height);
                        imageView.setImageBitmap(null);
                        image.drawable = new BitmapDrawable(activity.getResources(), loadedImage);
                        image.drawable.setBounds(getImageBounds(activity, width, height));
                        CharSequence text = HtmlConverter.fromHtml(htmlBean.content, topicImageGetter, handler, AppManager.getInstance().getEmojiCache().getEmojiMap());
                        textView.setText(text);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    /**
     * Fills container with one view per item of group, replacing any views it already had.
     * position, comment and callback are only passed to the click handlers on text items. isReply
     * selects the side padding used to scale images. An empty group returns at once and leaves the
     * container as it was, including its visibility.
     */
    public static void iniHtmlUI(final HtmlBeanGroup group, final LinearLayout container, final Context context, final boolean isReply, final CommentCallback callback, final int position, final CommentBean comment) {
        if (group.size() > 0) {
            container.setVisibility(View.VISIBLE);
        } else {
            return;
        }
        int size = group.size();
        container.removeAllViews();
        //进行UI的初始化
        for (int i = 0; i < size; i++) {
            View view = null;
            LinearLayout.LayoutParams linearLayoutParams = null;
            final HtmlBean rb = group.get(i);
            // A text item becomes a 16sp TextView. Its colour comes from the theme attribute t_6,
            // falling back to the t_6 colour resource.
            if ("1".equals(rb.type)) {
                linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                linearLayoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                view = new TextView(context);
                TypedArray typedArray = context.obtainStyledAttributes(null, SnsResources.StyleableRes.EvvenixTheme);
                int color = typedArray.getColor(SnsResources.StyleableRes.EvvenixTheme_t_6, context.getResources().getColor(SnsResources.ColorRes.t_6));
                ((TextView) view).setTextColor(color);
                ((TextView) view).setTextSize(16);
                ((TextView) view).setLineSpacing(1, 1.2f);
                ((TextView) view).setMovementMethod(LinkMovementMethod.getInstance());
                CharSequence textCharSequence = HtmlConverter.fromHtml(rb.content, null, AppManager.getInstance().getEmojiCache().getEmojiMap());
                ((TextView) view).setText(textCharSequence);
                // Without a callback the text has only link handling. With one, a tap reports the
                // comment and a long press reports its position; returning true keeps the long
                // press from also counting as a tap.
                if (callback != null) {
                    ((TextView) view).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callback.onCommentItemClick(position, comment, container);
                        }
                    });
                    ((TextView) view).setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            callback.onCommentItemLongClick(position);
                            return true;
                        }
                    });
                }

                ((TextView) view).setLayoutParams(linearLayoutParams);
            } else if ("2".equals(rb.type)) {
                double scale = 1.5;
                int imageWidth = 0;
                int imageHeight = 0;
                // When the sizes do not parse, both stay 0 and scale stays 1.5, so the view gets
                // zero height; the placeholder background still applies.
                try {
                    imageWidth = Integer.parseInt(rb.image_width);
                    imageHeight = Integer.parseInt(rb.image_height);
                    scale = calculateScale(imageWidth, context, isReply);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                linearLayoutParams.gravity = Gravity.LEFT;
                // Images wider than 320 fill the width and are only scaled in height. Narrower
                // ones are scaled in both directions. For example, a 200×150 image with scale 2.8
                // gets 560×420.
                if (imageWidth > 320) {
                    linearLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    linearLayoutParams.height = (int) (scale * imageHeight);
                } else {
                    linearLayoutParams.width = (int) (scale * imageWidth);
                    linearLayoutParams.height = (int) (scale * imageHeight);
                }
                view = new ImageView(context);
                ((ImageView) view).setScaleType(ImageView.ScaleType.MATRIX);
                // The placeholder is picked by declared width: 320 and up uses the large one, 201
                // to 319 the middle one, and 200 or less the small one. An image exactly 320 wide
                // gets the large placeholder but keeps the scaled-width path above.
                if (imageWidth >= 320) {
                    view.setBackgroundResource(SnsResources.DrawableRes.max_global_default_failed);
                } else if (imageWidth > 200 && imageWidth < 320) {
                    view.setBackgroundResource(SnsResources.DrawableRes.mid_global_default_failed);
                } else {
                    view.setBackgroundResource(SnsResources.DrawableRes.small_global_default_failed);
                }
                linearLayoutParams.topMargin = ScreenUtils.dip2px(context, 12);
                view.setLayoutParams(linearLayoutParams);
                ((ImageView) view).setImageBitmap(null);

                ImageLoader.getInstance().displayImage(rb.image_url, ((ImageView) view), AppConfig.plainOptions, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // The identity matrix makes createBitmap return a bitmap of the same size.
                        // That bitmap is set as the background, replacing the placeholder, while
                        // the foreground image stays cleared.
                        Bitmap mask = null;
                        int width = loadedImage.getWidth();
                        int  height = loadedImage.getHeight();
                        float scaleWidht = ((float) 1);
                        float scaleHeight = ((float) 1);
                        Matrix matrix = new Matrix();
                        matrix.postScale(scaleWidht, scaleHeight);
                        mask = Bitmap.createBitmap(loadedImage, 0, 0, width, height, matrix, true);

                        BitmapDrawable bitmapDrawable = new BitmapDrawable(mask);

                        ((ImageView) view).setImageBitmap(null);
                        try {
                            ((ImageView) view).setBackgroundDrawable(bitmapDrawable);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
                ((ImageView) view).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the pager on all collected URLs, starting at the first entry equal
                        // to this image's URL. Images left out of group.urls during parsing, such
                        // as those with no valid size, are not found, and the tap does nothing.
                        Bundle b = new Bundle();
                        b.putParcelableArrayList("key_urls", group.urls);
                        List<UrlsBean> urls = group.urls;
                        if (urls.size() <= 0) {
                            return;
                        }
                        int pos = -1;
                        for (int j = 0; j < group.urls.size(); j++) {
                            if (rb.image_url.equals(group.urls.get(j).getUrl())) {
                                pos = j;
                                break;
                            }
                        }
                        if (pos == -1) {

                        } else {
                            UrlsBean current_url = new UrlsBean();
                            current_url.setUrl(rb.image_url);
                            b.putInt("key_current_pos", pos);
                            ActivityUtils.startActivity((Activity) context, ImagePagerActivity.class, b);
                        }
                    }
                });
            } else if ("3".equals(rb.type)) {
                // A video item is a WebView with a cover ImageView on top of it, since views added
                // later in a FrameLayout are drawn above earlier ones.
                FrameLayout frameLayout = new FrameLayout(context);
                LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                frameParams.gravity = Gravity.CENTER;
                frameParams.topMargin = 10;
                frameParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                frameParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                WebView webView = new WebView(context);
                setUpView(webView);
                // API level 9 loads through loadDataWithBaseURL with a null base; every other
                // level uses loadData.
                if (Build.VERSION.SDK_INT == 9) {
                    webView.loadDataWithBaseURL(null, rb.content, "text/html", "utf-8", null);
                } else {
                    webView.loadData(rb.content, "text/html", "utf-8");
                }

                // These params are also used when the frame is added to the container below, so
                // the whole video block is full width and 240dp tall.
                linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                linearLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                linearLayoutParams.height = ScreenUtils.dip2px(context, 240);
                ImageView coverView = new ImageView(context);
                coverView.setBackgroundResource(SnsResources.DrawableRes.bg_topic_video_default);
                coverView.setLayoutParams(linearLayoutParams);


                frameLayout.addView(webView);
                frameLayout.addView(coverView);
                view = frameLayout;

            } else if ("4".equals(rb.type)) {

            }
            // Items of type "4", and any unknown type, make no view and are skipped.
            if (view == null) {
                continue;
            }
            container.addView(view, linearLayoutParams);
        }

    }


    /**
     * Converts a declared size in dp to pixels and limits the width to the screen minus 15dp on
     * each side, keeping the aspect ratio. For example, on a 1080px screen where dip2px(15) is 45,
     * maxWidth is 990. Then 400×300 becomes 1200×900 px and is cut to 990 by 990*300/400 = 742.
     * width must not be 0 when the limit applies.
     */
    public static Rect getImageBounds(Activity activity, int width, int height) {
        int screenWidth = ScreenUtils.getScreenWidth(activity);
        int maxWidth = screenWidth - ScreenUtils.dip2px(activity, 15) * 2;

        int w = ScreenUtils.dip2px(activity, width);
        int h = ScreenUtils.dip2px(activity, height);
        if (w > maxWidth) {
            w = maxWidth;
            h = maxWidth * height / width;
        }
        return new Rect(0, 0, w, h);
    }

    /**
     * Returns the factor that turns an image's declared pixel width into its displayed width. The
     * room available is the screen width minus 25dp for replies or 60dp otherwise, and the result
     * is floored to one decimal.
     */
    public static double calculateScale(int width, Context context, boolean isReply) {
        double scale = 1.5;
        int padding = ScreenUtils.dip2px(context, 25);
        if (!isReply) {
            padding = ScreenUtils.dip2px(context, 60);
        }
        // Wide images fill the room. For example, with 900px of room and width 400:
        // floor(900000/40000)=22, then /10 gives 2.2. The result is capped at 3.0.
        if (width > 320) {
            double result = Math.floor((double) (ScreenUtils.getScreenWidth((Activity) context) - padding) * 1000 / ((width * 100.0))) / 10;
            scale = result;
            if (scale > 3.00) {
                scale = 3.00;
            }
        } else {
            double result = Math.floor((double) (ScreenUtils.getScreenWidth((Activity) context) - padding) * 1000 / ((width * 100.0))) / 10;
            // Narrow images are reduced by a second factor of floor(width/32)/10. With 900px of
            // room and width 160: the room factor is floor(56.25)/10=5.6, temp is 5, and the scale
            // is 5.6*5/10=2.8. Width 20 gives temp 0, so the scale is 0 and falls back to 1.5.
            double temp = Math.floor(width * 1000 / 32000.0);
            scale = result * temp / 10;
            // A fixed locale keeps '.' as the decimal separator for Double.parseDouble
            DecimalFormat df = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
            df.setRoundingMode(RoundingMode.HALF_UP);
            scale = Double.parseDouble(df.format(scale));
            if (scale < 1.0)
                scale = 1.5;
        }
        return scale;
    }

    /**
     * Sets up a WebView for embedded video HTML. JavaScript and plugins are on and nothing is
     * cached. Zoom controls are built in, but zoom support is off. The client returns false, so
     * links open inside the same WebView.
     */
    public static void setUpView(WebView view) {
        view.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        view.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        WebSettings webSettings = view.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(false);
        view.getSettings().setJavaScriptEnabled(true);
        view.getSettings().setLoadWithOverviewMode(false);
        view.getSettings().setPluginState(WebSettings.PluginState.ON);
        view.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                return false;
            }
        });
    }
}

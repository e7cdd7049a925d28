/*
 * Builds the panel shown in place of the soft keyboard under a text field. The panel inflates one
 * container whose emoji pager, image strip and initial selection layout are shown one at a time by
 * the show and hidden methods. setEditText must run before show or showNoActonBar, since they use
 * the LayoutTransition and EditText it stores; the pager pages and the keypad-height saving also
 * use its Activity. The image strip and its add tile both read and change the shared urls list.
 * Picking images opens PhotoChooseActivity with request code 2, and initImageData reloads the list
 * from a new set of paths.
 */
package com.evvenix.module.sns.topic.widget;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.AppConfig;
import com.evvenix.app.AppManager;
import com.evvenix.custom.widget.HorizontalListView;
import com.evvenix.module.sns.SnsResources;
import com.evvenix.module.sns.topic.listener.ImageCountListener;
import com.evvenix.module.sns.topic.activity.PhotoChooseActivity;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.ImageUtils;
import com.evvenix.support.component.util.SoftKeyboardUtil;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.lib.chatwidget.KeyboardUtils;
import com.evvenix.support.lib.facewidget.FaceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 软键盘工具栏
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ToolBarLayout extends LinearLayout {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Height taken from KeyboardUtils by show or showNoActonBar; setupAnimations reads whatever
     * value this holds at the moment setEditText runs.
     */
    private int mPickerHeight;
    /**
     * Held as Object and cast at each use; it is created only in setEditText, so on Honeycomb and
     * above show and showNoActonBar depend on that call having been made.
     */
    private Object mTransitioner;
    /**
     * Set by setEditText; until then the keypad-height listener skips saving, and the emoji pages
     * inflate through it.
     */
    private Activity activity;
    private ViewPager viewPager;
    private EditText mEditText;
    private OnResizeRelativeListener mListener;
    private RelativeLayout mEmojiLayout;
    private LinearLayout mImageUploadLayout;
    private HorizontalListView mHorizontalListView;
    private TextView mImageCount;
    private TextView halfImageCount;
    private View rootView;

    /**
     * Selected image paths, possibly ending with MORE_SIGN as the add tile; CustomArrayAdapter is
     * built over this same list, so edits here appear after notifyDataSetChanged.
     */
    private ArrayList<String> urls = new ArrayList<String>();

    /**
     * True when this class appended the add tile as the last entry of urls; item clicks and the
     * count texts use it to tell the tile from an image.
     */
    private boolean hasAddTile;
    /**
     * One animation shared by every gallery row; each delete tap installs its own listener on it
     * before starting it.
     */
    private Animation delAnimation;
    private RelativeLayout mInitSelLayout;

    private ImageCountListener imageCountListener;

    // 圆点
    private ImageView leftPoint, centerPoint, rightPoint;
    private ImageView commentFace;

    public ToolBarLayout(Context context) {
        super(context);
    }

    /**
     * Inflates the container and wires the emoji and image buttons, the pager dots and the
     * keypad-height listener, then adds the container as this layout's child; activity and
     * mEditText stay null until setEditText.
     */
    public ToolBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInflater = LayoutInflater.from(context);
        mContext = context;
        View view = mInflater.inflate(SnsResources.LayoutRes.toolbar_container, null);
        delAnimation = AnimationUtils.loadAnimation(mContext, SnsResources.SnsAnimIds.image_del_animate);
        viewPager = (ViewPager) view.findViewById(SnsResources.IdRes.viewpager);
        viewPager.setAdapter(new SmileyPagerAdapter());
        leftPoint = (ImageView) view.findViewById(SnsResources.IdRes.left_point);
        centerPoint = (ImageView) view.findViewById(SnsResources.IdRes.center_point);
        rightPoint = (ImageView) view.findViewById(SnsResources.IdRes.right_point);
        commentFace = (ImageView) view.findViewById(SnsResources.IdRes.type_common_face);
        mEmojiLayout = (RelativeLayout) view.findViewById(SnsResources.IdRes.emoji_layout);
        mImageUploadLayout = (LinearLayout) view.findViewById(SnsResources.IdRes.image_layout);
        mHorizontalListView = (HorizontalListView) view.findViewById(SnsResources.IdRes.iv_horizontalListView);
        mImageCount = (TextView) view.findViewById(SnsResources.IdRes.image_count_tip);
        rootView = view.findViewById(SnsResources.IdRes.root_view);
        mInitSelLayout = (RelativeLayout) view.findViewById(SnsResources.IdRes.init_sel_layout);
        ImageButton emojiButton = (ImageButton) view.findViewById(SnsResources.IdRes.emoji_icon);
        ImageButton imageButton = (ImageButton) view.findViewById(SnsResources.IdRes.image_icon);
        halfImageCount = (TextView) view.findViewById(SnsResources.IdRes.image_count);
        emojiButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showEmojiLayout();
            }
        });

        imageButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty list, or one holding only the add tile, opens the chooser directly;
                // once the first entry is a real image the strip is shown instead.
                if (urls.size() > 0 && !MORE_SIGN.equals(urls.get(0))) {
                    showImageLayout();
                } else {
                    ActivityUtils.startActivityForResult((Activity) mContext, PhotoChooseActivity.class, 2);
                }
            }
        });

        // urls is always empty at construction, so this branch never runs here; counts are set
        // later by initImageData.
        if (urls.size() > 0) {
            halfImageCount.setVisibility(View.VISIBLE);
            halfImageCount.setText(String.valueOf(urls.size()));
        }

        // Each layout pass subtracts the bottom of the visible window frame from the root height;
        // for example a 1920 px root and a frame bottom of 1100 give 820, which is stored as the
        // keyboard height, while zero or negative results are ignored.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int screenHeight = rootView.getRootView().getHeight();
                // r.bottom is the position above soft keypad or device button.
                // if keypad is shown, the r.bottom is smaller than that before.
                int keypadHeight = screenHeight - r.bottom;
                if (keypadHeight > 0) {
                    if (activity != null) {
                        SoftKeyboardUtil.saveSoftKeyboardHeight(activity, keypadHeight);
                    }
                }
            }
        });
        commentFace.setImageResource(SnsResources.DrawableRes.topic_emoji_default);
        // Only pages 0 and 1 move the indicator, so the right dot is never highlighted by this
        // listener and any later page leaves the dots unchanged.
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                super.onPageSelected(arg0);
                switch (arg0) {
                case 0:
                    leftPoint.setImageResource(SnsResources.DrawableRes.bg_face_point_p);
                    centerPoint.setImageResource(SnsResources.DrawableRes.bg_face_point_d);
                    rightPoint.setImageResource(SnsResources.DrawableRes.bg_face_point_d);
                    break;
                case 1:
                    leftPoint.setImageResource(SnsResources.DrawableRes.bg_face_point_d);
                    centerPoint.setImageResource(SnsResources.DrawableRes.bg_face_point_p);
                    rightPoint.setImageResource(SnsResources.DrawableRes.bg_face_point_d);
                    break;
                default:
                    break;
                }
            }
        });
        // The container was inflated without a parent, so its root layout attributes are dropped
        // and addView supplies default layout parameters.
        addView(view);
    }

    /**
     * Stores the field and activity the panel serves and, on Honeycomb and above, installs a
     * LayoutTransition on viewGroup so its children slide using setupAnimations; call this before
     * show, showNoActonBar or before the emoji pager lays out its pages.
     */
    public void setEditText(Activity activity, ViewGroup viewGroup, EditText editText) {
        mEditText = editText;
        this.activity = activity;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mTransitioner = new LayoutTransition();
            viewGroup.setLayoutTransition((LayoutTransition) mTransitioner);
            setupAnimations((LayoutTransition) mTransitioner);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (mListener != null) {
            mListener.OnResizeRelative(w, h, oldw, oldh);
        }
    }

    /**
     * Resets the badge and empties urls but does not rebuild the picker adapter; the next
     * initImageData call does that.
     */
    public void clearData() {
        hiddenAllLayout();
        halfImageCount.setVisibility(View.GONE);
        halfImageCount.setText("0");
        urls.clear();
    }

    /**
     * Only one listener is kept; a later call replaces it, and null stops forwarding.
     */
    public void setOnResizeRelativeListener(OnResizeRelativeListener listener) {
        mListener = listener;
    }

    public interface OnResizeRelativeListener {

        /**
         * 触发软键盘显示或隐藏时的监听，可做一些后继操作
         */
        public void OnResizeRelative(int w, int h, int oldw, int oldh);
    }

    /**
     * Sets the transition duration to 200 ms or 0, reads the panel height from KeyboardUtils,
     * opens the soft keyboard on the bound field, then sizes and reveals this view;
     * getLayoutParams needs this view to already have a parent.
     */
    public void show(Activity activty, boolean animated) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (animated) {
                ((LayoutTransition) mTransitioner).setDuration(200);
            } else {
                ((LayoutTransition) mTransitioner).setDuration(0);
            }
        }

        mPickerHeight = KeyboardUtils.getKeyboardHeight(activty);
        KeyboardUtils.showSoftKeyboard(mEditText);
        getLayoutParams().height = mPickerHeight;
        setVisibility(View.VISIBLE);
    }

    /**
     * Same steps as show, except the height comes from the no-action-bar variant in KeyboardUtils.
     */
    public void showNoActonBar(Activity activity, boolean animated) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (animated) {
                ((LayoutTransition) mTransitioner).setDuration(200);
            } else {
                ((LayoutTransition) mTransitioner).setDuration(0);
            }
        }
        mPickerHeight = KeyboardUtils.getKeyboardHeightNoActionBar(activity);
        KeyboardUtils.showSoftKeyboard(mEditText);
        getLayoutParams().height = mPickerHeight;
        setVisibility(View.VISIBLE);
    }

    /**
     * Hides the panel and puts the window back in resize mode, so the content is resized when the
     * keyboard opens again.
     */
    public void hide(Activity activity) {
        setVisibility(View.GONE);
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public boolean isHiden() {
        return getVisibility() == View.GONE;
    }

    /**
     * Builds slide animators on translationY: from KeyboardUtils.getTranslationY to mPickerHeight
     * when appearing, and the reverse when disappearing, each with the transition's current
     * duration. The values are fixed at this call, so a later show with a new height does not
     * change them.
     */
    private void setupAnimations(LayoutTransition transitioner) {
        ObjectAnimator animIn = ObjectAnimator.ofFloat(null, "translationY", KeyboardUtils.getTranslationY(activity),
                mPickerHeight).setDuration(transitioner.getDuration(LayoutTransition.APPEARING));
        transitioner.setAnimator(LayoutTransition.APPEARING, animIn);

        ObjectAnimator animOut = ObjectAnimator.ofFloat(null, "translationY", mPickerHeight,
                KeyboardUtils.getTranslationY(activity)).setDuration(transitioner.getDuration(LayoutTransition.DISAPPEARING));
        transitioner.setAnimator(LayoutTransition.DISAPPEARING, animOut);
    }

    /**
     * Leaves the image strip as the visible panel, the same state showImageLayout sets.
     */
    public void hiddenEmojiLayout() {
        mImageUploadLayout.setVisibility(View.VISIBLE);
        mEmojiLayout.setVisibility(View.GONE);
        mInitSelLayout.setVisibility(View.GONE);
    }

    /**
     * clearData uses this to hide all three panels at once.
     */
    public void hiddenAllLayout() {
        mImageUploadLayout.setVisibility(View.GONE);
        mEmojiLayout.setVisibility(View.GONE);
        mInitSelLayout.setVisibility(View.GONE);
    }

    /**
     * 显示gallery
     * @param images
     */
    public void initImageData(List<String> images, ImageCountListener tListener) {
        imageCountListener = tListener;
        hasAddTile = false;
        if (images != null) {
            urls.clear();
            urls.addAll(images);
            if (urls.indexOf(MORE_SIGN) < 0) {
                if (urls.size() != 5) {
                    urls.add(MORE_SIGN);
                    hasAddTile = true;
                }
            } else {
                // remove(Object) drops only the first MORE_SIGN, and the tile then goes back at
                // the end.
                urls.remove(MORE_SIGN);
                if (urls.size() != 5) {
                    urls.add(MORE_SIGN);
                    hasAddTile = true;
                }
            }

            CustomArrayAdapter adapter = new CustomArrayAdapter(mContext);
            mHorizontalListView.setAdapter(adapter);
            // Only a tap on the final position while it holds the tile opens the chooser, passing
            // the current list, tile included, under the "urls" key.
            mHorizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (position == urls.size() - 1 && hasAddTile) {
                        Bundle bundle = new Bundle();
                        bundle.putStringArrayList("urls", urls);
                        ActivityUtils.startActivityForResult((Activity) mContext, PhotoChooseActivity.class, bundle, 2);
                    }
                }
            });

            // Both branches give the same remaining count: without the tile it is 6 - size - 1,
            // and with it 6 - size, because the tile adds one entry.
            if (!hasAddTile) {
                mImageCount.setText(String.format(getResources().getString(SnsResources.StringRes.sel_image_count),
                        urls.size(), 6 - urls.size() - 1));
                halfImageCount.setText(String.valueOf(urls.size()));
            } else {
                mImageCount.setText(String.format(getResources().getString(SnsResources.StringRes.sel_image_count),
                        urls.size() - 1, 6 - urls.size()));
                halfImageCount.setText(String.valueOf(urls.size() - 1));
            }

            halfImageCount.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True only when urls has no entry at all, for example after clearData; after initImageData
     * with an empty list the tile is present, so this returns false.
     */
    public boolean imageIsEmpty() {
        return urls.size() == 0;
    }

    public void showEmojiLayout() {
        mImageUploadLayout.setVisibility(View.GONE);
        mEmojiLayout.setVisibility(View.VISIBLE);
        mInitSelLayout.setVisibility(View.GONE);

    }

    public void showImageLayout() {
        mImageUploadLayout.setVisibility(View.VISIBLE);
        mEmojiLayout.setVisibility(View.GONE);
        mInitSelLayout.setVisibility(View.GONE);
    }

    public void showInitSelLayout() {
        mImageUploadLayout.setVisibility(View.GONE);
        mEmojiLayout.setVisibility(View.GONE);
        mInitSelLayout.setVisibility(View.VISIBLE);
    }

    public boolean isShowImageLayout() {
        return mImageUploadLayout.getVisibility() == View.VISIBLE;
    }

    public boolean isShowInitLayout() {
        return mInitSelLayout.getVisibility() == View.VISIBLE;
    }

    public boolean isShowEmojiLayout() {
        return mEmojiLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * The page count is the emoji map size divided by PAGECOUNT plus one, so 30 emojis give 30/21
     * + 1 = 2 pages; each page is a fresh grid added in instantiateItem and removed again in
     * destroyItem.
     */
    private class SmileyPagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public int getCount() {
            return AppManager.getInstance().getEmojiCache().getEmojiMap().size() / PAGECOUNT + 1;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated with the Activity stored by setEditText.
            View view = activity.getLayoutInflater().inflate(SnsResources.LayoutRes.smileypicker_gridview, container, false);
            GridView gridview = (GridView) view.findViewById(SnsResources.IdRes.smiley_grid);
            gridview.setAdapter(new SmileyAdapter(activity, position));
            container.addView(view, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return view;
        }

    }

    /**
     * Lists one page of emoji keys in the emoji map's key iteration order: page 0 gets the first
     * PAGECOUNT keys and page 1 gets the rest. Any other page throws IllegalArgumentException, and
     * page 0 needs at least PAGECOUNT keys for subList to succeed.
     */
    private final class SmileyAdapter extends BaseAdapter {

        private int emotionPosition;
        private LayoutInflater mInflater;
        private List<String> keys;
        private Map<String, Bitmap> bitmapMap;
        private int count;

        public SmileyAdapter(Context context, int position) {
            emotionPosition = position;
            mInflater = LayoutInflater.from(context);
            keys = new ArrayList<String>();
            Map<String, Bitmap> temp = AppManager.getInstance().getEmojiCache().getEmojiMap();

            switch (emotionPosition) {
            case 0:
                keys.addAll(temp.keySet());
                keys = keys.subList(0, PAGECOUNT);
                bitmapMap = AppManager.getInstance().getEmojiCache().getEmojiMap();
                count = keys.size();
                break;
            case 1:
                keys.addAll(temp.keySet());
                keys = keys.subList(PAGECOUNT, keys.size());
                bitmapMap = AppManager.getInstance().getEmojiCache().getEmojiMap();
                count = keys.size();
                break;
            default:
                throw new IllegalArgumentException("emotion position is invalid");
            }
        }

        private void bindView(final int position, View view) {
            ImageView iv = (ImageView) view.findViewById(SnsResources.IdRes.smiley_item);
            if (emotionPosition != 1) {
                iv.setImageBitmap(bitmapMap.get(keys.get(position)));
            } else {
                iv.setImageBitmap(bitmapMap.get(keys.get(position)));
            }

            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The delete key from the emoji map sends a backspace instead of inserting
                    // anything.
                    if (keys.get(position).equals("[删除]")) {
                        doDeleteAction();
                    } else {
                        // Counts the emojis already in the text; at eight or more a toast is shown
                        // and nothing is inserted.
                        int emojiCount = FaceManager.countEmoji(mEditText.getText().toString());
                        try {
                            if (emojiCount < 8) {
                                int selectionStart = mEditText.getSelectionStart();
                                SpannableString ss = FaceManager.getInstance().buildSpannable(getContext(),
                                        bitmapMap.get(keys.get(position)), keys.get(position));
                                // 判断总共输入的字数是否 符合规则
                                if (ss.length() + selectionStart <= AppConfig.maxInputLength) {
                                    mEditText.getText().insert(selectionStart, ss);
                                    mEditText.setSelection(keys.get(position).length() + selectionStart);
                                }
                            } else {
                                ToastUtils.showToast(mContext, "最多能输入8个表情");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

        /**
         * Feeds a synthetic DEL key-down straight to the EditText, so its own key handling deletes
         * as a backspace would; no key-up is sent.
         */
        private void doDeleteAction() {
            KeyEvent skeyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
            mEditText.onKeyDown(KeyEvent.KEYCODE_DEL, skeyEvent);
        }

        /**
         * Fixed at construction from the page's key count.
         */
        public int getCount() {
            return count;
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses the row view when one is given and rebinds it, which replaces its click listener
         * with one for the new position.
         */
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = mInflater.inflate(SnsResources.LayoutRes.smileypicker_item, null);
            }
            bindView(position, view);
            return view;
        }
    }

    /**
     * Backed by urls itself, so positions here index the same list the toolbar edits.
     */
    public class CustomArrayAdapter extends ArrayAdapter<String> {

        private LayoutInflater mInflater;

        public CustomArrayAdapter(Context context) {
            super(context, SnsResources.LayoutRes.toolbar_gallery_item, urls);
            mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            Holder holder = null;
            if (view == null) {
                view = mInflater.inflate(SnsResources.LayoutRes.toolbar_gallery_item, parent, false);
                holder = new Holder();
                holder.iv = (ImageView) view.findViewById(SnsResources.IdRes.image_view);
                holder.delIv = (ImageView) view.findViewById(SnsResources.IdRes.image_del);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            String url = urls.get(position);
            // Any exception while decoding is swallowed, leaving whatever bitmap the row showed
            // before.
            try {
                Bitmap bm = null;
                if (MORE_SIGN.equals(url)) {
                    // Six entries means five images plus the tile, so the tile is hidden.
                    // initImageData never adds it at five, so this occurs only after delete
                    // handling re-adds it.
                    if (urls.size() == 6) {
                        holder.iv.setVisibility(View.GONE);
                        holder.delIv.setVisibility(View.GONE);
                    } else {
                        bm = BitmapFactory.decodeResource(getResources(), SnsResources.DrawableRes.bg_toolbar_image_add);
                        holder.delIv.setVisibility(View.GONE);
                        holder.iv.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Real images get a thumbnail decoded from the path with sizes 160 and 230 and
                    // show the delete badge.
                    bm = ImageUtils.getThumbnail(url, 160, 230);
                    holder.iv.setVisibility(View.VISIBLE);
                    holder.delIv.setVisibility(View.VISIBLE);
                }
                holder.iv.setImageBitmap(bm);
            } catch (Exception e) {
            }
            final Holder h = holder;
            h.delIv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // position was captured when the row was bound, so it is checked against the
                    // current list size before deleting.
                    if (position < urls.size()) {
                        delAnimation.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // The entry is removed only when the animation ends; the tile is
                                // then re-added if missing, and the counts treat it as one entry.
                                // For example, five images with no tile: deleting one leaves four,
                                // the tile makes five entries, and the text shows 4 selected and 1
                                // left.
                                urls.remove(position);
                                CustomArrayAdapter.this.notifyDataSetChanged();
                                if (urls.indexOf(MORE_SIGN) < 0) {
                                    urls.add(MORE_SIGN);
                                    hasAddTile = true;
                                }
                                mImageCount.setText(String.format(getResources().getString(SnsResources.StringRes.sel_image_count), urls.size() - 1, 6 - urls.size()));
                                if (imageCountListener != null) {
                                    // The listener receives the live urls list, tile included.
                                    imageCountListener.onDelImageCountClick(urls);
                                }
                                // A single remaining entry is the tile alone, so the image badge
                                // is hidden.
                                if (urls.size() == 1) {
                                    halfImageCount.setVisibility(View.GONE);
                                } else {
                                    halfImageCount.setText(String.valueOf(urls.size() - 1));
                                }
                            }
                        });
                        h.iv.startAnimation(delAnimation);
                        h.delIv.setVisibility(View.GONE);
                    }
                }
            });

            return view;
        }

        private class Holder {

            public ImageView iv;
            public ImageView delIv;
        }
    }

    private final static int MAXPAGECOUNT = 6;
    /**
     * Number of emoji cells per pager page; both the page count and the split between page 0 and
     * page 1 use it.
     */
    private final static int PAGECOUNT = 21;
    /**
     * Marks the add tile inside urls; it is public and not final, and every comparison reads its
     * current value.
     */
    public static String MORE_SIGN = "$";
}

/*
 * Builds and runs the bottom share menu: a PopupWindow inflated from the popup_share layout, shown
 * above a translucent dialog that dims the screen. Showing goes through the dialog, whose show
 * listener anchors the popup at the bottom; when the popup is dismissed its listener closes the
 * dialog after a short delay, so the two windows appear and vanish together. Clicks on the menu
 * items are mapped to platform or other selections for subclasses to handle. If the layout cannot
 * be found, neither window is built and showing or dismissing does nothing.
 */
package com.evvenix.share;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.evvenix.clipboard.ResourceUtils;
import com.evvenix.share.interfaces.ShareEnum;

public abstract class SharePopupBase implements View.OnClickListener {

  protected Context context;
  private PopupWindow popupWindow;
  private View contentView;
  private Dialog dialog;
  /**
   * Created on the constructing thread, which therefore needs a Looper; it runs the delayed dialog
   * close.
   */
  private Handler handler = new Handler();

  protected SharePopupBase(Context context) {
    this.context = context;
    initPopup();
  }

  private void initPopup() {
    int popupLayoutId = ResourceUtils.getLayoutId(context, "popup_share");
    // A lookup result of -1 is treated as a missing layout, leaving the view, popup and dialog
    // fields null.
    if (popupLayoutId != -1) {
      contentView = LayoutInflater.from(context).inflate(popupLayoutId, null);
      popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT,
          WindowManager.LayoutParams.WRAP_CONTENT, true);
      popupWindow.setTouchable(true);
      popupWindow.setOutsideTouchable(true);
      // An empty bitmap drawable serves as the background, since PopupWindow needs one for outside
      // touches to dismiss it on older Android versions.
      popupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));
      popupWindow.getContentView().setFocusableInTouchMode(true);
      // The content view must be focusable for the key listener below to receive key events.
      popupWindow.getContentView().setFocusable(true);
      popupWindow.setAnimationStyle(ResourceUtils.getStyleId(context, "popup_anim"));

      popupWindow.getContentView().setOnKeyListener(new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
          // Only the first ACTION_DOWN of the menu key closes the popup; repeats, key-ups and
          // other keys return false and are handled normally.
          if (keyCode == KeyEvent.KEYCODE_MENU
              && event.getRepeatCount() == 0
              && event.getAction() == KeyEvent.ACTION_DOWN) {
            dismissPopup();
            return true;
          }
          return false;
        }
      });

      popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
          // Close the dimming dialog shortly after the popup is gone.
          if ((dialog != null) && (dialog.isShowing())) {
            // The 200 ms delay keeps the dim in place while the popup finishes any exit animation.
            handler.postDelayed(new Runnable() {
              @Override
              public void run() {
                dialog.dismiss();
              }
            }, 200);
          }
        }
      });

      dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
      final View emptyView = LayoutInflater.from(context)
          .inflate(ResourceUtils.getLayoutId(context, "empty"), null);
      WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
      layoutParams.dimAmount = 0.7f;
      dialog.getWindow().setAttributes(layoutParams);
      dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
      dialog.setContentView(emptyView);
      dialog.setCanceledOnTouchOutside(true);
      dialog.setOnShowListener(new DialogInterface.OnShowListener() {
        @Override
        public void onShow(DialogInterface dialogInterface) {
          if (popupWindow != null) {
            // This runs in onShow because showAtLocation needs emptyView attached to the dialog's
            // window for a window token; the popup sits flush at the bottom with no offset.
            popupWindow.showAtLocation(emptyView, Gravity.BOTTOM, 0, 0);
          }
        }
      });
      bindClickListeners();
    }
  }

  private void bindClickListeners() {
    // Each id must resolve to a view in the inflated layout, or setOnClickListener is called on
    // null.
    contentView.findViewById(ResourceUtils.getIdId(context, "sns_wx_friend_layout"))
        .setOnClickListener(this);
    contentView.findViewById(ResourceUtils.getIdId(context, "sns_wx_moments_layout"))
        .setOnClickListener(this);
    contentView.findViewById(ResourceUtils.getIdId(context, "sns_qq_layout"))
        .setOnClickListener(this);
    contentView.findViewById(ResourceUtils.getIdId(context, "sns_qq_zone_layout"))
        .setOnClickListener(this);
    contentView.findViewById(ResourceUtils.getIdId(context, "sns_weibo_layout"))
        .setOnClickListener(this);
    contentView.findViewById(ResourceUtils.getIdId(context, "copy_link_layout"))
        .setOnClickListener(this);
    contentView.findViewById(ResourceUtils.getIdId(context, "sns_more_layout"))
        .setOnClickListener(this);
    contentView.findViewById(ResourceUtils.getIdId(context, "cancel_share"))
        .setOnClickListener(this);
  }

  protected void dismissPopup() {
    // Does nothing when there is no popup or it is already hidden, so callers may call it more
    // than once.
    if ((popupWindow != null) && (popupWindow.isShowing())) {
      popupWindow.dismiss();
    }
  }

  protected void showDialog() {
    if (dialog != null) {
      dialog.show();
    }
  }

  protected abstract void onPlatformSelected(ShareEnum.PlatformType platform);

  protected abstract void onOtherSelected(ShareEnum.Other thing);

  public abstract void shareToPlatform(ShareEnum.PlatformType platform);

  @Override
  public void onClick(View view) {
    // Ids are looked up by name on each click and compared in turn; COPY_LINK and CANCEL go to
    // onOtherSelected, the rest to onPlatformSelected, and an unmatched id is ignored.
    if (view.getId() == ResourceUtils.getIdId(context, "sns_wx_friend_layout")) {
      onPlatformSelected(ShareEnum.PlatformType.WX_FRIEND);
    } else if (view.getId() == ResourceUtils.getIdId(context, "sns_wx_moments_layout")) {
      onPlatformSelected(ShareEnum.PlatformType.WX_MOMENTS);
    } else if (view.getId() == ResourceUtils.getIdId(context, "sns_qq_zone_layout")) {
      onPlatformSelected(ShareEnum.PlatformType.Q_ZONE);
    } else if (view.getId() == ResourceUtils.getIdId(context, "sns_weibo_layout")) {
      onPlatformSelected(ShareEnum.PlatformType.SINA_WEIBO);
    } else if (view.getId() == ResourceUtils.getIdId(context, "sns_more_layout")) {
      onPlatformSelected(ShareEnum.PlatformType.MORE);
    } else if (view.getId() == ResourceUtils.getIdId(context, "cancel_share")) {
      onOtherSelected(ShareEnum.Other.CANCEL);
    } else if (view.getId() == ResourceUtils.getIdId(context, "sns_qq_layout")) {
      onPlatformSelected(ShareEnum.PlatformType.QQ);
    } else if (view.getId() == ResourceUtils.getIdId(context, "copy_link_layout")) {
      onOtherSelected(ShareEnum.Other.COPY_LINK);
    }
  }

  protected Context getContext() {
    return context;
  }
}

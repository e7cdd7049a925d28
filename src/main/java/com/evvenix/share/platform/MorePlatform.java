package com.evvenix.share.platform;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evvenix.model.ShareContent;
import com.evvenix.share.interfaces.ShareEnum;

/**
 * 说明：更多，交给系统的分享选择器
 *
 * @ClassName MorePlatform
 */
public class MorePlatform extends BaseFunctionPlatform {

    public MorePlatform(Context context) {
        super(context);
    }

    @Override
    protected boolean performShare(ShareContent shareContent) {
        // The text is followed by the first non-empty link of url and titleUrl.
        String link = !TextUtils.isEmpty(shareContent.getUrl()) ? shareContent.getUrl() : shareContent.getTitleUrl();
        String text = shareContent.getText() == null ? "" : shareContent.getText();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, shareContent.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(link) ? text : text + " " + link);
        Intent chooser = Intent.createChooser(intent, shareContent.getTitle());
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(chooser);
        return true;
    }

    @Override
    public ShareEnum.PlatformType getPlatformType() {
        return ShareEnum.PlatformType.MORE;
    }
}

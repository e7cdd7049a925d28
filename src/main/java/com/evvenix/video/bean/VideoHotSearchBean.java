package com.evvenix.video.bean;

import com.evvenix.bean.BaseBean;

/**
 * Answer of video.hotsearch. The screen that shows the hot keywords is not part of the app, so
 * nothing reads more than the common fields.
 */
public class VideoHotSearchBean extends BaseBean {
}

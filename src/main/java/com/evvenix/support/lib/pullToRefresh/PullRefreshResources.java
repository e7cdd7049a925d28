/*
 * Collects the generated R ids of the app that the pull-to-refresh code uses, in nested classes
 * named like R's own. Library code refers to PullRefreshResources.string.x and similar, so only
 * this class names the app's R.
 */
package com.evvenix.support.lib.pullToRefresh;

import com.evvenix.hots.R;

/**
 * Resource ids used by the pull-to-refresh list screens, taken from the generated R.
 */
public final class PullRefreshResources {

    public static final class anim {
        /**
         * An animation resource id used by the list screens.
         */
        public static final int up_animate = R.anim.up_animate;
    }

    public static final class drawable {
        /**
         * Shown as the header image while a refresh runs.
         */
        public static final int global_progress_loading = R.drawable.global_progress_loading;
    }

    public static final class id {
        public static final int pull_refresh_list = R.id.pull_refresh_list;
    }

    public static final class layout {
        /**
         * Layout ids for the list screen and its first-page loading and retry views.
         */
        public static final int listview_layout = R.layout.listview_layout;
        public static final int global_empty_loading = R.layout.global_empty_loading;
        public static final int global_retry_loading = R.layout.global_retry_loading;
    }

    public static final class string {
        /**
         * The first three are header labels picked by PullToRefreshBase.setState; the last three
         * are footer texts for paging.
         */
        public static final int pull_to_refresh_pull_label = R.string.pull_to_refresh_pull_label;
        public static final int pull_to_refresh_release_label = R.string.pull_to_refresh_release_label;
        public static final int pull_to_refresh_refreshing_label = R.string.pull_to_refresh_refreshing_label;
        public static final int pull_to_refresh_loading_more = R.string.pull_to_refresh_loading_more;
        public static final int pull_to_refresh_no_more = R.string.pull_to_refresh_no_more;
        public static final int pull_to_refresh_retry_more = R.string.pull_to_refresh_retry_more;
    }
}

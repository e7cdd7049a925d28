package com.evvenix.support.lib.pullToRefresh;

/**
 * Receives taps on the retry views a pull-to-refresh list shows after a failed load: the full
 * retry view of a first page, or the retry footer of a later page.
 */
public interface PullToRefreshListener {

    /** The first page failed and the user tapped the retry view. */
    void onRequestRetry();

    /** A later page failed and the user tapped the retry footer. */
    void onRequestLoadMoreRetry();
}

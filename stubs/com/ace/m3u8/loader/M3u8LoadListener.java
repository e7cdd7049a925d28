/* Stand-in for the m3u8 library interface of this name (not served by any registry): told when the play URL is resolved. */
package com.ace.m3u8.loader;

public interface M3u8LoadListener {
    void onLoaded();
}

/* Stand-in for the m3u8 library class of this name (not served by any registry): loads a playlist and
   resolves its play URL using the stand-in M3u8Parser (first variant of a master playlist, else the
   playlist URL), then tells the listener on the main looper. */
package com.ace.m3u8.loader;

import android.content.Context;

import com.ace.m3u8.parser.M3u8ParseListener;
import com.ace.m3u8.parser.M3u8Parser;

public class M3u8Loader {
    private final M3u8Parser parser;

    public M3u8Loader(final M3u8LoadListener listener) {
        parser = new M3u8Parser(new M3u8ParseListener() {
            @Override
            public void onParsed() {
                if (listener != null) {
                    listener.onLoaded();
                }
            }
        });
    }

    public void load(Context context, String url) {
        parser.parse(context, url);
    }

    public String getPlayUrl() {
        return parser.getPlayUrl();
    }
}

/* Stand-in for the m3u8 library class of this name (not served by any registry): a small working parser.
   parse() reads the playlist (a local path, file:// or http(s) URL) on a worker thread. For a master
   playlist (#EXT-X-STREAM-INF) the play URL is the first variant, resolved against the playlist URL;
   otherwise, or when the playlist cannot be read, it is the playlist URL itself. The listener is then
   told on the main looper. */
package com.ace.m3u8.parser;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class M3u8Parser {
    private final M3u8ParseListener listener;
    private volatile String playUrl;

    public M3u8Parser(M3u8ParseListener listener) {
        this.listener = listener;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void parse(Context context, final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                playUrl = resolvePlayUrl(url);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onParsed();
                        }
                    }
                });
            }
        }, "m3u8-parse").start();
    }

    private static boolean isHttp(String url) {
        String lower = url.toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    private static String resolvePlayUrl(String url) {
        if (url == null) {
            return null;
        }
        String base = url;
        InputStream in = null;
        HttpURLConnection connection = null;
        try {
            if (isHttp(url)) {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setInstanceFollowRedirects(true);
                in = connection.getInputStream();
                base = connection.getURL().toString();
            } else if (url.startsWith("file://")) {
                in = new FileInputStream(Uri.parse(url).getPath());
            } else {
                in = new FileInputStream(url);
            }
            String variant = firstVariant(new BufferedReader(new InputStreamReader(in, "UTF-8")));
            return variant == null ? url : resolve(base, variant);
        } catch (IOException | RuntimeException e) {
            return url;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // nothing left to do
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** The URI line after the first #EXT-X-STREAM-INF tag, or null for a media playlist. */
    private static String firstVariant(BufferedReader reader) throws IOException {
        boolean streamInf = false;
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.startsWith("#EXT-X-STREAM-INF")) {
                streamInf = true;
            } else if (streamInf && !line.isEmpty() && !line.startsWith("#")) {
                return line;
            }
        }
        return null;
    }

    private static String resolve(String base, String reference) throws IOException {
        if (reference.contains("://")) {
            return reference;
        }
        if (isHttp(base)) {
            return new URL(new URL(base), reference).toString();
        }
        if (base.startsWith("file://")) {
            return "file://" + resolveLocal(Uri.parse(base).getPath(), reference);
        }
        return resolveLocal(base, reference);
    }

    private static String resolveLocal(String basePath, String reference) {
        if (reference.startsWith("/") || basePath == null) {
            return reference;
        }
        File parent = new File(basePath).getParentFile();
        return parent == null ? reference : new File(parent, reference).getPath();
    }
}

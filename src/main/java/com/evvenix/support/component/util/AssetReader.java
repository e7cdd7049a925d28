/*
 * Reads text files bundled in the app's assets into a single string, with one method per location:
 * a file under "mock/", a file under "config/", the fixed file "server/serverApiTime.json" and the
 * top-level "version.json". Each method opens the asset, decodes it as UTF-8 and appends each line
 * without its line break. An IOException is printed, and the method returns the text read so far,
 * which is an empty string when the asset cannot be opened.
 */
package com.evvenix.support.component.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public class AssetReader {
    public static final boolean USE_MOCK = false;

    /**
     * url is a path relative to the mock folder; for example, "a/b.json" opens "mock/a/b.json".
     */
    public static String readMockFile(Context context, String url) {
        AssetManager assetManager = context.getAssets();
        StringBuffer sb = new StringBuffer();
        BufferedReader bufferedReader;
        try {

            InputStream is = assetManager.open(new StringBuffer("mock").append("/").append(url)
                    .toString());
            bufferedReader = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")));
            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                // readLine strips the line terminator, so multi-line content comes back joined;
                // for example, "{\n}" becomes "{}", which leaves JSON valid but loses the line
                // structure of other text.
                sb.append(line);
            }
            bufferedReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return sb.toString();
    }

    /**
     * Same steps as readMockFile, but rooted at "config/".
     */
    public static String readConfigFile(Context context, String url) {
        AssetManager assetManager = context.getAssets();
        StringBuffer sb = new StringBuffer();
        BufferedReader bufferedReader;
        try {

            InputStream is = assetManager.open(new StringBuffer("config").append("/").append(url)
                    .toString());
            bufferedReader = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")));
            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            bufferedReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return sb.toString();
    }

    /**
     * Takes no path; the folder and file name are fixed.
     */
    public static String readServerApiTime(Context context) {
        AssetManager assetManager = context.getAssets();
        StringBuffer sb = new StringBuffer();
        BufferedReader bufferedReader;
        try {

            InputStream is = assetManager.open(new StringBuffer("server").append("/")
                    .append("serverApiTime.json").toString());
            bufferedReader = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")));
            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            bufferedReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return sb.toString();
    }

    /**
     * Reads "version.json" from the assets root rather than from a subfolder.
     */
    public static String readVersionJson(Context context) {
        AssetManager assetManager = context.getAssets();
        StringBuffer sb = new StringBuffer();
        BufferedReader bufferedReader;
        try {
            InputStream is = assetManager.open("version.json");
            bufferedReader = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")));
            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            bufferedReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return sb.toString();
    }
}

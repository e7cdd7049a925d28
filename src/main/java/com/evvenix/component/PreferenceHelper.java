/*
 * Builds SharedPreferences file names from the package name, a user scope and a store name, and
 * opens them in private mode. Overloads without a uid pass uid 0, which maps to the shared global
 * scope; the cache variants pass a fixed store name; the four-argument form also appends a version
 * suffix.
 */
package com.evvenix.component;

import android.content.Context;
import android.content.SharedPreferences;

import com.evvenix.component.utils.HashUtils;

import java.io.File;

/**
 * 获取一个SharedPreferences
 */
public class PreferenceHelper {

  private static final String GLOBAL_SCOPE = "global";
  private static final String DEFAULT_NAME = "preference";
  private static final String CACHE_NAME = "cache";

  public static SharedPreferences getPreferences(Context context, long uid) {
    return getPreferences(context, uid, null);
  }

  public static SharedPreferences getPreferences(Context context, long uid, float version) {
    return getPreferences(context, uid, null);
  }

  /**
   * File name is package, scope and name joined by underscores; e.g. uid 0 and name "a/b" give the
   * package name followed by _global_a%2Fb, while a null or empty name becomes "preference".
   */
  public static SharedPreferences getPreferences(Context context, long uid, String name) {
    String n;

    if (name == null || name.length() == 0) {
      n = DEFAULT_NAME;
    } else {
      n = name;
    }

    // Escapes the path separator so the name cannot form a subdirectory under the preferences
    // folder; File.separator is passed as a regex, which matches "/" literally.
    n = n.replaceAll(File.separator, "%2F");

    String scope;
    if (uid == 0) {
      scope = GLOBAL_SCOPE;
    } else {
      scope = HashUtils.hash(String.valueOf(uid));
    }

    return context.getSharedPreferences(context.getPackageName() + "_" + scope + "_" + n, Context
        .MODE_PRIVATE);
  }

  /**
   * Same scope and default-name rules as above, with the version appended through float-to-string
   * conversion, so version 2 gives a suffix of _2.0 and 2.5 gives _2.5.
   */
  public static SharedPreferences getPreferences(Context context, long uid, String name,
                                                 float version) {

    String n;

    if (name == null || name.length() == 0) {
      n = DEFAULT_NAME;
    } else {
      n = name;
    }

    String scope;
    if (uid == 0) {
      scope = GLOBAL_SCOPE;
    } else {
      scope = HashUtils.hash(String.valueOf(uid));
    }

    return context.getSharedPreferences(context.getPackageName() + "_" + scope + "_" + n + "_" +
        version, Context.MODE_PRIVATE);
  }

  public static SharedPreferences getCachePreferences(Context context, long uid) {
    return getPreferences(context, uid, CACHE_NAME);
  }

  public static SharedPreferences getCachePreferences(Context context, long uid, float version) {
    return getPreferences(context, uid, CACHE_NAME, version);
  }

  public static SharedPreferences getPreferences(Context context) {
    return getPreferences(context, null);
  }

  public static SharedPreferences getPreferences(Context context, float version) {
    return getPreferences(context, null, version);
  }

  public static SharedPreferences getPreferences(Context context, String name) {
    return getPreferences(context, 0, name);
  }

  public static SharedPreferences getPreferences(Context context, String name, float version) {
    return getPreferences(context, 0, name, version);
  }

  public static SharedPreferences getCachePreferences(Context context) {
    return getPreferences(context, CACHE_NAME);
  }

  public static SharedPreferences getCachePreferences(Context context, float version) {
    return getPreferences(context, CACHE_NAME, version);
  }
}

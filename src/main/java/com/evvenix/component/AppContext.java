/*
 * Holds one process-wide application Context in a static field; setAppContext must run first, or
 * getAppContext returns null and getPackageName throws NullPointerException.
 */
package com.evvenix.component;

import android.content.Context;

/**
 * 全局的Application Context.
 */
public class AppContext {
  public static void setAppContext(Context context) {
    AppContext.appContext = context.getApplicationContext();
  }

  public static Context getAppContext() {
    return appContext;
  }

  private AppContext() {
  }

  public static final String getPackageName() {
    return getAppContext().getPackageName();
  }

  private static Context appContext;
}

/*
 * Looks up resource ids by name at runtime, so code can refer to layouts, strings, drawables,
 * styles, view ids and colors without generated constants. Every method asks the context's
 * Resources for the given type within the app's own package and returns -1 if the lookup throws.
 */
package com.evvenix.clipboard;

import android.content.Context;

public class ResourceUtils {

	/**
	 * 获取layout布局id
	 */
	public static int getLayoutId(Context context, String layoutName) {
		int layoutId;
		try {
			// getIdentifier returns 0, not -1, when no resource of that name and type exists, so
			// callers should treat both 0 and -1 as not found; -1 only appears when the call
			// itself throws, for example on a null context.
			layoutId = context.getResources().getIdentifier(layoutName, "layout",
					context.getPackageName());
		} catch (Exception e) {
			layoutId = -1;
			e.printStackTrace();
		}
		return layoutId;
	}
	
	/**
	 * 获取string id
	 */
	public static int getStringId(Context context, String stringName) {
		int stringId;
		try {
			stringId = context.getResources().getIdentifier(stringName, "string",
					context.getPackageName());
		} catch (Exception e) {
			stringId = -1;
			e.printStackTrace();
		}
		return stringId;
	}
	
	/**
	 * 获取drawable id
	 */
	public static int getDrawableId(Context context, String drawableName) {
		int drawableId;
		try {
			drawableId = context.getResources().getIdentifier(drawableName, "drawable",
					context.getPackageName());
		} catch (Exception e) {
			drawableId = -1;
			e.printStackTrace();
		}
		return drawableId;
	}
	
	/**
	 * 获取style id
	 */
	public static int getStyleId(Context context, String styleName) {
		int styleId;
		try {
			styleId = context.getResources().getIdentifier(styleName, "style",
					context.getPackageName());
		} catch (Exception e) {
			styleId = -1;
			e.printStackTrace();
		}
		return styleId;
	}
	
	/**
	 * 获取id id
	 */
	public static int getIdId(Context context, String idName) {
		int id;
		try {
			id = context.getResources().getIdentifier(idName, "id",
					context.getPackageName());
		} catch (Exception e) {
			id = -1;
			e.printStackTrace();
		}
		return id;
	}

	public static int getColorId(Context context, String colorName) {
		int colorId;
		try {
			colorId = context.getResources().getIdentifier(colorName, "color",
					context.getPackageName());
		} catch (Exception e) {
			colorId = -1;
			e.printStackTrace();
		}
		return colorId;
	}
}

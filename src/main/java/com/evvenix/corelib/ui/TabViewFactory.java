/*
 * Supplies content for TabHost tabs: every call, whatever the tag, returns a new empty View built
 * from the stored context.
 */
package com.evvenix.corelib.ui;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

public class TabViewFactory implements TabHost.TabContentFactory {

	private Context context;

	public TabViewFactory(Context context) {
		this.context = context;
	}

	@Override
	public View createTabContent(String tag) {
		return new View(context);
	}

}

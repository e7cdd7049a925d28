/*
 * Action provider that offers no action view and instead gives its menu item a submenu, rebuilt
 * each time it is prepared, holding one share entry with the app's share label and icon.
 */
package com.evvenix.corelib.widget;

import android.content.Context;
import android.view.ActionProvider;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import com.evvenix.corelib.AppResources;

public class ShareActionProvider extends ActionProvider {

    private Context context;

    public ShareActionProvider(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View onCreateActionView() {
        return null;
    }

    @Override
    public void onPrepareSubMenu(SubMenu subMenu) {
        // Clearing first stops repeated preparations from stacking duplicate share entries.
        subMenu.clear();

        subMenu.add(context.getString(AppResources.string.global_share))
                .setIcon(AppResources.drawable.topic_detail_operate_share)
                .setOnMenuItemClickListener(new android.view.MenuItem.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        // Returning true marks the click as consumed; the listener does nothing
                        // else.
                        return true;
                    }
                });
    }

    @Override
    public boolean hasSubMenu() {
        return true;
    }

}

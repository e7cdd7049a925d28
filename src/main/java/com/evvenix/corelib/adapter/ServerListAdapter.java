/*
 * Binds a list of ServerMasterBean entries to an adapter view, one row per server showing its name
 * and nickname. A row is inflated only when no recycled view is passed in. Child TextViews are
 * looked up through ViewHolderHelper, so a recycled row calls findViewById at most once per id.
 */
package com.evvenix.corelib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvenix.bean.ServerBean.ServerListBean.ServerMasterBean;
import com.evvenix.corelib.AppResources;

import java.util.List;

public class ServerListAdapter extends BaseAdapter {
    private final List<ServerMasterBean> serverList;
    private final LayoutInflater inflater;
    private Context context;

    public ServerListAdapter(Context context, List serverList) {
        this.context = context;
        this.serverList = serverList;
        this.inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return this.serverList.size();
    }

    public ServerMasterBean getItem(int position) {
        return this.serverList.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the id, so an id stays tied to an entry only while the list
        // order is unchanged.
        return (long) position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing the parent with attachToRoot false gives the row layout params from the
            // parent without attaching it; the adapter view adds the row itself.
            convertView = this.inflater.inflate(AppResources.layout.server_list_item, parent, false);
        }
        ServerMasterBean server = this.serverList.get(position);
        ((TextView) ViewHolderHelper.findCachedView(convertView, AppResources.id.server_name)).setText(server.getServer_name());
        ((TextView) ViewHolderHelper.findCachedView(convertView, AppResources.id.server_nickname)).setText(server.getServer_nickname());
        return convertView;
    }
}

/*
 * Shows one channel's server list inside ServerChooseActivity. onCreate reads the list, plat and
 * channel from the arguments, onActivityCreated builds the adapter, and a tapped row returns that
 * server with plat and channel to the caller and then finishes the activity. updateServers
 * replaces the rows in place when the platform changes.
 */
package com.evvenix.corelib.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evvenix.bean.ServerBean;
import com.evvenix.corelib.AppResources;
import com.evvenix.corelib.adapter.ServerListAdapter;
import com.evvenix.ui.BaseFragment;

import java.util.ArrayList;

/**
 * 服务器列表
 */
public final class ServerListFragment extends BaseFragment {

    private ArrayList<ServerBean.ServerListBean.ServerMasterBean> servers;
    private ServerListAdapter adapter;
    private ListView listView;
    private String plat;
    private String channel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            servers = args.getParcelableArrayList("server_list");
            plat = args.getString("plat");
            channel = args.getString("channel");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(AppResources.layout.fragment_server_list, container, false);
        listView = (ListView) mView.findViewById(AppResources.id.listview);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initList();
    }

    private void initList() {
        adapter = new ServerListAdapter(getActivity(), servers);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent();
                // position indexes the same servers list that was handed to the adapter, so it
                // picks the row that was tapped.
                intent.putExtra("server", servers.get(position));
                intent.putExtra("plat", plat);
                intent.putExtra("channel", channel);
                // The result code is 100, not RESULT_OK, so the caller has to check for 100.
                getActivity().setResult(100, intent);
                getActivity().finish();
            }
        });
    }

    /**
     * Needs initList to have run so that adapter exists. It clears and refills the list object
     * that was given to the adapter, then notifies it. channel is left as it is.
     */
    public void updateServers(ArrayList<ServerBean.ServerListBean.ServerMasterBean> servers, String plat) {
        this.plat = plat;
        this.servers.clear();
        this.servers.addAll(servers);
        adapter.notifyDataSetChanged();
    }
}

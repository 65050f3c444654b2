/*
 * Watches connectivity broadcasts and posts a NETWORK_STATE event on the EventBus only when the
 * state goes from disconnected to connected, so subscribers reload once per reconnect rather than
 * on every broadcast.
 */
package com.galtalio.weilaixi.wlx.amodule.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galtalio.weilaixi.wlx.consts.Config;
import com.galtalio.weilaixi.wlx.http.bean.MessageEvent;

import de.greenrobot.event.EventBus;

/**
 * 网络状态监听：断网后重新连上时发出NETWORK_STATE，首页重新加载
 */
public class NetworkConnectChangedReceiver extends BroadcastReceiver {

    /**
     * Starts as true, so a first broadcast that finds the device already online posts nothing.
     */
    private boolean connected = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        boolean now = info != null && info.isConnected();
        if (now && !connected) {
            EventBus.getDefault().post(new MessageEvent(Config.NETWORK_STATE));
        }
        // Stored after the check so the next broadcast compares against this one; a run of
        // connected broadcasts therefore posts a single event.
        connected = now;
    }
}

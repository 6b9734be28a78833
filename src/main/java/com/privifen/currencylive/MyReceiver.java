/*
 * On each broadcast it receives, reads the active network from ConnectivityManager and writes the
 * result into MainActivity's static statusFlag, status text and icon. Having no active network
 * counts as offline. MainActivity must have set statusText and statusImage first, since both are
 * written directly.
 */
package com.privifen.currencylive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

// Receives connectivity changes and shows the network status on the main screen
public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        MainActivity.statusFlag = activeNetwork != null && activeNetwork.isConnected();

        if (MainActivity.statusFlag) {
            MainActivity.statusText.setText(R.string.txt_online);
            MainActivity.statusImage.setImageResource(R.drawable.ic_online);
        } else {
            MainActivity.statusText.setText(R.string.txt_offline);
            MainActivity.statusImage.setImageResource(R.drawable.ic_offline);
        }
    }
}

// Stands in for Umeng's update agent (com.umeng.update.UmengUpdateAgent). There is no update server
// here: update(context) answers the listener set with setUpdateListener, on the calling thread, with
// UpdateStatus.NO_NETWORK when the device has no connected network and UpdateStatus.NO_UPDATE
// otherwise, each with a response offering nothing. It never offers a download, so with the auto popup
// on there is still nothing to show.
package com.umeng.update;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class UmengUpdateAgent {
    private static UmengUpdateListener listener;

    /** No update is ever offered, so there is no popup to turn on or off. */
    public static void setUpdateAutoPopup(boolean popup) {
    }

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    public static void update(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        int status = network != null && network.isConnected()
                ? UpdateStatus.NO_UPDATE : UpdateStatus.NO_NETWORK;
        if (listener != null) {
            listener.onUpdateReturned(status, new UpdateResponse());
        }
    }
}

/*
 * A process-wide singleton that keeps a set of network-change listeners and fans a single change
 * signal out to each of them. Callers add or remove listeners at any time, and
 * registerNetworkStateReceiver attaches a connectivity broadcast receiver to a Context at most
 * once per instance.
 */
package com.teltatra.sdk.allin.base.allinbase.utils.NetworkState;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.concurrent.CopyOnWriteArrayList;

public class NetworkStateManager {
    /**
     * Copy-on-write list, so onNetworkStateChange iterates a snapshot and listeners may add or
     * remove themselves during dispatch without a ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<NetworkStateChangeListener> mListener;
    /**
     * Set after the first registration so later calls skip registering a second receiver.
     */
    private boolean isRegister;

    private NetworkStateManager() {
        isRegister = false;
        mListener = new CopyOnWriteArrayList<>();
    }

    /**
     * The holder class is initialised on first getInstance call, and JVM class-init rules create
     * exactly one instance.
     */
    private static class Holder{
        private static NetworkStateManager INS = new NetworkStateManager();
    }

    public static NetworkStateManager getInstance(){
        return Holder.INS;
    }

    public interface NetworkStateChangeListener{
        void onNetworkStateChange();
    }

    public void onNetworkStateChange(){
        for(NetworkStateChangeListener listener:mListener){
            listener.onNetworkStateChange();
        }
    }

    /**
     * Null and already-present listeners are ignored, so each listener appears at most once and is
     * notified once per change.
     */
    public void addNetworkChangeListener(NetworkStateChangeListener listener){
        if(listener!=null && !mListener.contains(listener)){
            mListener.add(listener);
        }
    }

    public void removeNetworkChangeListener(NetworkStateChangeListener listener){
        if(listener!=null && mListener.contains(listener)){
            mListener.remove(listener);
        }
    }

    public void registerNetworkStateReceiver(Context context) {
        if (!isRegister) {
            NetworkStateReceiver networkStateReceiver = new NetworkStateReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // The receiver is registered on the supplied Context and its lifetime, and this
            // instance keeps no reference to it for later unregistering.
            context.registerReceiver(networkStateReceiver, intentFilter);
            isRegister = true;
        }
    }
}

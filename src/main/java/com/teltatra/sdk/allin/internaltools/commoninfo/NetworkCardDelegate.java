/*
 * Tracks whether a cellular data network is up beside Wi-Fi and routes a socket handed in by the
 * game through it. monitorNetworkCardState registers one system network request, whose callback
 * keeps the current cellular Network in mCellular. readNetworkCardState and bindNetworkCard only
 * read that shared field, so they give useful answers only after monitoring has started and the
 * system has reported a network. Every answer goes back to the game through callback, with code 1
 * for success.
 */
package com.teltatra.sdk.allin.internaltools.commoninfo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.core.allin.AllinBaseManager;
import com.teltatra.sdk.allin.core.wrapper.BaseWrapperManager;
import com.teltatra.sdk.allin.internaltools.Constants;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The mobile-data network card beside Wi-Fi: monitorNetworkCardState asks the system to keep a
 * cellular network up and follows it, readNetworkCardState tells whether it is up, and
 * bindNetworkCard sends the game's socket (its file descriptor "fd") through it. Each answers the
 * game with a callback named after itself.
 */
public class NetworkCardDelegate {

    private static final String TAG = "NetworkCardDelegate";

    /**
     * Created once by the first monitorNetworkCardState call; a non-null value is how
     * readNetworkCardState knows monitoring has started.
     */
    private ConnectivityManager.NetworkCallback mCallback;
    /**
     * Written from the system's network callback and read by the game's calls, so it is volatile;
     * null means no cellular network is available now.
     */
    private volatile Network mCellular;

    public void monitorNetworkCardState(Map<String, Object> params) {
        // NetworkCallback, NetworkRequest and requestNetwork start at API 21, so older systems get
        // an error code and nothing is registered.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            callback("monitorNetworkCardState", Constants.CODE_NETWORK_CARD_MONITOR_UNSUPPORT_SYSTEM, "system not supported", null);
            return;
        }
        // Repeated calls register nothing new but still report success, so only one request and
        // one callback ever exist per instance.
        if (mCallback == null) {
            mCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    mCellular = network;
                }

                @Override
                public void onLost(Network network) {
                    // Only the stored network is cleared, so a late loss report for an older
                    // network cannot wipe a newer one that became available in between.
                    if (network.equals(mCellular)) {
                        mCellular = null;
                    }
                }
            };
            // Asks for a network that is both cellular and internet-capable; requestNetwork keeps
            // it up while the request stays registered, even when Wi-Fi is the default.
            NetworkRequest request = new NetworkRequest.Builder()
                    .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                    .build();
            connectivity().requestNetwork(request, mCallback);
        }
        // Success means the request is registered, not that a network is up; onAvailable may
        // arrive later.
        callback("monitorNetworkCardState", 1, "success", null);
    }

    public void readNetworkCardState(Map<String, Object> params) {
        if (mCallback == null) {
            callback("readNetworkCardState", Constants.CODE_NETWORK_CARD_MONITOR_UNREGISTERED, "call monitorNetworkCardState first", null);
            return;
        }
        JSONObject data = new JSONObject();
        try {
            // Right after monitoring starts this can still be false until onAvailable arrives.
            data.put("available", mCellular != null);
        } catch (JSONException e) {
            Flog.e(TAG, e.getMessage());
        }
        callback("readNetworkCardState", 1, "success", data);
    }

    public void bindNetworkCard(Map<String, Object> params) {
        // Read once into a local so a concurrent onLost cannot null the field between the check
        // and bindSocket.
        Network network = mCellular;
        if (network == null) {
            callback("bindNetworkCard", Constants.CODE_NETWORK_CARD_BIND_FAILED, "no mobile network card", null);
            return;
        }
        Object fd = params == null ? null : params.get("fd");
        ParcelFileDescriptor socket;
        try {
            // The fd may arrive as a number or a string: 57 and "57" both parse, while a missing
            // fd becomes "null" and 57.0 becomes "57.0", and both fail into CODE_INVALID_FD.
            // fromFd holds a duplicate of the descriptor, not the game's own.
            socket = ParcelFileDescriptor.fromFd(Integer.parseInt(String.valueOf(fd)));
        } catch (Exception e) {
            callback("bindNetworkCard", Constants.CODE_INVALID_FD, "invalid fd: " + fd, null);
            return;
        }
        try {
            // Binding acts on the socket itself, which both descriptors share, so the game's fd
            // stays routed over cellular after the duplicate is closed.
            network.bindSocket(socket.getFileDescriptor());
            callback("bindNetworkCard", 1, "success", null);
        } catch (Exception e) {
            callback("bindNetworkCard", Constants.CODE_NETWORK_CARD_BIND_FAILED, String.valueOf(e.getMessage()), null);
        } finally {
            // Closes only the duplicate made by fromFd; the game keeps and must still close its
            // own fd.
            try {
                socket.close();
            } catch (Exception ignored) {
            }
        }
    }

    private ConnectivityManager connectivity() {
        return (ConnectivityManager) AllinBaseManager.getInstance().getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private void callback(String func, int code, String msg, JSONObject data) {
        BaseWrapperManager.getInstance().wrapperCallback("commonComp", func, code, msg, data);
    }
}

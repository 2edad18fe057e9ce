/*
 * Binds to Play services' advertising-id service, waits up to ten seconds for its binder, then
 * makes one raw Binder transaction and reads the id string from the reply. The service-connection
 * callback and the calling thread meet through a one-slot queue. Once the bind succeeds, the
 * finally block recycles both parcels and unbinds on every path.
 */
package com.teltatra.sdk.allin.channel.google;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Reads the Google advertising id (GAID) from Google Play services' advertising-id service.
 * Blocking: call it off the main thread. Throws when Play services or the id are not there.
 */
class AdvertisingIdClient {
    private static final String SERVICE_ACTION = "com.google.android.gms.ads.identifier.service.START";
    private static final String SERVICE_PACKAGE = "com.google.android.gms";
    private static final String SERVICE_INTERFACE = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    static String getGoogleAdId(Context context) throws Exception {
        // onServiceConnected is delivered on the main thread, so waiting for it there would only
        // end at the timeout.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        }
        // Throws NameNotFoundException when the Play services package is absent, before any bind
        // is attempted.
        context.getPackageManager().getPackageInfo(SERVICE_PACKAGE, 0);
        // Capacity one: offer never blocks the callback thread, and a second binder offered while
        // the slot is full is dropped.
        final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<>(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binders.offer(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent intent = new Intent(SERVICE_ACTION).setPackage(SERVICE_PACKAGE);
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            throw new IOException("Google Play services connection failed");
        }
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // poll gives null when no connection arrives within 10 seconds.
            IBinder binder = binders.poll(10, TimeUnit.SECONDS);
            if (binder == null) {
                throw new IOException("Google Play services did not answer");
            }
            data.writeInterfaceToken(SERVICE_INTERFACE);
            binder.transact(1, data, reply, 0);
            // readException rethrows an exception the service wrote into the reply, before the
            // string is read.
            reply.readException();
            return reply.readString();
        } finally {
            data.recycle();
            reply.recycle();
            // Unbinding here also covers the timeout and a transaction that throws.
            context.unbindService(connection);
        }
    }
}

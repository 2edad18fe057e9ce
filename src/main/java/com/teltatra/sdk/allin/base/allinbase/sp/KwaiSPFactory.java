package com.teltatra.sdk.allin.base.allinbase.sp;

import android.content.Context;

/**
 * Hands out named stores. Stores with the same name share one file.
 */
public class KwaiSPFactory {

    private KwaiSPFactory() {
    }

    public static KwaiSPFactory getInstance() {
        return Holder.INS;
    }

    public KwaiSP newSP(Context context, String name) {
        return new KwaiSP(context, name);
    }

    private static class Holder {
        private static KwaiSPFactory INS = new KwaiSPFactory();
    }
}

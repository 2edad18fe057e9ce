/*
 * A debug-panel entry that shows the current environment and the general, game, H5 and pay hosts
 * from AllinHostConstant, one per line, read when tapped.
 */
package com.teltatra.sdk.allin.comp.tools_mock.func;

import android.content.Context;

import com.teltatra.sdk.allin.core.allin.AllinHostConstant;

public class ServerAddressFunction extends BaseFunction {

    @Override
    public String getFuncName() {
        return "Server address";
    }

    @Override
    public String execute(Context context) {
        AllinHostConstant hosts = AllinHostConstant.getINS();
        return "env: " + hosts.getCurrentEnv()
                + "\nhost: " + hosts.getHost()
                + "\nhost game: " + hosts.getHostGame()
                + "\nhost h5: " + hosts.getHostH5()
                + "\nhost pay: " + hosts.getHostPay();
    }
}

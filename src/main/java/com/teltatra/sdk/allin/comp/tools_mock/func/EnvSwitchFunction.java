package com.teltatra.sdk.allin.comp.tools_mock.func;

import android.content.Context;

import com.teltatra.sdk.allin.core.allin.AllinHostConstant;

import java.util.List;

/**
 * Moves the stored backend environment to the next one of AllinHostConstant's list (online,
 * staging, prt); the hosts of that environment's properties file apply from the next start.
 */
public class EnvSwitchFunction extends BaseFunction {

    @Override
    public String getFuncName() {
        return "Env switch";
    }

    @Override
    public String execute(Context context) {
        AllinHostConstant hosts = AllinHostConstant.getINS();
        List<String> envList = hosts.getEnvList();
        String next = envList.get((envList.indexOf(hosts.getCurrentEnv()) + 1) % envList.size());
        hosts.setCurrentEnv(next);
        return "env: " + hosts.getCurrentEnv() + " -> " + next + " (restart the game to apply)";
    }
}

/*
 * Keeps only the values it is given: the context passed to getInstance is ignored, and encryption,
 * the secret key and debug mode affect nothing, since no data is ever sent.
 */
package cn.thinkingdata.android;

import android.content.Context;

import cn.thinkingdata.android.encrypt.TDSecreteKey;

/** Stand-in for ThinkingData's per-app configuration: keeps the values it is given. */
public class TDConfig {

    public enum ModeEnum {
        DEBUG
    }

    final String appId;
    final String serverUrl;
    boolean mutiprocess;
    boolean encrypt;
    TDSecreteKey secretKey;
    ModeEnum mode;

    private TDConfig(String appId, String serverUrl) {
        this.appId = appId;
        this.serverUrl = serverUrl;
    }

    public static TDConfig getInstance(Context context, String appId, String serverUrl) {
        return new TDConfig(appId, serverUrl);
    }

    public void setMutiprocess(boolean mutiprocess) {
        this.mutiprocess = mutiprocess;
    }

    public void enableEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
    }

    public void setSecretKey(TDSecreteKey key) {
        this.secretKey = key;
    }

    public void setMode(ModeEnum mode) {
        this.mode = mode;
    }
}

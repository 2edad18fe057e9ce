/*
 * Receives network diagnosis log text through two callbacks, one for updates and one on finishing.
 */
package com.teltatra.sdk.allin.plugin.network.diagnosis;

public interface LDNetDiagnoListener {
    public void OnNetDiagnoUpdated(String log);
    public void OnNetDiagnoFinished(String log);
}

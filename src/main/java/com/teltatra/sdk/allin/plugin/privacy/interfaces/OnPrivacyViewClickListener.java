/*
 * Callback for a privacy view, with one method for each of its three outcomes: positive, negative
 * and cancel.
 */
package com.teltatra.sdk.allin.plugin.privacy.interfaces;

public interface OnPrivacyViewClickListener {
    void positive();
    void negative();
    void cancel();
}

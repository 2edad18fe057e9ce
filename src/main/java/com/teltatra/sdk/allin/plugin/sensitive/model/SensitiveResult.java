/*
 * Public-field result holder; code stays -1 until assigned and words may be null.
 */
package com.teltatra.sdk.allin.plugin.sensitive.model;

public class SensitiveResult {
    public int code = -1;
    public String msg;
    public Word[] words;
}

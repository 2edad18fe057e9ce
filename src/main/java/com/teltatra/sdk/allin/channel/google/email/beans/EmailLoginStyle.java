package com.teltatra.sdk.allin.channel.google.email.beans;

/**
 * One page of the email login view: the text of its tab and its type (0 code login, 1 password
 * login), which picks the page's layout and tags its tab.
 */
public class EmailLoginStyle {
    private final String tab;
    private final int type;

    public EmailLoginStyle(String tab, int type) {
        this.tab = tab;
        this.type = type;
    }

    public String getTab() {
        return tab;
    }

    public int getType() {
        return type;
    }
}

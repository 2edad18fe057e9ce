/*
 * Plain mutable holder for one sign-in channel's binding state on an account: the channel's
 * display name, the bound user name, its LoginType and whether it is bound. Nothing is validated,
 * and each field stays null or false until its setter runs.
 */
package com.teltatra.sdk.allin.channel.google.login.accountmanager.beans;

import com.teltatra.sdk.allin.channel.google.login.logntype.LoginType;

public class BindChannelBean {

    // 显示字符   Facebook、Google ...
    private String channelName;

    // 绑定用户名
    private String userName;

    // bind type
    private LoginType bindType;

    // 是否绑定
    private boolean isBind;

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public LoginType getBindType() {
        return bindType;
    }

    public void setBindType(LoginType bindType) {
        this.bindType = bindType;
    }

    public boolean isBind() {
        return isBind;
    }

    /**
     * Sets the same flag that isBind() reads back.
     */
    public void setBind(boolean bind) {
        isBind = bind;
    }
}

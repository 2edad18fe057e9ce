/*
 * Plain holder for one row of the account binding list: a channel's display name, the bound user
 * name, the LoginType it maps to, whether it is bound, and whether unbinding is allowed.
 */
package com.teltatra.sdk.allin.channel.google.acccount.bind.beans;

import com.teltatra.sdk.allin.channel.google.acccount.enums.LoginType;

public class BindChannelBean { 

    // 显示字符   Facebook、Google ...
    private String channelName;

    // 绑定用户名
    private String userName;

    // bind type
    private LoginType bindType;

    // 是否绑定
    private boolean isBind;

    // 是否允许解绑。
    private boolean canUnbind = true;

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

    public void setBind(boolean bind) {
        isBind = bind;
    }

    public boolean isCanUnbind() {
        return canUnbind;
    }

    /**
     * Defaults to true; the account manager view sets it false on the row when it is the only
     * bound channel.
     */
    public void setCanUnbind(boolean canUnbind) {
        this.canUnbind = canUnbind;
    }
}

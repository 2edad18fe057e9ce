/*
 * Pairs one jump detail with the config key, function type and list position it came from, so
 * callers can pass them around as a single value that is fixed once constructed.
 */
package com.teltatra.sdk.allin.plugin.quickjump.internal.bean;

public class JumpDetailBeanHolder {

    private QuickJumpConfigBean.GameJumpItemBean.JumpDetailBean jumpDetailBean;
    private String confKey;
    private int functionType;
    private int index;

    public JumpDetailBeanHolder(String confKey, int functionType, QuickJumpConfigBean.GameJumpItemBean.JumpDetailBean jumpDetailBean, int index) {
        this.jumpDetailBean = jumpDetailBean;
        this.confKey = confKey;
        this.functionType = functionType;
        this.index = index;
    }

    /**
     * Never returns null: a missing detail yields a fresh default object on each call, so changes
     * made to that object are not kept in the holder.
     */
    public QuickJumpConfigBean.GameJumpItemBean.JumpDetailBean getJumpDetailBean() {
        return jumpDetailBean == null ? new QuickJumpConfigBean.GameJumpItemBean.JumpDetailBean() : jumpDetailBean;
    }

    public String getConfKey() {
        return confKey;
    }

    public int getFunctionType() {
        return functionType;
    }

    public int getIndex() {
        return index;
    }


    /**
     * The index field is not included in this text.
     */
    @Override
    public String toString() {
        return "JumpDetailBeanHolder{" +
                "confKey='" + confKey + '\'' +
                ", functionType=" + functionType +
                ",jumpDetailBean=" + getJumpDetailBean().toString() +
                '}';
    }
}

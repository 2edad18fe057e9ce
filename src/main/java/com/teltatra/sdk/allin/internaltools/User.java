/*
 * Holds a user profile of the kind returned by the user_info request. Gson's @SerializedName maps
 * snake_case JSON keys onto the annotated camelCase fields, and the other fields use their own
 * names. Most String getters turn null or empty into an empty string, and the list getters turn
 * null into a new empty list, so callers need no null checks; getGame_id is the one that returns
 * its value as is. isSuccess reads the private result code.
 */
package com.teltatra.sdk.allin.internaltools;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class User {

    /**
     * Starts as an empty list, and setBind_channel ignores null, so it stays non-null unless Gson
     * or a direct assignment sets it to null.
     */
    public List<String> bind_channel = new ArrayList<>();
    public boolean anonymous;
    public boolean certificated;
    public boolean adult;
    public int status;
    public String unionID;
    public String tx_idcard_hash;
    public int age;
    /**
     * Has no initial value, so it is null until set; getPlatform_account covers that case.
     */
    public List<PlatformAccountBean> platform_account;
    /**
     * Private, and read through getResult and isSuccess. The default of 0 counts as failure.
     */
    private int result;
    @SerializedName("game_id")
    public String gameId = "";
    @SerializedName("user_name")
    public String userName = "";
    @SerializedName("user_head")
    public String userHeader = "";
    @SerializedName("user_gender")
    public String userGender = "";
    @SerializedName("user_city")
    public String userCity = "";
    @SerializedName("user_bighead")
    public String userBigHeader = "";
    @SerializedName("ks_openid")
    public String ksOpenId = "";
    @SerializedName("ban_status")
    public int banStatus;
    public String uid;
    public String sdkPayload = "";
    public String bindChannel = "";

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    /**
     * Unlike the other String getters, this returns gameId without the empty check, so it returns
     * null if null was set.
     */
    public String getGame_id() {
        return gameId;
    }

    public void setGame_id(String game_id) {
        this.gameId = game_id;
    }

    public String getUid() {
        // TextUtils.isEmpty is true for both null and "", so a null uid comes back as "".
        if (TextUtils.isEmpty(uid)){
            return "";
        }
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUser_name() {
        if (TextUtils.isEmpty(userName)){
            return "";
        }
        return userName;
    }

    public void setUser_name(String user_name) {
        this.userName = user_name;
    }

    public String getUser_head() {
        if (TextUtils.isEmpty(userHeader)){
            return "";
        }
        return userHeader;
    }

    public void setUser_head(String user_head) {
        this.userHeader = user_head;
    }

    public String getUser_gender() {
        if (TextUtils.isEmpty(userGender)){
            return "";
        }
        return userGender;
    }

    public void setUser_gender(String user_gender) {
        this.userGender = user_gender;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    public boolean isCertificated() {
        return certificated;
    }

    public void setCertificated(boolean certificated) {
        this.certificated = certificated;
    }

    public boolean isAdult() {
        return adult;
    }

    public void setAdult(boolean adult) {
        this.adult = adult;
    }

    public String getKs_openid() {
        if (TextUtils.isEmpty(ksOpenId)){
            return "";
        }
        return ksOpenId;
    }

    public void setKs_openid(String ks_openid) {
        this.ksOpenId = ks_openid;
    }

    public String getUnionID() {
        if (TextUtils.isEmpty(unionID)){
            return "";
        }
        return unionID;
    }

    public void setUnionID(String unionID) {
        this.unionID = unionID;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getBan_status() {
        return banStatus;
    }

    public void setBan_status(int ban_status) {
        this.banStatus = ban_status;
    }

    public String getTx_idcard_hash() {
        if (TextUtils.isEmpty(tx_idcard_hash)){
            return "";
        }
        return tx_idcard_hash;
    }

    public void setTx_idcard_hash(String tx_idcard_hash) {
        this.tx_idcard_hash = tx_idcard_hash;
    }

    public String getUser_bighead() {
        if (TextUtils.isEmpty(userBigHeader)){
            return "";
        }
        return userBigHeader;
    }

    public void setUser_bighead(String user_bighead) {
        this.userBigHeader = user_bighead;
    }

    public String getUser_city() {
        if (TextUtils.isEmpty(userCity)){
            return "";
        }
        return userCity;
    }

    public void setUser_city(String user_city) {
        this.userCity = user_city;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public List<String> getBind_channel() {
        // The fresh list is not stored, so adding to it changes nothing in this object.
        if (bind_channel==null){
            return new ArrayList<>();
        }
        return bind_channel;
    }

    public void setBind_channel(List<String> bind_channel) {
        // Null is ignored and the old list is kept, so this setter never makes bind_channel null.
        if (bind_channel!=null){
            this.bind_channel = bind_channel;
        }
    }

    public List<PlatformAccountBean> getPlatform_account() {
        if (platform_account==null){
            return new ArrayList<>();
        }
        return platform_account;
    }

    public void setPlatform_account(List<PlatformAccountBean> platform_account) {
        // Unlike setBind_channel, this stores null, and the getter then returns a fresh empty
        // list.
        this.platform_account = platform_account;
    }

    public boolean isSuccess() {
        // Only a result of 1 counts as success; the default 0 and every other value do not.
        return result == 1;
    }

    @Override
    public String toString() {
        // Prints the raw fields, so null Strings appear as null rather than as the empty string
        // the getters give.
        return "{" +
                "result=" + result +
                ", uid=" + uid +
                ", anonymous=" + anonymous +
                ", certificated=" + certificated +
                ", adult=" + adult +
                ", status=" + status +
                ", unionID='" + unionID + '\'' +
                ", tx_idcard_hash='" + tx_idcard_hash + '\'' +
                ", age=" + age +
                ", bind_channel=" + bind_channel +
                ", platform_account=" + platform_account +
                ", gameId='" + gameId + '\'' +
                ", userName='" + userName + '\'' +
                ", userHeader='" + userHeader + '\'' +
                ", userGender='" + userGender + '\'' +
                ", userCity='" + userCity + '\'' +
                ", userBigHeader='" + userBigHeader + '\'' +
                ", ksOpenId='" + ksOpenId + '\'' +
                ", banStatus=" + banStatus +
                ", sdkPayload='" + sdkPayload + '\'' +
                ", bindChannel='" + bindChannel + '\'' +
                '}';
    }
}

/*
 * Plain data holder for one authorized device: its id, name and type, where it last logged in by
 * country, province and city, and the timestamp of that login. Every field has a matching getter
 * and setter with the same snake_case name, and no field is validated.
 */
package com.teltatra.sdk.allin.internaltools.web;

public class AuthDeviceBean {

    /**
     * Stays 0 until set, and the String fields below stay null until set. The class does not fix
     * the unit of this timestamp.
     */
    private long latest_login_timestamp;
    private String device_name;
    private String device_type;
    private String login_country;
    private String login_province;
    private String login_city;
    private String device_id;

    public long getLatest_login_timestamp() {
        return latest_login_timestamp;
    }

    public void setLatest_login_timestamp(long latest_login_timestamp) {
        this.latest_login_timestamp = latest_login_timestamp;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public String getLogin_country() {
        return login_country;
    }

    public void setLogin_country(String login_country) {
        this.login_country = login_country;
    }

    public String getLogin_province() {
        return login_province;
    }

    public void setLogin_province(String login_province) {
        this.login_province = login_province;
    }

    public String getLogin_city() {
        return login_city;
    }

    public void setLogin_city(String login_city) {
        this.login_city = login_city;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }
}

package com.kwai.kanas.location;

/** Stand-in for the Kanas analytics SDK: a place the host app reports. */
public class Location {
    public String mAddress;
    public String mCountry;
    public String mProvince;
    public String mCity;
    public String mCounty;
    public String mStreet;
    public double mLatitude;
    public double mLongitude;
}

// Stand-in for Baidu Location SDK's BDLocation: one fix with the address parts the app reads.
package com.baidu.location;

/**
 * Each setter stores its value as given for its getter; unset coordinates and type read 0, and
 * unset address parts read null.
 */
public class BDLocation {

    private double latitude;
    private double longitude;
    private int locType;
    private String addrStr;
    private String city;
    private String district;
    private String street;
    private String streetNumber;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    // 61 for a GPS fix, 161 for a network fix.
    public int getLocType() {
        return locType;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public void setAddrStr(String addrStr) {
        this.addrStr = addrStr;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public void setStreetNumber(String streetNumber) {
        this.streetNumber = streetNumber;
    }
}

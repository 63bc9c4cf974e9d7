// Stand-in for Baidu Location SDK's LocationClientOption: which providers to use, how often, and whether to look up the address.
package com.baidu.location;

public class LocationClientOption {

    boolean openGps;
    int scanSpan;
    boolean isNeedAddress;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    // The stand-in hands on the device's coordinates unconverted.
    public void setCoorType(String coorType) {
    }

    // Milliseconds between fixes; below 1000 one fix is delivered per start().
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }
}

// Stand-in for Baidu location (com.baidu.location, not served): what the client asks for. The fixes
// are those of Android's location service, in its coordinates, whatever type is asked for.
package com.baidu.location;

public class LocationClientOption {

    boolean openGps;
    int scanSpan;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}

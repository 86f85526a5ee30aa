package com.epson.epos2.discovery;

/**
 * Stand-in for the Epson ePOS2 SDK's discovery filter (a printer device, not rebuilt here). The
 * stand-in discovery looks at paired Bluetooth devices only, so these values are kept but not
 * applied; the broadcast address is never used.
 */
public class FilterOption {
    private int portType, deviceModel, epsonFilter, deviceType;
    private String broadcast;

    public void setPortType(int portType) {
        this.portType = portType;
    }

    public void setBroadcast(String broadcast) {
        this.broadcast = broadcast;
    }

    public void setDeviceModel(int deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setEpsonFilter(int epsonFilter) {
        this.epsonFilter = epsonFilter;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }
}

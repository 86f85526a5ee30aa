package com.epson.epos2.discovery;

/**
 * Stand-in for the Epson ePOS2 SDK's discovery filter (a printer device, not rebuilt here). The
 * stand-in discovery looks at paired Bluetooth devices only, so no filter value is applied and the
 * broadcast address is never used.
 */
public class FilterOption {
    public void setPortType(int portType) {
    }

    public void setBroadcast(String broadcast) {
    }

    public void setDeviceModel(int deviceModel) {
    }

    public void setEpsonFilter(int epsonFilter) {
    }

    public void setDeviceType(int deviceType) {
    }
}

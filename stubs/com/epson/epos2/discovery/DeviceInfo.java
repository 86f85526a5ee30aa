package com.epson.epos2.discovery;

/**
 * Stand-in for the Epson ePOS2 SDK's found device (a printer device, not rebuilt here).
 */
public class DeviceInfo {
    private final String deviceName;
    private final String target;

    public DeviceInfo(String deviceName, String target) {
        this.deviceName = deviceName;
        this.target = target;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getTarget() {
        return target;
    }
}

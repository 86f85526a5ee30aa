package com.epson.epos2.discovery;

/**
 * Stand-in for the Epson ePOS2 SDK's discovery callback (a printer device, not rebuilt here).
 */
public interface DiscoveryListener {
    void onDiscovery(DeviceInfo deviceInfo);
}

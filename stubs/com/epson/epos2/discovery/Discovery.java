package com.epson.epos2.discovery;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.epson.epos2.Epos2Exception;

/**
 * Stand-in for the Epson ePOS2 SDK's printer discovery (a device search, not rebuilt here): start
 * reports each paired device of the default Bluetooth adapter as a printer, with the target
 * "BT:" + its address, at once; so nothing is left running for stop. As on a device, the paired
 * list can't be read without the Bluetooth permission (API 31 and up).
 */
public class Discovery {
    public static void start(Context context, FilterOption filter, DiscoveryListener listener) throws Epos2Exception {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && context.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Need " + Manifest.permission.BLUETOOTH_CONNECT);
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return;
        }
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            listener.onDiscovery(new DeviceInfo(device.getName(), "BT:" + device.getAddress()));
        }
    }

    public static void stop() throws Epos2Exception {
    }
}

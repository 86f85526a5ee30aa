/*
 * Lists printers found by a discovery scan and returns the one the user taps to the calling
 * activity. onCreate asks for the Bluetooth or location permissions the running Android release
 * needs, then starts discovery at once. Each device the listener reports is appended, on the UI
 * thread, to mPrinterList, which backs the SimpleAdapter. Tapping a row puts its name and target
 * into the result intent with RESULT_OK, stops discovery and finishes. Back and the back key stop
 * and finish without setting a result, and Restart clears the list and scans again, as does a full
 * grant in the permission callback.
 */
package com.zalvaren.han.salescalculatefree;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.epson.epos2.Epos2Exception;
import com.epson.epos2.discovery.DeviceInfo;
import com.epson.epos2.discovery.Discovery;
import com.epson.epos2.discovery.DiscoveryListener;
import com.epson.epos2.discovery.FilterOption;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BluetoothDiscovery extends Activity implements AdapterView.OnItemClickListener {
    private Context mContext = null;

    /**
     * Rows shown in the list, one map per discovered device with keys PrinterName and Target; the
     * adapter reads this same list object, so it is cleared and added to in place and never
     * reassigned after findViews.
     */
    private ArrayList<HashMap<String, String>> mPrinterList = null;
    private SimpleAdapter mPrinterListAdapter = null;
    private ImageView Back, Restart;
    /**
     * Request code shared by both permission requests; onRequestPermissionsResult ignores answers
     * carrying any other code.
     */
    private static final int REQUEST_PERMISSION = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bluetoothdiscovery);

        // Request permission.
        requestRuntimePermission();
        // mContext must be set before startDiscovery, which passes it to Discovery.start. The
        // permission request above returns at once, so discovery starts without waiting for the
        // user's answer, and starts again in onRequestPermissionsResult once all are granted.
        mContext = this;

        findViews();
        setListeners();

        // Discovery.start failures are already caught inside startDiscovery; this outer catch
        // covers anything else thrown while clearing the list or building the filter.
        try {
            startDiscovery();
        }
        catch(Exception e) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Shared by Back and Restart, told apart by view id. Restart stops before starting so each
     * scan begins from a stopped state, and startDiscovery empties the list so devices from the
     * earlier scan are not kept.
     */
    private View.OnClickListener HeaderClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.Back) {
                stopDiscovery();
                finish();
            } else if (id == R.id.Restart) {
                stopDiscovery();
                startDiscovery();
            }
        }
    };
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key stops the scan and closes without calling setResult, so the caller receives
        // RESULT_CANCELED.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            stopDiscovery();
            finish();
        }
        return false;
    }
    private void findViews() {
        Back = findViewById(R.id.Back);
        Restart = findViewById(R.id.Restart);

        // Each key in the from array fills the view id at the same index in the to array:
        // PrinterName goes to R.id.PrinterName and Target to R.id.Target in every list_at row.
        mPrinterList = new ArrayList<HashMap<String, String>>();
        mPrinterListAdapter = new SimpleAdapter(
                this,
                mPrinterList,
                R.layout.list_at,
                new String[] { "PrinterName", "Target" },
                new int[] { R.id.PrinterName, R.id.Target }
        );
        ListView lstReceiveData = findViewById(R.id.lstReceiveData);
        lstReceiveData.setAdapter(mPrinterListAdapter);
        lstReceiveData.setOnItemClickListener(this);
    }
    private void setListeners() {
        Back.setOnClickListener(HeaderClick);
        Restart.setOnClickListener(HeaderClick);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Intent intent = new Intent();
        // position indexes mPrinterList directly, which holds because the list view has no header
        // rows and the adapter shows the list in order.
        HashMap<String, String> item = mPrinterList.get(position);
        // The caller reads these two extra keys from the result; both come from the DeviceInfo
        // captured when the row was added.
        intent.putExtra("Bluetooth_PrinterName", item.get("PrinterName"));
        intent.putExtra("Bluetooth_Target", item.get("Target"));
        setResult(Activity.RESULT_OK, intent);
        // The scan is stopped before finish so the listener no longer adds rows to a closing
        // activity.
        stopDiscovery();
        finish();
    }

    /**
     * Called by the discovery library once per device found. The list and adapter are changed only
     * inside runOnUiThread, because Android requires an adapter's data and notifyDataSetChanged to
     * change on the UI thread. A device reported twice is added twice; nothing here removes
     * duplicates.
     */
    private DiscoveryListener mDiscoveryListener = new DiscoveryListener() {

        @Override
        public void onDiscovery(final DeviceInfo deviceInfo) {
            runOnUiThread(new Runnable() {
                @Override
                public synchronized void run() {
                    HashMap<String, String> item = new HashMap<String, String>();
                    item.put("PrinterName", deviceInfo.getDeviceName());
                    item.put("Target", deviceInfo.getTarget());
                    mPrinterList.add(item);
                    mPrinterListAdapter.notifyDataSetChanged();
                }});
        }
    };

    private void startDiscovery() {
        // Clearing and notifying first empties the visible list, so a restart shows only devices
        // found by the new scan.
        mPrinterList.clear();
        mPrinterListAdapter.notifyDataSetChanged();

        FilterOption filterOption = new FilterOption();
        filterOption.setPortType(0);
        filterOption.setBroadcast("255.255.255.255");
        filterOption.setDeviceModel(0);
        filterOption.setEpsonFilter(0);
        filterOption.setDeviceType(0);
        try {
            // Results arrive asynchronously through mDiscoveryListener; a failure to start is
            // shown as a toast and leaves the list empty.
            Discovery.start(mContext,  filterOption, mDiscoveryListener);
        }
        catch (Exception e) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Called before every restart and exit, whether or not a scan is running. An Epos2Exception
     * with status ERR_PROCESSING is dropped silently; any other status is shown as a toast. Other
     * exception types are not caught here.
     */
    private void stopDiscovery() {
        try {
            Discovery.stop();
        }
        catch (Epos2Exception e) {
            if (e.getErrorStatus() != Epos2Exception.ERR_PROCESSING) {
                Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
            }
        }
    }

    // Request runtime permission
    private void requestRuntimePermission() {
        // Android 6.0
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below API 23 permissions are granted at install time, so nothing is requested.
            return;
        }

        // Check permission
        List<String> reqPermissions = new ArrayList<>();
        // Three cases by API level: 31 and up need BLUETOOTH_SCAN and BLUETOOTH_CONNECT, 29 and 30
        // need ACCESS_FINE_LOCATION, and 23 to 28 need ACCESS_COARSE_LOCATION. Only the ones not
        // yet granted are collected, so when all are granted the list stays empty and no dialog
        // appears.
        if (Build.VERSION_CODES.S <= Build.VERSION.SDK_INT) {
            int checkPermission_scan = ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN);

            int checkPermission_connect = ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT);

            if (checkPermission_scan == PackageManager.PERMISSION_DENIED) {
                reqPermissions.add(Manifest.permission.BLUETOOTH_SCAN);
            }
            if (checkPermission_connect == PackageManager.PERMISSION_DENIED) {
                reqPermissions.add(Manifest.permission.BLUETOOTH_CONNECT);
            }
        }
        else if(Build.VERSION_CODES.Q <= Build.VERSION.SDK_INT && Build.VERSION.SDK_INT <= Build.VERSION_CODES.R){
            int checkPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
            if (checkPermission == PackageManager.PERMISSION_DENIED) {
                reqPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
        }
        else {
            int checkPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
            if (checkPermission == PackageManager.PERMISSION_DENIED) {
                reqPermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
        }

        // Request permission
        if (!reqPermissions.isEmpty()) {
            String[] reqPermissionArray = reqPermissions.toArray(new String[reqPermissions.size()]);
            // The call returns at once; the answer comes later through onRequestPermissionsResult
            // with REQUEST_PERMISSION.
            ActivityCompat.requestPermissions(this, reqPermissionArray, REQUEST_PERMISSION);
        }

        return;
    }

    // Result for permission request
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Check request code
        if (requestCode != REQUEST_PERMISSION) {
            return;
        }

        // Check grant result
        if (grantResults.length == 0) {
            // An empty result means the request was interrupted, so neither a retry nor a restart
            // happens.
            return;
        }

        List<String> reqPermissions = new ArrayList<String>();
        // permissions and grantResults are parallel arrays, so index i pairs a name with its
        // answer. Only the permissions requested on this API level are checked; for example, on
        // API 31 with BLUETOOTH_SCAN granted and BLUETOOTH_CONNECT denied, reqPermissions ends as
        // [BLUETOOTH_CONNECT].
        for (int i = 0; i < permissions.length; i++) {
            if (Build.VERSION_CODES.S <= Build.VERSION.SDK_INT) {
                if(permissions[i].equals(Manifest.permission.BLUETOOTH_SCAN) && grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    reqPermissions.add(permissions[i]);
                }
                if(permissions[i].equals(Manifest.permission.BLUETOOTH_CONNECT) && grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    reqPermissions.add(permissions[i]);
                }
            }
            else if(Build.VERSION_CODES.Q <= Build.VERSION.SDK_INT && Build.VERSION.SDK_INT <= Build.VERSION_CODES.R){
                if (permissions[i].equals(Manifest.permission.ACCESS_FINE_LOCATION) && grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    reqPermissions.add(permissions[i]);
                }
            }
            else {
                if (permissions[i].equals(Manifest.permission.ACCESS_COARSE_LOCATION) && grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    reqPermissions.add(permissions[i]);
                }
            }
        }

        // Retry permission
        if (!reqPermissions.isEmpty()) {
            // Only the first denied permission decides whether to ask again; if the system offers
            // no rationale for it, nothing is requested and discovery is not restarted.
            String[] reqPermissionArray = reqPermissions.toArray(new String[reqPermissions.size()]);
            // Denied permissions are asked for again with the same request code, which routes the
            // answer back into this method. A permission that the user denied for good is not
            // asked for again, since that request would be denied at once and loop.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, reqPermissionArray[0])) {
                ActivityCompat.requestPermissions(this, reqPermissionArray, REQUEST_PERMISSION);
            }
        } else {
            // All granted: the discovery started in onCreate ran without them, so it runs again.
            stopDiscovery();
            startDiscovery();
        }

        return;
    }

}

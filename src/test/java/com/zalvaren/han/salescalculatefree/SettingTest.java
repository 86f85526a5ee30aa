/*
 * Tests the settings screen and the Bluetooth printer picker under Robolectric. setUp resets
 * through Host, seeds the item Tea and mounts external storage for backups. open starts Setting,
 * confirm answers a typed-word dialog, and sell records one sale from the main screen, which
 * leaves one row in bill. Results are read back from the "Preference" shared preferences, from
 * toasts and from SQL queries on the database. Result handling from the discovery activity back to
 * Setting is delivered by hand with receiveResult.
 */
package com.zalvaren.han.salescalculatefree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

/** Settings: the saved options, backup, restore, clearing sales, and picking the printer. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    private Activity setting;

    @Before
    public void setUp() {
        Host.reset();
        Host.items("2", "Tea", "2.5");
        Host.mountStorage();
    }

    private void open() {
        setting = Host.start(new Intent(RuntimeEnvironment.getApplication(), Setting.class));
    }

    private SharedPreferences preferences() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Preference", Context.MODE_PRIVATE);
    }

    /**
     * Clicks the control, types the word into the dialog that opens and presses its positive
     * button; the screen checks the word before acting.
     */
    private void confirm(int id, String word) {
        Host.click(setting, id);
        Host.type(word);
        Host.answer(AlertDialog.BUTTON_POSITIVE);
    }

    /**
     * Taps the Tea row, then Equal and Clear; clearSalesNeedsDeleteAndKeepsTheItems relies on this
     * leaving exactly one bill row.
     */
    private void sell() {
        Activity main = Host.launch();
        Host.click(Host.row(main, "Tea"));
        Host.click(main, R.id.Equal);
        Host.click(main, R.id.Clear);
    }

    @Test
    public void optionsSaveAtOnceAndTheShopNameOnBack() {
        open();
        // Each box starts unchecked, so one click saves it as true at once, with no back press.
        for (int id : new int[]{R.id.No_Keep_Screen_On, R.id.Tablet_Mode, R.id.PrintPaper1, R.id.PrintPaper2, R.id.PrintPaper3}) {
            Host.click(setting, id);
        }
        // A second click unchecks PrintPaper2; reading it with a default of true proves false was
        // written, not just left unset.
        Host.click(setting, R.id.PrintPaper2);
        SharedPreferences saved = preferences();
        assertTrue(saved.getBoolean("No_Keep_Screen_On", false) && saved.getBoolean("Tablet_Mode", false));
        assertTrue(saved.getBoolean("PrintPaper1", false) && saved.getBoolean("PrintPaper3", false));
        assertFalse(saved.getBoolean("PrintPaper2", true));

        ((EditText) setting.findViewById(R.id.Bluetooth_INCName)).setText(" Corner Shop ");
        setting.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("Corner Shop", saved.getString("Bluetooth_INCName", ""));
        assertTrue(Host.follow(setting) instanceof Menu_Page);

        // Reopening proves the screen reads its values back from the saved preferences.
        open();
        assertTrue(((CheckBox) setting.findViewById(R.id.Tablet_Mode)).isChecked());
        assertEquals("Corner Shop", Host.text(setting, R.id.Bluetooth_INCName));
    }

    @Test
    public void backupThenRestoreBringsTheDatabaseBack() throws Exception {
        open();
        // Before any backup exists, Restore only shows the empty subtext.
        Host.click(setting, R.id.Restore);
        assertEquals(setting.getString(R.string.Setting_Restore_SubText_Empty), Host.text(setting, R.id.Restore_SubText));

        Host.click(setting, R.id.BackUp);
        Host.answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(setting.getString(R.string.Setting_Backup_Completed), Host.toast());
        // The backup goes to Download/<Setting_Path>/Sales.db under external storage and must
        // match the live database file byte for byte.
        File backup = new File(Environment.getExternalStorageDirectory(), "Download/" + setting.getString(R.string.Setting_Path) + "/Sales.db");
        assertArrayEquals(Files.readAllBytes(new File(Host.DB).toPath()), Files.readAllBytes(backup.toPath()));

        // Cake is added after the backup, so a working restore drops it and leaves only Tea.
        Host.items("2", "Cake", "4");
        confirm(R.id.Restore, "restored");
        // "restored" is refused and both items stay; " restore " then succeeds, so the typed word
        // is trimmed but must match exactly.
        assertEquals(setting.getString(R.string.Setting_Enter_Error), Host.toast());
        assertEquals(2, Host.query("SELECT name FROM cargo_list").size());
        confirm(R.id.Restore, " restore ");
        assertEquals(setting.getString(R.string.Setting_Restore_Completed), Host.toast());
        assertEquals(Collections.singletonList("Tea"), Host.query("SELECT name FROM cargo_list"));
    }

    @Test
    public void clearSalesNeedsDeleteAndKeepsTheItems() {
        sell();
        open();
        // A wrong word leaves the sale in place.
        confirm(R.id.ClearSales, "remove");
        assertEquals(setting.getString(R.string.Setting_Enter_Error), Host.toast());
        assertEquals(Collections.singletonList("1"), Host.query("SELECT COUNT(*) FROM bill"));
        confirm(R.id.ClearSales, "delete");
        assertEquals(setting.getString(R.string.Setting_ClearSales_Completed), Host.toast());
        // After "delete" the only user table left is cargo_list; SQLite's own tables and
        // android_metadata are left out of the query.
        assertEquals(Collections.singletonList("cargo_list"), Host.query("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite%' AND name <> 'android_metadata'"));
        assertEquals(Collections.singletonList("Tea"), Host.query("SELECT name FROM cargo_list"));
    }

    @Test
    public void discoveryListsPairedPrintersAndTheChosenOneIsSaved() {
        // The arguments are address and name pairs.
        Host.pairPrinters("00:11:22:33:44:55", "Counter Printer");
        open();
        Host.click(setting, R.id.Bluetooth_Discovery);
        // The picker is started for a result; the test starts that same intent itself to get the
        // discovery activity.
        Intent request = shadowOf(setting).getNextStartedActivityForResult().intent;
        Activity discovery = Host.start(request);
        ListView list = discovery.findViewById(R.id.lstReceiveData);
        assertEquals(1, list.getAdapter().getCount());

        // Re-pairing with two printers and pressing Restart runs discovery again, so the list
        // grows from one row to two.
        Host.pairPrinters("00:11:22:33:44:55", "Counter Printer", "66:77:88:99:AA:BB", "Kitchen Printer");
        Host.click(discovery, R.id.Restart);
        assertEquals(2, list.getAdapter().getCount());

        // The row order is not assumed; the row whose text contains "Kitchen" is clicked.
        int kitchenRow = list.getAdapter().getItem(0).toString().contains("Kitchen") ? 0 : 1;
        shadowOf(list).performItemClick(kitchenRow);
        Host.idle();
        assertEquals(Activity.RESULT_OK, shadowOf(discovery).getResultCode());
        // The result intent is passed back to Setting by hand, as if the picker had returned.
        shadowOf(setting).receiveResult(request, Activity.RESULT_OK, shadowOf(discovery).getResultIntent());
        // The target is "BT:" plus the address, as made by discovery, and the name label gets the
        // printer's name.
        assertEquals("BT:66:77:88:99:AA:BB", preferences().getString("Bluetooth_Target", ""));
        assertEquals(setting.getString(R.string.Bluetooth_PrinterName_L) + "Kitchen Printer", Host.text(setting, R.id.Bluetooth_PrinterName));
        assertTrue(((CheckBox) setting.findViewById(R.id.Bluetooth_Discovery)).isChecked());

        // Clicking the checked box again clears the saved target and resets its label.
        Host.click(setting, R.id.Bluetooth_Discovery);
        assertEquals("", preferences().getString("Bluetooth_Target", "x"));
        assertEquals(setting.getString(R.string.Bluetooth_Target_L), Host.text(setting, R.id.Bluetooth_Target));
    }

    @Test
    public void discoveryRunsOnceAllowedAndAsksAgainOnlyWhileItMay() {
        Host.pairPrinters("00:11:22:33:44:55", "Counter Printer");
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        Activity discovery = Host.start(new Intent(RuntimeEnvironment.getApplication(), BluetoothDiscovery.class));
        ListView list = discovery.findViewById(R.id.lstReceiveData);
        // With the permissions denied, nothing is listed and both permissions are requested
        // together.
        assertEquals(0, list.getAdapter().getCount());
        ShadowActivity.PermissionsRequest asked = shadowOf(discovery).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT}, asked.requestedPermissions);
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};

        // After a denial with no rationale to show, no new request is made, so the last request is
        // still the same object.
        discovery.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        assertSame(asked, shadowOf(discovery).getLastRequestedPermission());
        // Once a rationale may be shown, a further denial asks again, giving a new request.
        shadowOf(discovery.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.BLUETOOTH_SCAN, true);
        discovery.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        assertNotSame(asked, shadowOf(discovery).getLastRequestedPermission());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        // Granting runs discovery, and after the posted work runs the one paired printer is
        // listed.
        discovery.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Host.idle();
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void leavingDiscoveryReturnsNothing() {
        Intent request = new Intent(RuntimeEnvironment.getApplication(), BluetoothDiscovery.class);
        Activity discovery = Host.start(request);
        // Back finishes the picker with RESULT_CANCELED, so Setting gets no printer.
        Host.click(discovery, R.id.Back);
        assertTrue(discovery.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(discovery).getResultCode());
    }
}

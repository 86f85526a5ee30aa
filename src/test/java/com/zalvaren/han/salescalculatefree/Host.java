package com.zalvaren.han.salescalculatefree;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The host's part for the tests: the device's data folder, a clean Sales.db, storage, permissions
 * and paired printers, the launch intent, following the app from screen to screen, its dialogs and
 * toasts, and the printer's log.
 */
final class Host {
    static final String PACKAGE = "com.zalvaren.han.salescalculatefree";
    static final String DB = "/data/data/" + PACKAGE + "/Sales.db";

    /** A device has the app's data folder; this machine gets it here, and each test starts with no Sales.db. */
    static void reset() {
        new File(DB).getParentFile().mkdirs();
        new File(DB).delete();
        new File(DB + "-journal").delete();
    }

    /** Storage mounted, for the jobs that write under Download/. */
    static void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Discovery's permissions granted, and these devices (address, name, ...) paired. */
    static void pairPrinters(String... devices) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION);
        java.util.Set<BluetoothDevice> paired = new java.util.HashSet<>();
        for (int i = 0; i < devices.length; i += 2) {
            BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(devices[i]);
            shadowOf(device).setName(devices[i + 1]);
            paired.add(device);
        }
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(paired);
    }

    /** Items as the item editor saves them: size, name, money; size 0 is a header with no money. */
    static void items(String... rows) {
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DB, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS cargo_list (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, size VARCHAR, name VARCHAR, money VARCHAR);");
        for (int i = 0; i < rows.length; i += 3) {
            ContentValues row = new ContentValues();
            row.put("size", rows[i]);
            row.put("name", rows[i + 1]);
            row.put("money", rows[i + 2]);
            db.insert("cargo_list", null, row);
        }
        db.close();
    }

    /** Each row of the query's result as its columns joined by "|", real numbers without trailing zeros. */
    static java.util.List<String> query(String sql, String... args) {
        java.util.List<String> rows = new java.util.ArrayList<>();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DB, null);
        android.database.Cursor c = db.rawQuery(sql, args);
        while (c.moveToNext()) {
            StringBuilder row = new StringBuilder();
            for (int i = 0; i < c.getColumnCount(); i++) {
                String value = c.getType(i) == android.database.Cursor.FIELD_TYPE_FLOAT
                        ? new java.math.BigDecimal(String.valueOf(c.getFloat(i))).stripTrailingZeros().toPlainString() : c.getString(i);
                row.append(i == 0 ? "" : "|").append(value);
            }
            rows.add(row.toString());
        }
        c.close();
        db.close();
        return rows;
    }

    /** Starts the Activity that the manifest's launch intent names, as the launcher does. */
    static Activity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(PACKAGE);
        return start(intent);
    }

    static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the screen that the given one started last. */
    static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("nothing was started from " + from.getClass().getSimpleName());
        }
        return start(next);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static void longClick(Activity activity, int id) {
        activity.findViewById(id).performLongClick();
        idle();
    }

    static void click(View view) {
        view.performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /** Taps a button (AlertDialog.BUTTON_POSITIVE, ...) of the dialog shown last. */
    static void answer(int button) {
        dialog().getButton(button).performClick();
        idle();
    }

    /** Types into the shown dialog's text fields, in order. */
    static void type(String... texts) {
        java.util.List<EditText> fields = new java.util.ArrayList<>();
        collect(dialog().getWindow().getDecorView(), EditText.class, fields);
        for (int i = 0; i < texts.length; i++) {
            fields.get(i).setText(texts[i]);
        }
    }

    static <T extends View> void collect(View view, Class<T> type, java.util.List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    /** The tappable row of DataList that shows this name. */
    static View row(Activity activity, String name) {
        java.util.List<ViewGroup> groups = new java.util.ArrayList<>();
        collect(activity.findViewById(R.id.DataList), ViewGroup.class, groups);
        for (ViewGroup group : groups) {
            if (group.isClickable()) {
                java.util.List<TextView> texts = new java.util.ArrayList<>();
                collect(group, TextView.class, texts);
                if (texts.get(0).getText().toString().equals(name)) {
                    return group;
                }
            }
        }
        throw new AssertionError("no row " + name);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** What the stand-in printer was sent, one entry a job. */
    static String printed() {
        StringBuilder all = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Printer")) {
            all.append(item.msg).append('\n');
        }
        return all.toString();
    }
}

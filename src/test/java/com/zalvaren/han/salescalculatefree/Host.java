package com.zalvaren.han.salescalculatefree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The host's part for the tests: the device's data folder, a clean Sales.db, the launch intent,
 * following the app from screen to screen, its dialogs and toasts, and the printer's log.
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

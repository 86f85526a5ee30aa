/*
 * Settings screen: it reads flags and Bluetooth printer fields from the shared "Preference" store,
 * shows them on check boxes and labels, and writes each change back as soon as the user taps.
 * onCreate must run Load_Setting before findViews and setListeners, because the later check-box
 * and label code reads the fields Load_Setting fills. A single click listener, HeaderClick,
 * dispatches by view id to one of three actions: a preference save, a confirm dialog built by
 * Layout_Dialog for backup, restore or clearing sales tables, or a Bluetooth discovery screen
 * whose result comes back through onActivityResult. Backup and restore copy Sales.db byte for byte
 * between the app's private data folder and a folder under the external Download directory.
 * Leaving by the Back image or the back key saves the typed name and starts Menu_Page.
 */
package com.zalvaren.han.salescalculatefree;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public class Setting extends Activity {
    private ImageView Back;

    private LinearLayout BackUp;
    private LinearLayout Restore;

    private TextView Excel_Path;
    private TextView BackUp_Text;
    private TextView BackUp_SubText;
    private TextView Restore_Text;
    private TextView Restore_SubText;

    private LinearLayout ClearSales;

    /**
     * Resolved in findViews before the backup and restore labels are coloured: DimGray marks an
     * option as unavailable and Black marks it as ready.
     */
    private int Color_DimGray;
    private int Color_Black;

    /**
     * The OK handlers read this field when pressed, so they see whichever box the most recent
     * Layout_Dialog call created.
     */
    private EditText Temp_BoxEdit1;

    private TextView Bluetooth_PrinterName;
    private TextView Bluetooth_Target;
    private EditText Bluetooth_INCName;

    /**
     * In-memory copies of stored preferences. An empty Setting_Bluetooth_Target means no printer
     * is bound, and it decides whether Bluetooth_Discovery is ticked.
     */
    private String Setting_Bluetooth_PrinterName;
    private String Setting_Bluetooth_Target;
    private String Setting_Bluetooth_INCName;

    /**
     * These mirror the check boxes: Load_Setting sets them, and HeaderClick keeps them in step on
     * each toggle.
     */
    private boolean Setting_No_Keep_Screen_On;
    private boolean Setting_Tablet_Mode;
    private boolean Setting_PrintPaper1;
    private boolean Setting_PrintPaper2;
    private boolean Setting_PrintPaper3;

    private CheckBox No_Keep_Screen_On;
    private CheckBox Tablet_Mode;
    private CheckBox Bluetooth_Discovery;
    private CheckBox PrintPaper1, PrintPaper2, PrintPaper3;

    /**
     * Read from a string resource in findViews. Only the exact value "Yes" makes the ad banner
     * load; any other value hides it.
     */
    private String TrialVersion;

    /**
     * Only true flags call setChecked(true). A false flag leaves the box in whatever state the
     * layout created.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);

        //讀取共用環境變數
        Load_Setting();

        //建立物件對應
        findViews();

        //設定監聽控制項
        setListeners();

        //根據設定狀態勾選控制項
        if (Setting_No_Keep_Screen_On)
            No_Keep_Screen_On.setChecked(true);

        if (Setting_Tablet_Mode)
            Tablet_Mode.setChecked(true);

        if (Setting_PrintPaper1)
            PrintPaper1.setChecked(true);

        if (Setting_PrintPaper2)
            PrintPaper2.setChecked(true);

        if (Setting_PrintPaper3)
            PrintPaper3.setChecked(true);

        //顯示匯出Excel路徑
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Builds <external dir>/Download/<Setting_Path>, then swaps raw mount prefixes for
            // readable resource labels. For example, "/storage/emulated/0/Download/X" has
            // "storage/emulated/0" replaced by the internal-storage label, and a "/mnt/sdcard"
            // path gets the SD card label. The result is for display only; the file operations
            // below use the unreplaced directory.
            Excel_Path.setText((Environment.getExternalStorageDirectory() + "/Download/" + getString(R.string.Setting_Path)).replace("storage/emulated/0", getString(R.string.Export_Path_InternalStorage)).replace("mnt/sdcard", getString(R.string.Export_Path_SDCard)));
        } else {
            // Without mounted external storage, the label shows a no-card message instead of a
            // path.
            Excel_Path.setText(this.getString(R.string.Msg_NoSDCard));
        }

        //顯示藍芽設定
        Bluetooth_INCName.setText(Setting_Bluetooth_INCName);
        // Each label is a resource prefix plus the stored value, so an unbound printer shows the
        // bare prefix.
        Bluetooth_PrinterName.setText(getString(R.string.Bluetooth_PrinterName_L) + Setting_Bluetooth_PrinterName);
        Bluetooth_Target.setText(getString(R.string.Bluetooth_Target_L) + Setting_Bluetooth_Target);

        //根據設定狀態勾選控制項
        if (Setting_Bluetooth_Target.equals(""))
            Bluetooth_Discovery.setChecked(false);
        else
            Bluetooth_Discovery.setChecked(true);

    }

    /**
     * Replaces and saves the stored printer name and target only when the result is RESULT_OK,
     * data is non-null and the Bluetooth_Target extra is present. The request code is not
     * examined.
     */
    protected void onActivityResult(int RequestCode, int ResultCode, Intent data) {
        //勾選藍芽裝置後回傳資料
        if (data != null && ResultCode == RESULT_OK) {
            String passPrinterName = data.getStringExtra("Bluetooth_PrinterName");
            String passTarget = data.getStringExtra("Bluetooth_Target");

            if (passTarget != null) {
                Setting_Bluetooth_PrinterName = passPrinterName;
                Setting_Bluetooth_Target = passTarget;

                Save_Setting("Bluetooth_PrinterName", Setting_Bluetooth_PrinterName);
                Save_Setting("Bluetooth_Target", Setting_Bluetooth_Target);

                //顯示藍芽設定
                Bluetooth_PrinterName.setText(getString(R.string.Bluetooth_PrinterName_L) + Setting_Bluetooth_PrinterName);
                Bluetooth_Target.setText(getString(R.string.Bluetooth_Target_L) + Setting_Bluetooth_Target);
            }
        }

        // This runs on every return, including a cancel. The user's tap had already ticked the box
        // before discovery opened, so a cancelled pick with no saved target unticks it again,
        // while an existing target keeps it ticked.
        if (Setting_Bluetooth_Target.equals(""))
            Bluetooth_Discovery.setChecked(false);
        else
            Bluetooth_Discovery.setChecked(true);
    }


    /**
     * Besides binding views, this sets up ads and works out the backup and restore label states,
     * so it needs the content view already set.
     */
    private void findViews() {
        TrialVersion = this.getString(R.string.trial_version);

        AdView mAdView = findViewById(R.id.adView);
        // MobileAds is initialized in both branches. Only the trial case requests an ad; otherwise
        // the banner is set to GONE so it takes no space.
        MobileAds.initialize(this, this.getString(R.string.admob_app_id));
        if (TrialVersion.equals("Yes")) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);//載入廣告
        } else {
            mAdView.setVisibility(View.GONE);
        }

        Color_DimGray = getResources().getColor(R.color.DimGray);
        Color_Black = getResources().getColor(R.color.Black);

        Back = findViewById(R.id.Back);
        No_Keep_Screen_On = findViewById(R.id.No_Keep_Screen_On);
        Tablet_Mode = findViewById(R.id.Tablet_Mode);
        BackUp = findViewById(R.id.BackUp);
        Restore = findViewById(R.id.Restore);
        Excel_Path = findViewById(R.id.Excel_Path);
        BackUp_Text = findViewById(R.id.BackUp_Text);
        BackUp_SubText = findViewById(R.id.BackUp_SubText);
        Restore_Text = findViewById(R.id.Restore_Text);
        Restore_SubText = findViewById(R.id.Restore_SubText);
        ClearSales = findViewById(R.id.ClearSales);
        Bluetooth_Discovery = findViewById(R.id.Bluetooth_Discovery);
        Bluetooth_PrinterName = findViewById(R.id.Bluetooth_PrinterName);
        Bluetooth_Target = findViewById(R.id.Bluetooth_Target);
        Bluetooth_INCName = findViewById(R.id.Bluetooth_INCName);
        PrintPaper1 = findViewById(R.id.PrintPaper1);
        PrintPaper2 = findViewById(R.id.PrintPaper2);
        PrintPaper3 = findViewById(R.id.PrintPaper3);

        //檢查SDCard是否存在
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // The backup subtext shows the same display-form path as Excel_Path, but with the
            // Setting_Path_* labels. When storage is not mounted, the row is greyed and says so.
            // It still stays clickable, because the BackUp dialog checks the mount state again
            // itself.
            String FilePath = (Environment.getExternalStorageDirectory() + "/Download/" + getString(R.string.Setting_Path)).replace("storage/emulated/0", this.getString(R.string.Setting_Path_InternalStorage)).replace("mnt/sdcard", this.getString(R.string.Setting_Path_SDCard));
            BackUp_SubText.setText(getString(R.string.Setting_BackUp_SubText) + " " + FilePath);
        } else {
            BackUp_Text.setTextColor(Color_DimGray);
            BackUp_SubText.setTextColor(Color_DimGray);
            BackUp_SubText.setText(this.getString(R.string.Setting_NoSDCard));
        }

        //顯示備份檔案路徑與還原按鈕的狀態
        String FilePath = Environment.getExternalStorageDirectory() + "/Download/" + getString(R.string.Setting_Path);
        // Restore is shown as available only when Sales.db exists in the backup folder. This check
        // uses the raw external path, not the display form.
        String backupDBPath = FilePath + "/" + "Sales.db";
        File file = new File(backupDBPath);
        if (!file.exists()) {
            Restore_Text.setTextColor(Color_DimGray);
            Restore_SubText.setTextColor(Color_DimGray);
            Restore_SubText.setText(this.getString(R.string.Setting_Restore_SubText_Empty));
        } else {
            Restore_Text.setTextColor(Color_Black);
            Restore_SubText.setTextColor(Color_Black);
            Restore_SubText.setText(this.getString(R.string.Setting_Restore_SubText));
        }
    }

    /**
     * Every clickable control shares HeaderClick, which tells them apart by view id. A view added
     * here needs a matching case there, or its clicks do nothing.
     */
    private void setListeners() {
        Back.setOnClickListener(HeaderClick);
        No_Keep_Screen_On.setOnClickListener(HeaderClick);
        Tablet_Mode.setOnClickListener(HeaderClick);
        BackUp.setOnClickListener(HeaderClick);
        Restore.setOnClickListener(HeaderClick);
        ClearSales.setOnClickListener(HeaderClick);
        Bluetooth_Discovery.setOnClickListener(HeaderClick);
        PrintPaper1.setOnClickListener(HeaderClick);
        PrintPaper2.setOnClickListener(HeaderClick);
        PrintPaper3.setOnClickListener(HeaderClick);
    }

    /**
     * The file is MODE_PRIVATE. The defaults are false for the flags and "" for the strings. The
     * rest of the class treats a "" target as no printer bound.
     */
    private void Load_Setting() {
        // A failure while reading shows the exception text as a long toast. Any field not yet
        // reached keeps its Java default: false for the flags, or null for the strings.
        try {
            SharedPreferences settings = this.getSharedPreferences("Preference", MODE_PRIVATE);

            Setting_No_Keep_Screen_On = settings.getBoolean("No_Keep_Screen_On", false);
            Setting_Tablet_Mode = settings.getBoolean("Tablet_Mode", false);

            Setting_Bluetooth_PrinterName = settings.getString("Bluetooth_PrinterName", "");
            Setting_Bluetooth_Target = settings.getString("Bluetooth_Target", "");
            Setting_Bluetooth_INCName = settings.getString("Bluetooth_INCName", "");

            Setting_PrintPaper1 = settings.getBoolean("PrintPaper1", false);
            Setting_PrintPaper2 = settings.getBoolean("PrintPaper2", false);
            Setting_PrintPaper3 = settings.getBoolean("PrintPaper3", false);
        } catch (Exception e) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Routes by key name. The five flag keys are stored as booleans, where only the exact text
     * "Yes" gives true and anything else, such as the "" the listeners pass, gives false. For
     * example, ("Tablet_Mode", "") stores false, while ("Bluetooth_Target", "") stores an empty
     * string. A null Value for a flag key throws inside the try and ends as a toast.
     */
    private void Save_Setting(String Item, String Value) {
        try {
            switch (Item) {
                case "No_Keep_Screen_On":
                case "Tablet_Mode":
                case "PrintPaper1":
                case "PrintPaper2":
                case "PrintPaper3": {
                    boolean TF;
                    if (Value.equals("Yes"))
                        TF = true;
                    else
                        TF = false;

                    // commit writes synchronously and returns only after the write has been
                    // attempted.
                    getSharedPreferences("Preference", MODE_PRIVATE).edit().putBoolean(Item, TF).commit();      //Boolean
                    break;
                }
                default:
                    getSharedPreferences("Preference", MODE_PRIVATE).edit().putString(Item, Value).commit();        //TEXT
                    break;
            }
        } catch (Exception e) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds one of three confirm dialogs by Type. "ClearSales" and "Restore" add a text box and
     * act only when the typed word, trimmed and upper-cased, matches; "BackUp" has no box and acts
     * on OK alone. An unknown Type matches no case and still shows a dialog with only Cancel.
     */
    private void Layout_Dialog(String Type) {
        Temp_BoxEdit1 = new EditText(this);
        {
            // setHeight takes pixels, and setTextSize with a bare float takes scaled points.
            Temp_BoxEdit1.setHeight(80);
            Temp_BoxEdit1.setTextSize(18);
            Temp_BoxEdit1.setSingleLine(true);
        }

        AlertDialog.Builder myDialog = new AlertDialog.Builder(this);

        switch (Type) {
            case "ClearSales":
                myDialog.setTitle(getString(R.string.Setting_ClearSales_Text));
                myDialog.setMessage(getString(R.string.Setting_ClearSales_Info));
                myDialog.setView(Temp_BoxEdit1);
                myDialog.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int i) {
                        // Trimming and upper-casing let input such as " delete " match. Any other
                        // text shows the entry-error toast and changes nothing.
                        String Enter = Temp_BoxEdit1.getText().toString().trim().toUpperCase();

                        if (Enter.equals("DELETE")) {
                            //執行SQL
                            SQLiteDatabase db;
                            // Opens the same private database file that backup and restore copy,
                            // creating an empty one if it is absent.
                            db = SQLiteDatabase.openOrCreateDatabase("/data/data/" + getPackageName() + "/Sales.db", null);

                            //清除年月日轉檔作業
                            db.execSQL("DROP TABLE IF EXISTS day;");        //點菜作業選擇條件 >> 日
                            // IF EXISTS turns each drop into a no-op for a table that is already
                            // gone, so clearing twice or on a fresh file does not throw. Any table
                            // not named in this list stays in Sales.db.
                            db.execSQL("DROP TABLE IF EXISTS month;");      //點菜作業選擇條件 >> 月
                            db.execSQL("DROP TABLE IF EXISTS year;");       //點菜作業選擇條件 >> 年
                            db.execSQL("DROP TABLE IF EXISTS bill;");       //帳單作業壓縮表
                            db.execSQL("DROP TABLE IF EXISTS day_cargo;");      //日報表壓縮表
                            db.execSQL("DROP TABLE IF EXISTS month_cargo;");    //月報表壓縮表
                            db.execSQL("DROP TABLE IF EXISTS year_cargo;");     //年報表壓縮表
                            db.execSQL("DROP TABLE IF EXISTS day_hour;");       //日分析壓縮表     >> 時間
                            db.execSQL("DROP TABLE IF EXISTS month_hour;");     //月分析壓縮表     >> 時間
                            db.execSQL("DROP TABLE IF EXISTS month_week;");     //月分析壓縮表     >> 星期
                            db.execSQL("DROP TABLE IF EXISTS month_day;");      //月分析壓縮表     >> 日期
                            db.execSQL("DROP TABLE IF EXISTS year_hour;");      //年分析壓縮表     >> 時間
                            db.execSQL("DROP TABLE IF EXISTS year_week;");      //年分析壓縮表     >> 星期
                            db.execSQL("DROP TABLE IF EXISTS year_day;");       //年分析壓縮表     >> 日期
                            db.execSQL("DROP TABLE IF EXISTS year_month;");     //年分析壓縮表     >> 月份

                            // The dropped tables are not recreated here.
                            db.close();

                            Toast.makeText(Setting.this, getString(R.string.Setting_ClearSales_Completed), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(Setting.this, getString(R.string.Setting_Enter_Error), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;

            case "Restore":
                myDialog.setTitle(getString(R.string.Setting_Restore_Text));
                myDialog.setMessage(getString(R.string.Setting_Restore_Info));
                myDialog.setView(Temp_BoxEdit1);
                myDialog.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int i) {
                        String Enter = Temp_BoxEdit1.getText().toString().trim().toUpperCase();

                        // The backup file is checked again at OK time because it may have been
                        // removed after the dialog opened. The labels are refreshed to match
                        // either way.
                        if (Enter.equals("RESTORE")) {
                            //檢查備份檔案是否存在
                            String FilePath = Environment.getExternalStorageDirectory() + "/Download/" + getString(R.string.Setting_Path);
                            String backupDBPath = FilePath + "/" + "Sales.db";
                            File BackupFile = new File(backupDBPath);
                            if (!BackupFile.exists()) {
                                Restore_Text.setTextColor(Color_DimGray);
                                Restore_SubText.setTextColor(Color_DimGray);
                                Restore_SubText.setText(getString(R.string.Setting_Restore_SubText_Empty));
                            } else {
                                Restore_Text.setTextColor(Color_Black);
                                Restore_SubText.setTextColor(Color_Black);
                                Restore_SubText.setText(getString(R.string.Setting_Restore_SubText));

                                //開始還原
                                String backupDBPath1 = "/data/data/" + getPackageName() + "/Sales.db";
                                try {
                                    //檔案搬移COPY
                                    FileChannel src = new FileInputStream(backupDBPath).getChannel();
                                    FileChannel dst = new FileOutputStream(backupDBPath1).getChannel();

                                    // transferFrom writes src.size() bytes starting at position 0
                                    // of dst. FileOutputStream truncated the target on open, so a
                                    // shorter backup leaves no old bytes past its end.
                                    dst.transferFrom(src, 0, src.size());

                                    if (src != null) {
                                        src.close();
                                    }
                                    if (dst != null) {
                                        dst.close();
                                    }

                                    // Any I/O failure skips this toast and shows the exception
                                    // text instead.
                                    Toast.makeText(Setting.this, getString(R.string.Setting_Restore_Completed), Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                    Toast.makeText(Setting.this, e.toString(), Toast.LENGTH_LONG).show();
                                }
                            }
                        } else {
                            Toast.makeText(Setting.this, getString(R.string.Setting_Enter_Error), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;

            case "BackUp":
                myDialog.setTitle(getString(R.string.Setting_BackUp_Text));
                myDialog.setMessage(getString(R.string.Setting_BackUp_Info));
                myDialog.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int i) {
                        // External storage is checked again here because it can be unmounted
                        // between opening the screen and pressing OK.
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            //定義備份檔案路徑
                            String FilePath = Environment.getExternalStorageDirectory() + "/Download/" + getString(R.string.Setting_Path);
                            File NewPath = new File(FilePath);
                            // mkdirs creates every missing folder along the path in one call. Its
                            // result is not examined, so a failure would surface as an exception
                            // when the output stream opens.
                            if (!NewPath.exists()) {
                                NewPath.mkdirs();
                            }
                            String backupDBPath = FilePath + "/" + "Sales.db";

                            //定義資料庫路徑
                            String backupDBPath1 = "/data/data/" + getPackageName() + "/Sales.db";

                            //開始備份
                            try {

                                //檔案搬移COPY
                                FileChannel src = new FileInputStream(backupDBPath1).getChannel();
                                FileChannel dst = new FileOutputStream(backupDBPath).getChannel();

                                dst.transferFrom(src, 0, src.size());

                                if (src != null) {
                                    src.close();
                                }
                                if (dst != null) {
                                    dst.close();
                                }

                                Toast.makeText(Setting.this, getString(R.string.Setting_Backup_Completed), Toast.LENGTH_SHORT).show();

                                //開放還原選項
                                Restore_SubText.setText(getString(R.string.Setting_Restore_SubText));
                            } catch (Exception e) {

                                Toast.makeText(Setting.this, e.toString(), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(Setting.this, getString(R.string.Setting_NoSDCard), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;
        }

        // A null listener means Cancel only dismisses the dialog. It is added for every Type,
        // including BackUp.
        myDialog.setNegativeButton(getString(R.string.Cancel), null);
        myDialog.create();
        myDialog.show();
    }

    /**
     * When onClick runs on a check box, isChecked already reflects the new state, so each case
     * stores what the user just chose.
     */
    private View.OnClickListener HeaderClick = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.Back: {
                    // The trimmed INCName text is saved only on leaving, here and in onKeyDown,
                    // not while it is being typed.
                    Setting_Bluetooth_INCName = Bluetooth_INCName.getText().toString().trim();
                    Save_Setting("Bluetooth_INCName", Setting_Bluetooth_INCName);

                    Intent SettingTOMenuIntent = new Intent();
                    SettingTOMenuIntent.setClass(Setting.this, Menu_Page.class);
                    // A new Menu_Page is started and this screen is finished, rather than simply
                    // returning to a previous screen.
                    startActivity(SettingTOMenuIntent);
                    finish();
                    break;
                }

                case R.id.No_Keep_Screen_On: {
                    // Each flag case passes "Yes" or "" to Save_Setting, which turns them into
                    // true or false. It also updates the matching field so it agrees with the
                    // stored value.
                    if (No_Keep_Screen_On.isChecked()) {
                        Setting_No_Keep_Screen_On = true;
                        Save_Setting("No_Keep_Screen_On", "Yes");
                    } else {
                        Setting_No_Keep_Screen_On = false;
                        Save_Setting("No_Keep_Screen_On", "");
                    }
                    break;
                }

                case R.id.Tablet_Mode: {
                    if (Tablet_Mode.isChecked()) {
                        Setting_Tablet_Mode = true;
                        Save_Setting("Tablet_Mode", "Yes");
                    } else {
                        Setting_Tablet_Mode = false;
                        Save_Setting("Tablet_Mode", "");
                    }
                    break;
                }

                case R.id.PrintPaper1: {
                    if (PrintPaper1.isChecked()) {
                        Setting_PrintPaper1 = true;
                        Save_Setting("PrintPaper1", "Yes");
                    } else {
                        Setting_PrintPaper1 = false;
                        Save_Setting("PrintPaper1", "");
                    }
                    break;
                }

                case R.id.PrintPaper2: {
                    if (PrintPaper2.isChecked()) {
                        Setting_PrintPaper2 = true;
                        Save_Setting("PrintPaper2", "Yes");
                    } else {
                        Setting_PrintPaper2 = false;
                        Save_Setting("PrintPaper2", "");
                    }
                    break;
                }

                case R.id.PrintPaper3: {
                    if (PrintPaper3.isChecked()) {
                        Setting_PrintPaper3 = true;
                        Save_Setting("PrintPaper3", "Yes");
                    } else {
                        Setting_PrintPaper3 = false;
                        Save_Setting("PrintPaper3", "");
                    }
                    break;
                }

                case R.id.BackUp: {
                    Layout_Dialog("BackUp");
                    break;
                }

                case R.id.Restore: {
                    //檢查備份檔案是否存在
                    String FilePath = Environment.getExternalStorageDirectory() + "/Download/" + getString(R.string.Setting_Path);
                    String backupDBPath = FilePath + "/" + "Sales.db";
                    File BackupFile = new File(backupDBPath);
                    if (!BackupFile.exists()) {
                        Restore_Text.setTextColor(Color_DimGray);
                        Restore_SubText.setTextColor(Color_DimGray);
                        Restore_SubText.setText(getString(R.string.Setting_Restore_SubText_Empty));
                    } else {
                        Restore_Text.setTextColor(Color_Black);
                        Restore_SubText.setTextColor(Color_Black);
                        Restore_SubText.setText(getString(R.string.Setting_Restore_SubText));
                        Layout_Dialog("Restore");
                    }
                    break;
                }

                case R.id.ClearSales: {
                    Layout_Dialog("ClearSales");
                    break;
                }

                case R.id.Bluetooth_Discovery: {
                    //檢查權限
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S
                            && checkSelfPermission(android.Manifest.permission.BLUETOOTH_SCAN) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                        // On API 31 (S) and above, discovery needs BLUETOOTH_SCAN at run time. If
                        // it is not granted, it is requested with code 100, the box is unticked
                        // and the click ends, so the user must tap again after granting. The inner
                        // API 23 test always holds once the outer S test has passed.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                            String[] permissions = {
                                    android.Manifest.permission.BLUETOOTH_SCAN
                            };
                            requestPermissions(permissions, 100);
                            Bluetooth_Discovery.setChecked(false);
                            return;
                        }
                    }

                    // Fine location is also required from API 23 up, including S and later, with
                    // the same request, untick and return pattern. The two checks run in order, so
                    // a user missing both grants is asked for the scan permission first and for
                    // location on the next tap.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                            String[] permissions = {
                                    android.Manifest.permission.ACCESS_FINE_LOCATION,
                            };
                            requestPermissions(permissions, 100);
                            Bluetooth_Discovery.setChecked(false);
                            return;
                        }
                    }

                    // Ticking the box opens BluetoothDiscovery for a result with request code 0,
                    // and onActivityResult then settles the box. Unticking clears the binding.
                    if (Bluetooth_Discovery.isChecked()) {
                        Intent SettingTOBluetoothDiscoveryIntent = new Intent(Setting.this, BluetoothDiscovery.class);
                        startActivityForResult(SettingTOBluetoothDiscoveryIntent, 0);
                    } else {
                        //取消已經綁定設定
                        Setting_Bluetooth_PrinterName = "";
                        // Empty strings are stored rather than removed, which matches the ""
                        // default Load_Setting uses for no printer.
                        Setting_Bluetooth_Target = "";
                        Save_Setting("Bluetooth_PrinterName", Setting_Bluetooth_PrinterName);
                        Save_Setting("Bluetooth_Target", Setting_Bluetooth_Target);

                        //顯示藍芽設定
                        Bluetooth_PrinterName.setText(getString(R.string.Bluetooth_PrinterName_L) + Setting_Bluetooth_PrinterName);
                        Bluetooth_Target.setText(getString(R.string.Bluetooth_Target_L) + Setting_Bluetooth_Target);
                    }
                    break;
                }
            }
        }
    };

    /**
     * The back key does the same save and return as the Back image. The method returns false for
     * every key, back included, so the key event is reported as not handled.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 攔截返回鍵, 儲存設定後回到主選單
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Setting_Bluetooth_INCName = Bluetooth_INCName.getText().toString().trim();
            Save_Setting("Bluetooth_INCName", Setting_Bluetooth_INCName);

            Intent SettingTOMenuIntent = new Intent();
            SettingTOMenuIntent.setClass(Setting.this, Menu_Page.class);
            startActivity(SettingTOMenuIntent);
            finish();
        }

        return false;
    } //end KeyDown

    /**
     * Adds nothing beyond the superclass call. It is reached only for configuration changes the
     * activity is declared to handle itself, and in that case the views keep their current state.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}

/*
 * Edits an ordered list of sales entries and draws them as packed rows: full-width group headers
 * (size 0) and item cells (sizes 1 to 4) that carry a name and a price. onCreate reads the
 * preferences, binds views and listeners, loads the list from the cargo_list table of Sales.db
 * into SalesList, and calls Layout_DataList to build the rows. Header buttons and dialogs then
 * change SalesList, set Now_Site to the selected entry and set Amd_YN once anything changes. Every
 * change rebuilds the rows, so ObjectRow stays aligned with SalesList. Leaving returns to
 * Menu_Page, first offering to write SalesList back to the database when Amd_YN is set.
 */
package com.zalvaren.han.salescalculatefree;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

/**
 * Activity that holds the whole editing state in fields, because the button, row and dialog
 * listeners all read and change the same list and selection.
 */
public class Layout extends Activity {

    /**
     * Scrolling container for DataList. Layout_DataList shows it only when SalesList has at least
     * one entry.
     */
    private ScrollView SalesBox;
    /**
     * HelpBox replaces SalesBox when the list is empty. DataList receives every generated row and
     * divider and is cleared before each rebuild.
     */
    private LinearLayout HelpBox, DataList;
    /**
     * Header buttons. Every one except Back and Add switches between an active and a gray icon,
     * depending on whether an entry is selected and on its size.
     */
    private ImageView Back, Add, Amd, Del, Up, Down, Left, Right;
    /**
     * One row per entry: [0] is the size code as text ("0" for a header, "1" to "4" for an item),
     * [1] the name, [2] the price text (empty for headers), and [3] is always set to "" and never
     * saved.
     */
    private String[][] SalesList;
    /**
     * The clickable cell built for each SalesList index by Layout_DataList. SalesClick compares
     * the tapped view against it to find the index, so it must be rebuilt after any change to
     * SalesList.
     */
    private LinearLayout[] ObjectRow;
    /**
     * Index of the selected entry in SalesList, or -1 when none is selected. The edit, delete,
     * move and resize actions all do nothing at -1.
     */
    private int Now_Site;
    /**
     * Becomes true after any add, edit, delete, move or resize. It decides whether leaving asks
     * about saving.
     */
    private boolean Amd_YN;
    /**
     * Widgets of the add/edit dialog that is currently open, stored as fields so the dialog's OK
     * handler and CheckBoxClick can read them. Each opening of the dialog overwrites them.
     */
    private CheckBox Temp_CheckBox1;
    private EditText Temp_BoxEdit1, Temp_BoxEdit2;

    /**
     * Resource ids of the active icons, looked up by name in findViews. getIdentifier returns 0
     * for a name it cannot find.
     */
    private int Drawable_amd, Drawable_del, Drawable_up, Drawable_down, Drawable_left, Drawable_right;
    /**
     * Gray counterparts, shown while the matching action is unavailable.
     */
    private int Drawable_gray_amd, Drawable_gray_del, Drawable_gray_up, Drawable_gray_down, Drawable_gray_left, Drawable_gray_right;
    /**
     * Cell backgrounds: white for a header, gray for an item, cyan for the selected entry. Dark
     * gray is the row background and divider colour.
     */
    private int Color_White, Color_Gray, Color_DarkGray, Color_Cyan;

    /**
     * Read from the "Preference" store. Tablet mode widens each row from 4 to 6 size units.
     */
    private boolean Setting_No_Keep_Screen_On, Setting_Tablet_Mode;

    /**
     * The trial_version string resource. Only the value "Yes" makes the ad load.
     */
    private String TrialVersion;

    /**
     * Runs the setup in a fixed order: settings before the views (Layout_DataList reads
     * Setting_Tablet_Mode), views and listeners before loading, and loading before the first
     * layout pass, which reads SalesList.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout);

        Load_Setting();

        findViews();
        setListeners();

        Load_CargoList();
        Layout_DataList();

    }

    /**
     * Binds views and caches resources, and resets the selection and the changed flag so a new
     * start has nothing selected and nothing to save.
     */
    private void findViews() {

        // 廣告
        AdView Adview;
        // The ad SDK is initialised in every build. When the flag is not "Yes", the banner is
        // removed from the layout instead of loading an ad.
        TrialVersion = getString(R.string.trial_version);
        Adview = this.findViewById(R.id.adView);
        MobileAds.initialize(this, getString(R.string.admob_app_id));
        if (TrialVersion.equals("Yes")) {
            AdRequest Ad = new AdRequest.Builder().build();
            Adview.loadAd(Ad);
        } else {
            Adview.setVisibility(View.GONE);
        }

        Now_Site = -1;
        Amd_YN = false;

        // Each icon is looked up by its full package-qualified resource name. The active and gray
        // sets are later swapped onto the buttons by setImageResource.
        Drawable_amd = getResources().getIdentifier("com.zalvaren.han.salescalculatefree:drawable/amd", null, null);
        Drawable_del = getResources().getIdentifier("com.zalvaren.han.salescalculatefree:drawable/del", null, null);
        Drawable_up = getResources().getIdentifier("com.zalvaren.han.salescalculatefree:drawable/up", null, null);
        Drawable_down = getResources().getIdentifier("com.zalvaren.han.salescalculatefree:drawable/down", null, null);
        Drawable_left = getResources().getIdentifier("com.zalvaren.han.salescalculatefree:drawable/left", null, null);
        Drawable_right = getResources().getIdentifier("com.zalvaren.han.salescalculatefree:drawable/right", null, null);
        Drawable_gray_amd = getResources().getIdentifier("com.zalvaren.han.salescalculatefree:drawable/gray_amd", null, null);
        Drawable_gray_del = getResources().getIdentifier("com.zalvaren.han.salescalculatefree:drawable/gray_del", null, null);
        Drawable_gray_up = getResources().getIdentifier("com.zalvaren.han.salescalculatefree:drawable/gray_up", null, null);
        Drawable_gray_down = getResources().getIdentifier("com.zalvaren.han.salescalculatefree:drawable/gray_down", null, null);
        Drawable_gray_left = getResources().getIdentifier("com.zalvaren.han.salescalculatefree:drawable/gray_left", null, null);
        Drawable_gray_right = getResources().getIdentifier("com.zalvaren.han.salescalculatefree:drawable/gray_right", null, null);

        Color_White = getResources().getColor(R.color.White);
        Color_Gray = getResources().getColor(R.color.Gray);
        Color_DarkGray = getResources().getColor(R.color.DarkGray);
        Color_Cyan = getResources().getColor(R.color.Cyan);

        SalesBox = this.findViewById(R.id.SalesBox);
        HelpBox = this.findViewById(R.id.HelpBox);

        Back = this.findViewById(R.id.Back);
        Add = this.findViewById(R.id.Add);
        Amd = this.findViewById(R.id.Amd);
        Del = this.findViewById(R.id.Del);
        Up = this.findViewById(R.id.Up);
        Down = this.findViewById(R.id.Down);
        Left = this.findViewById(R.id.Left);
        Right = this.findViewById(R.id.Right);
        DataList = this.findViewById(R.id.DataList);

    }

    /**
     * All eight buttons share one click dispatcher that switches on the view id. Only the four
     * move and resize buttons also get long-press actions.
     */
    private void setListeners() {

        Back.setOnClickListener(HeaderClick);
        Add.setOnClickListener(HeaderClick);
        Amd.setOnClickListener(HeaderClick);
        Del.setOnClickListener(HeaderClick);
        Up.setOnClickListener(HeaderClick);
        Down.setOnClickListener(HeaderClick);
        Left.setOnClickListener(HeaderClick);
        Right.setOnClickListener(HeaderClick);

        Up.setOnLongClickListener(HeaderLongClick);
        Down.setOnLongClickListener(HeaderLongClick);
        Left.setOnLongClickListener(HeaderLongClick);
        Right.setOnLongClickListener(HeaderLongClick);

    }

    /**
     * A failure here only shows the exception text in a toast. Both flags then keep their default
     * false.
     */
    private void Load_Setting() {

        try {

            // A private preferences file. Both flags are false when never set.
            SharedPreferences Setting = getSharedPreferences("Preference", MODE_PRIVATE);
            Setting_No_Keep_Screen_On = Setting.getBoolean("No_Keep_Screen_On", false);
            Setting_Tablet_Mode = Setting.getBoolean("Tablet_Mode", false);

        } catch (Exception e){ Toast.makeText(Layout.this, e.toString(), Toast.LENGTH_LONG).show(); }

    }

    /**
     * Rebuilds SalesList from the database in _id order. SalesList is set to an empty array before
     * anything can fail, so a missing database or table, which the empty catch swallows, leaves an
     * empty list and the help view on screen.
     */
    private void Load_CargoList() {

        try {

            Cursor Cur;

            SalesList = new String[0][4];

            // Opens or creates the database file under the app's data directory from its package
            // name. Save_CargoList uses the same path.
            SQLiteDatabase Sales_DB = SQLiteDatabase.openOrCreateDatabase("/data/data/" + getPackageName() + "/Sales.db", null);

            // Ordering by _id restores the saved order, because Save_CargoList inserts the rows in
            // array order into a newly created table.
            Cur = Sales_DB.query("cargo_list", new String[]{"size", "name", "money"}, null, null, null, null, "_id");

            int Cur_Count = Cur.getCount();

            if (Cur_Count != 0) {

                String size, name, money;
                // The array is sized only after the count is known. Zero rows keep the empty array
                // made above.
                SalesList = new String[Cur_Count][4];

                Cur.moveToFirst();

                for (int index = 0; index < Cur_Count; index++) {

                    size = Cur.getString(0);
                    name = Cur.getString(1);
                    money = Cur.getString(2);

                    SalesList[index][0] = size;
                    SalesList[index][1] = name;
                    SalesList[index][2] = money;
                    // The fourth slot has no column. It is filled with "" so no row holds a null
                    // there.
                    SalesList[index][3] = "";

                    Cur.moveToNext();

                }

            }

            Cur.close();
            Sales_DB.close();

        } catch (Exception e) {}

    }

    /**
     * Stores SalesList by dropping and recreating cargo_list, then inserting every entry in array
     * order. _id therefore restarts with the new table and matches list position for
     * Load_CargoList.
     */
    private void Save_CargoList() {

        SQLiteDatabase Sales_DB = SQLiteDatabase.openOrCreateDatabase("/data/data/" + getPackageName() + "/Sales.db", null);

        try {

            Sales_DB.execSQL("DROP TABLE IF EXISTS cargo_list;");
            Sales_DB.execSQL("CREATE TABLE IF NOT EXISTS cargo_list (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, size VARCHAR, name VARCHAR, money VARCHAR);");

            // An empty SalesList leaves an empty table, so deleting every entry and saving clears
            // the stored list.
            for (int index = 0; index < SalesList.length; index++) {

                ContentValues CV = new ContentValues();
                CV.put("size", SalesList[index][0]);
                CV.put("name", SalesList[index][1]);
                CV.put("money", SalesList[index][2]);
                Sales_DB.insert("cargo_list", null, CV);

            }

        } catch (Exception e) { Toast.makeText(Layout.this, e.toString(), Toast.LENGTH_LONG).show(); }

        // The database is closed outside the try, so it is closed even when a statement fails and
        // a toast has shown the error.
        Sales_DB.close();

    }

    /**
     * Clears DataList and rebuilds one view per SalesList entry, packing item cells left to right
     * while their size codes fit in the row width. Every run creates fresh views with default
     * colours, so callers that keep a selection must re-highlight ObjectRow[Now_Site] afterwards.
     */
    private void Layout_DataList() {

        // Layout weights per size: header and size-1 cells weight 3, size 2 weight 2, sizes 3 and
        // 4 weight 1. Inside a cell, the name/price column has weight 1 and the size-label column
        // weight 3.
        TableLayout.LayoutParams WC_WC = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
        TableLayout.LayoutParams W1_WC = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT, 3);
        TableLayout.LayoutParams W2_WC = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT, 2);
        TableLayout.LayoutParams W3_WC = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT, 1);
        TableLayout.LayoutParams W4_WC = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT, 1);
        TableLayout.LayoutParams W6_WC = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT, 1);
        TableLayout.LayoutParams W5_WC = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT, 3);
        TableLayout.LayoutParams WC_W5 = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);

        try {

            // Item_Count is the number of size units already used in the current row. Line is the
            // limit.
            int Item_Count = 0, Line = 0;
            String Size_Text = "";

            DataList.removeAllViews();
            ImageView Line_View;
            ObjectRow = new LinearLayout[SalesList.length];

            // 每列可容納的寬度單位
            if (Setting_Tablet_Mode) { Line = 6; } else { Line = 4; }

            LinearLayout Temp_LayoutList = new LinearLayout(Layout.this);
            LinearLayout Temp_LayoutList2, Temp_LayoutList3, Temp_LayoutList4;
            TextView Temp_TextView1, Temp_TextView2, Temp_TextView3;

            for (int index = 0; index < SalesList.length; index++) {

                // Integer.parseInt throws on a size that is not a number. The catch at the end
                // then stops the build at that entry, keeps the rows already added and skips the
                // visibility switch.
                switch (Integer.parseInt(SalesList[index][0])) {

                    // Header: always a row of its own with a white cell showing only the name. The
                    // count resets, so the next item starts a new row.
                    case 0:

                        Size_Text = "";
                        Item_Count = 0;

                        Temp_LayoutList = new LinearLayout(Layout.this);
                        Temp_LayoutList.setOrientation(LinearLayout.HORIZONTAL);
                        Temp_LayoutList.setLayoutParams(WC_WC);
                        Temp_LayoutList.setBackgroundColor(Color_DarkGray);

                        Temp_LayoutList2 = new LinearLayout(Layout.this);
                        Temp_LayoutList2.setOrientation(LinearLayout.HORIZONTAL);
                        Temp_LayoutList2.setLayoutParams(W1_WC);
                        Temp_LayoutList2.setBackgroundColor(Color_White);
                        Temp_LayoutList2.setOnClickListener(SalesClick);

                        Temp_TextView1 = new TextView(Layout.this);
                        Temp_TextView1.setPadding(25, 10, 25, 3);
                        Temp_TextView1.setTextSize(18);
                        Temp_TextView1.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        Temp_TextView1.setText(SalesList[index][1]);
                        Temp_TextView1.setLayoutParams(WC_W5);

                        Temp_LayoutList2.addView(Temp_TextView1);
                        Temp_LayoutList.addView(Temp_LayoutList2);
                        DataList.addView(Temp_LayoutList);

                        Line_View = new ImageView(Layout.this);
                        Line_View.setBackgroundColor(Color_DarkGray);
                        Line_View.setMaxHeight(5);
                        Line_View.setMinimumHeight(5);
                        DataList.addView(Line_View);

                        // The white inner cell, not the dark outer row, is what gets tapped and
                        // highlighted.
                        ObjectRow[index] = Temp_LayoutList2;

                        break;

                    default:

                        Size_Text = "";

                        // Resetting the count when the cell would overflow is what starts a new
                        // row in the check below.
                        if (Item_Count + Integer.parseInt(SalesList[index][0]) > Line) { Item_Count = 0; }

                        // A new row is created only when the count is 0. Otherwise the cell is
                        // appended to the row left in Temp_LayoutList, which is already attached
                        // to DataList.
                        if (Item_Count == 0) {

                            Temp_LayoutList = new LinearLayout(Layout.this);
                            Temp_LayoutList.setOrientation(LinearLayout.HORIZONTAL);
                            Temp_LayoutList.setLayoutParams(WC_WC);
                            Temp_LayoutList.setBackgroundColor(Color_DarkGray);

                        }

                        Temp_LayoutList2 = new LinearLayout(Layout.this);
                        Temp_LayoutList2.setOrientation(LinearLayout.HORIZONTAL);

                        switch (Integer.parseInt(SalesList[index][0])) {

                            case 1:

                                // Size_Text becomes the size label drawn inside the cell. A size
                                // outside 1 to 4 matches no case, so it gets no label and no
                                // weighted parameters.
                                Size_Text = getString(R.string.layout_s);
                                Temp_LayoutList2.setLayoutParams(W1_WC);

                                break;

                            case 2:

                                Size_Text = getString(R.string.layout_m);
                                Temp_LayoutList2.setLayoutParams(W2_WC);

                                break;

                            case 3:

                                Size_Text = getString(R.string.layout_l);
                                Temp_LayoutList2.setLayoutParams(W3_WC);

                                break;

                            case 4:

                                Size_Text = getString(R.string.layout_xl);
                                Temp_LayoutList2.setLayoutParams(W4_WC);

                                break;

                        }

                        Temp_LayoutList2.setBackgroundColor(Color_Gray);
                        Temp_LayoutList2.setOnClickListener(SalesClick);

                        Temp_LayoutList3 = new LinearLayout(Layout.this);
                        Temp_LayoutList3.setOrientation(LinearLayout.VERTICAL);
                        Temp_LayoutList3.setLayoutParams(W6_WC);

                        Temp_LayoutList4 = new LinearLayout(Layout.this);
                        Temp_LayoutList4.setOrientation(LinearLayout.VERTICAL);
                        Temp_LayoutList4.setLayoutParams(W5_WC);

                        Temp_TextView1 = new TextView(Layout.this);
                        Temp_TextView1.setPadding(0, 15, 0, 8);
                        Temp_TextView1.setTextSize(18);
                        Temp_TextView1.setGravity(Gravity.CENTER);
                        Temp_TextView1.setText(SalesList[index][1]);
                        Temp_TextView1.setLayoutParams(WC_W5);

                        Temp_TextView2 = new TextView(Layout.this);
                        Temp_TextView2.setPadding(0, 0, 0, 15);
                        Temp_TextView2.setTextSize(18);
                        Temp_TextView2.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                        Temp_TextView2.setText(SalesList[index][2]);
                        Temp_TextView2.setLayoutParams(WC_W5);

                        Temp_TextView3 = new TextView(Layout.this);

                        // A size-1 cell shows the name with the small size label under it and no
                        // price. Larger cells show the name above the price, with a larger label
                        // in a second column.
                        if (Integer.parseInt(SalesList[index][0]) == 1) {

                            Temp_TextView3.setPadding(0, 0, 0, 15);
                            Temp_TextView3.setTextSize(18);
                            Temp_TextView3.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

                        } else {

                            Temp_TextView3.setPadding(0, 30, 0, 0);
                            Temp_TextView3.setTextSize(24);
                            Temp_TextView3.setGravity(Gravity.CENTER);

                        }

                        Temp_TextView3.setText(Size_Text);
                        Temp_TextView3.setLayoutParams(WC_W5);

                        // Between cells in the same row, a 5-unit-wide view with no background
                        // lets the dark row colour show as a vertical divider.
                        if (Item_Count != 0) {

                            Line_View = new ImageView(Layout.this);
                            Line_View.setMaxWidth(5);
                            Line_View.setMinimumWidth(5);
                            Temp_LayoutList.addView(Line_View);

                        }

                        if (Integer.parseInt(SalesList[index][0]) == 1) {

                            Temp_LayoutList3.addView(Temp_TextView1);
                            Temp_LayoutList3.addView(Temp_TextView3);
                            Temp_LayoutList2.addView(Temp_LayoutList3);

                        } else {

                            Temp_LayoutList3.addView(Temp_TextView1);
                            Temp_LayoutList3.addView(Temp_TextView2);
                            Temp_LayoutList4.addView(Temp_TextView3);
                            Temp_LayoutList2.addView(Temp_LayoutList3);
                            Temp_LayoutList2.addView(Temp_LayoutList4);

                        }

                        Temp_LayoutList.addView(Temp_LayoutList2);

                        // A row is attached to DataList when its first cell is added, followed by
                        // a dark horizontal divider. A divider also goes above the first row, but
                        // only when the list begins with an item; a leading header gets no top
                        // divider.
                        if (Item_Count == 0) {

                            if (index == 0) {

                                Line_View = new ImageView(Layout.this);
                                Line_View.setBackgroundColor(Color_DarkGray);
                                Line_View.setMaxHeight(5);
                                Line_View.setMinimumHeight(5);
                                DataList.addView(Line_View);

                            }

                            DataList.addView(Temp_LayoutList);

                            Line_View = new ImageView(Layout.this);
                            Line_View.setBackgroundColor(Color_DarkGray);
                            Line_View.setMaxHeight(5);
                            Line_View.setMinimumHeight(5);
                            DataList.addView(Line_View);

                        }

                        // The count grows only for items. Headers reset it to 0 instead.
                        Item_Count += Integer.parseInt(SalesList[index][0]);

                        ObjectRow[index] = Temp_LayoutList2;

                        break;

                }

            }

            // An empty list swaps the scroll view for the help view.
            if (SalesList.length == 0) {

                SalesBox.setVisibility(View.GONE);
                HelpBox.setVisibility(View.VISIBLE);

            } else {

                HelpBox.setVisibility(View.GONE);
                SalesBox.setVisibility(View.VISIBLE);

            }

        }  catch (Exception e) {}

    }

    /**
     * Handles the confirmations that accept a mode string: "Exit" returns to Menu_Page, and "Del"
     * removes the selected entry. Any other mode builds nothing and shows nothing.
     */
    private void Layout_Dialog(String Mode) {

        AlertDialog.Builder Temp_AlertDialog = new AlertDialog.Builder(Layout.this);

        switch (Mode) {

            case "Exit":

                // With no changes pending, Exit skips the question. Otherwise Yes saves before
                // leaving and No leaves without saving; both paths start Menu_Page and finish this
                // activity.
                if (Amd_YN) {

                    Temp_AlertDialog.setTitle(R.string.layout_exit);
                    Temp_AlertDialog.setMessage(R.string.layout_exit_info);
                    Temp_AlertDialog.setPositiveButton(R.string.Yes,new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {

                            Save_CargoList();

                            Intent Page = new Intent();
                            Page.setClass(Layout.this, Menu_Page.class);
                            startActivity(Page);
                            finish();

                        }

                    });

                    Temp_AlertDialog.setNegativeButton(R.string.No, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {

                            Intent Page = new Intent();
                            Page.setClass(Layout.this, Menu_Page.class);
                            startActivity(Page);
                            finish();

                        }

                    });

                    Temp_AlertDialog.create();
                    Temp_AlertDialog.show();

                } else {

                    Intent Page = new Intent();
                    Page.setClass(Layout.this, Menu_Page.class);
                    startActivity(Page);
                    finish();

                }

                break;

            case "Del":

                Temp_AlertDialog.setTitle(R.string.layout_del);
                Temp_AlertDialog.setMessage(R.string.layout_del_info);
                Temp_AlertDialog.setPositiveButton(R.string.Yes,new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        // Copies every entry except the one at Now_Site into an array one shorter.
                        // Example: length 4 with Now_Site 1 keeps old indices 0, 2 and 3 as new
                        // indices 0, 1 and 2. This relies on Now_Site being a valid index, which
                        // the Del button checks before opening the dialog.
                        String[][] Temp_SalesList = SalesList.clone();
                        SalesList = new String[SalesList.length - 1][4];

                        for (int index = 0; index < Temp_SalesList.length; index++) {

                            if (index < Now_Site) {

                                SalesList[index] = Temp_SalesList[index].clone();

                            }

                            if (index > Now_Site) {

                                SalesList[index - 1] = Temp_SalesList[index].clone();

                            }

                        }

                        // The deleted entry was the selection, so the selection is cleared and
                        // every selection-dependent icon goes gray before the rebuild.
                        Now_Site = -1;

                        Amd.setImageResource(Drawable_gray_amd);
                        Del.setImageResource(Drawable_gray_del);
                        Up.setImageResource(Drawable_gray_up);
                        Down.setImageResource(Drawable_gray_down);
                        Left.setImageResource(Drawable_gray_left);
                        Right.setImageResource(Drawable_gray_right);

                        Layout_DataList();

                        Amd_YN = true;

                    }

                });

                Temp_AlertDialog.setNegativeButton(R.string.No, null);
                Temp_AlertDialog.create();
                Temp_AlertDialog.show();

                break;

        }

    }

    /**
     * Header dispatcher. Every list change here swaps entries or edits SalesList in place,
     * rebuilds the views, re-highlights the entry at its new index and marks the list as changed.
     */
    private View.OnClickListener HeaderClick = new View.OnClickListener() {

        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.Add:

                    Layout_Dialog_Add_Amd("Add");
                    break;

                case R.id.Amd:

                    if (Now_Site != -1) { Layout_Dialog_Add_Amd("Amd"); }
                    break;

                case R.id.Del:

                    if (Now_Site != -1) { Layout_Dialog("Del"); }
                    break;

                case R.id.Up:

                    // Swaps the selected entry with the one above it. The selection follows the
                    // moved entry, and the rebuild creates the cells again, so the highlight has
                    // to be reapplied.
                    if (Now_Site != -1 && Now_Site > 0) {

                        String[] Temp_StringList = SalesList[Now_Site];
                        SalesList[Now_Site] = SalesList[Now_Site - 1];
                        SalesList[Now_Site - 1] = Temp_StringList;

                        Now_Site -= 1;
                        Layout_DataList();
                        ObjectRow[Now_Site].setBackgroundColor(Color_Cyan);
                        Amd_YN = true;

                    }

                    break;

                case R.id.Down:

                    // The mirror of Up: swaps with the next entry and is blocked on the last
                    // index.
                    if (Now_Site != -1 && Now_Site < SalesList.length - 1) {

                        String[] Temp_StringList = SalesList[Now_Site];
                        SalesList[Now_Site] = SalesList[Now_Site + 1];
                        SalesList[Now_Site + 1] = Temp_StringList;

                        Now_Site += 1;
                        Layout_DataList();
                        ObjectRow[Now_Site].setBackgroundColor(Color_Cyan);
                        Amd_YN = true;

                    }

                    break;

                case R.id.Left:

                    // Narrows an item by one size unit, never below 1; from 1 it stays 1 but still
                    // rebuilds and sets Amd_YN. Headers (size 0) are never resized.
                    if (Now_Site != -1 && Integer.parseInt(SalesList[Now_Site][0]) != 0) {

                        int Temp_Int = Integer.parseInt(SalesList[Now_Site][0]) - 1;
                        if (Temp_Int < 1) { Temp_Int = 1; }
                        SalesList[Now_Site][0] = String.valueOf(Temp_Int);

                        Layout_DataList();
                        ObjectRow[Now_Site].setBackgroundColor(Color_Cyan);
                        Amd_YN = true;

                    }

                    break;

                case R.id.Right:

                    // Widens an item by one size unit, capped at 4. Example: size 3 becomes 4, and
                    // a further press keeps 4.
                    if (Now_Site != -1 && Integer.parseInt(SalesList[Now_Site][0]) != 0) {

                        int Temp_Int = Integer.parseInt(SalesList[Now_Site][0]) + 1;
                        if (Temp_Int > 4) { Temp_Int = 4; }
                        SalesList[Now_Site][0] = String.valueOf(Temp_Int);

                        Layout_DataList();
                        ObjectRow[Now_Site].setBackgroundColor(Color_Cyan);
                        Amd_YN = true;

                    }

                    break;

                case R.id.Back:

                    Layout_Dialog("Exit");
                    break;

            }

        }

    };

    /**
     * Toggles the selection when a cell is tapped. Every cell gets its default colour back; the
     * tapped one turns cyan and becomes Now_Site unless it was already selected, in which case
     * nothing stays selected. The button icons then follow the new state.
     */
    private View.OnClickListener SalesClick = new View.OnClickListener() {

        public void onClick(View v) {

            // The previous selection is kept so that a second tap on the same cell can be told
            // apart from a tap on a new one. Now_Site stays -1 if the tapped view is not found.
            int Temp_Now_Site = Now_Site;

            Now_Site = -1;

            // Matches the tapped view by identity against ObjectRow. The index is valid in
            // SalesList because both arrays come from the same Layout_DataList pass.
            for (int index = 0; index < ObjectRow.length; index++) {

                if (v == ObjectRow[index]) {

                    if (Temp_Now_Site == index) {

                        if (Integer.parseInt(SalesList[index][0]) == 0) {

                            ObjectRow[index].setBackgroundColor(Color_White);

                        } else {

                            ObjectRow[index].setBackgroundColor(Color_Gray);

                        }

                    } else {

                        ObjectRow[index].setBackgroundColor(Color_Cyan);
                        Now_Site = index;

                    }

                } else {

                    if (Integer.parseInt(SalesList[index][0]) == 0) {

                        ObjectRow[index].setBackgroundColor(Color_White);

                    } else {

                        ObjectRow[index].setBackgroundColor(Color_Gray);

                    }

                }

            }

            if (Now_Site == -1) {

                Amd.setImageResource(Drawable_gray_amd);
                Del.setImageResource(Drawable_gray_del);
                Up.setImageResource(Drawable_gray_up);
                Down.setImageResource(Drawable_gray_down);
                Left.setImageResource(Drawable_gray_left);
                Right.setImageResource(Drawable_gray_right);

            } else {

                Amd.setImageResource(Drawable_amd);
                Del.setImageResource(Drawable_del);
                Up.setImageResource(Drawable_up);
                Down.setImageResource(Drawable_down);

                // Left and Right stay gray for a header, matching the resize handlers that ignore
                // size 0.
                if (Integer.parseInt(SalesList[Now_Site][0]) == 0) {

                    Left.setImageResource(Drawable_gray_left);
                    Right.setImageResource(Drawable_gray_right);

                } else {

                    Left.setImageResource(Drawable_left);
                    Right.setImageResource(Drawable_right);

                }

            }

        }

    };

    /**
     * The back key runs the same exit flow as the Back button. Every key, back included, then
     * returns false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if(keyCode == KeyEvent.KEYCODE_BACK) { Layout_Dialog("Exit"); }

        return false;

    }

    /**
     * Builds the add/edit dialog. "Add" offers a header checkbox plus name and price rows and
     * inserts the new entry at the top. "Amd" fills the rows from the selected entry, keeps its
     * size, and replaces its name and price after the same checks.
     */
    private void Layout_Dialog_Add_Amd(String Mode) {

        TableLayout.LayoutParams W1_WC = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT, 1);
        TableLayout.LayoutParams W3_WC = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT, 3);
        TableLayout.LayoutParams W1_WC2 = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT, 1);
        TableLayout.LayoutParams MP_MP = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT);

        String TS_Name = "", TS_Money = "";
        String TS_SO = "";

        LinearLayout Temp_LayoutList1 = new LinearLayout(Layout.this);
        Temp_LayoutList1.setOrientation(LinearLayout.VERTICAL);
        Temp_LayoutList1.setLayoutParams(W1_WC);
        Temp_LayoutList1.setPadding(0, 0, 20, 0);

        LinearLayout Temp_LayoutList2 = new LinearLayout(Layout.this);
        Temp_LayoutList2.setOrientation(LinearLayout.HORIZONTAL);
        Temp_LayoutList2.setLayoutParams(W1_WC);
        Temp_LayoutList2.setPadding(25, 0, 25, 0);

        CheckBox Temp_CheckBox = new CheckBox(Layout.this);
        Temp_CheckBox.setTextColor(Color.WHITE);
        Temp_CheckBox.setTextSize(18);
        Temp_CheckBox.setText(getString(R.string.layout_add_title));
        Temp_CheckBox.setOnClickListener(CheckBoxClick);

        LinearLayout Temp_LayoutList3 = new LinearLayout(Layout.this);
        Temp_LayoutList3.setOrientation(LinearLayout.HORIZONTAL);
        Temp_LayoutList3.setLayoutParams(W1_WC);

        LinearLayout Temp_LayoutList4 = new LinearLayout(Layout.this);
        Temp_LayoutList4.setOrientation(LinearLayout.VERTICAL);
        Temp_LayoutList4.setLayoutParams(W3_WC);

        LinearLayout Temp_LayoutList5 = new LinearLayout(Layout.this);
        Temp_LayoutList5.setOrientation(LinearLayout.VERTICAL);
        Temp_LayoutList5.setLayoutParams(W1_WC2);

        LinearLayout Temp_LayoutList6 = new LinearLayout(Layout.this);
        Temp_LayoutList6.setOrientation(LinearLayout.HORIZONTAL);
        Temp_LayoutList6.setLayoutParams(W1_WC);

        LinearLayout Temp_LayoutList7 = new LinearLayout(Layout.this);
        Temp_LayoutList7.setOrientation(LinearLayout.VERTICAL);
        Temp_LayoutList7.setLayoutParams(W3_WC);

        LinearLayout Temp_LayoutList8 = new LinearLayout(Layout.this);
        Temp_LayoutList8.setOrientation(LinearLayout.VERTICAL);
        Temp_LayoutList8.setLayoutParams(W1_WC2);

        TextView Temp_TextView1 = new TextView(Layout.this);
        Temp_TextView1.setTextColor(Color.WHITE);
        Temp_TextView1.setTextSize(18);
        Temp_TextView1.setGravity(Gravity.CENTER);
        Temp_TextView1.setText(getString(R.string.layout_add_name));
        Temp_TextView1.setLayoutParams(MP_MP);

        TextView Temp_TextView2 = new TextView(Layout.this);
        Temp_TextView2.setTextColor(Color.WHITE);
        Temp_TextView2.setTextSize(18);
        Temp_TextView2.setGravity(Gravity.CENTER);
        Temp_TextView2.setText(getString(R.string.layout_add_price));
        Temp_TextView2.setLayoutParams(MP_MP);

        if (Mode.equals("Amd")) {

            // Amd reads the entry at Now_Site. The Amd button opens the dialog only when an entry
            // is selected.
            TS_SO = SalesList[Now_Site][0];
            TS_Name = SalesList[Now_Site][1];
            TS_Money = SalesList[Now_Site][2];

        }

        EditText Temp_EditText1 = new EditText(Layout.this);
        Temp_EditText1.setHeight(80);
        Temp_EditText1.setTextSize(18);
        Temp_EditText1.setSingleLine(true);
        Temp_EditText1.setText(TS_Name);

        EditText Temp_EditText2 = new EditText(Layout.this);
        Temp_EditText2.setHeight(80);
        Temp_EditText2.setTextSize(18);
        Temp_EditText2.setSingleLine(true);
        Temp_EditText2.setText(TS_Money);
        // A numeric keyboard that allows a sign and a decimal point. Text is still checked again
        // on OK.
        Temp_EditText2.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        // Published to fields so the OK listeners and CheckBoxClick, which run after this method
        // has returned, can reach this dialog's widgets.
        Temp_CheckBox1 = Temp_CheckBox;
        Temp_BoxEdit1 = Temp_EditText1;
        Temp_BoxEdit2 = Temp_EditText2;

        Temp_LayoutList2.addView(Temp_CheckBox);

        Temp_LayoutList4.addView(Temp_TextView1);
        Temp_LayoutList5.addView(Temp_EditText1);

        Temp_LayoutList7.addView(Temp_TextView2);
        Temp_LayoutList8.addView(Temp_EditText2);

        Temp_LayoutList3.addView(Temp_LayoutList4);
        Temp_LayoutList3.addView(Temp_LayoutList5);

        Temp_LayoutList6.addView(Temp_LayoutList7);
        Temp_LayoutList6.addView(Temp_LayoutList8);

        switch (Mode) {

            case "Add":

                Temp_LayoutList1.addView(Temp_LayoutList2);
                Temp_LayoutList1.addView(Temp_LayoutList3);
                Temp_LayoutList1.addView(Temp_LayoutList6);

                break;

            // Editing never shows the checkbox. For a header it is still set checked, so the OK
            // handler treats the entry as a header, and its price row is left out.
            case "Amd":

                Temp_LayoutList1.addView(Temp_LayoutList3);

                if (TS_SO.equals("0")) {

                    Temp_CheckBox.setChecked(true);

                } else {

                    Temp_LayoutList1.addView(Temp_LayoutList6);

                }

                break;

        }

        AlertDialog.Builder Temp_AlertDialog = new AlertDialog.Builder(Layout.this);

        Temp_AlertDialog.setView(Temp_LayoutList1);

        switch (Mode) {

            case "Add":

                Temp_AlertDialog.setTitle(R.string.layout_add);
                Temp_AlertDialog.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        // Name checks reject an empty name and a name another entry already uses.
                        // Price checks reject a price with no digits or equal to zero, and cap it
                        // at 9999999. A failed check shows a toast and returns; the dialog still
                        // closes and the list is left as it was.
                        String TR_Name = Temp_BoxEdit1.getText().toString().trim(), TR_Money = Temp_BoxEdit2.getText().toString().trim();

                        // Removes ^, *, = and | from the name. The edit path also removes /.
                        TR_Name = TR_Name.replace("^", "");
                        TR_Name = TR_Name.replace("*", "");
                        TR_Name = TR_Name.replace("=", "");
                        TR_Name = TR_Name.replace("|", "");

                        // 小數最多保留三位
                        if (TR_Money.indexOf(".") != -1) { TR_Money = TR_Money.substring(0, TR_Money.indexOf(".")) + "." + TR_Money.substring(TR_Money.indexOf(".") + 1, Math.min(TR_Money.length(), TR_Money.indexOf(".") + 4)); }

                        // Trimming and stripping happen first, so a name made only of spaces or
                        // removed characters also counts as empty.
                        if (TR_Name.equals("")) {

                            Toast.makeText(Layout.this, getString(R.string.layout_add_error1), Toast.LENGTH_LONG).show();
                            return;

                        } else {

                            // A header carries no price, so whatever was typed is discarded.
                            if (Temp_CheckBox1.isChecked()) {

                                TR_Money = "";

                            } else {

                                // A price with no digit, such as "-" or ".", counts as empty.
                                if (TR_Money.replaceAll("[-.]", "").equals("")) {

                                    Toast.makeText(Layout.this, getString(R.string.layout_add_error2), Toast.LENGTH_LONG).show();
                                    return;

                                } else {

                                    // Parsing goes through Float. Example: "5" parses to 5.0,
                                    // becomes "5.0", and Work_Dot turns that into "5"; "12.3456"
                                    // was already cut to "12.345" above and stays "12.345".
                                    if (Float.parseFloat(TR_Money) == 0) {

                                        Toast.makeText(Layout.this, getString(R.string.layout_add_error3), Toast.LENGTH_LONG).show();
                                        return;

                                    } else {

                                        if (Float.parseFloat(TR_Money) > 9999999) { TR_Money = "9999999"; }

                                        TR_Money = String.valueOf(Float.parseFloat(TR_Money));
                                        TR_Money = Work_Dot(TR_Money);

                                    }

                                }

                            }

                            // Names must be unique across the whole list, headers included. The
                            // comparison is exact and case-sensitive.
                            for (int index = 0; index < SalesList.length; index++) {

                                if (SalesList[index][1].equals(TR_Name)) {

                                    Toast.makeText(Layout.this, getString(R.string.layout_add_error4), Toast.LENGTH_LONG).show();
                                    return;

                                }

                            }

                        }

                        // A new header gets size 0. A new item always starts at size 2 and can be
                        // resized afterwards with Left and Right.
                        String TR_Size_Order = "";

                        if (Temp_CheckBox1.isChecked()) {

                            TR_Size_Order = "0";

                        } else {

                            TR_Size_Order = "2";

                        }

                        // Builds an array one longer with the new entry at index 0, shifting every
                        // old entry down by one. That shift would invalidate any selection, so the
                        // selection is cleared and the icons grayed.
                        String[][] Temp_SalesList = SalesList.clone();
                        SalesList = new String[SalesList.length + 1][4];

                        SalesList[0][0] = TR_Size_Order;
                        SalesList[0][1] = TR_Name;
                        SalesList[0][2] = TR_Money;
                        SalesList[0][3] = "";

                        for (int index = 0; index < Temp_SalesList.length; index++) { SalesList[index + 1] = Temp_SalesList[index].clone(); }

                        Now_Site = -1;

                        Amd.setImageResource(Drawable_gray_amd);
                        Del.setImageResource(Drawable_gray_del);
                        Up.setImageResource(Drawable_gray_up);
                        Down.setImageResource(Drawable_gray_down);
                        Left.setImageResource(Drawable_gray_left);
                        Right.setImageResource(Drawable_gray_right);

                        Layout_DataList();

                        Amd_YN = true;

                    }

                });

                break;

            case "Amd":

                Temp_AlertDialog.setTitle(R.string.layout_amd);
                Temp_AlertDialog.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        String TR_Name = Temp_BoxEdit1.getText().toString().trim(), TR_Money = Temp_BoxEdit2.getText().toString().trim();

                        TR_Name = TR_Name.replace("^", "");
                        TR_Name = TR_Name.replace("*", "");
                        TR_Name = TR_Name.replace("=", "");
                        TR_Name = TR_Name.replace("|", "");
                        TR_Name = TR_Name.replace("/", "");

                        // 小數最多保留三位
                        if (TR_Money.indexOf(".") != -1) { TR_Money = TR_Money.substring(0, TR_Money.indexOf(".")) + "." + TR_Money.substring(TR_Money.indexOf(".") + 1, Math.min(TR_Money.length(), TR_Money.indexOf(".") + 4)); }

                        if (TR_Name.equals("")) {

                            Toast.makeText(Layout.this, getString(R.string.layout_add_error1), Toast.LENGTH_LONG).show();
                            return;

                        } else {

                            if (Temp_CheckBox1.isChecked()) {

                                TR_Money = "";

                            } else {

                                if (TR_Money.replaceAll("[-.]", "").equals("")) {

                                    Toast.makeText(Layout.this, getString(R.string.layout_add_error2), Toast.LENGTH_LONG).show();
                                    return;

                                } else {

                                    if (Float.parseFloat(TR_Money) == 0) {

                                        Toast.makeText(Layout.this, getString(R.string.layout_add_error3), Toast.LENGTH_LONG).show();
                                        return;

                                    } else {

                                        if (Float.parseFloat(TR_Money) > 9999999) { TR_Money = "9999999"; }

                                        TR_Money = String.valueOf(Float.parseFloat(TR_Money));
                                        TR_Money = Work_Dot(TR_Money);

                                    }

                                }

                            }

                            // Same duplicate check as Add, except the entry being edited may keep
                            // its own name.
                            for (int index = 0; index < SalesList.length; index++) {

                                if (Now_Site != index) {

                                    if (SalesList[index][1].equals(TR_Name)) {

                                        Toast.makeText(Layout.this, getString(R.string.layout_add_error4), Toast.LENGTH_LONG).show();
                                        return;

                                    }

                                }

                            }

                        }

                        // Clears the price again for a checked box; the header branch above has
                        // already done so.
                        if (Temp_CheckBox1.isChecked()) { TR_Money = ""; }

                        // Only the name and price are replaced. The size code stays as it was, and
                        // so does the header/item kind.
                        SalesList[Now_Site][1] = TR_Name;
                        SalesList[Now_Site][2] = TR_Money;

                        // The index is unchanged, so the rebuilt cell at Now_Site is highlighted
                        // again to keep the selection visible.
                        Layout_DataList();
                        ObjectRow[Now_Site].setBackgroundColor(Color_Cyan);
                        Amd_YN = true;

                    }

                });

                break;

        }

        // Both modes share a Cancel button, which closes the dialog without touching the list.
        Temp_AlertDialog.setNegativeButton(R.string.Cancel, null);
        Temp_AlertDialog.create();
        Temp_AlertDialog.show();

    }

    /**
     * Disables the price field and moves focus to the name while the header checkbox is ticked;
     * unticking enables the price field again. It acts on the widgets of the dialog most recently
     * built.
     */
    private CheckBox.OnClickListener CheckBoxClick = new CheckBox.OnClickListener() {

        public void onClick(View v) {

            if (Temp_CheckBox1.isChecked()) {

                Temp_BoxEdit2.setEnabled(false);
                Temp_BoxEdit2.clearFocus();
                Temp_BoxEdit1.requestFocus();

            } else {

                Temp_BoxEdit2.setEnabled(true);

            }

        }

    };

    /**
     * Long-press versions of the move and resize buttons jump straight to the limit: top or bottom
     * of the list, smallest or largest size. Returning true marks the press as consumed.
     */
    private View.OnLongClickListener HeaderLongClick = new View.OnLongClickListener() {

        public boolean onLongClick(View v) {

            switch (v.getId()) {

                case R.id.Up:

                    if (Now_Site != -1 && Now_Site > 0) {

                        String[] Temp_StringList;

                        // Moves the entry to index 0 by swapping it upward step by step, so every
                        // entry above it shifts down by one while keeping its order. Example:
                        // [A,B,C] with C selected becomes [C,A,B].
                        for (int index = Now_Site; index > 0; index--) {

                            Temp_StringList = SalesList[index];
                            SalesList[index] = SalesList[index - 1];
                            SalesList[index - 1] = Temp_StringList;

                        }

                        Now_Site = 0;
                        Layout_DataList();
                        ObjectRow[Now_Site].setBackgroundColor(Color_Cyan);
                        Amd_YN = true;

                    }

                    break;

                case R.id.Down:

                    if (Now_Site != -1 && Now_Site < SalesList.length - 1) {

                        String[] Temp_StringList;

                        // Swaps the selected entry step by step to the last index, shifting the
                        // entries below it up by one.
                        for (int index = Now_Site; index < SalesList.length - 1; index++) {

                            Temp_StringList = SalesList[index];
                            SalesList[index] = SalesList[index + 1];
                            SalesList[index + 1] = Temp_StringList;

                        }

                        Now_Site = SalesList.length - 1;
                        Layout_DataList();
                        ObjectRow[Now_Site].setBackgroundColor(Color_Cyan);
                        Amd_YN = true;

                    }

                    break;

                case R.id.Left:

                    if (Now_Site != -1 && Integer.parseInt(SalesList[Now_Site][0]) != 0) {

                        // Sets an item straight to size 1, or to size 4 in the Right case below.
                        // Headers are skipped as in the single-step handlers.
                        SalesList[Now_Site][0] = String.valueOf(1);
                        Layout_DataList();
                        ObjectRow[Now_Site].setBackgroundColor(Color_Cyan);
                        Amd_YN = true;

                    }

                    break;

                case R.id.Right:

                    if (Now_Site != -1 && Integer.parseInt(SalesList[Now_Site][0]) != 0) {

                        SalesList[Now_Site][0] = String.valueOf(4);
                        Layout_DataList();
                        ObjectRow[Now_Site].setBackgroundColor(Color_Cyan);
                        Amd_YN = true;

                    }

                    break;

            }

            return true;

        }

    };

    /**
     * Drops a ".0" ending produced by Float.toString. Example: "5.0" gives "5", while "12.5" and
     * "12.05" come back unchanged. Text without a dot is returned as it is.
     */
    private String Work_Dot(String money) {

        String Now_Money = money;

        if (Now_Money.indexOf(".") != -1) {

            String Money_A = Now_Money.substring(0, Now_Money.indexOf("."));
            String Money_B = Now_Money.substring(Now_Money.indexOf(".") + 1);

            // Only a fractional part exactly equal to "0" is dropped.
            if (Money_B.equals("0")) {

                Now_Money = Money_A;

            } else {

                Now_Money = Money_A + "." + Money_B;

            }

        }

        return Now_Money;

    }

    /**
     * Only defers to the superclass; the activity adds no handling of its own for a configuration
     * change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig){ super.onConfigurationChanged(newConfig); }

}

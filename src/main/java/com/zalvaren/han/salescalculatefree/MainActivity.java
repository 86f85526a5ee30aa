/*
 * Runs a point-of-sale calculator screen. Product tiles loaded from a local SQLite file are tapped
 * to count units, and the sale total is summed from price times count. A keypad enters the amount
 * received, and the screen shows the change or the shortfall. SalesList holds one row per product
 * (size, name, price and count as text), and ObjectRow and ObjectUnit hold the matching views at
 * the same index, so the three arrays must stay aligned. onCreate must run its steps in order:
 * settings, views, listeners, the product list, then the tile layout built from that list. When
 * Clear is pressed with the payment panel open and a positive total, ClearAll writes the sale into
 * a bill table and several period summary tables, then may queue receipts on a Bluetooth printer
 * whose result callback disconnects it on a worker thread.
 */
package com.zalvaren.han.salescalculatefree;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Context;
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
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.epson.epos2.Epos2Exception;
import com.epson.epos2.printer.Printer;
import com.epson.epos2.printer.PrinterStatusInfo;
import com.epson.epos2.printer.ReceiveListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Acts as the printer library's ReceiveListener, so onPtrReceive is called when a sent print job
 * reports back. All sale and keypad state lives in this instance's fields and is lost when the
 * activity finishes.
 */
public class MainActivity extends Activity implements ReceiveListener {
    /**
     * True only while a date other than today is chosen in the picker. ClearAll then stamps the
     * sale with that date plus the current time. Tapping the date label again sets it back to
     * false.
     */
    private boolean SetDate_YN = false;
    /**
     * Filled from a string resource in findViews. The value "Yes" loads ads and blocks the date
     * picker; any other value hides the ad view.
     */
    private String TrialVersion;

    // ScrollView - SalesBox
    private ScrollView SalesBox;
    // LinearLayout - List
    private LinearLayout DataList;
    // LinearLayout - EqualBox
    private LinearLayout EqualBox;
    // LinearLayout - HelpBox
    private LinearLayout HelpBox;
    // ImageView - Menu
    private ImageView Menu;
    // TextView - SetDate
    private TextView SetDate;
    // TextView - Total
    private TextView Total;
    // TextView - PLR1
    private TextView PLR1;
    // ImageView - PL9
    private ImageView PL9;
    // TextView - PLR9
    private TextView PLR9;
    // ImageView - Clear
    private ImageView Clear;
    // ImageView - [+]
    private ImageView Add;
    // ImageView - [-]
    private ImageView Less;
    // ImageView - [=]
    private ImageView Equal;
    // Scale
    private Button N1, N2, N3, N4, N5, N6, N7, N8, N9, N0, NDot, NCE;
    /**
     * Quick-amount buttons. The label text of each is parsed as a float and added to or subtracted
     * from the received amount in PLR1, so their labels must stay numeric.
     */
    private Button NR1, NR2, NR3, NR4;

    // Drawable - ID
    private int Drawable_Clear, Drawable_Save, Drawable_Difference, Drawable_Change;
    // Color
    private int Color_White, Color_Red, Color_Green, Color_SkyBlue, Color_Gray, Color_DarkGray, Color_DimGray, Color_Cyan;
    /**
     * Mode flag shared by tile taps and quick-amount clicks. Long presses on the quick-amount
     * buttons apply the opposite operation. Equal and ClearAll both set it back to adding.
     */
    private boolean Add_Less;//true = +
    // object - id
    private LinearLayout[] ObjectRow;
    /**
     * Both arrays are indexed like SalesList. For header rows (size 0), ObjectRow holds the name
     * panel and ObjectUnit holds null, which is why ClearAll skips those rows when clearing count
     * labels.
     */
    private TextView[] ObjectUnit;
    // Temp
    private int Temp_Site;//選項位置
    /**
     * Holds the edit box of the dialog most recently built by Layout_Dialog, together with
     * Temp_Site. The dialog's OK handler runs later and reads both fields rather than local
     * variables.
     */
    private EditText Temp_BoxEdit1;
    // 品項資料 - size,品名,售價,數量
    private String[][] SalesList;
    // Preference - Setting_
    private String Setting_UpdateText;
    /**
     * Defaults to false, so onCreate keeps the screen awake unless this setting has been stored as
     * true.
     */
    private boolean Setting_No_Keep_Screen_On;
    /**
     * Raises the capacity of a tile row in Layout_DataList from 4 to 6 size units.
     */
    private boolean Setting_Tablet_Mode;
    private String Setting_Bluetooth_PrinterName;
    /**
     * Printer address passed to connect. ClearAll starts printing only when this is non-empty and
     * at least one receipt layout flag is set.
     */
    private String Setting_Bluetooth_Target;
    /**
     * Store name printed in double size near the top of receipt layouts 1 and 2. An empty value
     * leaves that block out.
     */
    private String Setting_Bluetooth_INCName;
    /**
     * The three flags choose which layouts createReceiptData queues: an itemised receipt with
     * prices, a larger-text list with the total, and one slip per product. Any combination may be
     * on at once.
     */
    private boolean Setting_PrintPaper1;
    private boolean Setting_PrintPaper2;
    private boolean Setting_PrintPaper3;

    /**
     * Kept as text in preferences. createReceiptData parses it, adds one, wraps from past 999 back
     * to 1, and saves it before printing.
     */
    private String Setting_ReceiptNumber;//單號
    // -----------------------------------------

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setContentView must come before findViews, because findViewById finds nothing in this
        // activity until a layout is set. Load_CargoList must fill SalesList before
        // Layout_DataList builds the tiles from it. The row capacity used there comes from
        // Setting_Tablet_Mode, which Load_Setting reads first.
        setContentView(R.layout.activity_main);
        // The printer SDK is handed this Context in initializeObject.
        mContext = this;

        // Load Setting Preference
        Load_Setting();

        // Find All View
        findViews();

        // Add Listener
        setListeners();

        // Read Data
        Load_CargoList();

        // Update DataList
        Layout_DataList();

        // Starts in adding mode, with Add highlighted green and every display at zero.
        // CountDifference has not run yet, so PLR9 is set directly.
        Add_Less = true;

        Add.setBackgroundColor(Color_Green);
        Total.setText("0");
        PLR1.setText("0");
        PLR9.setText("0");

        // FLAG_KEEP_SCREEN_ON keeps the display awake only while this window is visible.
        if (!Setting_No_Keep_Screen_On) {
            // 設定螢幕狀態
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//螢幕保持開啟
        }
        // The stored text is saved before the dialog is shown, so the notice appears once for each
        // change of the resource text.
        if (!Setting_UpdateText.equals(getString(R.string.UpdateText))) {
            Save_Setting("UpdateText",getString(R.string.UpdateText));
            Layout_Dialog("UpdateText",0);
        }
    }//end: onCreate
    /**
     * Looks up every view, drawable id and color the handlers use, sets up the ad view, and puts
     * today's date on the SetDate label. It must run before setListeners, which attaches listeners
     * to these fields.
     */
    private void findViews(){
        //--Advertisement --//
        TrialVersion=getString(R.string.trial_version);
        AdView mAdView = findViewById(R.id.adView);
        // MobileAds is initialised in every build. An ad request is made only when TrialVersion is
        // "Yes"; otherwise the view is set to GONE so it takes no layout space.
        MobileAds.initialize(this, getString(R.string.admob_app_id));
        if(TrialVersion.equals("Yes")){
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }else {
            mAdView.setVisibility(View.GONE);
        }
        // Drawable - ID
        Drawable_Clear = getResources().getIdentifier("com.zalvaren.han.salescalculatefree:drawable/clear", null, null);
        // getIdentifier resolves a resource from its full "package:type/name" form and returns 0
        // when no such resource exists. These ids are later passed to setImageResource on Clear
        // and PL9.
        Drawable_Save = getResources().getIdentifier("com.zalvaren.han.salescalculatefree:drawable/save", null, null);
        Drawable_Difference = getResources().getIdentifier("com.zalvaren.han.salescalculatefree:drawable/difference", null, null);
        Drawable_Change = getResources().getIdentifier("com.zalvaren.han.salescalculatefree:drawable/change", null, null);
        // Color
        Color_White = getResources().getColor(R.color.White);
        Color_Red = getResources().getColor(R.color.Red);
        Color_Green = getResources().getColor(R.color.Green);
        Color_SkyBlue = getResources().getColor(R.color.SkyBlue);
        Color_Gray = getResources().getColor(R.color.Gray);
        Color_DarkGray = getResources().getColor(R.color.DarkGray);
        Color_DimGray = getResources().getColor(R.color.DimGray);
        Color_Cyan = getResources().getColor(R.color.Cyan);

        // View - ID
        SalesBox = findViewById(R.id.SalesBox);
        EqualBox = findViewById(R.id.EqualBox);
        HelpBox = findViewById(R.id.HelpBox);
        Menu = findViewById(R.id.Menu);
        SetDate = findViewById(R.id.SetDate);
        Total = findViewById(R.id.Total);
        PLR1 = findViewById(R.id.PLR1);
        PL9 = findViewById(R.id.PL9);
        PLR9 = findViewById(R.id.PLR9);
        Clear = findViewById(R.id.Clear);
        Add = findViewById(R.id.Add);
        Less = findViewById(R.id.Less);
        Equal = findViewById(R.id.Equal);

        DataList = findViewById(R.id.DataList);
        N1 = findViewById(R.id.N1);
        N2 = findViewById(R.id.N2);
        N3 = findViewById(R.id.N3);
        N4 = findViewById(R.id.N4);
        N5 = findViewById(R.id.N5);
        N6 = findViewById(R.id.N6);
        N7 = findViewById(R.id.N7);
        N8 = findViewById(R.id.N8);
        N9 = findViewById(R.id.N9);
        N0 = findViewById(R.id.N0);
        NDot = findViewById(R.id.NDot);
        NCE = findViewById(R.id.NCE);

        NR1 = findViewById(R.id.NR1);
        NR2 = findViewById(R.id.NR2);
        NR3 = findViewById(R.id.NR3);
        NR4 = findViewById(R.id.NR4);

        // The label starts as today in yyyy-MM-dd form. The SetDate handler compares the label
        // with today in this same format to decide whether a custom date is active.
        SimpleDateFormat Access_Date = new SimpleDateFormat("yyyy-MM-dd");
        String Creat_Date = Access_Date.format(new Date());
        SetDate.setText(Creat_Date);
    }
    /**
     * One listener object per group dispatches on the clicked view's id. A new button therefore
     * needs both a setOnClickListener call here and a case in that listener's switch.
     */
    private void setListeners(){
        // Set Listener
        Menu.setOnClickListener(HeaderClick);
        Clear.setOnClickListener(HeaderClick);
        Add.setOnClickListener(HeaderClick);
        Less.setOnClickListener(HeaderClick);
        Equal.setOnClickListener(HeaderClick);
        SetDate.setOnClickListener(HeaderClick);
        HelpBox.setOnClickListener(HeaderClick);


        N1.setOnClickListener(NClick);
        N2.setOnClickListener(NClick);
        N3.setOnClickListener(NClick);
        N4.setOnClickListener(NClick);
        N5.setOnClickListener(NClick);
        N6.setOnClickListener(NClick);
        N7.setOnClickListener(NClick);
        N8.setOnClickListener(NClick);
        N9.setOnClickListener(NClick);
        N0.setOnClickListener(NClick);
        NDot.setOnClickListener(NClick);
        NCE.setOnClickListener(NClick);

        NR1.setOnClickListener(NRClick);
        NR2.setOnClickListener(NRClick);
        NR3.setOnClickListener(NRClick);
        NR4.setOnClickListener(NRClick);

        // Long presses give alternative actions: NCE clears the whole amount, and the quick-amount
        // buttons apply the reverse of the current add or subtract mode.
        NCE.setOnLongClickListener(NLongClick);
        NR1.setOnLongClickListener(NRLongClick);
        NR2.setOnLongClickListener(NRLongClick);
        NR3.setOnLongClickListener(NRLongClick);
        NR4.setOnLongClickListener(NRLongClick);
    }

    // onClickListener - Header
    private View.OnClickListener HeaderClick = new View.OnClickListener() {
        // Handles the header controls. Menu and HelpBox leave this screen with finish(), which
        // discards the counts held in fields.
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.Menu:
                    Intent intent = new Intent();
                    intent.setClass(MainActivity.this, Menu_Page.class);
                    startActivity(intent);
                    finish();
                    break;
                // Works as a toggle. When the label shows today, a date picker opens; otherwise
                // the label returns to today and the custom date is dropped.
                case R.id.SetDate:// YYYY-MM-DD
                    // In the trial version only a toast is shown, and the date stays today.
                    if(TrialVersion.equals("Yes")){
                        Toast.makeText(MainActivity.this, getString(R.string.work_set_date_trial), Toast.LENGTH_SHORT).show();
                    }else{
                        final SimpleDateFormat Access_Date = new SimpleDateFormat("yyyy-MM-dd");
                        String Creat_Date = Access_Date.format(new Date());
                        if (SetDate.getText().equals(Creat_Date)) {
                            // The picker opens on the current date. A choice of today itself is
                            // ignored by the listener below.
                            Calendar cal = Calendar.getInstance();
                            DatePickerDialog.OnDateSetListener oDateSetListener = new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                    SimpleDateFormat Access_Date = new SimpleDateFormat("yyyy-MM-dd");
                                    // The Date setters take years counted from 1900 and zero-based
                                    // months, matching the DatePicker monthOfYear. The day is set to
                                    // 1 first, so setYear and setMonth cannot roll over into the next
                                    // month. Picking today changes nothing, so SetDate_YN is set only
                                    // for another day.
                                    Date CreatDate = new Date();
                                    CreatDate.setDate(1);
                                    CreatDate.setYear(year - 1900);
                                    CreatDate.setMonth(monthOfYear);
                                    CreatDate.setDate(dayOfMonth);
                                    String Creat_Date = Access_Date.format(CreatDate);
                                    if (!Creat_Date.equals(Access_Date.format(new Date()))) {
                                        // Red text marks that ClearAll will file the next sale
                                        // under the chosen date rather than today.
                                        SetDate.setText(Creat_Date);
                                        SetDate_YN = true;
                                        SetDate.setTextColor(Color_Red);
                                        Toast.makeText(MainActivity.this, getString(R.string.work_set_date) + " " + Creat_Date, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            };//===========
                            int year = cal.get(Calendar.YEAR);
                            int month = cal.get(Calendar.MONTH);
                            int day = cal.get(Calendar.DAY_OF_MONTH);
                            DatePickerDialog oDialog = new DatePickerDialog(MainActivity.this, oDateSetListener, year, month, day);
                            oDialog.setTitle(getString(R.string.work_set_date_title));
                            oDialog.show();
                        } else {
                            // Reached when a custom date is shown. Tapping again restores today,
                            // clears SetDate_YN and drops the red color.
                            SetDate.setText(Creat_Date);
                            SetDate_YN = false;
                            SetDate.setTextColor(Color_DimGray);
                            Toast.makeText(MainActivity.this, getString(R.string.work_set_date_now), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case R.id.Clear:
                    ClearAll();
                    break;
                case R.id.Add:
                    Add_Less = true;
                    Add.setBackgroundColor(Color_Green);
                    Less.setBackgroundColor(Color_SkyBlue);
                    break;
                case R.id.Less:
                    Add_Less = false;
                    Add.setBackgroundColor(Color_SkyBlue);
                    Less.setBackgroundColor(Color_Green);
                    break;
                // Equal resets to adding mode, then toggles between the product grid and the
                // payment panel. CountDifference afterwards refreshes the change display in either
                // case.
                case R.id.Equal:
                    //設定Total和Return,切換
                    Add_Less = true;
                    Add.setBackgroundColor(Color_Green);
                    Less.setBackgroundColor(Color_SkyBlue);

                    // The payment panel opens only for a positive total while the panel is hidden;
                    // in every other case the grid is shown, so a second press goes back. While
                    // the panel is visible, Clear shows the save icon, because ClearAll records a
                    // sale only in that state.
                    if(Float.parseFloat(Total.getText().toString())>0 && EqualBox.getVisibility()==View.GONE) {
                        SalesBox.setVisibility(View.GONE);
                        EqualBox.setVisibility(View.VISIBLE);
                        Clear.setImageResource(Drawable_Save);
                    }else{
                        SalesBox.setVisibility(View.VISIBLE);
                        EqualBox.setVisibility(View.GONE);
                        Clear.setImageResource(Drawable_Clear);
                    }
                    CountDifference();
                    break;
                // HelpBox is visible only when the product list is empty. Tapping it opens the
                // Layout activity and closes this one.
                case R.id.HelpBox:
                    Intent intent_01 = new Intent();
                    intent_01.setClass(MainActivity.this, Layout.class);
                    startActivity(intent_01);
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    // onClickListener - ObjectRow[i]
    private View.OnClickListener SalesClick = new View.OnClickListener() {
        // Runs when a product tile is tapped. It finds the tile's index by identity in ObjectRow,
        // steps that product's count by one in the current mode, then recomputes the total over
        // all products. Header rows have no click listener, so only tiles reach this loop.
        @Override
        public void onClick(View v) {
            for (int i = 0; i < ObjectRow.length; ++i) {
                if (v == ObjectRow[i]) {// 找到按鈕
                    // An empty count label means zero. It is set to "0" so that parseInt below
                    // receives a digit string.
                    if (ObjectUnit[i].getText().equals(""))
                        ObjectUnit[i].setText("0");
                    int CountUnit = Integer.parseInt(ObjectUnit[i].getText().toString());
                    if (Add_Less) {
                        CountUnit = CountUnit + 1;
                    } else {
                        CountUnit = CountUnit - 1;
                    }
                    // Counts are clamped at zero, so subtract mode on an unsold product does
                    // nothing. A zero count is kept as "" in SalesList and on the label, with a
                    // gray tile; any positive count turns the tile cyan. Example: count 1 in
                    // subtract mode becomes 0, so the label is cleared and the tile turns gray.
                    if(CountUnit<=0){ CountUnit = 0;}
                    if (CountUnit == 0) {
                        SalesList[i][3] = "";
                        ObjectUnit[i].setText("");
                        v.setBackgroundColor(Color_Gray);
                    } else {
                        SalesList[i][3] = String.valueOf(CountUnit);
                        ObjectUnit[i].setText(String.valueOf(CountUnit));
                        v.setBackgroundColor(Color_Cyan);
                    }
                    break;
                }
            }//end: for
            // ==================================================================================
            // ==================================================================================
            float TotalCount = 0;
            //讀資料
            for (int k = 0; k < SalesList.length; k++) {
                // The total is rebuilt from every row rather than adjusted by one price, with add
                // and mul rounding through decimal text. Example: price "12.5" with count 3 gives
                // 37.5 from mul, and a second product "10" with count 2 adds 20, for a total of
                // 57.5. An empty price counts as 0.
                float CountMoney;
                int CountUnitX;
                if (SalesList[k][2].equals("")) {//定價
                    CountMoney = 0;
                } else {
                    CountMoney = Float.parseFloat(SalesList[k][2]);
                }
                if (SalesList[k][3].equals("")) {//數量
                    CountUnitX = 0;
                } else {
                    CountUnitX = Integer.parseInt(SalesList[k][3]);
                }
                TotalCount = add(TotalCount, mul(CountMoney, CountUnitX));
            }
            // Work_Dot drops a trailing ".0", so a float total of 60.0 shows as "60" while 57.5
            // stays "57.5".
            Total.setText(Work_Dot(String.valueOf(TotalCount)));
        }
    };
    // onClickListener - N
    private View.OnClickListener NClick = new View.OnClickListener() {
        // Handles the digit keypad for the received amount in PLR1. The pressed button's label is
        // appended, the text is normalised (one dot, no leading zero, at most 3 decimals, at most
        // 7 characters without a dot), and the change is recomputed.
        @Override
        public void onClick(View v) {
            Button NumberButton = null;
            switch (v.getId()) {
                case R.id.N1:
                    NumberButton = N1;
                    break;
                case R.id.N2:
                    NumberButton = N2;
                    break;
                case R.id.N3:
                    NumberButton = N3;
                    break;
                case R.id.N4:
                    NumberButton = N4;
                    break;
                case R.id.N5:
                    NumberButton = N5;
                    break;
                case R.id.N6:
                    NumberButton = N6;
                    break;
                case R.id.N7:
                    NumberButton = N7;
                    break;
                case R.id.N8:
                    NumberButton = N8;
                    break;
                case R.id.N9:
                    NumberButton = N9;
                    break;
                case R.id.N0:
                    NumberButton = N0;
                    break;
                case R.id.NDot:
                    NumberButton = NDot;
                    break;
                case R.id.NCE:
                    // NCE deletes the last character, and an empty result becomes "0". Example:
                    // "12.5" becomes "12.", and "5" becomes "" and then "0". The return skips the
                    // append logic below.
                    PLR1.setText(PLR1.getText().toString().substring(0, PLR1.getText().toString().length() - 1));
                    if (PLR1.getText().toString().equals("")) {
                        PLR1.setText("0");
                    }
                    CountDifference();
                    return;
                default:
                    break;
            }
            // A second dot is ignored, so the text holds at most one decimal point.
            if (NumberButton.getText().toString().equals(".") && PLR1.getText().toString().indexOf(".") != -1) {//小數點
                return;
            }
            // A lone "0" is cleared before appending, so pressing 7 on "0" gives "7" rather than
            // "07".
            if (PLR1.getText().toString().equals("0")) {//有0再加數字,刪除0
                PLR1.setText("");
            }
            PLR1.setText(PLR1.getText().toString() + NumberButton.getText().toString());
            // Pressing the dot on a zero amount first clears the "0", leaving ".". That is
            // rewritten as "0." so that parseFloat still receives a valid number.
            if (PLR1.getText().toString().equals(".")) {//保護 : 只按了小數點
                PLR1.setText("0.");
            }
            if (PLR1.getText().toString().equals("00")) {//保護 : 多餘0
                PLR1.setText("0");
            }
            // Decimals are cut to three places: "1.234" followed by 5 gives "1.2345", trimmed back
            // to "1.234". Without a dot the length is cut to 7: "1234567" followed by 8 stays
            // "1234567".
            if (PLR1.getText().toString().indexOf(".") != -1) {//有小數點
                String Str_Left = PLR1.getText().toString().substring(0, PLR1.getText().toString().indexOf("."));
                String Str_Right = PLR1.getText().toString().substring(PLR1.getText().toString().indexOf(".") + 1);
                if (Str_Right.length() > 3) {//保護 : 只取小數點後  第3位
                    Str_Right = Str_Right.substring(0, 3);
                    PLR1.setText(Str_Left + "." + Str_Right);
                }
            } else {//無小數點
                if (PLR1.getText().toString().length() > 7) {//保護 : 長度
                    PLR1.setText(PLR1.getText().toString().substring(0, 7));
                }
            }
            CountDifference();
        }
    };
    // onClickListener - NR
    private View.OnClickListener NRClick = new View.OnClickListener() {
        // Quick-amount click. It adds the button's labelled value to PLR1 in adding mode or
        // subtracts it in subtracting mode, then reformats the amount and recomputes the change.
        @Override
        public void onClick(View v) {
            Button NumberButton = null;
            float ChangeNumber;
            switch (v.getId()) {
                case R.id.NR1:
                    NumberButton = NR1;
                    break;
                case R.id.NR2:
                    NumberButton = NR2;
                    break;
                case R.id.NR3:
                    NumberButton = NR3;
                    break;
                case R.id.NR4:
                    NumberButton = NR4;
                    break;
                default:
                    break;
            }
            // NumberButton is assigned only for the four NR ids, which are the only views given
            // this listener.
            ChangeNumber = Float.parseFloat(NumberButton.getText().toString());
            if (Add_Less) {
                ChangeNumber = Float.parseFloat(PLR1.getText().toString()) + ChangeNumber;
            } else {
                ChangeNumber = Float.parseFloat(PLR1.getText().toString()) - ChangeNumber;
            }
            // Results below zero become 0, and results above 9999999 also become 0. The cap keeps
            // the value below 10^7, from which Float.toString switches to exponent form that
            // Work_Dot does not tidy. Example: PLR1 "50" plus a label of "100" gives 150.0, shown
            // as "150".
            if(ChangeNumber<=0){ ChangeNumber = 0;}
            if(ChangeNumber>9999999){ ChangeNumber = 0;}//最大7位數
            // 多餘小數點
            PLR1.setText(Work_Dot(String.valueOf(ChangeNumber)));
            CountDifference();
        }
    };
    // onLongClickListener - Sales
    private View.OnLongClickListener SalesLongClick = new View.OnLongClickListener() {
        // A long press on a product tile opens the "Amd" dialog for that tile's index, so a count
        // can be typed instead of tapped.
        @Override
        public boolean onLongClick(View v) {
            for (int i = 0; i < ObjectRow.length; ++i) {
                if (v == ObjectRow[i]) {// 找到按鈕
                    Layout_Dialog("Amd",i);
                    break;//end: for
                }
            }
            // Returning true consumes the long press, so the tile's click handler does not also
            // fire and add one.
            return true; //programming will only click once
        }
    };
    // onLongClickListener - NCE
    private View.OnLongClickListener NLongClick = new View.OnLongClickListener() {
        // Resets the received amount to "0" in one step, whereas a short NCE press removes one
        // character.
        @Override
        public boolean onLongClick(View v) {
            PLR1.setText("0");
            CountDifference();
            return true; //programming will only click once
        }
    };
    // onLongClickListener - NR
    private View.OnLongClickListener NRLongClick = new View.OnLongClickListener() {
        // Works like NRClick with the two operations swapped. Example: in adding mode with PLR1
        // "150" and a label of "100", a long press gives 50. The same clamping to 0 below zero and
        // above 9999999 applies.
        @Override
        public boolean onLongClick(View v) {
            Button NumberButton = null;
            float ChangeNumber;
            switch (v.getId()) {
                case R.id.NR1:
                    NumberButton = NR1;
                    break;
                case R.id.NR2:
                    NumberButton = NR2;
                    break;
                case R.id.NR3:
                    NumberButton = NR3;
                    break;
                case R.id.NR4:
                    NumberButton = NR4;
                    break;
                default:
                    break;
            }
            ChangeNumber = Float.parseFloat(NumberButton.getText().toString());
            if (Add_Less) {
                ChangeNumber = Float.parseFloat(PLR1.getText().toString()) - ChangeNumber;
            } else {
                ChangeNumber = Float.parseFloat(PLR1.getText().toString()) + ChangeNumber;
            }
            if(ChangeNumber<=0){ ChangeNumber = 0;}
            if(ChangeNumber>9999999){ ChangeNumber = 0;}//最大7位數
            // 多餘小數點
            PLR1.setText(Work_Dot(String.valueOf(ChangeNumber)));
            CountDifference();
            return true; //programming will only click once
        }
    };

    /**
     * Reads the "Preference" file into the Setting_ fields. Missing keys fall back to empty text
     * or false. Any exception is reported in a toast.
     */
    private void Load_Setting() {
        try {
            SharedPreferences Setting = getSharedPreferences("Preference", MODE_PRIVATE);
            Setting_UpdateText = Setting.getString("UpdateText", "");
            Setting_No_Keep_Screen_On = Setting.getBoolean("No_Keep_Screen_On", false);
            Setting_Tablet_Mode = Setting.getBoolean("Tablet_Mode", false);
            Setting_Bluetooth_PrinterName = Setting.getString("Bluetooth_PrinterName", "");
            Setting_Bluetooth_Target = Setting.getString("Bluetooth_Target", "");
            Setting_Bluetooth_INCName = Setting.getString("Bluetooth_INCName", "");
            Setting_PrintPaper1 = Setting.getBoolean("PrintPaper1", false);
            Setting_PrintPaper2 = Setting.getBoolean("PrintPaper2", false);
            Setting_PrintPaper3 = Setting.getBoolean("PrintPaper3", false);

            Setting_ReceiptNumber = Setting.getString("ReceiptNumber", "");
        } catch (Exception e) {
            Toast.makeText(MainActivity.this, e.toString(), Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Writes one setting by key. The five flag keys are stored as booleans, true only when Text is
     * exactly "Yes"; every other key is stored as the text itself. Example: ("Tablet_Mode", "Yes")
     * stores true, and ("ReceiptNumber", "12") stores "12". commit() writes synchronously before
     * returning.
     */
    private void Save_Setting(String Work, String Text) {
        try {
            switch (Work) {
                case "No_Keep_Screen_On":
                case "Tablet_Mode":
                case "PrintPaper1":
                case "PrintPaper2":
                case "PrintPaper3":
                    boolean B_Text = false;
                    if (Text.equals("Yes")) {
                        B_Text = true;
                    }else {B_Text = false;}
                    getSharedPreferences("Preference", MODE_PRIVATE).edit().putBoolean(Work, B_Text).commit();
                    break;
                default:
                    getSharedPreferences("Preference", MODE_PRIVATE).edit().putString(Work, Text).commit();
                    break;
            }
        } catch (Exception e) {
            Toast.makeText(MainActivity.this, e.toString(), Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Reads cargo_list in _id order into SalesList, one row per product holding size, name and
     * price as text plus an empty count. The row order here is the tile order used by
     * Layout_DataList.
     */
    private void Load_CargoList() {
        try {
            // Starts as zero rows, so when the query returns nothing, Layout_DataList shows
            // HelpBox instead of the grid.
            SalesList = new String[0][4];
            // ClearAll opens this same Sales.db file in the app's data directory to record sales.
            String SalesDB_Path = "/data/data/" + getPackageName() + "/Sales.db";
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(SalesDB_Path, null);
            String[] from = {"size", "name", "money"};
            String orderBy = "_id";
            Cursor c = db.query("cargo_list", from,
                    null, null, null, null, orderBy);
            int rows_num = c.getCount();
            if (rows_num != 0) {
                // Each row's fourth column starts as "", which every count reader in this class
                // treats as zero.
                SalesList = new String[rows_num][4];//length,width
                c.moveToFirst();
                for (int i = 0; i < rows_num; i++) {
                    String DB_cargo_size = c.getString(0);
                    String DB_cargo_name = c.getString(1);
                    String DB_cargo_money = c.getString(2);

                    SalesList[i][0] = DB_cargo_size;
                    SalesList[i][1] = DB_cargo_name;
                    SalesList[i][2] = DB_cargo_money;
                    SalesList[i][3] = "";
                    // 遊標移動至下一筆
                    c.moveToNext();
                }
            }
            c.close();
            db.close();
        } catch (Exception e) {
        }
    }
    private void Layout_DataList() {
        // The third constructor argument is the layout weight. The switch below gives tiles of
        // size 1 to 4 the weights 3, 2, 1 and 1, and params06 is used for the count column of
        // larger tiles.
        final TableLayout.LayoutParams params01 = new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        final TableLayout.LayoutParams params02 = new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 3);
        final TableLayout.LayoutParams params03 = new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 2);
        final TableLayout.LayoutParams params04 = new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
        final TableLayout.LayoutParams params05 = new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
        final TableLayout.LayoutParams params06 = new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 3);

        final TableLayout.LayoutParams paramsAll = new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        try {
            // Rebuilds the whole grid from SalesList, replacing any earlier views and resetting
            // the index-aligned ObjectRow and ObjectUnit arrays.
            DataList.removeAllViews();
            ObjectRow = new LinearLayout[SalesList.length];
            ObjectUnit = new TextView[SalesList.length];
            //====================分開做,初始為0,+1---------------------------------------------------
            int Refresh = 0;
            int MaxSize = 4;
            if(Setting_Tablet_Mode){MaxSize = 6;}
            LinearLayout rowDatas = new LinearLayout(this);

            for (int i = 0; i < SalesList.length; i++) {
                // The size column decides the layout. 0 makes a full-width header row showing the
                // name on white; any other value makes a tappable tile that takes that many units
                // of a row.
                int DataSize = Integer.parseInt(SalesList[i][0]);
                // ------------------------------//

                // 建立直排size
                if (DataSize == 0) {
                    // A header row ends the current tile row, so the next tile always opens a new
                    // one. The header gets no click listener, and its ObjectUnit entry is null.
                    Refresh = 0;
                    rowDatas = new LinearLayout(this);
                    rowDatas.setOrientation(LinearLayout.HORIZONTAL);
                    rowDatas.setLayoutParams(params01);
                    rowDatas.setBackgroundColor(Color_DarkGray); // 背景

                    LinearLayout rowData = new LinearLayout(this);
                    rowData.setOrientation(LinearLayout.HORIZONTAL);
                    rowData.setLayoutParams(params02);
                    rowData.setBackgroundColor(Color_White); // 背景

                    // TextView - Name
                    TextView SalesName = new TextView(this);
                    SalesName.setPadding(25, 10, 25, 3);  // 內容於條列的間距
                    SalesName.setTextSize(18);
                    SalesName.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    SalesName.setText(SalesList[i][1]);
                    SalesName.setLayoutParams(paramsAll);

                    rowData.addView(SalesName);
                    rowDatas.addView(rowData);
                    DataList.addView(rowDatas);

                    // 分隔線
                    ImageView splitLine = new ImageView(this);
                    splitLine.setBackgroundColor(Color_DarkGray); // 線顏色
                    splitLine.setMaxHeight(5);
                    splitLine.setMinimumHeight(5);
                    DataList.addView(splitLine);

                    ObjectRow[i] = rowData; // 給ID
                    ObjectUnit[i] = null; // 給ID
                } else {
                    // 換到下一格
                    if (Refresh + DataSize > MaxSize) {
                        // Reached when the tile would overflow the row. Example with MaxSize 4:
                        // sizes 2, 1, 2 give Refresh 2 and then 3 in the first row, and 3 + 2 = 5
                        // starts a second row.
                        Refresh = 0;//超過最大size,重置為0
                    }
                    // 建立橫排size
                    if (Refresh == 0) {
                        // A new row container is made only when Refresh is 0. It is attached to
                        // DataList once, in the block further down, and later tiles are added to
                        // it while it is already on screen.
                        rowDatas = new LinearLayout(this);
                        rowDatas.setOrientation(LinearLayout.HORIZONTAL);
                        rowDatas.setLayoutParams(params01);
                        rowDatas.setBackgroundColor(Color_DarkGray); // 背景
                    }
                    // 單品資訊
                    LinearLayout rowData_01;
                    rowData_01 = new LinearLayout(this);
                    rowData_01.setOrientation(LinearLayout.HORIZONTAL);
                    switch (DataSize) {
                        case 1:
                            rowData_01.setLayoutParams(params02);
                            break;
                        case 2:
                            rowData_01.setLayoutParams(params03);
                            break;
                        case 3:
                            rowData_01.setLayoutParams(params04);
                            break;
                        case 4:
                            rowData_01.setLayoutParams(params05);
                            break;
                    }

                    // Gray marks a zero count and cyan a positive one, matching what SalesClick,
                    // the Amd dialog and ClearAll set later.
                    rowData_01.setBackgroundColor(Color_Gray); // 背景
                    rowData_01.setOnClickListener(SalesClick); // Button regiester to the Listener
                    rowData_01.setOnLongClickListener(SalesLongClick); // Long Click

                    LinearLayout rowData_02 = new LinearLayout(this);
                    rowData_02.setOrientation(LinearLayout.VERTICAL);
                    rowData_02.setLayoutParams(params05);

                    // TextView - Name
                    TextView SalesName = new TextView(this);	// 品名
                    SalesName.setPadding(0, 15, 0, 8);  // 內容於條列的間距
                        SalesName.setTextSize(18);
                    SalesName.setGravity(Gravity.CENTER);
                    SalesName.setText(SalesList[i][1]);
                    SalesName.setLayoutParams(paramsAll);
                    // TextView - Money
                    TextView SalesMoney = new TextView(this);
                    SalesMoney.setPadding(0, 0, 0, 15);  // 內容於條列的間距
                    SalesMoney.setTextSize(18);
                    SalesMoney.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                    SalesMoney.setText(SalesList[i][2]);
                    SalesMoney.setLayoutParams(paramsAll);
                    // TextView - Unit
                    TextView SalesUnit = new TextView(this);
                    // Size-1 tiles stack the name and the count in one column with no price.
                    // Larger tiles show name and price on the left and a larger count in a
                    // separate column on the right.
                    if(DataSize==1){
                        SalesUnit.setPadding(0, 0, 0, 15);  // 內容於條列的間距
                        SalesUnit.setTextSize(18);
                        SalesUnit.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                    }else {
                        SalesUnit.setPadding(0, 30, 0, 0);  // 內容於條列的間距
                        SalesUnit.setTextSize(24);
                        SalesUnit.setGravity(Gravity.CENTER);
                    }
                    SalesUnit.setText("");
                    SalesUnit.setLayoutParams(paramsAll);
                    //-----------------------------------------
                    if (Refresh != 0) {
                        // A thin spacer with no background of its own, so the row's dark gray
                        // shows through as a divider between tiles that share a row.
                        ImageView splitLine = new ImageView(this);
                        splitLine.setMaxWidth(5);
                        splitLine.setMinimumWidth(5);
                        rowDatas.addView(splitLine);
                    }
                    if(DataSize==1) {
                        rowData_02.addView(SalesName);
                        rowData_02.addView(SalesUnit);
                        rowData_01.addView(rowData_02);
                    }else {
                        rowData_02.addView(SalesName);
                        rowData_02.addView(SalesMoney);
                        LinearLayout Pattern_RowData_03 = new LinearLayout(this);
                        Pattern_RowData_03.setOrientation(LinearLayout.VERTICAL);
                        Pattern_RowData_03.setLayoutParams(params06);
                        Pattern_RowData_03.addView(SalesUnit);
                        rowData_01.addView(rowData_02);
                        rowData_01.addView(Pattern_RowData_03);
                    }
                    rowDatas.addView(rowData_01);

                    if (Refresh == 0) {
                        // When the list starts with a tile, a top divider is added first. A list
                        // that starts with a header row gets no line above it.
                        if (i == 0) {
                            // 分隔線
                            ImageView splitLine2 = new ImageView(this);
                            splitLine2.setBackgroundColor(Color_DarkGray); // 線顏色
                            splitLine2.setMaxHeight(5);
                            splitLine2.setMinimumHeight(5);
                            DataList.addView(splitLine2);
                        }
                        DataList.addView(rowDatas);
                        // 分隔線
                        ImageView splitLine = new ImageView(this);
                        splitLine.setBackgroundColor(Color_DarkGray); // 線顏色
                        splitLine.setMaxHeight(5);
                        splitLine.setMinimumHeight(5);
                        DataList.addView(splitLine);
                    }
                    // The tile's size is added only after the tile is placed, so the next overflow
                    // test includes this tile.
                    Refresh = Refresh + DataSize;
                    // 給ID
                    ObjectRow[i] = rowData_01;
                    ObjectUnit[i] = SalesUnit;
                }
            }
            //--------------------- Null
            if (SalesList.length == 0) {
                // An empty product list hides the grid and shows HelpBox, which links to the
                // Layout screen.
                SalesBox.setVisibility(View.GONE);
                HelpBox.setVisibility(View.VISIBLE);
            } else {
                HelpBox.setVisibility(View.GONE);
                SalesBox.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }
    }//end: Layout_DataList

    //彈出視窗
    private void Layout_Dialog(String Work,int PageNumber) {
        // Builds and shows a dialog for Work. "UpdateText" shows the update notice, and "Amd" asks
        // for a count for product PageNumber. The index and the edit box go into fields because
        // the OK handler runs later.
        Temp_Site = PageNumber;
        //EditText
        EditText BoxEdit = new EditText(this);
        BoxEdit.setHeight(80);
        BoxEdit.setTextSize(18);
        BoxEdit.setSingleLine(true);
        Temp_BoxEdit1 = BoxEdit;
        // TYPE_CLASS_NUMBER shows a digit keyboard for the count.
        BoxEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        //AlertDialog
        AlertDialog.Builder AlertTitle = new AlertDialog.Builder(this);
        //--------------------------------------------------------

        switch (Work) {
            case "UpdateText":
                AlertTitle.setTitle(getString(R.string.UpdateTitle));
                AlertTitle.setMessage(getString(R.string.UpdateText));
                AlertTitle.setPositiveButton(getString(R.string.OK), null);
                break;
            // The title is the product name. The typed value replaces the product's count instead
            // of stepping it.
            case "Amd":
                AlertTitle.setTitle(SalesList[Temp_Site][1]);
                AlertTitle.setMessage(getString(R.string.work_set_Amd));
                AlertTitle.setView(BoxEdit);
                AlertTitle.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String Text = Temp_BoxEdit1.getText().toString().trim();
                        if(Text.equals("")){
                            Toast.makeText(MainActivity.this, getString(R.string.Msg_NoUnit), Toast.LENGTH_SHORT).show();
                        }else{
                            // parseFloat followed by valueOf normalises the text, so "007" becomes
                            // "7.0", and Work_Dot then turns "7.0" into "7" for parseInt. An empty
                            // entry only shows a toast and leaves the count unchanged.
                            Text = String.valueOf(Float.parseFloat(Text));//去除多餘0,取得小數點
                            //----------------------------------------------------
                            if(Float.parseFloat(Text)>9999999){ Text = "9999999";}//最大7位數
                            String WorkText = Work_Dot(Text);
                            int NumberText = Integer.parseInt(WorkText);
                            if(NumberText<=0){ NumberText = 0;}
                            // Zero clears the count and grays the tile; a positive count shows in
                            // cyan, as in SalesClick.
                            if (NumberText == 0) {
                                SalesList[Temp_Site][3] = "";
                                ObjectUnit[Temp_Site].setText("");
                                ObjectRow[Temp_Site].setBackgroundColor(Color_Gray);
                            } else {
                                SalesList[Temp_Site][3] = WorkText;
                                ObjectUnit[Temp_Site].setText(WorkText);
                                ObjectRow[Temp_Site].setBackgroundColor(Color_Cyan);
                            }
                            //-------------------------
                            float TotalCount = 0;
                            //讀資料
                            for (int k = 0; k < SalesList.length; k++) {
                                // The total is then rebuilt over all products with add and mul,
                                // the same way SalesClick does after a tap.
                                float CountMoney;
                                int CountUnit;
                                if (SalesList[k][2].equals("")) {//定價
                                    CountMoney = 0;
                                } else {
                                    CountMoney = Float.parseFloat(SalesList[k][2]);
                                }
                                if (SalesList[k][3].equals("")) {//數量
                                    CountUnit = 0;
                                } else {
                                    CountUnit = Integer.parseInt(SalesList[k][3]);
                                }
                                TotalCount = add(TotalCount, mul(CountMoney, CountUnit));
                            }
                            Total.setText(Work_Dot(String.valueOf(TotalCount)));
                        }
                    }
                });//end: add
                // Cancel closes the dialog without changing the count.
                AlertTitle.setNegativeButton(getString(R.string.Cancel), null);
                break;
            default:
                break;
        }

        // A dialog is created and shown for every Work value. For an unrecognised value it has no
        // title, message or buttons.
        AlertDialog oDialog = AlertTitle.create();
        oDialog.show();
    }

    // ======================================================================================= //
    // ======================================================================================= //
    private void CountDifference() {
        // Sets PLR9 to the received amount in PLR1 minus Total. A whole result shows without
        // decimals. Otherwise the float is rounded half-up to the larger number of decimals found
        // in either input, which hides float noise. Example: PLR1 "100" and Total "37.5" give
        // "62.5" to one place, and a raw difference printing as 6.7000003 from one-place inputs
        // becomes "6.7".
        String CountD;
        CountD = String.valueOf(Float.parseFloat(PLR1.getText().toString()) - Float.parseFloat(Total.getText().toString()));//傳換成 取消0, 小數點
        if (CountD.indexOf(".") != -1) {
            String CountD01 = CountD.substring(0, CountD.indexOf("."));
            String CountD02 = CountD.substring(CountD.indexOf(".") + 1);

            // Float.toString writes a whole number as "62.0", so a lone "0" after the dot marks an
            // integer, and the dot is dropped.
            if (CountD02.equals("0")) {//如果小數點後為0,為正整數
                CountD = CountD01;
            } else {//找到最長小數
                int n = 0;
                // For these values Float.toString always writes a decimal part, so n ends at least
                // 1: "60" becomes "60.0", which counts one place.
                String Work_Total = String.valueOf(Float.parseFloat(Total.getText().toString()));//傳換成 取消0, 小數點
                if (Work_Total.indexOf(".") != -1) {
                    CountD01 = Work_Total.substring(0, Work_Total.indexOf("."));
                    CountD02 = Work_Total.substring(Work_Total.indexOf(".") + 1);
                    if (CountD02.length() > 0) {
                        n = CountD02.length();
                    }
                }
                Work_Total = String.valueOf(Float.parseFloat(PLR1.getText().toString()));//傳換成 取消0, 小數點
                if (Work_Total.indexOf(".") != -1) {
                    CountD01 = Work_Total.substring(0, Work_Total.indexOf("."));
                    CountD02 = Work_Total.substring(Work_Total.indexOf(".") + 1);
                    if (CountD02.length() > n) {
                        n = CountD02.length();
                    }
                }
                if (n != 0) {
                    // new BigDecimal(float) takes the float's exact binary value, and setScale
                    // with ROUND_HALF_UP then rounds it to n places for display.
                    CountD = new BigDecimal(Float.parseFloat(CountD)).setScale(n, BigDecimal.ROUND_HALF_UP).toString();//多餘小數點
                }
            }
        }
        PLR9.setText(CountD);
        // A negative result means the amount received is below the total, so the difference icon
        // and red text are shown. Zero or more shows the change icon in black.
        if (Float.parseFloat(PLR9.getText().toString()) < 0) {
            PL9.setImageResource(Drawable_Difference);
            PLR9.setTextColor(Color.RED);
        } else {
            PL9.setImageResource(Drawable_Change);
            PLR9.setTextColor(Color.BLACK);
        }
    }
    /**
     * Clear button handler. With a positive total and the payment panel open, it records the sale
     * in the database and may print receipts, then resets. Otherwise it only resets the screen,
     * the counts and the amounts.
     */
    private void ClearAll() {
        if(Float.parseFloat(Total.getText().toString())>0 && EqualBox.getVisibility()==View.VISIBLE) {
            //計算總價,數量
            float CountSubtotal; // 小計
            // Units and money are summed again here from SalesList, for the bill and period
            // tables.
            float TotalCount = 0;
            int CountTotalUnit = 0;
            for (int i = 0; i < SalesList.length; i++) {
                float CountMoney;
                int CountUnit;
                if (SalesList[i][2].equals("")) {//定價
                    CountMoney = 0;
                } else {
                    CountMoney = Float.parseFloat(SalesList[i][2]);
                }
                if (SalesList[i][3].equals("")) {//數量
                    CountUnit = 0;
                } else {
                    CountUnit = Integer.parseInt(SalesList[i][3]);
                }
                CountTotalUnit = CountTotalUnit + CountUnit;//數量
                CountSubtotal = CountMoney * CountUnit;
                TotalCount = TotalCount + CountSubtotal;

            }//end: for

            /** 讀寫DB ＊＊＊
             UPDATE
             （1）day - date
             （2） month - date
             （3） year - date
             （4） bill - date_index,date,time,detail,unit,money
             （5） day_cargo - date,object,unit,money
             （6） month_cargo - date,object,unit,money
             （7） year_cargo - date,object,unit,money
             （8） day_hour ... year_month - date,object,unit,money
             * =============================================================*/
            //讀取檔案資料
            String SalesDB_Path = "/data/data/" + getPackageName() + "/Sales.db";
            // Every SaveData_ method runs CREATE TABLE IF NOT EXISTS first, so the tables appear
            // with the first recorded sale. The database is closed only after all writes, and
            // printing starts after that.
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(SalesDB_Path, null);
            //取得日期時間
            String Creat_MS = "";
            SimpleDateFormat Access_Date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Creat_MS has the form yyyy-MM-dd HH:mm:ss, and the SaveData_ methods slice it with
            // fixed substring bounds: 0-4 year, 5-7 month, 8-10 day, 0-7 year-month, 0-10 date,
            // 11-13 hour and 11-19 time. With a custom date, the picked date is joined to the
            // current time.
            if (SetDate_YN) {
                Access_Date = new SimpleDateFormat("HH:mm:ss");
                String AddTime = Access_Date.format(new Date());
                Creat_MS = SetDate.getText() + " " + AddTime;//取得  日期 YYYY-MM-DD + 時間 HH:mm:ss
            } else {
                Creat_MS = Access_Date.format(new Date());
                // Without a custom date, the label is set to today's date, so it follows the clock
                // if the day has changed since the screen opened.
                SetDate.setText(Creat_MS.substring(0,10));
            }
            //---------
            //SaveData_datelist
            SaveData_datelist(db,Creat_MS,"day");
            SaveData_datelist(db,Creat_MS,"month");
            SaveData_datelist(db,Creat_MS,"year");
            // SaveData_bill
            SaveData_bill(db,"Add",Creat_MS,CountTotalUnit,TotalCount);
            // SaveData_cargo
            SaveData_cargo(db,Creat_MS,"day_cargo");
            SaveData_cargo(db,Creat_MS,"month_cargo");
            SaveData_cargo(db,Creat_MS,"year_cargo");
            // SaveData_Date
            SaveData_Date(db,Creat_MS,"day_hour",CountTotalUnit,TotalCount);
            SaveData_Date(db,Creat_MS,"month_hour",CountTotalUnit,TotalCount);
            SaveData_Date(db,Creat_MS,"month_week",CountTotalUnit,TotalCount);
            SaveData_Date(db,Creat_MS,"month_day",CountTotalUnit,TotalCount);
            SaveData_Date(db,Creat_MS,"year_hour",CountTotalUnit,TotalCount);
            SaveData_Date(db,Creat_MS,"year_week",CountTotalUnit,TotalCount);
            SaveData_Date(db,Creat_MS,"year_day",CountTotalUnit,TotalCount);
            SaveData_Date(db,Creat_MS,"year_month",CountTotalUnit,TotalCount);
            // 關閉DB
            db.close();

            // Bluetooth 列印收據 --------------------------------------------------------------------------------------------------------------------
            if ((Setting_PrintPaper1 || Setting_PrintPaper2 || Setting_PrintPaper3) && !Setting_Bluetooth_Target.equals("")) {
                // Printing is tried only when a receipt layout is chosen and a printer address is
                // stored. Its boolean result is not used here.
                runPrintReceiptSequence();
            }
        }
        // The reset runs in every case, whether or not a sale was recorded.
        SalesBox.setVisibility(View.VISIBLE);
        EqualBox.setVisibility(View.GONE);
        Clear.setImageResource(Drawable_Clear);

        PLR1.setText("0");
        PLR9.setText("0");
        Add_Less = true;//初始為+,=綠色
        Add.setBackgroundColor(Color_Green);
        Less.setBackgroundColor(Color_SkyBlue);
        for (int j = 0; j < SalesList.length; j++) {//數量歸零
            SalesList[j][3] = "";
        }
        Total.setText("0");
        // Header rows return to white and tiles to gray. ObjectRow has one entry per SalesList
        // row, so both arrays are indexed by the same k.
        for (int k = 0; k < ObjectRow.length; k++) {//背景 : 直排item_count != 0
            if (Integer.parseInt(SalesList[k][0]) == 0) {
                ObjectRow[k].setBackgroundColor(Color_White);
            } else {
                ObjectRow[k].setBackgroundColor(Color_Gray);
            }
        }
        // ObjectUnit is null for header rows, so only rows with a non-zero size have their count
        // label cleared.
        for (int k = 0; k < ObjectUnit.length; k++) {//數量 : 直排item_count != 0
            if (Integer.parseInt(SalesList[k][0]) != 0) {
                ObjectUnit[k].setText("");
            }
        }
    }
    /**
     * Adds the sale's period key to the day, month or year list table unless a row with that key
     * already exists, so each table lists distinct keys. Example: "day" takes the first 10
     * characters of Creat_MS. For any other table name, the table is created but nothing is
     * inserted.
     */
    private void SaveData_datelist(SQLiteDatabase db, String Creat_MS, String TableName) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TableName + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                + "date VARCHAR"
                + ");");
        //判斷Date是否存在
        try {
            String Table_date = "";
            switch (TableName) {
                case "day"://  YYYY-MM-DD
                    Table_date = Creat_MS.substring(0, 10);
                    break;
                case "month"://  YYYY-MM
                    Table_date = Creat_MS.substring(0, 7);
                    break;
                case "year"://  YYYY
                    Table_date = Creat_MS.substring(0, 4);
                    break;
                default:
                    return;
            }
            // SQLite treats "==" as "=". The key is bound as a parameter, and only the row count
            // is used.
            Cursor c = db.query(TableName, new String[]{"_id"},
                    "date == ?",
                    new String[]{Table_date},
                    null, null, "_id");
            if (c.getCount() == 0) {
                ContentValues Insert = new ContentValues();
                Insert.put("date", Table_date);
                db.insert(TableName, null, Insert);
            }
            c.close();
        } catch (Exception e) {
        }
    }
    /**
     * "Add" inserts one bill row for the current SalesList. "Delete" removes every bill row whose
     * date_index equals Creat_MS. ClearAll passes "Add".
     */
    private void SaveData_bill(SQLiteDatabase db, String Work, String Creat_MS, int Subtotal, float TotalMoney) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + "bill" + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                + "date_index VARCHAR, "
                + "date VARCHAR, "
                + "time VARCHAR, "
                + "detail VARCHAR, "
                + "unit INTEGER, "
                + "money FLOAT"
                + ");");
        try {
            switch (Work) {
                case "Add":
                    // Splits the stamp into the date (substring 0 to 10) and the time (substring
                    // 11 to 19). The full stamp goes into date_index, which "Delete" matches on.
                    String Creat_MS_01 = Creat_MS.substring(0, 10);
                    String Creat_MS_02 = Creat_MS.substring(11, 19);
                    String CountAll = "";
                    for (int k = 0; k < SalesList.length; k++) {
                        float CountMoney;
                        int CountUnit;
                        if (SalesList[k][2].equals("")) {//定價
                            CountMoney = 0;
                        } else {
                            CountMoney = Float.parseFloat(SalesList[k][2]);
                        }
                        if (SalesList[k][3].equals("")) {//數量
                            CountUnit = 0;
                        } else {
                            CountUnit = Integer.parseInt(SalesList[k][3]);
                        }
                        // Only sold products are listed. Entries are joined by "/", and each reads
                        // name ^ price * count = subtotal. Example: price 3.5 with count 2 gives
                        // "3.5 * 2 = 7", with Work_Dot dropping the ".0" of 7.0.
                        if (CountUnit != 0) {
                            String CargoName = SalesList[k][1];
                            String CargoMoney = Work_Dot(String.valueOf(CountMoney));
                            String CargoUnit = String.valueOf(CountUnit);
                            String CargoSubtotal = Work_Dot(String.valueOf(CountMoney * CountUnit));
                            //--
                            if (!CountAll.equals("")) {
                                CountAll = CountAll + "/";// /
                            }
                            CountAll = CountAll + CargoName + " ^ " + CargoMoney + " * " + CargoUnit + " = " + CargoSubtotal;
                        }
                    }
                    // unit holds the sale's total units and money its total amount, as passed in
                    // by ClearAll.
                    ContentValues Insert = new ContentValues();
                    Insert.put("date_index", Creat_MS);
                    Insert.put("date", Creat_MS_01);
                    Insert.put("time", Creat_MS_02);
                    Insert.put("detail", CountAll);
                    Insert.put("unit", Subtotal);
                    Insert.put("money", TotalMoney);
                    db.insert("bill", null, Insert);
                    break;
                case "Delete"://清除歷史收據
                    Cursor C_bill = db.query("bill", new String[]{"_id"},
                            "date_index == ?",
                            new String[]{Creat_MS},
                            null, null, "_id");
                    int rows_num_bill = C_bill.getCount();
                    if (rows_num_bill != 0) {
                        C_bill.moveToFirst();
                        for (int k = 0; k < rows_num_bill; k++) {
                            int DB_id = C_bill.getInt(0);
                            db.delete("bill", "_id=" + DB_id, null);// 按下的列位置
                            C_bill.moveToNext();
                        }
                    }
                    break;
                default:
                    return;
            }
        } catch (Exception e) {
        }
    }
    /**
     * Keeps running totals per product for one period. For each sold product it looks for a row
     * with the same period key and product name, then either updates that row with the summed
     * units and money or inserts a new one. Example: an existing day row of 3 units and 10.5, plus
     * a sale of 2 at 3.5, becomes 5 units and 17.5.
     */
    private void SaveData_cargo(SQLiteDatabase db, String Creat_MS, String TableName) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TableName + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                + "date VARCHAR, "
                + "object VARCHAR, "
                + "unit INTEGER, "
                + "money FLOAT"
                + ");");
        //----------------
        try {
            String Table_date = "";
            switch (TableName) {
                case "day_cargo"://  YYYY-MM-DD
                    Table_date = Creat_MS.substring(0, 10);
                    break;
                case "month_cargo"://  YYYY-MM
                    Table_date = Creat_MS.substring(0, 7);
                    break;
                case "year_cargo"://  YYYY
                    Table_date = Creat_MS.substring(0, 4);
                    break;
                default:
                    return;
            }
            //-----
            for(int i = 0;i<SalesList.length;i++){
                float CargoMoney; // 單價
                int CountUnit; // 商品數量
                if (SalesList[i][2].equals("")) {//定價
                    CargoMoney = 0;
                } else {
                    CargoMoney = Float.parseFloat(SalesList[i][2]);
                }
                if (SalesList[i][3].equals("")) {//數量
                    CountUnit = 0;
                } else {
                    CountUnit = Integer.parseInt(SalesList[i][3]);
                }
                // Unsold products are skipped, so no rows with zero units are written.
                if (CountUnit != 0) {
                    String CargoName = SalesList[i][1];
                    int CargoUnit = CountUnit;
                    float CargoSubtotal = CargoMoney * CountUnit;

                    boolean S_Yes = false;
                    int Table_id = 0;

                    // The query runs once per sold product and returns every row of the period.
                    // The product name is matched in Java, not in SQL.
                    Cursor c = db.query(TableName, new String[]{"_id","date","object","unit","money"},
                            "date == ?", new String[]{Table_date},
                            null, null, "object");
                    int rows_num = c.getCount();
                    if (rows_num != 0) {
                        // Scans from the last row backwards and stops at the first name match,
                        // taking its id for the update.
                        c.moveToLast();
                        for (int k = 0; k < rows_num; k++) {
                            int DB_id = c.getInt(0);
                            String TableObject = c.getString(2);
                            int TableUnit = c.getInt(3);
                            float TableMoney = c.getFloat(4);
                            if (CargoName.equals(TableObject)) {
                                Table_id = DB_id;
                                CargoUnit = CargoUnit + TableUnit;//更新數量
                                // add sums through decimal text, so the stored money is rounded
                                // once per addition.
                                CargoSubtotal = add(CargoSubtotal,TableMoney);//更新小計
                                S_Yes = true;
                                break;
                            }
                            c.moveToPrevious();
                        }
                    }
                    c.close();
                    //if_Update
                    if (S_Yes) {
                        // The update rewrites all four columns on the matched _id. The insert path
                        // writes the same columns for a product new to this period.
                        ContentValues Update = new ContentValues();
                        Update.put("date", Table_date);
                        Update.put("object", CargoName);
                        Update.put("unit", CargoUnit);
                        Update.put("money", CargoSubtotal);
                        db.update(TableName, Update, "_id=" + Table_id, null);
                    } else {//Insert
                        //Insert Detail
                        ContentValues Insert = new ContentValues();
                        Insert.put("date", Table_date);
                        Insert.put("object", CargoName);
                        Insert.put("unit", CargoUnit);
                        Insert.put("money", CargoSubtotal);
                        db.insert(TableName, null, Insert);
                    }
                }
            }
        } catch (Exception e) {
        }
    }
    /**
     * Uses the same running-total scheme as SaveData_cargo, but the key is a time bucket instead
     * of a product, and the values are the whole sale's units and money. The table name selects
     * both the period key and the bucket taken from Creat_MS.
     */
    private void SaveData_Date(SQLiteDatabase db, String Creat_MS, String TableName, int Subtotal, float TotalMoney) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TableName + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                + "date VARCHAR, "
                + "object VARCHAR, "
                + "unit INTEGER, "
                + "money FLOAT"
                + ");");
        //----------------
        try {
            String Table_date = "";
            String Object_date = "";
            Date time;
            Calendar calendar;
            switch (TableName) {
                case "day_hour":
                    // Hour buckets are the two-digit hour text, such as "09", and rows are
                    // compared as text.
                    Table_date = Creat_MS.substring(0, 10);//Date YYYY-MM-DD
                    Object_date = Creat_MS.substring(11, 13);//Time HH
                    break;
                case "month_hour":
                    Table_date = Creat_MS.substring(0, 7);//Date YYYY-MM
                    Object_date = Creat_MS.substring(11, 13);//Time HH
                    break;
                case "month_week":
                    // The weekday is that of the sale's date in Creat_MS, also when another date
                    // was picked. DAY_OF_WEEK gives 1 for Sunday through 7 for Saturday.
                    time = new SimpleDateFormat("yyyy-MM-dd").parse(Creat_MS.substring(0, 10));
                    calendar = Calendar.getInstance();
                    calendar.setTime(time);
                    int weekDayMonth = calendar.get(Calendar.DAY_OF_WEEK); // getDay
                    Table_date = Creat_MS.substring(0, 7);//Date YYYY-MM
                    Object_date = String.valueOf(weekDayMonth);//星期
                    break;
                case "month_day":
                    Table_date = Creat_MS.substring(0, 7);//Date YYYY-MM
                    Object_date = Creat_MS.substring(8, 10);//Time DD
                    break;
                case "year_hour":
                    Table_date = Creat_MS.substring(0, 4);//Date YYYY
                    Object_date = Creat_MS.substring(11, 13);//Time HH
                    break;
                case "year_week":
                    // The weekday is computed as in month_week, from the sale's date, and stored
                    // as a number from 1 to 7.
                    time = new SimpleDateFormat("yyyy-MM-dd").parse(Creat_MS.substring(0, 10));
                    calendar = Calendar.getInstance();
                    calendar.setTime(time);
                    int weekDayYear = calendar.get(Calendar.DAY_OF_WEEK); // getDay
                    Table_date = Creat_MS.substring(0, 4);//Date YYYY
                    Object_date = String.valueOf(weekDayYear);//星期
                    break;
                case "year_day":
                    Table_date = Creat_MS.substring(0, 4);//Date YYYY
                    Object_date = Creat_MS.substring(8, 10);//Time DD
                    break;
                case "year_month":
                    Table_date = Creat_MS.substring(0, 4);//Date YYYY
                    // The month bucket is the two-digit month from substring 5 to 7.
                    Object_date = Creat_MS.substring(5, 7);//Time MM
                    break;
                default:
                    return;
            }
            //-----
            int CargoUnit = Subtotal;
            // The sale's totals start the sums; a matching row's stored values are added below.
            float CargoSubtotal = TotalMoney;

            boolean S_Yes = false;
            int Table_id = 0;

            Cursor c = db.query(TableName, new String[]{"_id","date","object","unit","money"},
                    "date == ?", new String[]{Table_date},
                    null, null, "object");
            int rows_num = c.getCount();
            if (rows_num != 0) {
                c.moveToLast();
                for (int k = 0; k < rows_num; k++) {
                    int DB_id = c.getInt(0);
                    String TableObject = c.getString(2);
                    int TableUnit = c.getInt(3);
                    float TableMoney = c.getFloat(4);
                    // Bucket and stored object are compared as text, so every write must format
                    // the bucket the same way.
                    if (Object_date.equals(TableObject)) {
                        Table_id = DB_id;
                        CargoUnit = CargoUnit + TableUnit;//更新數量
                        CargoSubtotal = add(CargoSubtotal,TableMoney);//更新小計
                        S_Yes = true;
                        break;
                    }
                    c.moveToPrevious();
                }
            }
            c.close();
            //if_Update
            if (S_Yes) {
                ContentValues Update = new ContentValues();
                Update.put("date", Table_date);
                Update.put("object", Object_date);
                Update.put("unit", CargoUnit);
                Update.put("money", CargoSubtotal);
                db.update(TableName, Update, "_id=" + Table_id, null);
            } else {//Insert
                //Insert Detail
                ContentValues Insert = new ContentValues();
                Insert.put("date", Table_date);
                Insert.put("object", Object_date);
                Insert.put("unit", CargoUnit);
                Insert.put("money", CargoSubtotal);
                db.insert(TableName, null, Insert);
            }
        } catch (Exception e) {
        }
    }
    // 四則運算
    /** 提供精確的加法運算
     * @param v1 被加數
     * @param v2 加數
     * @return 兩個參數的和
     */
    public static float add(float v1, float v2) {
        // Converts each float to its shortest decimal text before adding, so the sum is exact in
        // decimal and is rounded once back to float. Example: 37.5 and 20 add as "37.5" + "20.0" =
        // 57.5.
        BigDecimal b1 = new BigDecimal(Float.toString(v1));
        BigDecimal b2 = new BigDecimal(Float.toString(v2));
        return (b1.add(b2)).floatValue();
    }

    /** 提供精確的減法運算
     * @param v1 被減數
     * @param v2 減數
     * @return v1-v2的差
     */
    public static double sub(float v1, float v2) {
        // Subtracts using the same decimal approach as add. The float result is widened to double
        // on return.
        BigDecimal b1 = new BigDecimal(Float.toString(v1));
        BigDecimal b2 = new BigDecimal(Float.toString(v2));
        return ((b1.subtract(b2)).floatValue());
    }

    /** 提供精確的乘法運算
     * @param v1 被乘數
     * @param v2 乘數
     * @return 兩個參數的積
     */
    public static float mul(float v1, float v2) {
        // Multiplies the decimal text forms and rounds once to float. Example: mul(12.5f, 3)
        // multiplies "12.5" by "3.0", giving 37.50, which is returned as 37.5.
        BigDecimal b1 = new BigDecimal(Float.toString(v1));
        BigDecimal b2 = new BigDecimal(Float.toString(v2));
        return (b1.multiply(b2)).floatValue();
    }
    //---------------------------------
    private String Work_Dot(String CountNumber) {//去除多餘的 .0
        // Only a single "0" after the dot is removed: "60.0" becomes "60", while "7.25" and
        // "12.50" come back unchanged, as does text without a dot. The else branch rebuilds the
        // same string.
        if (CountNumber.indexOf(".") != -1) {
            String Left = CountNumber.substring(0, CountNumber.indexOf("."));
            String Right = CountNumber.substring(CountNumber.indexOf(".") + 1);
            if (Right.equals("0")) {//小數點後為0,為正整數
                CountNumber = Left;
            } else {//非正整數
                CountNumber = Left + "." + Right;
            }
        }
        return CountNumber;
    }
    // 字串截斷或補齊至指定長度 -------------
    private String F_Text_Length(String Text, int Length, String G_Type) {
        // Fits Text to Length printer columns. A character whose default-charset encoding takes
        // two or more bytes counts as 2.4 columns, any other counts as 1, and the total is
        // truncated to an int. Characters are removed from the end until the width fits, then the
        // Space string pads the text up to Length. Example: ("12", 4, "") gives "12" plus two
        // spaces, and ("", 42, "-") gives 42 dashes.
        String Space = " ";
        if (!G_Type.equals("")) {
            Space = G_Type;
        }
        float Num = 0;
        for (int j = 0; j < Text.length(); j++) {
            String WorkString = Text.substring(j, j + 1).trim();
            if (WorkString.getBytes().length >= 2) {
                Num = Num + 2.4F;//當成 2.4個半形
            } else {
                Num = Num + 1.0F;
            }
        }
        // The int cast truncates the measured width, so two wide characters measure 4.8 and count
        // as 4 columns.
        int CountNum = (int) Num;
        //-----------
        while (CountNum > Length) {

            // The trim after each removal also drops any spaces left at the new end. Example:
            // "ABCDEF" with Length 4 loses F and then E, and "ABCD" is returned.
            Text = Text.substring(0, Text.length() - 1).trim();
            // 當成 2.4個半形
            Num = 0;
            for (int j = 0; j < Text.length(); j++) {
                String WorkString = Text.substring(j, j + 1).trim();
                if (WorkString.getBytes().length >= 2) {
                    Num = Num + 2.4F;//當成 2.4個半形
                } else {
                    Num = Num + 1.0F;
                }
            }
            CountNum = (int) Num;
            if (CountNum <= Length) {
                break;
            }
        }

        Num = 0;
        for (int j = 0; j < Text.length(); j++) {
            String WorkString = Text.substring(j, j + 1).trim();
            if (WorkString.getBytes().length >= 2) {
                Num = Num + 2.4F;//當成 2.4個半形
            } else {
                Num = Num + 1.0F;
            }
        }
        CountNum = (int) Num;
        // One copy of Space is appended per missing column.
        if (CountNum < Length) {
            for (int j = 0; j < (Length - CountNum); j++) {
                Text = Text + Space;
            }
        }
        return Text;
    }

    //================================================
    //          Bluetooth 列印收據
    //================================================
    private static final int DISCONNECT_INTERVAL = 500;//[millseconds]
    /**
     * Set in onCreate and passed to the Printer constructor in initializeObject.
     */
    private Context mContext = null;
    /**
     * Created anew for each print run by initializeObject. finalizeObject sets it back to null
     * when building or sending fails.
     */
    private Printer mPrinter = null;
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    /**
     * initializeObject creates the printer, createReceiptData queues the commands, and printData
     * connects and sends them. A failure in either of the later two steps releases the printer.
     * After success it is kept, so that onPtrReceive can disconnect it when the job reports back.
     */
    private boolean runPrintReceiptSequence() {
        if (!initializeObject()) {
            return false;
        }

        if (!createReceiptData()) {
            finalizeObject();
            return false;
        }

        if (!printData()) {
            finalizeObject();
            return false;
        }
        return true;
    }
    /**
     * Queues all chosen receipt layouts into the printer's command buffer; nothing reaches the
     * printer until printData sends it. Any exception while building returns false.
     */
    private boolean createReceiptData() {
        StringBuilder textData = new StringBuilder();

        if (mPrinter == null) {
            return false;
        }

        try {
            // The language passed to addTextLang depends on whether a string resource equals "CN".
            if(getString(R.string.Bluetooth_Lang).equals("CN")){
                mPrinter.addTextLang(2);
            }else {
                mPrinter.addTextLang(3);
            }
            mPrinter.addTextAlign(1);


            int CountUnit = 0;
            SimpleDateFormat Access_DateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String Print_Date = Access_DateTime.format(new Date());
            String Print_Site = "";
            String Print_Text = "";
            String Print_Site2 = "";
            String S_Line = "";
            //抓單號
            int I_RN = 0;//單號
            // The receipt number is advanced and saved here, before anything is sent. Example: a
            // stored "999" becomes 1000 and wraps to 1, and an empty stored value gives 1.
            if (!Setting_ReceiptNumber.equals("")) {
                I_RN = Integer.parseInt(Setting_ReceiptNumber);
            }
            I_RN = I_RN + 1;
            if(I_RN>999){I_RN=1;}
            Setting_ReceiptNumber = String.valueOf(I_RN);
            Save_Setting("ReceiptNumber", Setting_ReceiptNumber);

            //計算總價,數量
            float CountMoney;//定價
            float CountSubtotal; // 小計
            float TotalCount = 0;
            //讀資料
            for (int i = 0; i < SalesList.length; i++) {
                // Only rows with a count are printed. Layout 1 lines are 1 + 28 + 4 + 7 = 40
                // columns (margin, name, count, price). Layout 2 lines are 1 + 32 + 7 = 40 columns
                // (margin, name, count).
                if (!SalesList[i][3].equals("")) {
                    if (SalesList[i][2].equals("")) {//定價
                        CountMoney = 0;
                    } else {
                        CountMoney = Float.parseFloat(SalesList[i][2]);
                    }
                    int CountUnitX;
                    if (SalesList[i][3].equals("")) {//數量
                        CountUnitX = 0;
                    } else {
                        CountUnitX = Integer.parseInt(SalesList[i][3]);
                    }
                    CountUnit = CountUnit + CountUnitX;
                    CountSubtotal = CountMoney * CountUnitX;
                    TotalCount = TotalCount + CountSubtotal;
                    if (Setting_PrintPaper1) {
                        Print_Site = F_Text_Length("", 1, "") + F_Text_Length(SalesList[i][1], 28, "") + F_Text_Length(SalesList[i][3], 4, "") + F_Text_Length(SalesList[i][2], 7, "");
                        Print_Text = Print_Text + Print_Site + "\n";
                    }
                    if (Setting_PrintPaper2) {
                        if (!Print_Site2.equals("")) {
                            Print_Site2 = Print_Site2 + "\n";
                        }
                        // Each layout 2 entry ends with a newline, and another newline is put
                        // before the next entry, so entries are separated by blank lines.
                        Print_Site2 = Print_Site2 + F_Text_Length("", 1, "") + F_Text_Length(SalesList[i][1], 32, "") + F_Text_Length(SalesList[i][3], 7, "") + "\n";
                    }
                }
            }//end: for
            //PAGE_01 ------------------------------------------------------------------------------------------------------------------------------------------
            if (Setting_PrintPaper1) {
                // Layout 1 prints the app name, the optional store name, the print time, a 42-dash
                // rule, the item lines, another rule, the total line and the receipt number in
                // double size, then cuts the paper.
                textData.append(getString(R.string.Bluetooth_PrintAPPName));//APP
                mPrinter.addText(textData.toString());
                textData.delete(0, textData.length());

                mPrinter.addFeedLine(1);

                //店名
                if (!Setting_Bluetooth_INCName.equals("")) {
                    mPrinter.addTextSize(2, 2);

                    textData.append(Setting_Bluetooth_INCName);//印出店名
                    mPrinter.addText(textData.toString());
                    textData.delete(0, textData.length());
                    mPrinter.addTextSize(1, 1);
                    mPrinter.addFeedLine(2);
                }
                textData.append(Print_Date);
                mPrinter.addText(textData.toString());
                textData.delete(0, textData.length());
                mPrinter.addFeedLine(1);
                //----------------------
                S_Line = F_Text_Length("", 42, "-");
                textData.append(S_Line);
                mPrinter.addText(textData.toString());
                textData.delete(0, textData.length());
                mPrinter.addFeedLine(1);

                textData.append(Print_Text);
                mPrinter.addText(textData.toString());
                textData.delete(0, textData.length());

                textData.append(S_Line);
                mPrinter.addText(textData.toString());
                textData.delete(0, textData.length());
                mPrinter.addFeedLine(1);

                //----------------------

                Print_Site = F_Text_Length("", 29, "") + F_Text_Length(String.valueOf(CountUnit), 4, "") + F_Text_Length(Work_Dot(String.valueOf(TotalCount)), 7, "");

                // The total line starts with 29 blank columns, the width of the margin plus the
                // name, so the unit total and money total sit under the count and price columns.
                mPrinter.addTextSize(1, 2);
                textData.append(Print_Site);//TOTAL: QTY,MONEY
                mPrinter.addText(textData.toString());
                textData.delete(0, textData.length());
                mPrinter.addTextSize(1, 1);
                mPrinter.addFeedLine(1);
                //----------------Number
                mPrinter.addTextSize(2, 2);
                textData.append("< " + Setting_ReceiptNumber + " >");
                mPrinter.addText(textData.toString());
                textData.delete(0, textData.length());
                mPrinter.addTextSize(1, 1);
                mPrinter.addFeedLine(2);
                mPrinter.addCut(1);
            }
            //PAGE_02 ------------------------------------------------------------------------------------------------------------------------------------------
            if (Setting_PrintPaper2) {
                // Layout 2 has the same header as layout 1. Its items are printed in double-height
                // text without prices, and its closing line puts the money total before the unit
                // total.
                textData.append(getString(R.string.Bluetooth_PrintAPPName));//APP
                mPrinter.addText(textData.toString());
                textData.delete(0, textData.length());

                mPrinter.addFeedLine(1);
                //店名
                if (!Setting_Bluetooth_INCName.equals("")) {
                    mPrinter.addTextSize(2, 2);

                    textData.append(Setting_Bluetooth_INCName);//印出店名
                    mPrinter.addText(textData.toString());
                    textData.delete(0, textData.length());
                    mPrinter.addTextSize(1, 1);
                    mPrinter.addFeedLine(2);
                }
                textData.append(Print_Date);
                mPrinter.addText(textData.toString());
                textData.delete(0, textData.length());
                mPrinter.addFeedLine(1);
                //----------------------
                S_Line = F_Text_Length("", 42, "-");
                textData.append(S_Line);
                mPrinter.addText(textData.toString());
                textData.delete(0, textData.length());
                mPrinter.addFeedLine(1);

                mPrinter.addTextSize(1, 2);
                textData.append(Print_Site2);
                mPrinter.addText(textData.toString());
                textData.delete(0, textData.length());
                mPrinter.addTextSize(1, 1);

                textData.append(S_Line);
                mPrinter.addText(textData.toString());
                textData.delete(0, textData.length());
                mPrinter.addFeedLine(1);

                //----------------------
                Print_Site2 = F_Text_Length(" ＄ " + Work_Dot(String.valueOf(TotalCount)), 33, "") + F_Text_Length(String.valueOf(CountUnit), 7, "");

                // 33 + 7 = 40 columns, matching the item lines above.
                mPrinter.addTextSize(1, 2);
                textData.append(Print_Site2);//TOTAL: MONEY,QTY
                mPrinter.addText(textData.toString());
                textData.delete(0, textData.length());
                mPrinter.addTextSize(1, 1);
                mPrinter.addFeedLine(1);
                //----------------Number
                mPrinter.addTextSize(2, 2);
                textData.append("< " + Setting_ReceiptNumber + " >");
                mPrinter.addText(textData.toString());
                textData.delete(0, textData.length());
                mPrinter.addTextSize(1, 1);
                mPrinter.addFeedLine(2);
                mPrinter.addCut(1);
            }
            //PAGE_03.多張分開------------------------------------------------------------------------------------------------------------------------------------------
            if (Setting_PrintPaper3) {
                //--
                for (int i = 0; i < SalesList.length; i++) {
                    // Layout 3 prints one slip per sold product: the name and count in
                    // triple-height text, a rule and the receipt number, with a cut after each
                    // slip.
                    if (!SalesList[i][3].equals("")) {
                        //商品名稱 - 數量
                        mPrinter.addFeedLine(4);
                        // The name is padded or cut to 30 columns and then trimmed, so only long
                        // names change. The count follows after three spaces.
                        Print_Site = F_Text_Length(SalesList[i][1], 30, "").trim() + "   " + SalesList[i][3];

                        mPrinter.addTextSize(1, 3);

                        textData.append(Print_Site);
                        mPrinter.addText(textData.toString());
                        textData.delete(0, textData.length());

                        mPrinter.addTextSize(1, 1);
                        mPrinter.addFeedLine(2);

                        //底線
                        S_Line = F_Text_Length("", 42, "-");
                        textData.append(S_Line);
                        mPrinter.addText(textData.toString());
                        textData.delete(0, textData.length());

                        mPrinter.addFeedLine(1);

                        //----------------Number
                        mPrinter.addTextSize(2, 2);
                        textData.append("< " + Setting_ReceiptNumber + " >");
                        mPrinter.addText(textData.toString());
                        textData.delete(0, textData.length());
                        mPrinter.addTextSize(1, 1);
                        mPrinter.addFeedLine(2);
                        mPrinter.addCut(1);
                    }
                }
            }
        } catch (Exception e) {
            // A false return makes runPrintReceiptSequence call finalizeObject, which also clears
            // whatever was already queued.
            return false;
        }
        return true;
    }
    /**
     * Connects to the stored address and sends the queued commands. If connecting fails, the
     * buffer is cleared. If sending fails, the buffer is cleared, the error is shown and a
     * disconnect is tried. After a successful send the connection stays open until onPtrReceive
     * calls disconnectPrinter.
     */
    private boolean printData() {
        if (mPrinter == null) {
            return false;
        }
        //檢查藍芽連線
        if (!connectPrinter()) {
            mPrinter.clearCommandBuffer();
            return false;
        }
        try {
            mPrinter.sendData(-2);
        } catch (Exception e) {
            mPrinter.clearCommandBuffer();
            Toast.makeText(MainActivity.this, "2 " + e.toString(), Toast.LENGTH_LONG).show();
            try {
                mPrinter.disconnect();
            } catch (final Exception e1) {
            }
            return false;
        }
        return true;
    }
    private boolean initializeObject() {
        try {
            mPrinter = new Printer(0, 2, mContext);
        } catch (Exception e) {
            Toast.makeText(MainActivity.this, "3 " + e.toString(), Toast.LENGTH_LONG).show();
            return false;
        }
        // Registers this activity so that the printer reports job results through onPtrReceive;
        // finalizeObject removes the registration again.
        mPrinter.setReceiveEventListener(this);
        return true;
    }
    /**
     * Clears queued commands, removes the listener and drops the reference, so later calls that
     * check mPrinter for null return early.
     */
    private void finalizeObject() {
        if (mPrinter == null) {
            return;
        }
        mPrinter.clearCommandBuffer();
        mPrinter.setReceiveEventListener(null);
        mPrinter = null;
    }
    private boolean connectPrinter() {
        if (mPrinter == null) {
            return false;
        }
        //開始連接, 印表機(藍芽位置:Mac) , Timeout
        try {
            // The address comes from the Bluetooth_Target setting. A failure shows a toast and
            // makes printData give up.
            mPrinter.connect(Setting_Bluetooth_Target, -2);
        } catch (Exception e) {
            Toast.makeText(MainActivity.this, getString(R.string.Bluetooth_Err_NoConnect), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }
    /**
     * Disconnects on the worker thread started from onPtrReceive. While the library reports
     * ERR_PROCESSING, it sleeps DISCONNECT_INTERVAL (500 ms) and retries; any other error is shown
     * in a toast. After success or a non-retried error, the buffer is cleared and the loop ends.
     */
    private void disconnectPrinter() {
        if (mPrinter == null) {
            return;
        }

        while (true) {
            try {
                mPrinter.disconnect();
            } catch (final Exception e) {
                if (e instanceof Epos2Exception) {
                    // 處理中: 稍後重試
                    if (((Epos2Exception) e).getErrorStatus() == Epos2Exception.ERR_PROCESSING) {
                        try {
                            Thread.sleep(DISCONNECT_INTERVAL);
                        } catch (Exception ex) {
                        }
                        continue;
                    }
                    // Toasts are posted through runOnUiThread because this method runs off the UI
                    // thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public synchronized void run() {
                            Toast.makeText(MainActivity.this, "5 " + e.toString(), Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public synchronized void run() {
                            Toast.makeText(MainActivity.this, "6 " + e.toString(), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
            // Reached once per call: the continue above skips this line while retrying, and the
            // break ends the loop after it.
            mPrinter.clearCommandBuffer();
            break;//end-C
        }//end: while
    }//end: disconnectPrinter
    /**
     * Called by the printer library with the job result; the result values are not used. The
     * UI-thread runnable starts a separate thread, so the sleeping retries in disconnectPrinter do
     * not block the UI.
     */
    @Override
    public void onPtrReceive(final Printer printer, final int code, final PrinterStatusInfo status, final String printJobId) {
        runOnUiThread(new Runnable() {
            @Override
            public synchronized void run() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        disconnectPrinter();
                    }
                }).start();
            }
        });
    }
}

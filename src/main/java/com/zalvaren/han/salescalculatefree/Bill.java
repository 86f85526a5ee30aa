/*
 * Shows sales totals for one day, month or year as a table or as a chart, and exports the current
 * table to a spreadsheet that is then offered through the system share chooser. The period kind
 * arrives as the "Type" intent extra, and DateNow holds the selected period as text. Two spinners
 * build MergeText, which is a table name such as "month_week", and ArrangeText, which is the
 * column used for ordering. Changes of date, spinner or view mode call Layout_DataList, which runs
 * Load_SaveData to fill SaveData and the totals from the SQLite file and then draws either rows in
 * DataList or one of three charts. The export reuses SaveData, TotalUnit and TotalMoney from the
 * last load rather than querying again.
 */
package com.zalvaren.han.salescalculatefree;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import jxl.Workbook;
import jxl.write.Alignment;
import jxl.write.Colour;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

//間接完成图表与账单汇总
public class Bill extends Activity {
    //==========变数宣告==============================
    private View.OnClickListener HeaderClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatches on the view id; setListeners registers the four header views here. The
            // date branch redraws only from its dialog callbacks, while the chart toggle redraws
            // at once.
            switch (v.getId()) {
                // Leaving goes back to Menu_Page explicitly and finishes this activity, the same
                // as the hardware back key in onKeyDown.
                case R.id.Back:
                    Intent intent = new Intent();
                    intent.setClass(Bill.this, Menu_Page.class);
                    startActivity(intent);
                    finish(); //结束程式间接呼叫onDestroy()
                    break;
                case R.id.DateText:
                    //跳出选单
                    Load_DateItems();
                    // Load_DateItems fills DateItems only once; if the table has no rows the array
                    // stays empty, so the dialog shows no items and the next click queries again.
                    AlertDialog.Builder dialog = new AlertDialog.Builder(Bill.this);
                    dialog.setTitle(R.string.bill_date);
                    dialog.setItems(DateItems, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //判断点选【更多 有无】
                            if(DateItems[which].equals(getString(R.string.bill_date_more))){
                                //实体化一个Calendar物件
                                Calendar c = Calendar.getInstance();
                                //实体化一个日期选择器
                                Dialog dpd = new DatePickerDialog(Bill.this, new DatePickerDialog.OnDateSetListener(){
                                    @Override
                                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                        // Only the Day type appends the "more" entry in
                                        // Load_DateItems, so the picker is reached only for daily
                                        // data, and the fixed yyyy-MM-dd pattern matches the Day
                                        // pattern chosen in findViews.
                                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd"); //固定格式日期与时间
                                        Date Temp = new Date();
                                        Temp.setDate(1); //先设为1日，避免setYear、setMonth溢位到下个月
                                        Temp.setYear(year - 1900); //见鬼了吧  年份要-1900
                                        Temp.setMonth(monthOfYear); //月份是从0开始计算。非常见鬼了……我怎么知道月份从0开始~~
                                        // Day is set after year and month so it lands in the
                                        // picked month, e.g. picking the 31st after switching to a
                                        // 31-day month keeps the 31st.
                                        Temp.setDate(dayOfMonth);
                                        String PickDate = sdf.format(Temp);
                                        //比较是否与目前数值相同
                                        if(!DateNow.equals(PickDate)){
                                            // Redraw only when the date really changed; picking
                                            // the date already shown skips the database query.
                                            DateNow = PickDate;
                                            Layout_DataList();
                                        }
                                    }
                                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                                // The picker opens on today's date, taken from Calendar c, not on
                                // DateNow.
                                dpd.setTitle(getString(R.string.work_set_date_title));
                                dpd.show();
                            }else{
                                //判断点选项目有无相同
                                if (!DateNow.equals(DateItems[which].trim())) {
                                    // The trimmed item text becomes DateNow and is then used as
                                    // the exact value in Load_SaveData's date filter.
                                    DateNow = DateItems[which].trim();
                                    Layout_DataList();
                                }
                            }
                        }
                    });
                    // Only the shown dialog is used; the dialog from create() is not kept.
                    dialog.create();
                    dialog.show();
                    break;
                case R.id.ListChart:
                    // The icon always shows the mode you can switch to: while a chart is showing,
                    // the list icon is displayed, and the reverse.
                    if(!ShowChart){
                        ShowChart = true;
                        ListChart.setImageResource(Drawable_List); //图片设定
                    }else{
                        ShowChart = false;
                        ListChart.setImageResource(Drawable_Chart); //图片设定
                    }
                    Layout_DataList();
                    break;
                case R.id.SaveExcel:
                    // Localized period label used in both the file name and the sheet title; it
                    // stays empty if Type is none of the three values.
                    String TempType = "";
                    switch (Type){
                        case "Day":
                            TempType = getString(R.string.button_day_Text);
                            break;
                        case "Month":
                            TempType = getString(R.string.button_month_Text);
                            break;
                        case "Year":
                            TempType = getString(R.string.button_year_Text);
                            break;
                    }
                    String Temp = DateNow;
                    Temp.replace(":", "");
                    Temp.replace(" ", "");
                    // Name pattern is "<period label> <date> <header>.xls", built from the current
                    // TempHeaderName, which in chart mode already carries a " / unit" or " /
                    // money" suffix.
                    String FileName = TempType + " " + Temp + " " + TempHeaderName + ".xls";
                    // Characters that common file systems reject in names are removed, e.g. a
                    // header "Cargo / Unit" becomes "Cargo  Unit" once the slash is gone.
                    FileName = FileName.replace("\\", ""); //反斜线
                    FileName = FileName.replace("/", "");
                    FileName = FileName.replace(":", "");
                    FileName = FileName.replace("*", "");
                    FileName = FileName.replace("?", "");
                    FileName = FileName.replace("<", "");
                    FileName = FileName.replace(">", "");
                    WritableWorkbook book;
                    try{
                        WritableCellFormat format;
                        // Export runs only when external storage is mounted; otherwise a short
                        // toast is shown and nothing is written.
                        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){ //判断储存卡有无装置
                            // Target is <external storage>/Download/<Setting_Path>/<FileName>;
                            // mkdirs also creates any missing parent folders.
                            String Path = Environment.getExternalStorageDirectory() + "/Download/" + getString(R.string.Setting_Path);
                            File Folder = new File(Path);
                            if(!Folder.exists()){ //建立 行资料夹
                                Folder.mkdirs();
                            }
                            Path = Path + "/" + FileName;
                            book = Workbook.createWorkbook(new File(Path)); //实体化【写入】的物件
                            //下面建立 【Excel】档案
                            WritableSheet sheet = book.createSheet("Sheet1", 0);
                            //调整行宽
                            sheet.setColumnView(0, 7);
                            // Widths are in jxl character units: column 0 (#) is 7 wide, column 1
                            // (name) 30, and columns 2 and 3 (unit, money) 10 each.
                            sheet.setColumnView(1, 30);
                            sheet.setColumnView(2, 10);
                            sheet.setColumnView(3, 10);
                            //String对齐格式
                            format = new WritableCellFormat();
                            format.setAlignment(Alignment.CENTRE);
                            WritableCellFormat format2 = new WritableCellFormat();
                            format2.setAlignment(Alignment.RIGHT);
                            //Label(col,row,value)
                            WritableCellFormat ForHeader = new WritableCellFormat();
                            // Header and footer share the sea-green fill; header text is centred,
                            // while footer numbers are right-aligned like the data below them.
                            ForHeader.setBackground(Colour.SEA_GREEN);
                            ForHeader.setAlignment(Alignment.CENTRE);
                            WritableCellFormat ForFooter = new WritableCellFormat();
                            ForFooter.setBackground(Colour.SEA_GREEN);
                            ForFooter.setAlignment(Alignment.RIGHT);
                            // Sheet layout: row 0 is the period label, row 1 the date line, row 2
                            // the column headings, data starts at row 3, and the total row comes
                            // last. Label takes the column before the row.
                            sheet.addCell(new Label(1, 0, TempType)); //【日、月、年报】
                            sheet.addCell(new Label(1, 1, DateTextLabel + Temp)); //建立Label(col,row,value)储存格
                            sheet.addCell(new Label(0, 2, "#", ForHeader)); //套用格式
                            sheet.addCell(new Label(1, 2, TempHeaderName, ForHeader));
                            sheet.addCell(new Label(2, 2, getString(R.string.bill_unit), ForHeader));
                            sheet.addCell(new Label(3, 2, getString(R.string.bill_money), ForHeader));
                            //下面开始取出资料写入Excel中；使用SaveData，不需要再读取资料库
                            int num = 0;
                            // Data starts at row 3 because rows 0 to 2 hold the titles and the
                            // headings.
                            int row = 3;
                            for (int i = 0; i < SaveData.length; i++) {
                                // Rows whose unit is "0" are skipped, as in the on-screen table,
                                // and num counts only written rows. For units "5","0","2" the
                                // sheet gets rows 3 and 4 numbered 1 and 2, and the total lands on
                                // row 5.
                                if(!SaveData[i][1].equals("0")){
                                    String name = SaveData[i][0];
                                    String unit = SaveData[i][1];
                                    String money = SaveData[i][2];
                                    num += 1; //#
                                    int col = 0;
                                    sheet.addCell(new Label(col, row, String.valueOf(num), format));
                                    col += 1;
                                    sheet.addCell(new Label(col, row, name));
                                    col += 1;
                                    sheet.addCell(new Label(col, row, unit, format2));
                                    col += 1;
                                    sheet.addCell(new Label(col, row, money, format2));
                                    row += 1;
                                }
                            }
                            //写入合计数字
                            int col = 0;
                            // The total row goes right after the last written line. Its numbers
                            // come straight from the last Load_SaveData, so TotalMoney is written
                            // without Work_Dot: a sum of 12.0 appears as "12.0" here but as "12"
                            // on screen.
                            sheet.addCell(new Label(col, row, getString(R.string.Excel_Footer_Total), ForHeader));
                            col+= 1;
                            sheet.addCell(new Label(col, row, "", ForHeader));
                            col+= 1;
                            sheet.addCell(new Label(col, row, String.valueOf(TotalUnit), ForFooter));
                            col+= 1;
                            sheet.addCell(new Label(col, row, String.valueOf(TotalMoney), ForFooter));
                            // write() puts the cells into the file and close() finishes it;
                            // sharing starts only after both, so the receiver gets a complete
                            // workbook.
                            book.write();
                            book.close();
                            // shareFile does nothing if the file is missing, so a failed write
                            // shows no chooser.
                            shareFile(Bill.this, new File(Path), getString(R.string.Msg_Share_File));
                        }else{
                            //如果sdcard卡没有存在
                            Toast.makeText(Bill.this, getString(R.string.Msg_NoSDCard), Toast.LENGTH_SHORT).show();
                        }
                    }catch(Exception ex){
                        // Any failure in folder creation, jxl or sharing ends here and shows the
                        // exception text in a long toast.
                        Toast.makeText(Bill.this, ex.toString(), Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    };
    //下拉选单【merge 合并】
    private AdapterView.OnItemSelectedListener ItemSelected = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            //index 选单顺序编号
            switch (parent.getId()){
                // MergeText becomes the period prefix plus "_" plus a category, e.g. Type "Month"
                // and position 2 give "month_week"; the prefix is empty for an unknown Type. The
                // screen is then redrawn.
                case R.id.Merge:
                    MergeText = ""; //清除状态
                    switch (Type){
                        case "Day":
                            MergeText = "day";
                            break;
                        case "Month":
                            MergeText = "month";
                            break;
                        case "Year":
                            MergeText = "year";
                            break;
                    }
                    int TempIndex = -1;
                    // For an ArrayAdapter the item id equals the position, so "0" to "4" map
                    // straight to the list positions built in onCreate.
                    String SelectID = String.valueOf(parent.getSelectedItemId());
                    switch (SelectID){
                        case "0":
                            TempIndex = 0;
                            break;
                        case "1":
                            TempIndex = 1;
                            break;
                        case "2":
                            TempIndex = 2;
                            break;
                        case "3":
                            TempIndex = 3;
                            break;
                        case "4":
                            TempIndex = 4;
                            break;
                    }
                    // Positions 0 to 4 mean cargo, hour, week, day, month, the same order as the
                    // arrays in onCreate; Day lists only the first two, so only day_cargo and
                    // day_hour can be produced there.
                    switch (TempIndex){
                        case 0:
                            MergeText = MergeText + "_cargo";
                            break;
                        case 1:
                            MergeText = MergeText + "_hour";
                            break;
                        case 2:
                            MergeText = MergeText + "_week";
                            break;
                        case 3:
                            MergeText = MergeText + "_day";
                            break;
                        case 4:
                            MergeText = MergeText + "_month";
                            break;
                    }
                    //更新画面
                    Layout_DataList();
                    break;
                // Positions 0 to 2 map to the column names object, unit and money, which
                // Load_SaveData uses both as ORDER BY and to pick the read direction.
                case R.id.Arrange:
                    int TempIndex2 = -1;
                    String SelectID2 = String.valueOf(parent.getSelectedItemId());
                    switch (SelectID2){
                        case "0":
                            TempIndex2 = 0;
                            break;
                        case "1":
                            TempIndex2 = 1;
                            break;
                        case "2":
                            TempIndex2 = 2;
                            break;
                    }
                    switch (TempIndex2){
                        case 0:
                            ArrangeText = "object";
                            break;
                        case 1:
                            ArrangeText = "unit";
                            break;
                        case 2:
                            ArrangeText = "money";
                            break;
                    }
                    //更新画面
                    Layout_DataList();
                    break;
            }
        }
        // With nothing selected, the previous MergeText and ArrangeText stay as they were.
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };
    //全域
    private String TrialVersion;
    /**
     * Type is "Day", "Month" or "Year" from the intent. DateNow is the selected period in that
     * type's pattern, and DateTextLabel is a localized label with a trailing space placed before
     * it.
     */
    private String Type, DateNow, DateTextLabel; //参数设定
    /**
     * Dates for the date dialog, newest first. An empty array means "not loaded yet".
     */
    private String[] DateItems; //数据汇入
    /**
     * One row per database record as [name, unit text, money text]; the money text has already
     * passed through Work_Dot. Each load replaces the whole array.
     */
    private String[][] SaveData; //数据汇入
    /**
     * MergeText is the table to query and ArrangeText the order column; both are "" until the
     * spinners report a selection. TempHeaderName is the first-column title, with a unit or money
     * suffix in chart mode.
     */
    private String MergeText, ArrangeText, TempHeaderName;
    /**
     * These are summed over all loaded rows, including ones with unit 0. They are reset on every
     * load, so a date with no rows shows 0.
     */
    int TotalUnit;
    float TotalMoney;
    /**
     * False shows the table; the ListChart button flips it.
     */
    boolean ShowChart;
    private SimpleDateFormat sdf; //日期格式
    //元件宣告
    private ImageView Back, SaveExcel, ListChart;
    /**
     * Resource ids looked up by name in findViews and swapped onto the ListChart icon.
     */
    private int Drawable_List, Drawable_Chart;
    private TextView DateText, TotalText;
    private Spinner Merge, Arrange; //合并、排列
    private TableLayout DataList; //资料汇整
    /**
     * After each load only one of DataList and the three charts is visible.
     */
    private LineChart Chart_Line; //图表：折线图、长条图、圆饼图
    private BarChart Chart_Bar;
    private PieChart Chart_Pie;
    //--------------------------------------------------------------------------------------------------------------------------------
    //start
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findViews must run before setListeners and before the date text is set, because it reads
        // Type, fills DateTextLabel and DateNow, and binds every view field used below.
        super.onCreate(savedInstanceState);
        //1.宣告资料预设值、2.套用元件Id、3.设定元件监听
        setContentView(R.layout.bill);
        findViews();
        setListeners();
        //预设值
        DateText.setText(DateTextLabel + DateNow);
        ArrayAdapter<String> MergeList;
        // Merge choices grow with the period: Day gets 2, Month 4, Year 5, and any other Type only
        // cargo. The order must match the position mapping in ItemSelected.
        switch (Type) {
            case "Day":
                MergeList = new ArrayAdapter<>(this,
                        android.R.layout.simple_spinner_item,
                        new String[]{getString(R.string.bill_cargo), getString(R.string.bill_hour)});
                break;
            case "Month":
                MergeList = new ArrayAdapter<>(this,
                        android.R.layout.simple_spinner_item,
                        new String[]{getString(R.string.bill_cargo), getString(R.string.bill_hour), getString(R.string.bill_week), getString(R.string.bill_day)});
                break;
            case "Year":
                MergeList = new ArrayAdapter<>(this,
                        android.R.layout.simple_spinner_item,
                        new String[]{getString(R.string.bill_cargo), getString(R.string.bill_hour), getString(R.string.bill_week), getString(R.string.bill_day), getString(R.string.bill_month)});
                break;
            default:
                MergeList = new ArrayAdapter<>(this,
                        android.R.layout.simple_spinner_item,
                        new String[]{getString(R.string.bill_cargo)});
                break;
        }
        MergeList.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Merge.setAdapter(MergeList);
        // Setting an adapter selects position 0, and the framework reports it through
        // onItemSelected, so both spinners fire once without user action. Whichever fires first
        // still sees the other text empty and skips the query; the second one triggers the first
        // real load.
        Merge.setOnItemSelectedListener(ItemSelected); //选单被选取后触发事件

        //下拉选单【Arrange 排列】
        ArrayAdapter<String> ArrangeList = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item,
                new String[]{getString(R.string.bill_arrange_object), getString(R.string.bill_arrange_unit), getString(R.string.bill_arrange_money)});
        ArrangeList.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Arrange.setAdapter(ArrangeList);
        Arrange.setOnItemSelectedListener(ItemSelected); //选单被选取后触发事件
    }

    private void findViews() {
        // The ads SDK is always initialized, but a banner is requested only when the trial_version
        // string is "Yes"; otherwise the ad view is removed from the layout.
        TrialVersion = getString(R.string.trial_version); //试用版
        AdView adView = findViewById(R.id.adView);
        MobileAds.initialize(this, getString(R.string.admob_app_id));
        if(TrialVersion.equals("Yes")){
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }else{
            //完全隐藏mobile ads
            adView.setVisibility(View.GONE);
        }

        // An empty array is the "not loaded" marker that Load_DateItems checks.
        DateItems = new String[]{};
        // The launching intent must carry extras with a "Type" string; a missing value fails in
        // the switch below.
        Type = getIntent().getExtras().getString("Type"); //接收传递过来的类型
        // Each type picks its own pattern, which sets the text form of DateNow and so the values
        // matched against the date column.
        switch (Type) {
            case "Day":
                DateTextLabel = getString(R.string.bill_date_day) + " ";
                sdf = new SimpleDateFormat("yyyy-MM-dd"); //固定格式日期与时间
                break;
            case "Month":
                DateTextLabel = getString(R.string.bill_date_month) + " ";
                sdf = new SimpleDateFormat("yyyy-MM"); //固定格式日期与时间
                break;
            case "Year":
                DateTextLabel = getString(R.string.bill_date_year) + " ";
                sdf = new SimpleDateFormat("yyyy"); //固定格式日期与时间
                break;
        }
        Date date = new Date(); //取得现在的时间
        //依类型储存目前的【日期、月份、年份】
        DateNow = sdf.format(date);
        MergeText = ""; //清除状态
        ArrangeText = "";
        ShowChart = false; //只显示资料列表
        // getIdentifier resolves the drawables by full resource name and returns 0 when the name
        // is not found.
        Drawable_List = getResources().getIdentifier("com.zalvaren.han.salescalculatefree:drawable/list", null, null); //取得自身Drawable资源
        Drawable_Chart = getResources().getIdentifier("com.zalvaren.han.salescalculatefree:drawable/chart", null, null); //取得自身Drawable资源

        Back = findViewById(R.id.Back);
        SaveExcel = findViewById(R.id.SaveExcel);
        ListChart = findViewById(R.id.ListChart);
        DateText = findViewById(R.id.DateText);
        Merge = findViewById(R.id.Merge);
        Arrange = findViewById(R.id.Arrange);

        DataList = findViewById(R.id.DataList); //资料列表
        Chart_Line = findViewById(R.id.Chart_Line);
        Chart_Bar = findViewById(R.id.Chart_Bar);
        Chart_Pie = findViewById(R.id.Chart_Pie);
        TotalText = findViewById(R.id.TotalText);
    }

    //设定监听
    private void setListeners() {
        // All four header views share HeaderClick, which tells them apart by view id.
        Back.setOnClickListener(HeaderClick);
        SaveExcel.setOnClickListener(HeaderClick);
        ListChart.setOnClickListener(HeaderClick);
        DateText.setOnClickListener(HeaderClick);
    }

    //取出各标签资料  【Type==月】、【Merge==时】
    private void Layout_DataList() {
        //判断是否可以
        int TempIndex = -1;
        // Trial gate: only day_cargo, day_hour, month_cargo and month_hour pass. With
        // trial_version "Yes", any other MergeText, including "" at startup, shows the bill_trial
        // toast and returns without redrawing. The full version skips the gate.
        switch (MergeText){
            case "day_cargo":
                TempIndex = 0;
                break;
            case "day_hour":
                TempIndex = 1;
                break;
            case "month_cargo":
                TempIndex = 2;
                break;
            case "month_hour":
                TempIndex = 3;
                break;
        }
        switch (TempIndex){
            case 0:
            case 1:
            case 2:
            case 3:
                break;
            default:
                if(TrialVersion.equals("Yes")){
                    Toast.makeText(this, getString(R.string.bill_trial), Toast.LENGTH_SHORT).show();
                    return;
                }
        }
        // The date text is refreshed even when the query below is skipped.
        DateText.setText(DateTextLabel + DateNow);
        // Both texts are needed, because MergeText names the table and ArrangeText the order
        // column. If Merge has fired but Arrange has not, only the date text changes.
        if(!MergeText.equals("") && !ArrangeText.equals("")){
            //引用SQL 并汇入SaveData；并计算总数字
            Load_SaveData(MergeText, DateNow, ArrangeText);
            //设定标题
            switch (MergeText) {
                // The header is rebuilt from the category part of MergeText on every load, so the
                // chart suffix added below never piles up.
                case "day_cargo":
                    TempHeaderName = getString(R.string.bill_cargo);
                    break;
                case "day_hour":
                    TempHeaderName = getString(R.string.bill_hour);
                    break;
                case "month_cargo":
                    TempHeaderName = getString(R.string.bill_cargo);
                    break;
                case "month_hour":
                    TempHeaderName = getString(R.string.bill_hour);
                    break;
                case "month_week":
                    TempHeaderName = getString(R.string.bill_week);
                    break;
                case "month_day":
                    TempHeaderName = getString(R.string.bill_day);
                    break;
                case "year_cargo":
                    TempHeaderName = getString(R.string.bill_cargo);
                    break;
                case "year_hour":
                    TempHeaderName = getString(R.string.bill_hour);
                    break;
                case "year_week":
                    TempHeaderName = getString(R.string.bill_week);
                    break;
                case "year_day":
                    TempHeaderName = getString(R.string.bill_day);
                    break;
                case "year_month":
                    TempHeaderName = getString(R.string.bill_month);
                    break;
            }
            if (ShowChart){
                //决定图表；共有3种图表
                String TempChartType = "";
                // Cargo and per-day tables use bars and weekday tables a pie; the rest (day_hour,
                // month_hour, year_hour, year_month) fall to the line chart.
                switch (MergeText){
                    case "day_cargo":
                    case "month_cargo":
                    case "month_day":
                    case "year_cargo":
                    case "year_day":
                        TempChartType = "Bar"; //图表种类
                        break;
                    case "month_week":
                    case "year_week":
                        TempChartType = "Pie"; //图表种类
                        break;
                    default:
                        TempChartType = "Line"; //图表种类
                        break;
                }
                //决定金额或数量
                String TempArrange2 = "";
                // "unit" plots SaveData column 1, while "object" and "money" both plot column 2.
                // Ordering by name therefore still charts money.
                switch (ArrangeText){
                    case "unit":
                        TempArrange2 = "Unit"; //数量
                        break;
                    case "object":
                    case "money":
                        TempArrange2 = "Money"; //金额
                        break;
                }
                //修改图表标题
                if(TempArrange2.equals("Unit")){
                    // The suffix is added to TempHeaderName itself, so an export made in chart
                    // mode uses the suffixed text in its file name and header cell.
                    TempHeaderName += " / " + getString(R.string.bill_unit);
                }else{
                    TempHeaderName += " / " + getString(R.string.bill_money);
                }
                //依据点选图表显示资料
                DataList.setVisibility(View.GONE);
                Chart_Line.setVisibility(View.GONE);
                Chart_Bar.setVisibility(View.GONE);
                Chart_Pie.setVisibility(View.GONE);
                switch (TempChartType){
                    case "Line":
                        Chart_Line.setVisibility(View.VISIBLE);
                        //宣告绘制图表表相关参数
                        String chartLabel = TempHeaderName; //图表标题
                        List<String> xAxis = new ArrayList<>(); //X轴标签
                        ArrayList<Entry> yAxis = new ArrayList<>(); //y 轴标签
                        //整理资料
                        for (int i = 0; i < SaveData.length; i++) {
                            // Chart loops keep rows with unit "0", unlike the table and the
                            // export. The x index i ties each value to the label at xAxis[i], and
                            // parseFloat reads Work_Dot text such as "12" or "12.5".
                            if(TempArrange2.equals("Unit")){
                                yAxis.add(new Entry(Float.parseFloat(SaveData[i][1]), i));
                            }else{
                                yAxis.add(new Entry(Float.parseFloat(SaveData[i][2]), i));
                            }
                            xAxis.add(SaveData[i][0]);
                        }
                        // A single data set is used; its label is the chart title built above.
                        LineDataSet dataSet = new LineDataSet(yAxis, chartLabel);
                        dataSet.setColors(ColorTemplate.VORDIPLOM_COLORS); //设定图表颜色
                        dataSet.setLineWidth(20);
                        dataSet.setCircleSize(10); //座标圆圈直径
                        dataSet.setValueTextSize(15);
                        //记录图表有几条资料线
                        List<LineDataSet> lineDataSets = new ArrayList<>();
                        lineDataSets.add(dataSet);
                        // LineData pairs the x labels with the list of data sets, which holds just
                        // the one set here.
                        LineData lineData = new LineData(xAxis, lineDataSets);
                        Chart_Line.setDescription("");
                        Chart_Line.setData(lineData);
                        // invalidate makes the chart redraw with the new data.
                        Chart_Line.invalidate(); //更新画面
                        break;
                    case "Bar":
                        Chart_Bar.setVisibility(View.VISIBLE);
                        //宣告绘制图表表相关参数
                        String chartLabel2 = TempHeaderName; //图表标题
                        List<String> xAxis2 = new ArrayList<>(); //X轴标签
                        ArrayList<BarEntry> yAxis2 = new ArrayList<>(); //y 轴标签
                        //整理资料
                        for (int i = 0; i < SaveData.length; i++) {
                            // Same value choice as the line chart: column 1 for unit, otherwise
                            // column 2.
                            if(TempArrange2.equals("Unit")){
                                yAxis2.add(new BarEntry(Float.parseFloat(SaveData[i][1]), i));
                            }else{
                                yAxis2.add(new BarEntry(Float.parseFloat(SaveData[i][2]), i));
                            }
                            xAxis2.add(SaveData[i][0]);
                        }
                        BarDataSet dataSet2 = new BarDataSet(yAxis2, chartLabel2);
                        dataSet2.setColors(ColorTemplate.VORDIPLOM_COLORS); //设定图表颜色
                        dataSet2.setValueTextSize(15);
                        //记录图表有几条资料线
                        List<BarDataSet> barDataSets = new ArrayList<>();
                        barDataSets.add(dataSet2);
                        // BarData takes the x labels and the data set list in the same way as
                        // LineData.
                        BarData barData = new BarData(xAxis2, barDataSets);
                        Chart_Bar.setDescription("");
                        Chart_Bar.setData(barData);
                        Chart_Bar.invalidate(); //更新画面
                        break;
                    case "Pie":
                        Chart_Pie.setVisibility(View.VISIBLE);
                        //宣告绘制图表表相关参数
                        String chartLabel3 = TempHeaderName; //图表标题
                        List<String> xAxis3 = new ArrayList<>(); //X轴标签
                        ArrayList<Entry> yAxis3 = new ArrayList<>(); //y 轴标签
                        //整理资料
                        for (int i = 0; i < SaveData.length; i++) {
                            if(TempArrange2.equals("Unit")){
                                // Each pie slice is one SaveData row, labelled by its name in
                                // column 0.
                                yAxis3.add(new Entry(Float.parseFloat(SaveData[i][1]), i));
                            }else{
                                yAxis3.add(new Entry(Float.parseFloat(SaveData[i][2]), i));
                            }
                            xAxis3.add(SaveData[i][0]);
                        }
                        PieDataSet dataSet3 = new PieDataSet(yAxis3, chartLabel3);
                        dataSet3.setColors(ColorTemplate.VORDIPLOM_COLORS); //设定图表颜色
                        dataSet3.setValueTextSize(15);
                        // PieData takes a single data set directly rather than a list.
                        PieData pieData = new PieData(xAxis3, dataSet3);
                        Chart_Pie.setDescription("");
                        Chart_Pie.setData(pieData);
                        Chart_Pie.invalidate(); //更新画面
                        break;
                }
            }else{
                // Table mode shows DataList and hides every chart.
                DataList.setVisibility(View.VISIBLE);
                Chart_Line.setVisibility(View.GONE);
                Chart_Bar.setVisibility(View.GONE);
                Chart_Pie.setVisibility(View.GONE);
                //列出表格
                try{
                    // Old rows are removed before rebuilding, so each load shows only the current
                    // SaveData.
                    DataList.removeAllViews();
                    DataList.setStretchAllColumns(true);
                    //设定显示属性并放置在画面上
                    TableLayout.LayoutParams RowParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
                    // The same column params are shared by every cell; the stretch setting spreads
                    // the three columns across the width.
                    TableRow.LayoutParams ColParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
                    for (int i = 0; i < SaveData.length; i++) {
                        TextView textView;
                        // The heading row is created inside the loop when i is 0, so an empty
                        // SaveData leaves the table with no heading at all.
                        if (i == 0) { //建立并 rows的标题部份
                            TableRow tr = new TableRow(this);
                            tr.setLayoutParams(RowParams);
                            tr.setGravity(Gravity.CENTER_HORIZONTAL); //标题放在表格中间
                            textView = new TextView(this);
                            textView.setTextSize(16);
                            textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                            // Padding mirrors across columns: the name column is padded on the
                            // left and the money column on the right.
                            textView.setPadding(30, 10, 0, 10);
                            textView.setText(TempHeaderName);
                            textView.setLayoutParams(ColParams);
                            tr.addView(textView);
                            textView = new TextView(this);
                            textView.setPadding(16, 10, 16, 10);
                            textView.setTextSize(16);
                            textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                            textView.setText(getString(R.string.bill_unit));
                            textView.setLayoutParams(ColParams);
                            tr.addView(textView);
                            textView = new TextView(this);
                            textView.setPadding(0, 10, 30, 10);
                            textView.setTextSize(16);
                            textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                            textView.setText(getString(R.string.bill_money));
                            textView.setLayoutParams(ColParams);
                            tr.addView(textView);
                            DataList.addView(tr); //加入TableLayout
                        }
                        //如果数量=0就不显示
                        if(!SaveData[i][1].equals("0")){
                            // Only rows with a nonzero unit get a table row; the totals in
                            // TotalText still include the skipped rows.
                            TableRow tr = new TableRow(this);
                            tr.setLayoutParams(RowParams);
                            tr.setGravity(Gravity.CENTER_HORIZONTAL); //放在表格中间
                            textView = new TextView(this);
                            textView.setTextSize(16);
                            textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                            textView.setPadding(30, 10, 0, 10);
                            textView.setText(SaveData[i][0]);
                            textView.setLayoutParams(ColParams);
                            tr.addView(textView);
                            textView = new TextView(this);
                            textView.setPadding(16, 10, 16, 10);
                            textView.setTextSize(16);
                            textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                            textView.setText(SaveData[i][1]);
                            textView.setLayoutParams(ColParams);
                            tr.addView(textView);
                            textView = new TextView(this);
                            textView.setPadding(0, 10, 30, 10);
                            textView.setTextSize(16);
                            textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                            textView.setText(SaveData[i][2]);
                            textView.setLayoutParams(ColParams);
                            tr.addView(textView);
                            DataList.addView(tr); //加入TableLayout
                        }
                    }
                }catch (Exception ignored){}
            }
        }
    }

    /**
     * @param context Activity
     * @param file File
     * @param title 分享名称
     */
    public static void shareFile(Context context, File file, String title) {
        // Does nothing if the file is null or missing.
        if (null != file && file.exists()) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            Uri fileUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                fileUri = FileProvider.getUriForFile(context, "com.zalvaren.han.salescalculatefree.fileProvider", file);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                // Below N a plain file Uri is accepted.
                fileUri = Uri.fromFile(file);
            }
            shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            shareIntent.setType(getMimeType(file.getAbsolutePath()));
            // setFlags replaces the flags set so far, which is why the read grant is added again
            // right after. NEW_TASK lets the call work from a non-activity Context.
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The chooser lets the user pick the receiving app, with the given title on top.
            context.startActivity(Intent.createChooser(shareIntent, title));
        }
    }
    private static String getMimeType(String filePath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        String type = "*/*";
        if (filePath != null) {
            try {
                retriever.setDataSource(filePath);
                type = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
            } catch (RuntimeException ignored) {
            }
        }
        // release is wrapped so a failure while releasing cannot lose the type already found.
        try { retriever.release(); } catch (Exception ignored) { }
        return type;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes to Menu_Page the same way as the header Back button. Returning false
        // for every key reports the event as not consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.setClass(this, Menu_Page.class);
            startActivity(intent);
            finish(); //结束程式间接呼叫onDestroy()
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only delegates to Activity; the current list or chart state is left as it is.
        super.onConfigurationChanged(newConfig);
    }

    private void Load_DateItems() {
        try{
            // Loading happens once per activity, because a non-empty array returns at once.
            if(DateItems.length != 0){ return; } //已读取过就不再读取
            // The database file sits in the app's private data folder. openOrCreateDatabase makes
            // an empty file if none exists, and a failed query then ends in the silent catch with
            // DateItems still empty.
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase("/data/data/" + getPackageName() + "/Sales.db", null);
            String TableName = "";
            switch (Type) {
                case "Day":
                    TableName = "day";
                    break;
                case "Month":
                    TableName = "month";
                    break;
                case "Year":
                    TableName = "year";
                    break;
            }
            if(!"".equals(TableName)){
                // Dates come back in ascending text order, and reading from moveToLast yields
                // newest first as long as the stored text sorts in date order, as the yyyy-MM-dd
                // form does.
                Cursor cursor = db.query(TableName, new String[]{"date"}, null, null, null, null, "date");
                int RecordNum = cursor.getCount();
                if (RecordNum != 0) {
                    if (TableName.equals("day")) {
                        //最新的日期要第一笔
                        int MaxRows = 14; //最多列出2个周，最后一笔是【更多..】
                        if (RecordNum <= MaxRows) {
                            DateItems = new String[RecordNum + 1];
                            cursor.moveToLast(); //最后一笔
                            for (int i = 0; i < RecordNum; i++) {
                                DateItems[i] = cursor.getString(0);
                                cursor.moveToPrevious();
                            }
                            DateItems[RecordNum] = getString(R.string.bill_date_more);
                        } else {
                            DateItems = new String[MaxRows + 1];
                            cursor.moveToLast(); //最后一笔
                            for (int i = 0; i < MaxRows; i++) {
                                DateItems[i] = cursor.getString(0);
                                cursor.moveToPrevious();
                            }
                            DateItems[MaxRows] = getString(R.string.bill_date_more);
                        }
                    } else {
                        // Month and Year list every stored period, newest first, with no "more"
                        // entry.
                        DateItems = new String[RecordNum];
                        cursor.moveToLast(); //最后一笔
                        for (int i = 0; i < RecordNum; i++) {
                            DateItems[i] = cursor.getString(0);
                            cursor.moveToPrevious();
                        }
                    }
                }
                cursor.close();
            }
            db.close();
        }catch(Exception ignored){ }
    }

    private void Load_SaveData(String mergeText, String dateNow, String arrangeText) {
        try{
            // SaveData is reset before the query, so a failed query leaves an empty array and zero
            // totals behind.
            SaveData = new String[][]{};
            //总数量和总金额
            TotalUnit = 0;
            TotalMoney = 0;
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase("/data/data/" + getPackageName() + "/Sales.db", null);
            // The table is named by mergeText, rows are filtered to date equal to dateNow, and
            // ordering is ascending by arrangeText.
            Cursor cursor = db.query(mergeText, new String[]{"date","object","unit","money"}, "date == ?", new String[]{dateNow}, null, null, arrangeText);
            int RecordNum = cursor.getCount();
            if(RecordNum != 0){
                SaveData = new String[RecordNum][3];
                //依排列方式决定读取方向
                if(arrangeText.equals("object")){
                    // Names are read forward, giving A to Z, while unit and money are read
                    // backward, giving the largest first. For stored units 2,5,9, SaveData holds
                    // 9,5,2.
                    cursor.moveToFirst(); //由第一笔开始
                }else{
                    cursor.moveToLast(); //由最后一笔开始
                }
                for (int i = 0; i < RecordNum; i++) {
                    String object = cursor.getString(1);
                    // Unit is read as an integer and money as a float, whatever text the columns
                    // hold.
                    int unit = cursor.getInt(2);
                    float money = cursor.getFloat(3);
                    //如果是星期栏
                    switch (mergeText){
                        // Weekday tables store days as "1" to "7", which are replaced with
                        // localized names; any other value stays as it is.
                        case "month_week":
                        case "year_week":
                            switch (object) {
                                case "1":
                                    object = getString(R.string.bill_week1);
                                    break;
                                case "2":
                                    object = getString(R.string.bill_week2);
                                    break;
                                case "3":
                                    object = getString(R.string.bill_week3);
                                    break;
                                case "4":
                                    object = getString(R.string.bill_week4);
                                    break;
                                case "5":
                                    object = getString(R.string.bill_week5);
                                    break;
                                case "6":
                                    object = getString(R.string.bill_week6);
                                    break;
                                case "7":
                                    object = getString(R.string.bill_week7);
                                    break;
                            }
                            break;
                    }
                    //计算总数量、总金额
                    TotalUnit += unit;
                    // Totals add every fetched row, including those with unit 0 that the table and
                    // the export leave out.
                    TotalMoney += money;
                    SaveData[i][0] = object;
                    SaveData[i][1] = String.valueOf(unit);
                    // Money text goes through Work_Dot, so 12.0 is stored as "12".
                    SaveData[i][2] = Work_Dot(String.valueOf(money)); //处理小数点
                    if(arrangeText.equals("object")){
                        cursor.moveToNext();
                    }else{
                        cursor.moveToPrevious();
                    }
                }
            }
            // Shown as "<total label> <units>  /  <money>", with the money total also passed
            // through Work_Dot.
            TotalText.setText(getString(R.string.bill_total) + " " + String.valueOf(TotalUnit) + "  /  " + Work_Dot(String.valueOf(TotalMoney)));
            cursor.close();
            db.close();
        }catch(Exception ex){
        }
    }

    /**
     * Drops a fractional part only when it is exactly "0": "12.0" becomes "12", "12.5" stays, and
     * text with no dot is returned unchanged. "1.0E7" also stays, since its fraction text is
     * "0E7".
     */
    private String Work_Dot(String oldSaleText) {
        String TempText = oldSaleText;
        if(TempText.indexOf(".") != -1){
            String L = TempText.substring(0, TempText.indexOf("."));
            String R = TempText.substring(TempText.indexOf(".") + 1);
            if(R.equals("0")){
                TempText = L;
            }else{
                TempText = L + "." + R;
            }
        }
        return TempText;
    }
}

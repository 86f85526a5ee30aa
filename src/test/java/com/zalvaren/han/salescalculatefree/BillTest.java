/*
 * Drives the report screen over sales made through the main screen: setUp records two sales, then
 * each test opens Bill with a Type extra and checks its table, total, charts, date dialog, Excel
 * file or trial toasts. setUp leaves Tea at 3 units for 7.5 and Coffee at 1 unit for 3, so the
 * expected report totals are 4 units and 10.5. The helpers share the bill field, so open must run
 * before pick or table. Spinner changes and clicks are followed by a main-looper idle so their
 * queued work has finished before anything is checked.
 */
package com.zalvaren.han.salescalculatefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;

/** Reports, charts, the Excel export and the bill detail. */
@RunWith(RobolectricTestRunner.class)
public class BillTest {
    private Activity bill;
    /**
     * Formatted as yyyy-MM-dd, like the dates the main screen records, so it matches the rows
     * setUp writes, the first date choice and the Excel file name.
     */
    private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    @Before
    public void setUp() {
        // Deletes Sales.db so each test starts from the two items below and the two sales only.
        Host.reset();
        // Both items take size 2; the prices 2.5 and 3 are what every expected money column is
        // built from.
        Host.items("2", "Tea", "2.5", "2", "Coffee", "3");
        Activity main = Host.launch();
        // First sale: 3 units, 2.5 + 2.5 + 3 = 8; the next line adds 1 Tea for 2.5.
        sell(main, "Tea", "Tea", "Coffee");
        sell(main, "Tea");
    }

    private static void sell(Activity main, String... names) {
        for (String name : names) {
            Host.click(Host.row(main, name));
        }
        // Equal opens the change screen and Clear then records the sale; Clear without Equal
        // records nothing.
        Host.click(main, R.id.Equal);
        Host.click(main, R.id.Clear);
    }

    private void open(String type) {
        // The Type extra chooses the period; the tests use Day, Month and Year.
        bill = Host.start(new Intent(RuntimeEnvironment.getApplication(), Bill.class).putExtra("Type", type));
    }

    private void pick(int spinner, int position) {
        ((Spinner) bill.findViewById(spinner)).setSelection(position);
        // Lets the work queued by the selection run so the table and charts are rebuilt before
        // they are read.
        Host.idle();
    }

    /**
     * Reads DataList as column|column|column strings with the header row first; the empty-list
     * expectations below show that no header is drawn when there is no data.
     */
    private List<String> table() {
        List<String> rows = new ArrayList<>();
        TableLayout list = bill.findViewById(R.id.DataList);
        for (int i = 0; i < list.getChildCount(); i++) {
            TableRow row = (TableRow) list.getChildAt(i);
            rows.add(((TextView) row.getChildAt(0)).getText() + "|" + ((TextView) row.getChildAt(1)).getText() + "|" + ((TextView) row.getChildAt(2)).getText());
        }
        return rows;
    }

    @Test
    public void dayReportListsItemsWithTotalsInTheChosenOrder() {
        open("Day");
        // Tea totals 3 units and 3 × 2.5 = 7.5 over both sales; the default order puts Coffee
        // first.
        assertEquals(Arrays.asList("Item|Units|Money", "Coffee|1|3", "Tea|3|7.5"), table());
        assertEquals(bill.getString(R.string.bill_total) + " 4  /  10.5", Host.text(bill, R.id.TotalText));
        // With Arrange at position 2, Tea, the larger money, comes first.
        pick(R.id.Arrange, 2);
        assertEquals(Arrays.asList("Item|Units|Money", "Tea|3|7.5", "Coffee|1|3"), table());
        // Merge position 1 groups by hour; Arrange stays at position 2, so rows are expected in
        // day_hour's money-descending order, and the totals are unchanged because the hour slots
        // hold the same two sales.
        pick(R.id.Merge, 1);
        List<String> hours = new ArrayList<>(Arrays.asList("Hour|Units|Money"));
        List<String> recorded = Host.query("SELECT object, unit, money FROM day_hour ORDER BY money DESC");
        hours.addAll(recorded);
        assertEquals(hours, table());
        assertEquals(bill.getString(R.string.bill_total) + " 4  /  10.5", Host.text(bill, R.id.TotalText));
    }

    @Test
    public void unitZeroRowsAreHiddenAndTheTrialStopsOtherGroupings() {
        // Writes a zero-unit row straight into day_cargo for today; the day report must still list
        // only Coffee and Tea.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(Host.DB, null);
        ContentValues none = new ContentValues();
        none.put("date", today);
        none.put("object", "Water");
        none.put("unit", 0);
        none.put("money", 0);
        db.insert("day_cargo", null, none);
        db.close();
        open("Day");
        assertEquals(Arrays.asList("Item|Units|Money", "Coffee|1|3", "Tea|3|7.5"), table());

        open("Month");
        // Header plus Coffee and Tea, as both sales fall in the current month.
        assertEquals(3, table().size());
        // Merge position 2 in the month report is refused with the trial toast.
        pick(R.id.Merge, 2);
        assertEquals(bill.getString(R.string.bill_trial), Host.toast());
        open("Year");
        // Opening the year report shows the trial toast and draws no rows, not even the header.
        assertEquals(bill.getString(R.string.bill_trial), Host.toast());
        assertEquals(0, table().size());
    }

    @Test
    public void dateListIsNewestFirstAndDayOffersMore() {
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(Host.DB, null);
        // Fifteen older day rows plus today's from setUp give sixteen dates, more than the dialog
        // lists.
        for (int day = 1; day <= 15; day++) {
            ContentValues row = new ContentValues();
            row.put("date", String.format("2020-01-%02d", day));
            db.insert("day", null, row);
        }
        db.close();
        open("Day");
        Host.click(bill, R.id.DateText);
        android.widget.ListView items = Host.dialog().getListView();
        // Fifteen entries: today, the thirteen newest inserted dates, and a last entry that opens
        // a date picker.
        assertEquals(15, items.getAdapter().getCount());
        assertEquals(today, items.getAdapter().getItem(0));
        assertEquals("2020-01-15", items.getAdapter().getItem(1));
        assertEquals(bill.getString(R.string.bill_date_more), items.getAdapter().getItem(14));

        // Picking an inserted date that has no sales leaves the table empty and the total at 0
        // units and 0 money.
        shadowOf(Host.dialog()).clickOnItem(1);
        Host.idle();
        assertEquals(bill.getString(R.string.bill_date_day) + " 2020-01-15", Host.text(bill, R.id.DateText));
        assertEquals(0, table().size());
        assertEquals(bill.getString(R.string.bill_total) + " 0  /  0", Host.text(bill, R.id.TotalText));

        Host.click(bill, R.id.DateText);
        shadowOf(Host.dialog()).clickOnItem(14);
        Host.idle();
        ((DatePickerDialog) Host.dialog()).updateDate(2024, 10, 15);
        Host.answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(bill.getString(R.string.bill_date_day) + " 2024-11-15", Host.text(bill, R.id.DateText));
    }

    @Test
    public void chartShowsUnitsOrMoneyAsBarOrLine() {
        open("Day");
        Host.click(bill, R.id.ListChart);
        assertEquals(View.GONE, bill.findViewById(R.id.DataList).getVisibility());
        assertEquals(View.VISIBLE, bill.findViewById(R.id.Chart_Bar).getVisibility());
        // The chart text names the grouping and the measure, then lists one entry per row in the
        // current order.
        assertEquals("Item / Money\nCoffee: 3\nTea: 7.5", Host.text(bill, R.id.Chart_Bar));
        // Arrange position 1 charts units, larger first.
        pick(R.id.Arrange, 1);
        assertEquals("Item / Units\nTea: 3\nCoffee: 1", Host.text(bill, R.id.Chart_Bar));
        pick(R.id.Merge, 1);
        // Hour grouping swaps the bar chart for the line chart.
        assertEquals(View.VISIBLE, bill.findViewById(R.id.Chart_Line).getVisibility());
        assertEquals(View.GONE, bill.findViewById(R.id.Chart_Bar).getVisibility());
        assertTrue(Host.text(bill, R.id.Chart_Line).startsWith("Hour / Units\n"));
        Host.click(bill, R.id.ListChart);
        assertEquals(View.VISIBLE, bill.findViewById(R.id.DataList).getVisibility());
    }

    @Test
    public void excelExportWritesTheSheetAndSharesIt() throws Exception {
        Host.mountStorage();
        open("Day");
        Host.click(bill, R.id.SaveExcel);
        // The export is written under Download/, in the folder named by Setting_Path, with a file
        // name made of period, date and grouping.
        File file = new File(Environment.getExternalStorageDirectory(), "Download/" + bill.getString(R.string.Setting_Path)
                + "/" + bill.getString(R.string.button_day_Text) + " " + today + " Item.xls");
        Workbook book = Workbook.getWorkbook(file);
        Sheet sheet = book.getSheet(0);
        // jxl addresses cells as (column, row): the period name sits in row 0 and data starts at
        // row 3, numbered from 1.
        assertEquals(bill.getString(R.string.button_day_Text), sheet.getCell(1, 0).getContents());
        assertEquals(Arrays.asList("1", "Coffee", "1", "3"), Arrays.asList(sheet.getCell(0, 3).getContents(), sheet.getCell(1, 3).getContents(), sheet.getCell(2, 3).getContents(), sheet.getCell(3, 3).getContents()));
        assertEquals("Tea", sheet.getCell(1, 4).getContents());
        // Row 5 sums the item rows: 1 + 3 = 4 units and 3 + 7.5 = 10.5.
        assertEquals(Arrays.asList("Total", "4", "10.5"), Arrays.asList(sheet.getCell(0, 5).getContents(), sheet.getCell(2, 5).getContents(), sheet.getCell(3, 5).getContents()));
        book.close();

        // The export then starts a chooser whose EXTRA_INTENT holds the share intent; its stream
        // URI uses the FileProvider authority, and reading it back gives as many bytes as the file
        // on disk.
        Intent chooser = shadowOf(bill).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.zalvaren.han.salescalculatefree.fileProvider", uri.getAuthority());
        try (InputStream in = bill.getContentResolver().openInputStream(uri)) {
            assertEquals(file.length(), in.readAllBytes().length);
        }
    }

    @Test
    public void excelExportNeedsMountedStorage() {
        // With storage unmounted, the export shows the Msg_NoSDCard toast.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        open("Day");
        Host.click(bill, R.id.SaveExcel);
        assertEquals(bill.getString(R.string.Msg_NoSDCard), Host.toast());
    }

    @Test
    public void billDetailIsTrialOnly() {
        // The bill detail screen, started without extras, shows the trial toast and an empty
        // DataList.
        Activity detail = Host.start(new Intent(RuntimeEnvironment.getApplication(), Detail.class));
        assertEquals(detail.getString(R.string.bill_trial), Host.toast());
        assertEquals(0, ((ViewGroup) detail.findViewById(R.id.DataList)).getChildCount());
    }
}

/*
 * Drives the sales screen opened by the launch intent. Tapping item rows counts units, Equal opens
 * the payment box, and the keypad and quick-amount keys build the paid amount shown in PLR1. Clear
 * after Equal records the sale into Sales.db and can print a receipt. setUp seeds a header and
 * three items so totals can be traced: Tea 2.5, Coffee 3 and Cake 4, with sizes 2, 1 and 2. The
 * helpers share the main field, so open or payForOneTea must run first; printing tests set
 * preferences before open and read the Printer log through Host.printed.
 */
package com.zalvaren.han.salescalculatefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

/** Counting a sale, payment and change, recording it, printing the receipt, the sales date. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Activity main;

    @Before
    public void setUp() {
        Host.reset();
        // Sizes 2, 1 and 2 decide how many cells share a row; the header takes a row of its own.
        Host.items("0", "Drinks", "", "2", "Tea", "2.5", "1", "Coffee", "3", "2", "Cake", "4");
    }

    private void open() {
        main = Host.launch();
    }

    private void tap(String name, int times) {
        for (int i = 0; i < times; i++) {
            Host.click(Host.row(main, name));
        }
    }

    /**
     * Leaves a total of 2.5 with the payment box open, the starting point of the keypad tests.
     */
    private void payForOneTea() {
        open();
        tap("Tea", 1);
        Host.click(main, R.id.Equal);
    }

    /** The count shown in an item's cell (its last text). */
    private String unit(String name) {
        java.util.List<TextView> texts = new java.util.ArrayList<>();
        Host.collect(Host.row(main, name), TextView.class, texts);
        return texts.get(texts.size() - 1).getText().toString();
    }

    private void keys(int... ids) {
        for (int id : ids) {
            Host.click(main, id);
        }
    }

    private String paid() {
        return Host.text(main, R.id.PLR1);
    }

    private int icon(int id) {
        return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    @Test
    public void tapsCountItemsAndTotalIsPriceTimesQuantity() {
        open();
        tap("Tea", 2);
        tap("Coffee", 1);
        assertEquals("2", unit("Tea"));
        // 2 × 2.5 + 1 × 3 = 8.
        assertEquals("8", Host.text(main, R.id.Total));

        // After Less, taps subtract: Tea drops to 1 and Coffee from 1 to 0 rather than -1, so the
        // total is 2.5.
        Host.click(main, R.id.Less);
        tap("Tea", 1);
        tap("Coffee", 2);
        assertEquals("2.5", Host.text(main, R.id.Total));

        Host.longClick(main, R.id.Less);
        // A long press on a row opens a count dialog, and confirming it empty gets Msg_NoUnit.
        Host.row(main, "Cake").performLongClick();
        Host.answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(main.getString(R.string.Msg_NoUnit), Host.toast());
        Host.row(main, "Cake").performLongClick();
        // Leading zeros are dropped: 12 cakes at 4 add 48 to 2.5, giving 50.5.
        Host.type("0012");
        Host.answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("50.5", Host.text(main, R.id.Total));
    }

    @Test
    public void rowsHoldFourUnitsOrSixInTabletModeAndHeadersStandAlone() {
        open();
        // Tea (2) and Coffee (1) fill 3 of a row's 4 units, so Cake (2) starts a new row.
        assertSame(Host.row(main, "Tea").getParent(), Host.row(main, "Coffee").getParent());
        assertNotSame(Host.row(main, "Coffee").getParent(), Host.row(main, "Cake").getParent());

        RuntimeEnvironment.getApplication().getSharedPreferences("Preference", Context.MODE_PRIVATE)
                .edit().putBoolean("Tablet_Mode", true).commit();
        // Tablet_Mode is read when the screen opens, hence the reopen; six units now hold 2 + 1 +
        // 2.
        open();
        assertSame(Host.row(main, "Tea").getParent(), Host.row(main, "Cake").getParent());
        android.view.ViewGroup header = (android.view.ViewGroup) ((android.view.ViewGroup) main.findViewById(R.id.DataList)).getChildAt(0);
        // The header is DataList's first child and stands alone in its row.
        assertEquals(1, header.getChildCount());
        assertNotSame(header, Host.row(main, "Tea").getParent());
    }

    @Test
    public void equalShowsChangeOrShortfall() {
        open();
        tap("Tea", 2);
        Host.click(main, R.id.Equal);
        assertEquals(View.VISIBLE, main.findViewById(R.id.EqualBox).getVisibility());
        // While the box is open, Clear shows the save icon, and pressing it records the sale.
        assertEquals(R.drawable.save, icon(R.id.Clear));

        // Paying 20 against a total of 5 leaves 15 change, shown in black with the change icon.
        keys(R.id.N2, R.id.N0);
        assertEquals("15", Host.text(main, R.id.PLR9));
        assertEquals(R.drawable.change, icon(R.id.PL9));
        assertEquals(Color.BLACK, ((TextView) main.findViewById(R.id.PLR9)).getCurrentTextColor());

        // Removing the last digit leaves 2, so the shortfall of -3 shows in red with the
        // difference icon.
        keys(R.id.NCE);
        assertEquals("2", paid());
        assertEquals("-3", Host.text(main, R.id.PLR9));
        assertEquals(R.drawable.difference, icon(R.id.PL9));
        assertEquals(Color.RED, ((TextView) main.findViewById(R.id.PLR9)).getCurrentTextColor());

        // A second Equal closes the box and brings back the clear icon.
        Host.click(main, R.id.Equal);
        assertEquals(View.GONE, main.findViewById(R.id.EqualBox).getVisibility());
        assertEquals(R.drawable.clear, icon(R.id.Clear));
    }

    @Test
    public void keypadTakesOneDotThreeDecimalsAndSevenDigits() {
        payForOneTea();
        // Leading zeros collapse to a single 0, and a dot typed after it keeps that 0.
        keys(R.id.N0, R.id.N0);
        assertEquals("0", paid());
        keys(R.id.NDot);
        assertEquals("0.", paid());
        // The second dot is ignored and the fourth decimal is refused, leaving 0.123.
        keys(R.id.N1, R.id.NDot, R.id.N2, R.id.N3, R.id.N4);
        assertEquals("0.123", paid());
        keys(R.id.NCE);
        assertEquals("0.12", paid());
        Host.longClick(main, R.id.NCE);
        assertEquals("0", paid());
        // The eighth digit is refused; removing all seven digits falls back to 0.
        keys(R.id.N1, R.id.N2, R.id.N3, R.id.N4, R.id.N5, R.id.N6, R.id.N7, R.id.N8);
        assertEquals("1234567", paid());
        keys(R.id.NCE, R.id.NCE, R.id.NCE, R.id.NCE, R.id.NCE, R.id.NCE, R.id.NCE);
        assertEquals("0", paid());
    }

    @Test
    public void quickAmountsAddSubtractAndFallBackToZeroOutsideTheirBounds() {
        payForOneTea();
        // The sums trace the keys: NR4 plus NR3 gives 110, and a long press on NR2 takes away 5.
        keys(R.id.NR4, R.id.NR3);
        assertEquals("110", paid());
        Host.longClick(main, R.id.NR2);
        assertEquals("105", paid());
        Host.click(main, R.id.Less);
        // In Less mode NR4 takes 100 from 105, and a long press on NR1 then adds 1, giving 6.
        keys(R.id.NR4);
        assertEquals("5", paid());
        Host.longClick(main, R.id.NR1);
        assertEquals("6", paid());
        // Taking 10 from 6 would go below zero, so the amount falls back to 0.
        keys(R.id.NR3);
        assertEquals("0", paid());

        Host.click(main, R.id.Add);
        keys(R.id.NCE, R.id.N9, R.id.N9, R.id.N9, R.id.N9, R.id.N9, R.id.N9, R.id.N9);
        // 9999999 + 1 would need eight digits, so the amount also falls back to 0.
        keys(R.id.NR1);
        assertEquals("0", paid());
    }

    @Test
    public void changeIsRoundedToTheLongestDecimalsOfTotalAndPaid() {
        payForOneTea();
        // 10.05 − 2.5 shows as 7.55, rounded to two decimals, the larger of 2.5's one and 10.05's
        // two.
        keys(R.id.N1, R.id.N0, R.id.NDot, R.id.N0, R.id.N5);
        assertEquals("7.55", Host.text(main, R.id.PLR9));
    }

    @Test
    public void saveRecordsTheBillDatesItemTotalsAndTimeSlots() {
        open();
        tap("Tea", 2);
        tap("Coffee", 1);
        Host.click(main, R.id.Equal);
        Host.click(main, R.id.Clear);

        // The bill row stores each item as name ^ price * count = amount, joined by /, plus 3
        // units and 8 money.
        assertEquals(Collections.singletonList(today() + "|Tea ^ 2.5 * 2 = 5/Coffee ^ 3 * 1 = 3|3|8"),
                Host.query("SELECT date, detail, unit, money FROM bill"));
        assertEquals(Collections.singletonList(today()), Host.query("SELECT date FROM day"));
        // The month and year tables key on the first 7 and the first 4 characters of the day's
        // date.
        assertEquals(Collections.singletonList(today().substring(0, 7)), Host.query("SELECT date FROM month"));
        assertEquals(Collections.singletonList(today().substring(0, 4)), Host.query("SELECT date FROM year"));
        for (String table : new String[]{"day_cargo", "month_cargo", "year_cargo"}) {
            assertEquals(Arrays.asList("Coffee|1|3", "Tea|2|5"), Host.query("SELECT object, unit, money FROM " + table + " ORDER BY object"));
        }
        // Each time-slot table holds the whole sale once, so each sums to 3 units and 8 money.
        for (String table : new String[]{"day_hour", "month_hour", "month_week", "month_day", "year_hour", "year_week", "year_day", "year_month"}) {
            assertEquals(table, Collections.singletonList("3|8"), Host.query("SELECT SUM(unit), SUM(money) FROM " + table));
        }
        assertEquals("0", Host.text(main, R.id.Total));
        assertEquals(View.GONE, main.findViewById(R.id.EqualBox).getVisibility());
        // Recording resets the screen: total 0, box closed and the count cells empty.
        assertEquals("", unit("Tea"));
    }

    @Test
    public void clearWithoutTheChangeScreenRecordsNothing() {
        open();
        tap("Tea", 2);
        Host.click(main, R.id.Clear);
        assertEquals("0", Host.text(main, R.id.Total));
        // Without Equal, Clear only resets the screen, and the bill table is never created.
        assertEquals(Collections.singletonList("0"), Host.query("SELECT COUNT(*) FROM sqlite_master WHERE name = 'bill'"));
    }

    @Test
    public void twoSalesOnOneDayAddUpPerItemAndPerSlot() {
        open();
        tap("Tea", 2);
        Host.click(main, R.id.Equal);
        Host.click(main, R.id.Clear);
        tap("Tea", 1);
        tap("Cake", 1);
        Host.click(main, R.id.Equal);
        Host.click(main, R.id.Clear);

        // Tea adds up across the sales, 2 + 1 units and 5 + 2.5 money, while Cake appears once.
        assertEquals(Arrays.asList("Cake|1|4", "Tea|3|7.5"), Host.query("SELECT object, unit, money FROM day_cargo ORDER BY object"));
        assertEquals(Collections.singletonList("2|4|11.5"), Host.query("SELECT COUNT(*), SUM(unit), SUM(money) FROM bill"));
        // Both sales share one week slot, so month_week has a single row holding the combined 4
        // units and 11.5.
        assertEquals(Collections.singletonList("1|4|11.5"), Host.query("SELECT COUNT(*), SUM(unit), SUM(money) FROM month_week"));
        assertEquals(Collections.singletonList("1"), Host.query("SELECT COUNT(*) FROM day"));
    }

    /**
     * Writes the printer preferences read at open: the target, a shop name, the last receipt
     * number and one PrintPaper flag per argument, numbered from 1.
     */
    private void printerSet(String receiptNumber, boolean... papers) {
        android.content.SharedPreferences.Editor edit = RuntimeEnvironment.getApplication()
                .getSharedPreferences("Preference", Context.MODE_PRIVATE).edit()
                .putString("Bluetooth_Target", "BT:00:11:22:33:44:55")
                .putString("Bluetooth_INCName", "Corner Shop")
                .putString("ReceiptNumber", receiptNumber);
        for (int i = 0; i < papers.length; i++) {
            edit.putBoolean("PrintPaper" + (i + 1), papers[i]);
        }
        edit.commit();
    }

    @Test
    public void recordedSalePrintsNumberedReceipt() {
        // An empty receipt number makes this the first receipt.
        printerSet("", true);
        open();
        tap("Tea", 2);
        Host.click(main, R.id.Equal);
        Host.click(main, R.id.Clear);

        String printed = Host.printed();
        // The printed entry begins with the target, then the app name and the shop name.
        assertTrue(printed, printed.startsWith("BT:00:11:22:33:44:55\n" + main.getString(R.string.Bluetooth_PrintAPPName) + "\nCorner Shop"));
        // Item lines are padded into fixed columns: name, count and price.
        assertTrue(printed, printed.contains(" Tea                         2   2.5    \n"));
        assertTrue(printed, printed.contains("< 1 >"));
        // The number just used is stored for the next receipt.
        assertEquals("1", main.getSharedPreferences("Preference", Context.MODE_PRIVATE).getString("ReceiptNumber", ""));
    }

    @Test
    public void receiptNumberWrapsAndEachPaperHasItsLayout() {
        // Paper 1 is off and papers 2 and 3 are on; after 999 the number wraps to 1.
        printerSet("999", false, true, true);
        open();
        tap("Tea", 2);
        tap("Coffee", 1);
        Host.click(main, R.id.Equal);
        Host.click(main, R.id.Clear);

        String printed = Host.printed();
        assertTrue(printed, printed.contains(" ＄ 8"));
        assertTrue(printed, printed.contains("Tea   2\n"));
        assertTrue(printed, printed.contains("Coffee   1\n"));
        // Across the two enabled papers the receipt number is printed three times.
        assertEquals(3, printed.split("< 1 >", -1).length - 1);
        assertEquals("1", main.getSharedPreferences("Preference", Context.MODE_PRIVATE).getString("ReceiptNumber", ""));
    }

    @Test
    public void pickingAnotherSalesDateIsTrialOnly() {
        open();
        // Choosing another date is refused with the trial toast, and the date stays today's.
        Host.click(main, R.id.SetDate);
        assertEquals(main.getString(R.string.work_set_date_trial), Host.toast());
        assertEquals(today(), Host.text(main, R.id.SetDate));
    }
}

/*
 * Drives the item list editor: each test seeds cargo_list or starts without a database, edits rows
 * through the Add and Amd dialogs and the arrow, delete and back buttons, then reads what was
 * saved. The helpers share the layout field, so open must come first, and add and amd rely on
 * Host.type filling the dialog's text fields in order, name before price. saved presses Back and
 * confirms, so it must be a test's last step. It returns size, name and money in _id order, which
 * follows the list's order on screen.
 */
package com.zalvaren.han.salescalculatefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The item list editor. */
@RunWith(RobolectricTestRunner.class)
public class LayoutTest {
    private Activity layout;

    @Before
    public void setUp() {
        // Without Sales.db the editor opens with an empty list, unless a test calls Host.items
        // before open.
        Host.reset();
    }

    private void open() {
        layout = Host.start(new Intent(RuntimeEnvironment.getApplication(), Layout.class));
    }

    /**
     * Ticking the dialog's first check box makes the entry a header, which takes only a name.
     */
    private void add(boolean header, String... fields) {
        Host.click(layout, R.id.Add);
        if (header) {
            List<CheckBox> boxes = new ArrayList<>();
            Host.collect(Host.dialog().getWindow().getDecorView(), CheckBox.class, boxes);
            Host.click(boxes.get(0));
        }
        Host.type(fields);
        Host.answer(AlertDialog.BUTTON_POSITIVE);
    }

    private void amd(String... fields) {
        Host.click(layout, R.id.Amd);
        Host.type(fields);
        Host.answer(AlertDialog.BUTTON_POSITIVE);
    }

    private void select(String name) {
        Host.click(Host.row(layout, name));
    }

    /**
     * Confirming Back writes the list; _id order shows the on-screen order, where newer additions
     * come first.
     */
    private List<String> saved() {
        Host.click(layout, R.id.Back);
        Host.answer(AlertDialog.BUTTON_POSITIVE);
        return Host.query("SELECT size, name, money FROM cargo_list ORDER BY _id");
    }

    private int icon(int id) {
        // The drawable's resource id tells an enabled icon from its gray variant.
        return shadowOf(((ImageView) layout.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void addItemAndHeaderThenSaveOnBack() {
        open();
        // An empty list shows the help box instead of the sales box.
        assertEquals(View.VISIBLE, layout.findViewById(R.id.HelpBox).getVisibility());
        add(false, "Tea", "2.5");
        add(true, "Drinks");
        assertEquals(View.VISIBLE, layout.findViewById(R.id.SalesBox).getVisibility());
        List<TextView> texts = new ArrayList<>();
        Host.collect(layout.findViewById(R.id.DataList), TextView.class, texts);
        // Drinks, added last, is listed first.
        assertEquals("Drinks", texts.get(0).getText().toString());
        assertEquals(Arrays.asList("Tea", "2.5", "M"), Arrays.asList(texts.get(1).getText().toString(), texts.get(2).getText().toString(), texts.get(3).getText().toString()));

        // The back key asks the same save question as the Back button.
        layout.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Host.idle();
        Host.answer(AlertDialog.BUTTON_POSITIVE);
        // The header is saved with size 0 and an empty money column; the item gets size 2.
        assertEquals(Arrays.asList("0|Drinks|", "2|Tea|2.5"), Host.query("SELECT size, name, money FROM cargo_list ORDER BY _id"));
        assertTrue(Host.follow(layout) instanceof Menu_Page);
    }

    @Test
    public void badEntriesAreRefusedWithTheirToast() {
        Host.items("2", "Tea", "2.5", "2", "Cake", "4");
        open();
        // Each refused entry adds nothing: the final saved list holds only the two seeded items.
        add(false, "", "1");
        assertEquals(layout.getString(R.string.layout_add_error1), Host.toast());
        add(false, "Juice", "");
        assertEquals(layout.getString(R.string.layout_add_error2), Host.toast());
        add(false, "Juice", "-");
        assertEquals(layout.getString(R.string.layout_add_error2), Host.toast());
        // A price of 0.0004 gets error3, a message of its own, apart from the blank and unreadable
        // prices above.
        add(false, "Juice", "0.0004");
        assertEquals(layout.getString(R.string.layout_add_error3), Host.toast());
        // A header whose name matches an item counts as a duplicate too.
        add(true, "Tea");
        assertEquals(layout.getString(R.string.layout_add_error4), Host.toast());

        select("Tea");
        // Renaming to an existing name is refused the same way as adding it.
        amd("Cake", "3");
        assertEquals(layout.getString(R.string.layout_add_error4), Host.toast());
        amd("Tea", ".");
        assertEquals(layout.getString(R.string.layout_add_error2), Host.toast());
        amd("Tea", "3");
        assertEquals(Arrays.asList("2|Tea|3", "2|Cake|4"), saved());
    }

    @Test
    public void namesLoseReservedCharactersAndPricesAreCutAndCapped() {
        open();
        // The characters ^ * = | are dropped from the name while the slash stays, and the price is
        // cut, not rounded, to three decimals: 12.34567 becomes 12.345.
        add(false, "T^e*a=|/", "12.34567");
        // A price above seven digits is capped at 9999999.
        add(false, "Big", "12345678");
        add(false, "Jam", "007.50");
        select("Jam");
        // Through the edit dialog the slash is dropped as well, giving Jam, and 1.5 replaces the
        // price.
        amd("J/am", "1.5");
        assertEquals(Arrays.asList("2|Jam|1.5", "2|Big|9999999", "2|Tea/|12.345"), saved());
    }

    @Test
    public void selectedRowMovesAndResizes() {
        // One header over three items, each of size 2.
        Host.items("0", "Top", "", "2", "A", "1", "2", "B", "2", "2", "C", "3");
        open();
        // With nothing selected, the edit icon is gray; selecting the header enables it but grays
        // Left, as a header has size 0.
        assertEquals(R.drawable.gray_amd, icon(R.id.Amd));
        select("Top");
        assertEquals(R.drawable.amd, icon(R.id.Amd));
        assertEquals(R.drawable.gray_left, icon(R.id.Left));
        Host.click(layout, R.id.Right);
        Host.click(layout, R.id.Down);
        select("B");
        assertEquals(R.drawable.left, icon(R.id.Left));
        Host.click(layout, R.id.Up);
        Host.click(layout, R.id.Left);
        Host.click(layout, R.id.Left);
        Host.longClick(layout, R.id.Down);
        Host.click(layout, R.id.Down);
        select("A");
        Host.longClick(layout, R.id.Right);
        Host.click(layout, R.id.Right);
        Host.longClick(layout, R.id.Up);
        select("C");
        Host.click(layout, R.id.Right);
        Host.click(layout, R.id.Right);
        Host.longClick(layout, R.id.Left);
        // Selecting C a second time clears the selection, as the gray edit icon shows.
        select("C");
        assertEquals(R.drawable.gray_amd, icon(R.id.Amd));
        Host.click(layout, R.id.Up);
        // End state: A grew to size 4 and is now first, Top is second, and C, resized to 1, sits
        // above B, also at size 1.
        assertEquals(Arrays.asList("4|A|1", "0|Top|", "1|C|3", "1|B|2"), saved());
    }

    @Test
    public void deleteAsksAndBackWithoutSavingDropsTheChanges() {
        Host.items("2", "A", "1", "2", "B", "2");
        open();
        select("A");
        Host.click(layout, R.id.Del);
        // Declining the delete question keeps A as the first row.
        Host.answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("A", ((TextView) ((ViewGroup) ((ViewGroup) Host.row(layout, "A")).getChildAt(0)).getChildAt(0)).getText().toString());
        Host.click(layout, R.id.Del);
        Host.answer(AlertDialog.BUTTON_POSITIVE);
        List<TextView> texts = new ArrayList<>();
        Host.collect(layout.findViewById(R.id.DataList), TextView.class, texts);
        assertEquals("B", texts.get(0).getText().toString());
        // After a delete nothing is selected, so Del turns gray.
        assertEquals(R.drawable.gray_del, icon(R.id.Del));

        Host.click(layout, R.id.Back);
        // Leaving without saving keeps the database as it was, A then B, and still returns to the
        // menu.
        Host.answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("A", "B"), Host.query("SELECT name FROM cargo_list ORDER BY _id"));
        assertTrue(Host.follow(layout) instanceof Menu_Page);
    }
}

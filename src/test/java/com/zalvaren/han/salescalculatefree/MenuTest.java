/*
 * Drives the menu screen under Robolectric. setUp resets through Host, launches the main screen,
 * clicks its Menu button and follows the started intent to reach the menu activity. Each test then
 * taps menu controls through tap and checks the started intent's target class, extras or data. The
 * last test starts each other screen and counts lines under the log tag "Ads" to check ad start-up
 * and banner loading.
 */
package com.zalvaren.han.salescalculatefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The menu, its links, and the ads on every screen. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    private Activity menu;

    @Before
    public void setUp() {
        Host.reset();
        Activity main = Host.launch();
        Host.click(main, R.id.Menu);
        menu = Host.follow(main);
    }

    /**
     * Clicks the control and returns the next intent the menu started, or null when the click
     * started nothing. getNextStartedActivity takes that intent off the queue, so each call sees
     * only its own tap's intent.
     */
    private Intent tap(int id) {
        Host.click(menu, id);
        return shadowOf(menu).getNextStartedActivity();
    }

    @Test
    public void menuOpensEachPage() {
        assertEquals(MainActivity.class.getName(), tap(R.id.Back).getComponent().getClassName());
        assertEquals(Layout.class.getName(), tap(R.id.ButtonCargo).getComponent().getClassName());
        Intent day = tap(R.id.ButtonDay);
        assertEquals(Bill.class.getName(), day.getComponent().getClassName());
        // Both day and month open Bill; only the "Type" extra tells them apart.
        assertEquals("Day", day.getStringExtra("Type"));
        assertEquals("Month", tap(R.id.ButtonMonth).getStringExtra("Type"));
        assertEquals(Setting.class.getName(), tap(R.id.ButtonSetting).getComponent().getClassName());
        // The back key must start MainActivity, not only finish the menu.
        menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(MainActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void billAndYearAreTrialOnlyAndGreyed() {
        // Null here means the trial build starts no screen for these items; the bill tap shows the
        // trial toast instead.
        assertNull(tap(R.id.ButtonBill));
        assertEquals(menu.getString(R.string.menu_trial), Host.toast());
        assertNull(tap(R.id.ButtonYear));
        assertEquals(menu.getResources().getColor(R.color.DimGray), ((TextView) menu.findViewById(R.id.ButtonYear_Text)).getCurrentTextColor());
        assertEquals(menu.getResources().getColor(R.color.DimGray), ((TextView) menu.findViewById(R.id.ButtonBill_SubText)).getCurrentTextColor());
    }

    @Test
    public void shareAndLinksLeaveTheMenuOpen() {
        Intent chooser = tap(R.id.ButtonShare);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Share is wrapped in a chooser, so the text to share sits in the inner intent under
        // EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(menu.getString(R.string.app_web_trial), share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(menu.getString(R.string.inc_web), tap(R.id.ButtonAboutInc).getDataString());
        assertEquals(menu.getString(R.string.help_web), tap(R.id.ButtonHelp).getDataString());
        Intent update = tap(R.id.ButtonUpDate);
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        assertEquals(menu.getString(R.string.app_web), update.getDataString());
        // None of the share or link taps may finish the menu.
        assertFalse(menu.isFinishing());
    }

    @Test
    public void everyScreenStartsAdsAndLoadsTheTrialBanner() {
        Intent bill = new Intent(RuntimeEnvironment.getApplication(), Bill.class).putExtra("Type", "Day");
        Class<?>[] others = {Layout.class, Detail.class, Setting.class};
        Host.start(bill);
        for (Class<?> screen : others) {
            Host.start(new Intent(RuntimeEnvironment.getApplication(), screen));
        }
        int initialized = 0, loaded = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads")) {
            initialized += item.msg.equals("initialize " + menu.getString(R.string.admob_app_id)) ? 1 : 0;
            loaded += item.msg.equals("banner loaded") ? 1 : 0;
        }
        // Six comes from main and menu, started in setUp, plus Bill, Layout, Detail and Setting
        // started here, each logging one initialise and one banner load.
        assertEquals(6, initialized);
        assertEquals(6, loaded);
    }
}

/*
 * Checks the first launch: Host.launch must give MainActivity, show the update message in a
 * dialog, and show the help box instead of the sales box. Tapping help opens Layout, and a second
 * launch must show no further dialog.
 */
package com.zalvaren.han.salescalculatefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: the launcher's intent brings up MainActivity. Run alone as the app's start:
 * mvn -q test -Dtest=StartTest
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() {
        Host.reset();
    }

    @Test
    public void launcherShowsUpdateOnceAndHelpLeadsToTheItemEditor() {
        Activity main = Host.launch();
        assertTrue(main instanceof MainActivity);
        assertEquals(main.getString(R.string.UpdateText), shadowOf(Host.dialog()).getMessage().toString());
        // Dialogs shown so far; an equal count after relaunch proves the update dialog appears
        // only once.
        int shown = ShadowDialog.getShownDialogs().size();
        assertEquals(View.VISIBLE, main.findViewById(R.id.HelpBox).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.SalesBox).getVisibility());

        Host.click(main, R.id.HelpBox);
        assertTrue(Host.follow(main) instanceof Layout);

        Host.launch();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }
}

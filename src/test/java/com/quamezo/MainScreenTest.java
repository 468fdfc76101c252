/*
 * Drives MainActivity against StubServer and compares what the screen shows with rows read from
 * the server's data file. The helper main seeds the two search-gate preferences, builds the
 * activity and waits for its startup loads, so each test starts from a chosen count and submission
 * state. The gate tests rebuild the activity to show that the count is read back from preferences,
 * not kept in the activity.
 */
package com.quamezo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.quamezo.Activity.MainActivity;
import com.quamezo.Activity.ProductListActivity;
import com.quamezo.Utils.Common;
import com.quamezo.Utils.Preference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Banner, filter lists, tabs, the details popup and its gate, back. */
public class MainScreenTest extends AppTest {

    /**
     * Preferences are written before buildActivity so the new activity sees these values from the
     * start. waitForTasks then blocks until the startup requests' progress dialogs close, so
     * spinners and banner are filled before the test looks.
     */
    static MainActivity main(int searchCount, int submitted) throws Exception {
        Preference.setValue(RuntimeEnvironment.getApplication(), Common.search_count, searchCount);
        Preference.setValue(RuntimeEnvironment.getApplication(), Common.is_submited, submitted);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForTasks();
        return main;
    }

    @Test
    public void bannerHoldsTheCartridgesWithCInTheirOemCodeMovesOnAndStopsWithTheScreen() throws Exception {
        // The expected banner is the first ten cartridges, in file order, whose OEM code (column 3
        // once the kind is stripped) contains c in either case. With twelve matches, only the
        // first ten are kept.
        List<String> oem = new ArrayList<>();
        for (String[] cartridge : data("cartridge")) {
            if (cartridge[3].toLowerCase().contains("c") && oem.size() < 10) {
                oem.add(cartridge[3]);
            }
        }
        // Snapshot of live threads taken before the activity exists, so only Timer threads started
        // by the screen are picked out below.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitForTasks();
        ViewPager banner = controller.get().findViewById(R.id.viewpager_banner);
        assertEquals(oem.size(), banner.getAdapter().getCount());
        waitFor(() -> banner.getChildCount() > 0);
        assertEquals(oem.get(0), ((TextView) banner.getChildAt(0).findViewById(R.id.tv_oem)).getText().toString());
        // Reaching item 1 with no swipe shows that the banner advances on its own.
        waitFor(() -> banner.getCurrentItem() == 1);
        List<Thread> timers = Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> !before.contains(thread) && thread.getName().startsWith("Timer-")).collect(Collectors.toList());
        assertFalse(timers.isEmpty());
        // Tearing the screen down must stop its timers: each Timer thread found above gets five
        // seconds to end, or the test fails.
        controller.pause().stop().destroy();
        for (Thread timer : timers) {
            timer.join(5000);
            assertFalse(timer.isAlive());
        }
    }

    @Test
    public void spinnersHoldTheDistinctBrandsTechnologiesAndColours() throws Exception {
        MainActivity main = main(0, 0);
        int[] spinners = {R.id.sp_brand, R.id.sp_printer_tech, R.id.sp_color};
        // Columns 1, 8 and 4 hold brand, technology and colour. LinkedHashSet drops repeats but
        // keeps first-seen order, so brands A, B, A in the file give [A, B], and the spinner must
        // match both content and order.
        int[] columns = {1, 8, 4};
        for (int i = 0; i < spinners.length; i++) {
            LinkedHashSet<String> expected = new LinkedHashSet<>();
            for (String[] cartridge : data("cartridge")) {
                expected.add(cartridge[columns[i]]);
            }
            Spinner spinner = main.findViewById(spinners[i]);
            List<Object> shown = new ArrayList<>();
            for (int j = 0; j < spinner.getAdapter().getCount(); j++) {
                shown.add(spinner.getAdapter().getItem(j));
            }
            assertEquals(new ArrayList<>(expected), shown);
        }
    }

    @Test
    public void eachTabShowsItsPanelAndHidesTheOther() throws Exception {
        MainActivity main = main(0, 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_search_1).getVisibility());
        main.findViewById(R.id.ll_cartridge_to_print).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_search_2).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_search_1).getVisibility());
        main.findViewById(R.id.ll_print_to_cartridge).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_search_1).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_search_2).getVisibility());
    }

    @Test
    public void atTenSearchesThePopupAsksForDetailsOnceAndTheCountSurvivesARestart() throws Exception {
        Activity before = main(9, 0);
        type(before, R.id.et_name, "M402");
        before.findViewById(R.id.btn_submit_1).performClick();
        assertEquals(ProductListActivity.class.getName(), started(before));

        // A count of 9 did not gate the first search. This fresh activity reads the count back
        // from preferences, and its search now shows the popup and starts nothing.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForTasks();
        type(main, R.id.et_name, "M402");
        main.findViewById(R.id.btn_submit_1).performClick();
        Dialog popup = main.dialog_main;
        assertTrue(popup.isShowing());
        assertNull(shadowOf(main).peekNextStartedActivity());

        // Number of users stored so far; the user created by this popup is expected at exactly
        // this index.
        int users = StubServer.users.size();
        ((TextView) popup.findViewById(R.id.et_name)).setText("Popup name");
        // An empty email and then a malformed one each get their own toast. The unchanged user
        // count shows that neither reached the server.
        popup.findViewById(R.id.btn_submit_details).performClick();
        assertEquals("Please enter email", ShadowToast.getTextOfLatestToast());
        ((TextView) popup.findViewById(R.id.et_email)).setText("not-an-email");
        popup.findViewById(R.id.btn_submit_details).performClick();
        assertEquals("Please enter valid email", ShadowToast.getTextOfLatestToast());
        assertEquals(users, StubServer.users.size());

        ((TextView) popup.findViewById(R.id.et_email)).setText("buyer@example.com");
        // Once the request's dialog closes, the popup is gone, the count reads 11 and is_submited
        // is 1.
        popup.findViewById(R.id.btn_submit_details).performClick();
        waitForTasks();
        assertFalse(popup.isShowing());
        assertEquals(11, Preference.getValue(main, Common.search_count, 0));
        assertEquals(1, Preference.getValue(main, Common.is_submited, 0));
        Map<String, String> user = StubServer.users.get(users);
        assertEquals("buyer@example.com", user.get("email"));

        // With is_submited now 1, the same search passes the gate and carries the typed name as
        // the printer_name extra.
        main.findViewById(R.id.btn_submit_1).performClick();
        assertEquals("M402", shadowOf(main).getNextStartedActivity().getStringExtra("printer_name"));
    }

    @Test
    public void atTenSearchesAfterSubmittingTheSearchOpensTheList() throws Exception {
        // A count of 10 with details already submitted: the cartridge-to-print search opens the
        // list without a popup and still raises the count to 11.
        MainActivity main = main(10, 1);
        main.findViewById(R.id.ll_cartridge_to_print).performClick();
        main.findViewById(R.id.btn_submit).performClick();
        assertEquals(ProductListActivity.class.getName(), started(main));
        assertEquals(11, Preference.getValue(main, Common.search_count, 0));
    }

    @Test
    public void oemSearchAtFiftyAsksForDetailsUntilSubmittedThenOpensTheList() throws Exception {
        // At 50 with nothing submitted, the OEM search shows the popup and starts nothing.
        // Rebuilding with is_submited 1 lets the same code through as the oem_number extra.
        MainActivity main = main(50, 0);
        type(main, R.id.et_oem_search, "CF226A");
        main.findViewById(R.id.img_oem_search).performClick();
        assertTrue(main.dialog_main.isShowing());
        assertNull(shadowOf(main).peekNextStartedActivity());
        main = main(50, 1);
        type(main, R.id.et_oem_search, "CF226A");
        main.findViewById(R.id.img_oem_search).performClick();
        assertEquals("CF226A", shadowOf(main).getNextStartedActivity().getStringExtra("oem_number"));
    }

    @Test
    public void withoutANetworkNothingLoadsAndNoInternetShows() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the network check fails before any request is made: a No
        // Internet toast appears and the banner never gets an adapter.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity main = main(0, 0);
        assertEquals("No Internet", ShadowToast.getTextOfLatestToast());
        assertNull(((ViewPager) main.findViewById(R.id.viewpager_banner)).getAdapter());
    }

    @Test
    public void homeBackClosesTheMainScreen() throws Exception {
        MainActivity main = main(0, 0);
        main.findViewById(R.id.iv_home_back).performClick();
        assertTrue(main.isFinishing());
    }
}

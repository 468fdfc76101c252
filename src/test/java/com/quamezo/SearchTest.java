/*
 * Drives the app's three product searches through the main screen and checks the result list and
 * details screens against rows read with data(): by printer name, by brand with technology and
 * colour spinners, and by OEM number in printer or cartridge mode. Expected lists come from
 * cartridges(), which applies the column tests each search implies. They are compared with the
 * names rows() reads from the laid-out RecyclerView children. searched() and oemSearch() share the
 * OEM path: pick the radio mode, type, tap the search icon, then take the started list screen.
 * Each test starts again from MainScreenTest.main(0, 0).
 */
package com.quamezo;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.quamezo.Activity.DetailsActivity;
import com.quamezo.Activity.MainActivity;
import com.quamezo.Activity.ProductListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The three searches, their result lists and the details screen. */
public class SearchTest extends AppTest {

    /** Waits until the list holds `count` items, then answers the names of the rows laid out. */
    static List<String> rows(Activity list, int count) throws Exception {
        RecyclerView recycler = list.findViewById(R.id.recycler_product);
        // Both conditions are needed: the adapter count must equal count exactly, not just reach
        // it, and at least one child must be laid out, since the names are read from child views
        // rather than from the adapter.
        waitFor(() -> recycler.getAdapter().getItemCount() == count && recycler.getChildCount() > 0);
        List<String> names = new ArrayList<>();
        // Only children the RecyclerView has laid out are read, so the list can be shorter than
        // count when rows are off screen; a caller comparing it with every match relies on all of
        // them being laid out.
        for (int i = 0; i < recycler.getChildCount(); i++) {
            names.add(((TextView) recycler.getChildAt(i).findViewById(R.id.txt_name)).getText().toString());
        }
        return names;
    }

    /** Brand and OEM code of each cartridge in the data file that matches, as the rows show them. */
    static List<String> cartridges(Predicate<String[]> match) throws Exception {
        List<String> names = new ArrayList<>();
        for (String[] cartridge : data("cartridge")) {
            if (match.test(cartridge)) {
                // Column 1 holds the brand and column 3 the OEM code, joined by one space as
                // txt_name shows them, so brand "Canon" with code "X" gives "Canon X"; order
                // follows the data file, and the equality checks expect the list in that same
                // order.
                names.add(cartridge[1] + " " + cartridge[3]);
            }
        }
        return names;
    }

    /** The main screen once an OEM search in that mode was tapped. */
    static MainActivity searched(String mode, String oem) throws Exception {
        MainActivity main = MainScreenTest.main(0, 0);
        RadioGroup modes = main.findViewById(R.id.radioGroup);
        // "Printer" taps the group's first radio button; any other mode, such as "Cartridge", taps
        // the second.
        modes.getChildAt(mode.equals("Printer") ? 0 : 1).performClick();
        type(main, R.id.et_oem_search, oem);
        main.findViewById(R.id.img_oem_search).performClick();
        return main;
    }

    static Activity oemSearch(String mode, String oem) throws Exception {
        // next() is handed the main screen after the search tap, so the activity returned is the
        // ProductListActivity that searched() started.
        return next(searched(mode, oem), ProductListActivity.class);
    }

    @Test
    public void printerNameListsTheCartridgesThatFitItAndBackClosesTheList() throws Exception {
        // The expectation lower-cases column 10 and looks for "m402", the typed "M402" in lower
        // case, so the printer-name match is taken as case-insensitive.
        List<String> expected = cartridges(cartridge -> cartridge[10].toLowerCase().contains("m402"));
        MainActivity main = MainScreenTest.main(0, 0);
        type(main, R.id.et_name, "M402");
        main.findViewById(R.id.btn_submit_1).performClick();
        Activity list = next(main, ProductListActivity.class);
        assertEquals(expected, rows(list, expected.size()));
        list.findViewById(R.id.iv_product_back).performClick();
        assertTrue(list.isFinishing());
    }

    @Test
    public void brandTechnologyAndColourListJustTheMatchingCartridgesAndHomeClosesTheList() throws Exception {
        String[] chosen = {"Canon", "Laser", "Black"};
        // The chosen values are matched against columns 1, 8 and 4 in the same order as the
        // spinners array below (brand, technology, colour), so chosen[i] belongs to spinners[i].
        List<String> expected = cartridges(cartridge ->
                cartridge[1].equals(chosen[0]) && cartridge[8].equals(chosen[1]) && cartridge[4].equals(chosen[2]));
        MainActivity main = MainScreenTest.main(0, 0);
        main.findViewById(R.id.ll_cartridge_to_print).performClick();
        int[] spinners = {R.id.sp_brand, R.id.sp_printer_tech, R.id.sp_color};
        for (int i = 0; i < spinners.length; i++) {
            Spinner spinner = main.findViewById(spinners[i]);
            // Each position whose item equals the wanted text is selected; if none does, the
            // spinner's selection is left as it was.
            for (int j = 0; j < spinner.getCount(); j++) {
                if (spinner.getItemAtPosition(j).equals(chosen[i])) {
                    spinner.setSelection(j);
                }
            }
        }
        main.findViewById(R.id.btn_submit).performClick();
        Activity list = next(main, ProductListActivity.class);
        assertEquals(expected, rows(list, expected.size()));
        list.findViewById(R.id.iv_product_home).performClick();
        assertTrue(list.isFinishing());
    }

    @Test
    public void oemNumberInCartridgeModeListsTenAndEachScrollToTheEndLoadsTheNextPage() throws Exception {
        // Every cartridge whose OEM code contains "c" in any case is counted, and more than 20 are
        // required so that at least three pages are fetched.
        int expected = cartridges(cartridge -> cartridge[3].toLowerCase().contains("c")).size();
        assertTrue(expected > 20);
        Activity list = oemSearch("Cartridge", "c");
        RecyclerView recycler = list.findViewById(R.id.recycler_product);
        // With pages of ten, each pass waits for shown items and scrolls to the last of them so
        // the next page is asked for; for 25 matches it waits for 10, scrolls to 9, waits for 20,
        // scrolls to 19, then stops at 30, and the final call waits for all 25.
        for (int shown = 10; shown < expected; shown += 10) {
            rows(list, shown);
            recycler.scrollToPosition(shown - 1);
        }
        rows(list, expected);
    }

    @Test
    public void oemNumberInPrinterModeListsEveryMatchingPrinterAcrossPagesKeepingTheScroll() throws Exception {
        // Printers are counted by column 0, the name, containing "e" in any case; more than 10 are
        // required so a second page exists.
        int expected = 0;
        for (String[] printer : data("printer")) {
            expected += printer[0].toLowerCase().contains("e") ? 1 : 0;
        }
        assertTrue(expected > 10);
        // The list is built here from the intent searched() left as the next started activity,
        // rather than through next(), so the test holds the ActivityController and can step the
        // main looper itself.
        ActivityController<ProductListActivity> list = Robolectric.buildActivity(ProductListActivity.class,
                shadowOf(searched("Printer", "e")).getNextStartedActivity()).create().start().resume();
        RecyclerView recycler = list.get().findViewById(R.id.recycler_product);
        // one main-thread task at a time, so the user scrolls before the second page is applied
        for (int i = 0; i < 10000 && recycler.getAdapter().getItemCount() < 10; i++) {
            // With at most 10000 passes of 1 ms each, the wait is capped at roughly ten seconds of
            // sleeping if the first ten items never arrive.
            Thread.sleep(1);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // Position 9 is the last item of the first ten, the end of the first page.
        recycler.scrollToPosition(9);
        // visible() attaches the activity's window so rows get laid out and rows() can see
        // children; it then waits for every matching printer.
        rows(list.visible().get(), expected);
        // After the later pages are added, the first visible position must still be past 0,
        // meaning the list was not scrolled back to the top.
        waitFor(() -> ((LinearLayoutManager) recycler.getLayoutManager()).findFirstVisibleItemPosition() > 0);
    }

    @Test
    public void emptyInputIsRefusedAndNoMatchShowsTheServersError() throws Exception {
        MainActivity main = MainScreenTest.main(0, 0);
        // Both buttons are tapped with their fields empty, and each gives its own toast text.
        main.findViewById(R.id.btn_submit_1).performClick();
        assertEquals("Please enter printer name", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.img_oem_search).performClick();
        assertEquals("Please enter name", ShadowToast.getTextOfLatestToast());
        // "zzz" is taken to match no OEM code or printer name, so each list shows txt_no_data with
        // its mode's message.
        Activity list = oemSearch("Cartridge", "zzz");
        TextView noData = list.findViewById(R.id.txt_no_data);
        waitFor(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals("No cartridge found", noData.getText().toString());
        Activity printers = oemSearch("Printer", "zzz");
        TextView none = printers.findViewById(R.id.txt_no_data);
        View progress = printers.findViewById(R.id.progressbar);
        // The printer case also waits for the progress bar to be gone, so the text is read once
        // loading has ended.
        waitFor(() -> progress.getVisibility() == View.GONE && none.getVisibility() == View.VISIBLE);
        assertEquals("No printer found", none.getText().toString());
    }

    @Test
    public void cartridgeRowOpensItsDetailsQuantityStaysAtLeastOneAndHomeClosesTheList() throws Exception {
        // Searching by the first cartridge's full OEM code must give exactly one row, so that code
        // may not appear inside any other cartridge's OEM code in the data.
        String[] cartridge = data("cartridge").get(0);
        Activity list = oemSearch("Cartridge", cartridge[3]);
        rows(list, 1);
        ((RecyclerView) list.findViewById(R.id.recycler_product)).getChildAt(0).performClick();
        Activity details = next(list, DetailsActivity.class);
        // The name line is brand plus OEM code as in the list; apex code, colour, yield and region
        // come from columns 2, 4, 5 and 6.
        assertEquals(cartridge[1] + " " + cartridge[3], text(details, R.id.txt_printer_name));
        assertEquals(cartridge[2], text(details, R.id.txt_apex_code));
        assertEquals(cartridge[4], text(details, R.id.txt_printer_color));
        assertEquals(cartridge[5], text(details, R.id.txt_printer_yield));
        assertEquals(cartridge[6], text(details, R.id.txt_printer_region));
        // Two taps give "3", so the quantity starts at 1; three taps down then give "1" rather
        // than 0, so it stops at one.
        details.findViewById(R.id.rl_add_qty).performClick();
        details.findViewById(R.id.rl_add_qty).performClick();
        assertEquals("3", text(details, R.id.txt_product_qty));
        for (int i = 0; i < 3; i++) {
            details.findViewById(R.id.rl_sub_qty).performClick();
        }
        assertEquals("1", text(details, R.id.txt_product_qty));
        details.findViewById(R.id.iv_order_home).performClick();
        // Home starts MainActivity and finishes both the details and the list screens.
        assertEquals(MainActivity.class.getName(), started(details));
        assertTrue(list.isFinishing());
        assertTrue(details.isFinishing());
    }

    @Test
    public void printerRowOpensItsDetailsWithTheCartridgeRowsHiddenAndBackClosesThem() throws Exception {
        String[] printer = data("printer").get(0);
        // As with cartridges, the first printer's name must match exactly one printer for
        // rows(list, 1) to return.
        Activity list = oemSearch("Printer", printer[0]);
        rows(list, 1);
        ((RecyclerView) list.findViewById(R.id.recycler_product)).getChildAt(0).performClick();
        Activity details = next(list, DetailsActivity.class);
        assertEquals(printer[0], text(details, R.id.txt_printer_name));
        // The apex code, OEM code, colour and printer model rows must all be hidden when the
        // details show a printer.
        for (int id : new int[]{R.id.ll_apex_code, R.id.ll_oem_code, R.id.ll_color, R.id.ll_printer_model}) {
            assertEquals(View.GONE, details.findViewById(id).getVisibility());
        }
        details.findViewById(R.id.iv_order_back).performClick();
        assertTrue(details.isFinishing());
    }
}

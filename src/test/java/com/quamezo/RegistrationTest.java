/*
 * Opens RegistrationActivity through an explicit intent that must resolve in the manifest and
 * fills its eleven fields from parallel arrays. It then checks page navigation, client-side
 * validation and what StubServer records. Each test counts the stored users first, so it reads
 * only the users its own submission added.
 */
package com.quamezo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.quamezo.Activity.RegistrationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The registration screen, started by its intent. */
public class RegistrationTest extends AppTest {

    /**
     * FIELDS[i] is filled with VALUES[i], so the two arrays must keep the same length and order.
     * Birth and anniversary dates go in as separate day, month and year fields.
     */
    static final int[] FIELDS = {R.id.et_name, R.id.et_email, R.id.et_company, R.id.et_city, R.id.et_associated,
            R.id.et_bdate_day, R.id.et_bdate_month, R.id.et_bdate_year,
            R.id.et_anni_date_day, R.id.et_anni_date_month, R.id.et_anni_date_year};
    static final String[] VALUES = {"Asha Rao", "asha@example.com", "Print Hub", "Pune", "Dealer",
            "12", "5", "1990", "1", "2", "2015"};

    /** The screen from its intent, resolved through the manifest, with every field filled. */
    static Activity registration() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegistrationActivity.class);
        // Checks that the manifest declares an activity for this intent before the screen is
        // built.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        Activity registration = Robolectric.buildActivity(RegistrationActivity.class, intent).setup().get();
        for (int i = 0; i < FIELDS.length; i++) {
            type(registration, FIELDS[i], VALUES[i]);
        }
        return registration;
    }

    @Test
    public void nextShowsPageTwoBackReturnsAndBackOnPageOneCloses() {
        Activity registration = registration();
        registration.findViewById(R.id.btn_next).performClick();
        assertEquals(View.VISIBLE, registration.findViewById(R.id.ll_reg2).getVisibility());
        assertEquals(View.GONE, registration.findViewById(R.id.ll_reg1).getVisibility());
        registration.findViewById(R.id.iv_back).performClick();
        assertEquals(View.VISIBLE, registration.findViewById(R.id.ll_reg1).getVisibility());
        assertEquals(View.GONE, registration.findViewById(R.id.ll_reg2).getVisibility());
        registration.findViewById(R.id.iv_back).performClick();
        assertTrue(registration.isFinishing());
    }

    @Test
    public void completeFormShowsNoToastAndReachesTheServer() throws Exception {
        int before = StubServer.users.size();
        // A complete, valid form must pass validation silently, so zero toasts are expected.
        registration().findViewById(R.id.btn_submit).performClick();
        assertEquals(0, ShadowToast.shownToastCount());
        waitFor(() -> StubServer.users.size() > before);
        Map<String, String> user = StubServer.users.get(before);
        for (int i = 0; i < FIELDS.length; i++) {
            // The server key is the view's resource entry name without its et_ prefix, so
            // et_bdate_day's value "12" is expected under bdate_day.
            String name = RuntimeEnvironment.getApplication().getResources().getResourceEntryName(FIELDS[i]);
            assertEquals(VALUES[i], user.get(name.substring("et_".length())));
        }
    }

    @Test
    public void emptyNameAndMalformedEmailEachShowTheirToastAndSendNothing() throws Exception {
        int before = StubServer.users.size();
        Activity registration = registration();
        // Name cleared with everything else valid, so only the name check can fail, with its own
        // toast.
        type(registration, R.id.et_name, "");
        registration.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please enter name", ShadowToast.getTextOfLatestToast());
        type(registration, R.id.et_name, VALUES[0]);
        // "asha@" has no domain part, so the email pattern check rejects it.
        type(registration, R.id.et_email, "asha@");
        registration.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please enter valid email", ShadowToast.getTextOfLatestToast());
        type(registration, R.id.et_email, VALUES[1]);
        registration.findViewById(R.id.btn_submit).performClick();
        // A user with this name appears only after the email is fixed. The count rising by exactly
        // one shows that the two rejected tries sent nothing.
        waitFor(() -> StubServer.users.stream().skip(before).anyMatch(user -> VALUES[0].equals(user.get("name"))));
        assertEquals(before + 1, StubServer.users.size());
    }
}

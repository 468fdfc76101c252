/*
 * Walks the sign-in flow: picking a country code from the searchable dialog, asking for a code for
 * a phone number, and checking that code on the OTP screen against what StubServer issued.
 * loginWithUnitedKingdom() and otpScreen() chain into the OTP screen, whose intent carries the
 * issued code in the "otp" extra, and verify() types and submits a code. StubServer.codes is keyed
 * by country code plus number, so "+44" and "9876500000" give "+449876500000". Each test uses its
 * own number so that its entry in that shared static map stays apart from the others.
 */
package com.quamezo;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.quamezo.Activity.LoginActivity;
import com.quamezo.Activity.MainActivity;
import com.quamezo.Activity.OtpVarificationActivity;
import com.quamezo.Utils.Common;
import com.quamezo.Utils.Preference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Country code, asking for a code, verifying it, resending it. */
public class SignInTest extends AppTest {

    private Dialog countryDialog(Activity login, String search) {
        login.findViewById(R.id.ln_country_code).performClick();
        // The dialog is taken as the latest one shown, so it must be the one opened by the click
        // just before.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_search_country)).setText(search);
        return dialog;
    }

    /** The login screen after United Kingdom was found by name in the country dialog and tapped. */
    private Activity loginWithUnitedKingdom() throws Exception {
        Activity login = launch();
        // "kingdom" must match exactly one country; its row view is then built with getView and
        // clicked directly, not through the list's own layout.
        ListView list = countryDialog(login, "kingdom").findViewById(R.id.ln_country_list);
        waitFor(() -> list.getAdapter().getCount() == 1);
        list.getAdapter().getView(0, null, list).performClick();
        return login;
    }

    private Activity otpScreen(Activity login, String phone) throws Exception {
        type(login, R.id.input_phone_number, phone);
        login.findViewById(R.id.btn_verify_otp).performClick();
        // The code reply comes later, so the test waits until the login screen has started another
        // activity before next() takes it.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return next(login, OtpVarificationActivity.class);
    }

    @Test
    public void pickedCountryCodeAndPhoneGetTheServersCodeAndAreStored() throws Exception {
        Activity login = loginWithUnitedKingdom();
        assertEquals("+44", text(login, R.id.tv_country_code));
        // Tapping a country also closes the dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Activity otpScreen = otpScreen(login, "9876500000");
        // The extra handed to the OTP screen must equal the code StubServer holds for that country
        // code and number, and both parts must be saved to preferences.
        assertEquals(StubServer.codes.get("+449876500000"), otpScreen.getIntent().getStringExtra("otp"));
        assertEquals("9876500000", Preference.getValue(otpScreen, Common.phone_number, ""));
        assertEquals("+44", Preference.getValue(otpScreen, Common.countryCode, ""));
    }

    @Test
    public void dialogListsEveryCountryANameMatchingNothingShowsNoDataAndBackCloses() throws Exception {
        Dialog dialog = countryDialog(launch(), "");
        ListView list = dialog.findViewById(R.id.ln_country_list);
        // An empty search shows one row per entry of Common.country_name.
        assertEquals(Common.country_name.length, list.getAdapter().getCount());
        ((EditText) dialog.findViewById(R.id.et_search_country)).setText("zzz");
        // The filtered result is awaited first; only then must the adapter be empty.
        waitFor(() -> dialog.findViewById(R.id.tv_no_data_dialog).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getCount());
        dialog.findViewById(R.id.back).performClick();
        assertFalse(dialog.isShowing());
    }

    private void verify(Activity otpScreen, String code) throws Exception {
        type(otpScreen, R.id.otp_view, code);
        otpScreen.findViewById(R.id.btn_verify).performClick();
        // waitForTasks is called so the check against the server finishes before the test reads
        // toasts or started activities.
        waitForTasks();
    }

    @Test
    public void rightCodeOpensMainAndReachesTheServerWrongCodeIsRefused() throws Exception {
        Activity otpScreen = otpScreen(loginWithUnitedKingdom(), "9876500001");
        String code = otpScreen.getIntent().getStringExtra("otp");
        // The wrong code is picked so that it differs from the issued one: an issued "0000" is
        // tried as "1111", and any other, such as "4821", as "0000".
        verify(otpScreen, code.equals("0000") ? "1111" : "0000");
        assertEquals("Please enter correct OTP", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(otpScreen).peekNextStartedActivity());
        verify(otpScreen, code);
        assertEquals(MainActivity.class.getName(), started(otpScreen));
        assertEquals("true", Preference.getValue(otpScreen, Common.is_Verified, ""));
        // StubServer.verifyUser removes an entry once it matches, so the key vanishing shows that
        // the right code reached the server.
        waitFor(() -> !StubServer.codes.containsKey("+449876500001"));
    }

    @Test
    public void resentCodeVerifiesAndTheFirstNoLongerDoes() throws Exception {
        Activity otpScreen = otpScreen(loginWithUnitedKingdom(), "9876500002");
        String first = otpScreen.getIntent().getStringExtra("otp");
        // Resending replaces the stored code, and StubServer.sendOtp keeps drawing until the new
        // code differs from the one it holds, so the first code cannot still verify.
        otpScreen.findViewById(R.id.txt_resend_otp).performClick();
        waitForTasks();
        verify(otpScreen, first);
        assertEquals("Please enter correct OTP", ShadowToast.getTextOfLatestToast());
        // The current code is read from StubServer.codes because the screen's intent still holds
        // the first one.
        verify(otpScreen, StubServer.codes.get("+449876500002"));
        assertEquals(MainActivity.class.getName(), started(otpScreen));
    }

    @Test
    public void codeThatTheServerNoLongerHoldsIsRefused() throws Exception {
        Activity otpScreen = otpScreen(loginWithUnitedKingdom(), "9876500003");
        // A second request for the same number replaces the stored code with a different one, so
        // the code held by the first OTP screen is refused.
        otpScreen(loginWithUnitedKingdom(), "9876500003");
        verify(otpScreen, otpScreen.getIntent().getStringExtra("otp"));
        assertEquals("Please enter correct OTP", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(otpScreen).peekNextStartedActivity());
        // is_Verified stays unset, which reads here as the "" default.
        assertEquals("", Preference.getValue(otpScreen, Common.is_Verified, ""));
    }

    @Test
    public void loginClosedWhileTheCodeIsAskedForDoesNotCrash() throws Exception {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        type(controller.get(), R.id.input_phone_number, "9876500004");
        controller.get().findViewById(R.id.btn_verify_otp).performClick();
        // The login screen is paused, stopped and destroyed right after the request is sent; the
        // test then only needs the later reply to record an activity start without throwing.
        controller.pause().stop().destroy();
        waitFor(() -> shadowOf(controller.get()).peekNextStartedActivity() != null);
    }

    @Test
    public void emptyOrRefusedNumberKeepsTheLoginScreen() throws Exception {
        Activity login = launch();
        login.findViewById(R.id.btn_verify_otp).performClick();
        assertEquals("Please enter mobile number.", ShadowToast.getTextOfLatestToast());
        // "12" has two digits, fewer than the six StubServer.sendOtp accepts, so the request is
        // refused and no screen is started.
        type(login, R.id.input_phone_number, "12");
        login.findViewById(R.id.btn_verify_otp).performClick();
        waitForTasks();
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertFalse(login.isFinishing());
    }
}

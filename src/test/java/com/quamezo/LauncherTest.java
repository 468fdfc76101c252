/*
 * Finds the launcher activity through the manifest instead of naming it. It then checks that the
 * login screen it opens starts on +91 and shows the verify button.
 */
package com.quamezo;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class LauncherTest extends AppTest {

    @Test
    public void launcherFromTheManifestOpensTheLoginScreenWithIndia() throws Exception {
        Activity login = launch();
        assertEquals("+91", ((TextView) login.findViewById(R.id.tv_country_code)).getText().toString());
        assertEquals(View.VISIBLE, login.findViewById(R.id.btn_verify_otp).getVisibility());
    }
}

/*
 * Checks the one-time code sent by the login screen. init takes the expected code and the
 * registration id from the intent, and the phone number and dial code from the preferences
 * LoginActivity saved. Verify first compares the entered pin with the expected code locally. Only
 * on a match does it run UserVerification, which posts to VERIFY_USER and, on status "1", opens
 * MainActivity and stores the verified flag. Resend runs GetVerificationCode, which requests a new
 * code and replaces the expected one.
 */
package com.quamezo.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quamezo.R;
import com.quamezo.Utils.Common;
import com.quamezo.Utils.HttpUtils;
import com.quamezo.Utils.Preference;
import com.quamezo.customfont.BoldFontStyle;
import com.goodiebag.pinview.Pinview;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;

import org.json.JSONObject;

public class OtpVarificationActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * otp is the expected code; it comes from the intent and is replaced after a successful
     * resend.
     */
    String otp, device_id, country_code, phone_number;

    Pinview otp_view;

    TextView txt_resend_otp;

    BoldFontStyle btn_verify;
    private ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_varification);
        init();
    }

    private void init() {
        Intent intent = getIntent();
        otp = intent.getStringExtra("otp");
        device_id = intent.getStringExtra("device_id");

        country_code = Preference.getValue(OtpVarificationActivity.this,Common.countryCode,"");
        phone_number = Preference.getValue(OtpVarificationActivity.this,Common.phone_number,"");
        btn_verify = findViewById(R.id.btn_verify);
        otp_view = findViewById(R.id.otp_view);
        txt_resend_otp = findViewById(R.id.txt_resend_otp);


        Common.hideKeyboard(OtpVarificationActivity.this);
        initListener();
    }

    private void initListener() {
        btn_verify.setOnClickListener(this);
        txt_resend_otp.setOnClickListener(this);

    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_verify:
                // On a mismatch no request is sent and only a toast is shown.
                if (otp.equals(otp_view.getValue())) {
                    // This is the activity's own dialog. It is dismissed in
                    // UserVerification.onPostExecute alongside the task's dialog, so two "Wait..."
                    // dialogs are open during verification.
                    progress = new ProgressDialog(OtpVarificationActivity.this);
                    progress.setMessage("Wait...");
                    progress.setCancelable(false);
                    progress.show();
                    new UserVerification(this).execute();
                } else {
                    Toast.makeText(this, "Please enter correct OTP", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.txt_resend_otp:
                new GetVerificationCode(this).execute();
                break;
        }
    }


    public class GetVerificationCode extends AsyncTask<Void, Void, Void> {
        private final Activity activity;
        /**
         * This otp shadows the activity field of the same name; onPostExecute copies it across
         * explicitly.
         */
        String server_response, message, otp;
        ProgressDialog progress;
        /**
         * As in the login request, status starts as the error message so any failure reaches the
         * error branch.
         */
        String status = Common.ErrorMessage;

        public GetVerificationCode(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = new ProgressDialog(activity);
            progress.setMessage("Wait...");
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                RequestBody body = new FormEncodingBuilder()
                        .add("phonenumber", phone_number)
                        .add("country_code", country_code)
                        .add("device_id", device_id)
                        .build();
                // Same endpoint and form fields as the login request, filled from the stored
                // number and dial code.
                server_response = HttpUtils.postRun(Common.SEND_OTP, body);
                if (server_response != null) {
                    JSONObject jsonObject = new JSONObject(server_response);
                    status = jsonObject.optString("status");
                    if (status.equals("1")) {
                        message = jsonObject.optString("msg");
                        otp = jsonObject.optString("otp");

                    } else if (status.equals("0")) {
                        message = jsonObject.optString("msg");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progress.dismiss();
            if (status.equals("1")) {
                // Verify against the newly sent code
                OtpVarificationActivity.this.otp = otp;
            } else {
                Toast.makeText(activity, TextUtils.isEmpty(message) ? Common.ErrorMessage : message, Toast.LENGTH_SHORT).show();
            }
        }
    }


    public class UserVerification extends AsyncTask<Void, Void, Void> {
        private final Activity activity;
        String server_response, message;
        ProgressDialog progress;
        String status = Common.ErrorMessage;

        public UserVerification(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = new ProgressDialog(activity);
            progress.setMessage("Wait...");
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                RequestBody body = new FormEncodingBuilder()
                        .add("phone", phone_number)
                        .add("country_code", country_code)
                        .add("otp", otp_view.getValue())
                        .add("device_id", device_id).build();
                server_response = HttpUtils.postRun(Common.VERIFY_USER, body);
                if (server_response != null) {
                    try {
                        // A parse failure is swallowed and leaves status at its initial error
                        // value.
                        status = new JSONObject(server_response).optString("status");
                    } catch (Exception e) {}
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progress.dismiss();
            // Also closes the dialog opened in onClick before this task started.
            OtpVarificationActivity.this.progress.dismiss();
            // only the server's answer to the code entered verifies the user
            if (status.equals("1")) {
                startActivity(new Intent(OtpVarificationActivity.this,MainActivity.class));
                finish();
                // finish only schedules destruction, so this preference write still runs after it.
                Preference.setValue(OtpVarificationActivity.this,Common.is_Verified,"true");
            } else {
                // "0" means the server rejected the code. Any other value, including the initial
                // one, shows the generic error.
                Toast.makeText(activity, status.equals("0") ? "Please enter correct OTP" : Common.ErrorMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }
}

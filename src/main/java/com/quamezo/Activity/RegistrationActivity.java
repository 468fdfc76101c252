/*
 * Collects a user's registration details across two panels of one layout and posts them as a form
 * to the register endpoint. Next swaps the first panel for the second, and back undoes that or
 * closes the screen. Submit runs checkEmptyField and, only if it passes, starts GetRegistration.
 * That task sends every field from a background thread and reports the reply as a toast.
 */
package com.quamezo.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.quamezo.R;
import com.quamezo.Utils.Api;
import com.quamezo.Utils.Common;
import com.quamezo.Utils.HttpUtils;
import com.quamezo.customfont.BoldFontStyle;
import com.quamezo.customfont.RegularFontStyle_Editbox;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;

import java.util.Random;

import org.json.JSONObject;

public class RegistrationActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = RegistrationActivity.class.getName();
    Spinner sp_designation, sp_gender;
    RegularFontStyle_Editbox et_name, et_email, et_company, et_city, et_associated;
    RegularFontStyle_Editbox et_bdate_day, et_bdate_month, et_bdate_year;
    RegularFontStyle_Editbox et_anni_date_day, et_anni_date_month, et_anni_date_year;
    /**
     * The two form panels; next and back swap their visibility.
     */
    LinearLayout ll_reg1, ll_reg2;
    BoldFontStyle btn_next, btn_submit;
    AppCompatImageView iv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        init();
    }

    /**
     * Every view is bound before initListener, because onClick, the validation and the background
     * task all read these fields.
     */
    private void init() {
        et_name = findViewById(R.id.et_name);
        et_email = findViewById(R.id.et_email);
        et_city = findViewById(R.id.et_city);
        et_company = findViewById(R.id.et_company);
        et_associated = findViewById(R.id.et_associated);
        et_bdate_day = findViewById(R.id.et_bdate_day);
        et_bdate_month = findViewById(R.id.et_bdate_month);
        et_bdate_year = findViewById(R.id.et_bdate_year);
        et_anni_date_day = findViewById(R.id.et_anni_date_day);
        et_anni_date_month = findViewById(R.id.et_anni_date_month);
        et_anni_date_year = findViewById(R.id.et_anni_date_year);
        sp_gender = findViewById(R.id.sp_gender);
        sp_designation = findViewById(R.id.sp_designation);
        btn_next = findViewById(R.id.btn_next);
        btn_submit = findViewById(R.id.btn_submit);
        ll_reg1 = findViewById(R.id.ll_reg1);
        ll_reg2 = findViewById(R.id.ll_reg2);
        iv_back = findViewById(R.id.iv_back);
        Common.hideKeyboard(this);
        initListener();
    }


    private void initListener() {
        btn_next.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Moves to the second panel without checking anything; all checks wait until submit.
            case R.id.btn_next:
                ll_reg1.setVisibility(View.GONE);
                ll_reg2.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_submit:
                if (checkEmptyField()) {
                    // Each submit that passes starts a new task; its reply only arrives later, as
                    // a toast.
                    new GetRegistration(this).execute();
                }
                break;
            case R.id.iv_back:
                // From the second panel, back returns to the first; only from the first panel does
                // it close the screen.
                if (ll_reg2.getVisibility() == View.VISIBLE) {
                    ll_reg1.setVisibility(View.VISIBLE);
                    ll_reg2.setVisibility(View.GONE);
                } else {
                    finish();
                }

                // Logged after the change, so it shows the new visibility values.
                Log.e(TAG, "onClick:getVisiblity:" + ll_reg1.getVisibility() + ":" + ll_reg2.getVisibility());
                break;
            default:
                break;
        }
    }

    /**
     * Shows a toast for each failed check and answers whether all passed. The first chain stops at
     * the first empty required field, while each date part is checked on its own, so several
     * toasts can queue at once.
     */
    private boolean checkEmptyField() {
        // Becomes true only if the whole first chain passes, and any empty date part afterwards
        // sets it back to false. Example: all text fields filled with only the birth month empty
        // gives one toast and false. An empty name plus an empty anniversary year gives two
        // toasts.
        boolean valid = false;
        if (et_name.getText().toString().isEmpty()) {
            Toast.makeText(RegistrationActivity.this, "Please enter name", Toast.LENGTH_SHORT).show();
        } else if (et_email.getText().toString().isEmpty()) {
            Toast.makeText(RegistrationActivity.this, "Please enter email", Toast.LENGTH_SHORT).show();
        } else if (!Api.isValidEmail(et_email.getText().toString())) {
            Toast.makeText(RegistrationActivity.this, "Please enter valid email", Toast.LENGTH_SHORT).show();
        } else if (et_company.getText().toString().isEmpty()) {
            Toast.makeText(RegistrationActivity.this, "Please enter company", Toast.LENGTH_SHORT).show();
        } else if (et_city.getText().toString().isEmpty()) {
            Toast.makeText(RegistrationActivity.this, "Please enter city", Toast.LENGTH_SHORT).show();
        } else if (et_associated.getText().toString().isEmpty()) {
            Toast.makeText(RegistrationActivity.this, "Please enter associated", Toast.LENGTH_SHORT).show();
        } else {
            valid = true;
        }

        // Date parts are only tested for being empty; their contents are sent as typed.
        if (et_bdate_day.getText().toString().isEmpty()) {
            Toast.makeText(RegistrationActivity.this, "Please enter birth day", Toast.LENGTH_SHORT).show();
            valid = false;
        }
        if (et_bdate_month.getText().toString().isEmpty()) {
            Toast.makeText(RegistrationActivity.this, "Please enter birthday month", Toast.LENGTH_SHORT).show();
            valid = false;
        }
        if (et_bdate_year.getText().toString().isEmpty()) {
            Toast.makeText(RegistrationActivity.this, "Please enter birthday year", Toast.LENGTH_SHORT).show();
            valid = false;
        }
        if (et_anni_date_day.getText().toString().isEmpty()) {
            Toast.makeText(RegistrationActivity.this, "Please enter anniversary day", Toast.LENGTH_SHORT).show();
            valid = false;
        }
        if (et_anni_date_month.getText().toString().isEmpty()) {
            Toast.makeText(RegistrationActivity.this, "Please enter anniversary month", Toast.LENGTH_SHORT).show();
            valid = false;
        }
        if (et_anni_date_year.getText().toString().isEmpty()) {
            Toast.makeText(RegistrationActivity.this, "Please enter anniversary year", Toast.LENGTH_SHORT).show();
            valid = false;
        }
        return valid;
    }

    /**
     * Raw AsyncTask. message, status and user_id stay in the task's fields; onPostExecute shows
     * the server's message, or Common.ErrorMessage when there is none.
     */
    private class GetRegistration extends AsyncTask {

        private Activity activity;
        ProgressDialog progressBar;
        /**
         * status starts empty and changes only on a reply that has the success key.
         */
        String message, status = "";
        String server_response, user_id;
        String qn = "How did yout hear about you";
        String answere = "IT";

        public GetRegistration(Activity activity) {
        }

        @Override
        protected Void doInBackground(Object[] objects) {
            int str;
            try {
                Random rand = new Random();
                str = rand.nextInt(10000);
                long timeInMillis = System.currentTimeMillis();

                // The text fields are read here, on the background thread, when the request is
                // built.
                RequestBody requestBody = new FormEncodingBuilder()
                        .add("name", et_name.getText().toString())
                        .add("email", et_email.getText().toString())
                        .add("city", et_city.getText().toString())
                        .add("associated", et_associated.getText().toString())
                        .add("bdate_day", et_bdate_day.getText().toString())
                        .add("bdate_month", et_bdate_month.getText().toString())
                        .add("bdate_year", et_bdate_year.getText().toString())
                        .add("anni_date_day", et_anni_date_day.getText().toString())
                        .add("anni_date_month", et_anni_date_month.getText().toString())
                        .add("anni_date_year", et_anni_date_year.getText().toString())
                        .add("company", et_company.getText().toString())
                        .add("regId", "")
                        .build();
                // A network failure throws into the outer catch, so message stays null and the
                // toast falls back to Common.ErrorMessage.
                server_response = HttpUtils.postRun(Common.REGISTER, requestBody);

                if (server_response != null) {

                    try {
                        JSONObject jsonResponse = new JSONObject(server_response);
                        // Success depends only on the presence of the success key, whose value
                        // becomes the toast text; a reply with neither key leaves message null.
                        if (jsonResponse.has("success")) {
                            message = jsonResponse.optString("success");
                            status = jsonResponse.optString("status");
                            user_id = jsonResponse.optString("user_id");

                        } else if (jsonResponse.has("error")) {
                            message = jsonResponse.optString("error");

                        }
                    } catch (Exception e) {
                        // an unparsable response leaves message null
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            // The toast is the only visible result: the screen stays open and the panels keep
            // their state whatever the reply.
            Toast.makeText(RegistrationActivity.this, message != null ? message : Common.ErrorMessage, Toast.LENGTH_SHORT).show();
        }
    }
}

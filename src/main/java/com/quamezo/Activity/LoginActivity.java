/*
 * Collects a phone number and a country dial code, then asks the server to send a one-time code.
 * On create, init binds the views, creates the country dialog and reads the stored push
 * registration id. The last known location from the first provider that has one is then geocoded
 * to an ISO country, which preselects the dial code. The country dialog lists names and codes from
 * Common's parallel arrays through MyBaseAdapter, whose filter narrows the list by name as the
 * user types; tapping a row sets country_code. The verify button runs GetVerificationCode, which
 * posts the number, code and registration id. On status "1" it saves the number and code and opens
 * the code-entry screen with the returned code.
 */
package com.quamezo.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quamezo.Model.CountryCode;
import com.quamezo.R;
import com.quamezo.Utils.Common;
import com.quamezo.Utils.HttpUtils;
import com.quamezo.Utils.Preference;
import com.quamezo.customfont.BoldFontStyle;
import com.quamezo.customfont.RegularFontStyle;
import com.quamezo.customfont.RegularFontStyle_Editbox;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = LoginActivity.class.getName();

    private RelativeLayout layout_country_code;
    private RegularFontStyle tv_country_code;

    RegularFontStyle_Editbox input_phone_number;
    BoldFontStyle btn_verify_otp;
    /**
     * The dial code used when neither the location lookup nor a dialog tap sets another one.
     */
    private String country_code = "+91";

    private MyBaseAdapter adapter;

    ProgressDialog progress;
    private TextView tv_no_data;
    Dialog country_dialog;
    private ImageView back;
    /**
     * ISO country code from the geocoder. It stays null when no provider has a last location or
     * every lookup fails, and then no dial code is preselected.
     */
    private String locale;
    /**
     * Read from shared preferences, and an empty string when nothing is stored. It is sent to the
     * server as device_id.
     */
    String regId;

    SharedPreferences pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        init();
        getCountryCodeFromCountry();
    }

    private void getCountryCodeFromCountry() {
        LocationManager locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        Geocoder geocoder = new Geocoder(getApplicationContext());
        List<String> providers = locationManager.getAllProviders();
        // Providers are tried in the order getAllProviders returns them; one without a last known
        // location is skipped.
        for (String provider : providers) {
            Location l = locationManager.getLastKnownLocation(provider);
            if (l == null) {
                continue;
            }
            try {
                // Asks for at most one address. A null or empty result moves on to the next
                // provider.
                List<Address> addresses = geocoder.getFromLocation(l.getLatitude(), l.getLongitude(), 1);
                if (addresses == null || addresses.size() <= 0) {
                    continue;
                }
                locale = addresses.get(0).getCountryCode();
            } catch (IOException e) {
                e.printStackTrace();
                continue;
            }
            // Stop at the first provider that yields a country
            break;
        }

        // The dialog is built even when no country was found, leaving the default dial code in
        // place.
        countryCodeDialog();

    }

    private void countryCodeDialog() {
        try {
            // requestWindowFeature throws once content has been set. The dialog is rebuilt each
            // time the code field is tapped, so later calls land in this catch while the rebuild
            // carries on.
            country_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        country_dialog.setContentView(R.layout.country_code_dialog);
        ListView ln_country_list = country_dialog.findViewById(R.id.ln_country_list);
        tv_no_data = country_dialog.findViewById(R.id.tv_no_data_dialog);
        // Each build gets a new adapter over a freshly built list, so any earlier search filter is
        // dropped.
        adapter = new MyBaseAdapter(this,getCountryCode());
        ln_country_list.setAdapter(adapter);
        ((EditText) country_dialog.findViewById(R.id.et_search_country)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke re-runs the filter against the full country list.
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // country_iso is indexed in parallel with country_code. A match scrolls to that row and
        // sets the dial code. The loop does not stop early, so with duplicate ISO entries the last
        // match wins.
        for (int i = 0; i < Common.country_iso.length; i++) {
            if (Common.country_iso[i].equals(locale)) {
                ln_country_list.setSelection(i);
                country_code = Common.country_code[i];
                tv_country_code.setText(Common.country_code[i]);
            }
        }
        back = country_dialog.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                country_dialog.dismiss();
            }
        });
    }

    /**
     * Pairs country_name[i] with country_code[i], so country_code must be at least as long as
     * country_name.
     */
    private ArrayList<CountryCode> getCountryCode() {
        ArrayList<CountryCode> countryCode = new ArrayList<>();
        for (int i = 0; i < Common.country_name.length; i++) {
            CountryCode codes = new CountryCode(Common.country_name[i], Common.country_code[i]);
            countryCode.add(codes);
        }
        return countryCode;
    }

    private void init() {
        // The private preference file that holds the registration id under the key "regId".
        pref = getApplicationContext().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
        // The dialog object is created once. countryCodeDialog refills its contents at startup and
        // again on each tap of the code field.
        country_dialog = new Dialog(LoginActivity.this);
        layout_country_code = findViewById(R.id.ln_country_code);
        tv_country_code = findViewById(R.id.tv_country_code);
        input_phone_number = findViewById(R.id.input_phone_number);
        btn_verify_otp = findViewById(R.id.btn_verify_otp);
        progress = new ProgressDialog(LoginActivity.this);

        displayFirebaseRegId();
        Common.hideKeyboard(LoginActivity.this);
        initListener();
    }

    //Display regID
    private void displayFirebaseRegId() {
        regId = pref.getString("regId", "");

        if (!TextUtils.isEmpty(regId)){
            Log.e("Firebase Reg Id: ", regId);
        }
        Log.e(TAG, "displayFirebaseRegId:regId:" + regId);
    }

    private void initListener() {
        btn_verify_otp.setOnClickListener(this);
        layout_country_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                countryCodeDialog();
                // Contents are rebuilt before showing, so the dialog always opens with the full,
                // unfiltered list.
                country_dialog.show();
            }
        });
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.btn_verify_otp:

                // Only emptiness is checked here; the number is sent exactly as typed.
                if (input_phone_number.getText().toString().isEmpty()) {
                    Toast.makeText(LoginActivity.this, "Please enter mobile number.", Toast.LENGTH_SHORT).show();
                } else {
                    new GetVerificationCode(LoginActivity.this).execute();
                }

                break;
        }

    }

    public class MyBaseAdapter extends BaseAdapter implements Filterable {

        /**
         * countryCodes is the list currently shown and is swapped by the filter. filterList keeps
         * the full list from construction, so every search runs over all countries.
         */
        ArrayList<CountryCode> countryCodes, filterList;
        LayoutInflater inflater;
        Context context;
        CustomFilter filter;

        public MyBaseAdapter(Activity activity, ArrayList<CountryCode> countryCodes) {
            this.countryCodes = countryCodes;
            this.filterList = countryCodes;
            this.context = activity;

            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return countryCodes.size();
        }

        @Override
        public Object getItem(int i) {
            return countryCodes.get(i);
        }

        @Override
        public long getItemId(int i) {
            return countryCodes.indexOf(getItem(i));
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            MyViewHolder myViewHolder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.country_code_name, viewGroup, false);
                myViewHolder = new MyViewHolder(convertView);
                convertView.setTag(myViewHolder);
            } else {
                myViewHolder = (MyViewHolder) convertView.getTag();
            }

            myViewHolder.tv_code.setText("" + countryCodes.get(position).getCountry_code());
            myViewHolder.tv_country_name.setText("" + countryCodes.get(position).getCountry_name());

            // The listener is reattached on each bind so a recycled row acts on its current
            // position. That position indexes the filtered list, so SELECTED_COUNTRY_POSITION is
            // relative to the active search.
            myViewHolder.ln_country_list_click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    country_code = countryCodes.get(position).getCountry_code();
                    Common.SELECTED_COUNTRY_POSITION = position;
                    tv_country_code.setText(country_code);
                    country_dialog.dismiss();
                }
            });

            return convertView;
        }

        private class MyViewHolder {
            TextView tv_code, tv_country_name;
            LinearLayout ln_country_list_click;

            public MyViewHolder(View itemView) {
                tv_code = itemView.findViewById(R.id.tv_country_code);
                tv_country_name = itemView.findViewById(R.id.tv_country_name);
                ln_country_list_click = itemView.findViewById(R.id.ln_country_list_click);
            }
        }

        @Override
        public Filter getFilter() {
            if (filter == null) {
                filter = new CustomFilter();
            }
            return filter;
        }

        class CustomFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // A null or empty query falls through to the else branch and restores the full
                // list.
                if (constraint != null && constraint.length() > 0) {
                    // Both sides are upper-cased, so the match ignores case. For example, typing
                    // "ind" becomes "IND" and matches any name containing it, such as "India".
                    constraint = constraint.toString().toUpperCase();
                    ArrayList<CountryCode> filteredCodes = new ArrayList<>();
                    for (int i = 0; i < filterList.size(); i++) {
                        if (filterList.get(i).getCountry_name().toUpperCase().contains(constraint)) {
                            filteredCodes.add(new CountryCode(filterList.get(i).getCountry_name(), filterList.get(i).getCountry_code()));
                        }
                    }
                    results.count = filteredCodes.size();
                    results.values = filteredCodes;
                } else {
                    results.count = filterList.size();
                    results.values = filterList;
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // An empty result shows the no-data label. The label is looked up in
                // countryCodeDialog, and the null checks skip it while it is unset.
                if (results.count == 0) {
                    if (tv_no_data != null) {
                        tv_no_data.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (tv_no_data != null) {
                        tv_no_data.setVisibility(View.GONE);
                    }
                }
                // Swaps the shown list; getCount, getItem and getView all read from it, and
                // notifyDataSetChanged redraws the rows.
                countryCodes = (ArrayList<CountryCode>) results.values;
                notifyDataSetChanged();
            }
        }

    }


    public class GetVerificationCode extends AsyncTask<Void, Void, Void> {
        private final Activity activity;
        String server_response, message, otp;
        /**
         * status starts as the generic error message, so a failed or empty request takes the error
         * branch in onPostExecute.
         */
        String status = Common.ErrorMessage;

        public GetVerificationCode(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setMessage("Wait...");
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            try {

                // Reads the number from the EditText on the background thread. The form fields are
                // phonenumber, country_code and device_id.
                RequestBody body = new FormEncodingBuilder()
                        .add("phonenumber", input_phone_number.getText().toString())
                        .add("country_code", country_code)
                        .add("device_id", regId)
                        .build();
                // A null response leaves status at its initial error value.
                server_response = HttpUtils.postRun(Common.SEND_OTP, body);
                Log.e(TAG, "doInBackground:" + input_phone_number + ":" + country_code);
                if (server_response != null) {
                    JSONObject jsonObject = new JSONObject(server_response);
                    status = jsonObject.optString("status");
                    // "1" carries a message and the code, and "0" carries only a message. Any
                    // other status leaves message null, so the generic error is shown.
                    if (status.equals("1")) {
                        message = jsonObject.optString("msg");
                        otp = jsonObject.optString("otp");

                    } else if (status.equals("0")) {
                        message = jsonObject.optString("msg");
                    }
                }

            } catch (Exception e) {
                // Network and JSON errors are logged. onPostExecute then sees whatever status was
                // set before the failure.
                e.printStackTrace();
                Log.e(TAG, "doInBackground: error:"+e.getMessage() );
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // onDestroy has released the dialog when the screen went away during the request
            if (progress != null) {
                progress.dismiss();
            }

            if (status.equals("1")){
                // The code-entry screen reads the number and dial code back from these
                // preferences, not from the intent.
                Preference.setValue(LoginActivity.this,Common.countryCode,country_code);
                Preference.setValue(LoginActivity.this,Common.phone_number,input_phone_number.getText().toString());
                Intent intent = new Intent(LoginActivity.this,OtpVarificationActivity.class);
                // The returned code and the registration id travel in the intent. finish removes
                // this screen so back does not return to it.
                intent.putExtra("otp", otp);
                intent.putExtra("device_id", regId);
                startActivity(intent);
                finish();
            } else {
                // An empty or null server message falls back to Common.ErrorMessage.
                Toast.makeText(LoginActivity.this, TextUtils.isEmpty(message) ? Common.ErrorMessage : message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (progress != null) {
            // Dismissing here keeps the progress window from outliving the activity.
            progress.dismiss();
            progress = null;
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The keyboard is hidden after the default back handling has run.
        Common.hideKeyboard(LoginActivity.this);
    }

}

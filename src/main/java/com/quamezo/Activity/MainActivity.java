/*
 * Home screen for finding printer cartridges in three ways: by brand, technology and color chosen
 * in spinners, by printer name, or by OEM number. Each way opens ProductListActivity with extras
 * that name the kind of search. On creation it reads counters from Preference and binds views,
 * then, when the network is up, starts four AsyncTasks that fill the banner pager and the three
 * spinners. Each started search adds one to a stored search counter. When the stored count equals
 * a gate value and is_submited is not 1, a details dialog opens instead, and a successful
 * SaveUserDetails call moves the count past the gate. Once cartridges load, a Timer moves the
 * banner forward until onDestroy cancels it.
 */
package com.quamezo.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.quamezo.Adapter.SliderAdapter;
import com.quamezo.Model.Cartridge;
import com.quamezo.R;
import com.quamezo.Utils.Api;
import com.quamezo.Utils.Common;
import com.quamezo.Utils.HttpUtils;
import com.quamezo.Utils.Preference;
import com.quamezo.customfont.BoldFontStyle;
import com.quamezo.customfont.RegularFontStyle_Editbox;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {


    private static final String TAG = MainActivity.class.getName();
    private RecyclerView recyclerView;
    RadioGroup radioGroup;
    /**
     * Created once in init and reused by every fillDetailsPopUp call; SaveUserDetails dismisses it
     * only when registration returns status "1".
     */
    public Dialog dialog_main;
    ViewPager viewpager_banner;

    LinearLayout ll_print_to_cartridge, ll_search_1, ll_search_2, ll_cartridge_to_print;
    BoldFontStyle txt_print_to_cart, txt_cart_to_print;
    ImageView img_down, img_down_2;
    /**
     * Filled by PrinterToCartridge on its background thread and shared with the SliderAdapter and
     * the banner timer, which uses its size as the wrap-around length; this class only appends to
     * it.
     */
    ArrayList<Cartridge> cartridgeList = new ArrayList<>();
    BoldFontStyle btn_submit, btn_next, btn_submit_1, btn_submit_details;
    ImageView iv_home_back;
    AppCompatImageView iv_back;
    Spinner sp_designation, sp_gender, sp_brand, sp_printer_tech, sp_color;
    ImageView img_oem_search;
    RegularFontStyle_Editbox et_name, et_oem_search,
            et_bdate_day, et_user_name, et_bdate_month,
            et_bdate_year, et_anni_date_day, et_anni_date_month,
            et_anni_date_year, et_associated, et_company,
            et_city, et_pincode, et_email;


    LinearLayout ll_reg1, ll_reg2;

    /**
     * In-memory copy of the stored search counter; every started search and every successful
     * details submission adds one and writes the result back under Common.search_count.
     */
    int search_count = 0;
    /**
     * Loaded from Preference in getValuesFromPreference; a value of 1 lets a search through when
     * the stored counter sits exactly on a gate.
     */
    int is_submited = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        init();
    }

    /**
     * Order matters: preference values load first and views are bound before the tasks start,
     * because each task's onPostExecute writes to a spinner or the pager bound here. Listeners
     * attach last, whether or not the network was available, so taps still work offline with empty
     * spinners.
     */
    private void init() {

        getValuesFromPreference();

        recyclerView = findViewById(R.id.recycler_view);
        viewpager_banner = findViewById(R.id.viewpager_banner);
        recyclerView.setHasFixedSize(true);
        radioGroup = findViewById(R.id.radioGroup);
        dialog_main = new Dialog(this);

        ll_search_1 = findViewById(R.id.ll_search_1);
        ll_search_2 = findViewById(R.id.ll_search_2);

        ll_print_to_cartridge = findViewById(R.id.ll_print_to_cartridge);
        ll_cartridge_to_print = findViewById(R.id.ll_cartridge_to_print);

        txt_print_to_cart = findViewById(R.id.txt_print_to_cart);
        txt_cart_to_print = findViewById(R.id.txt_cart_to_print);

        et_name = findViewById(R.id.et_name);

        img_down = findViewById(R.id.img_down);
        img_down_2 = findViewById(R.id.img_down_2);

        btn_submit_1 = findViewById(R.id.btn_submit_1);
        btn_submit = findViewById(R.id.btn_submit);

        sp_brand = findViewById(R.id.sp_brand);
        sp_printer_tech = findViewById(R.id.sp_printer_tech);
        sp_color = findViewById(R.id.sp_color);

        iv_home_back = findViewById(R.id.iv_home_back);

        img_oem_search = findViewById(R.id.img_oem_search);
        et_oem_search = findViewById(R.id.et_oem_search);

        Common.hideKeyboard(MainActivity.this);

        // The four tasks run without waiting on each other, and each shows its own non-cancelable
        // progress dialog, so up to four can be stacked on screen until their requests return.
        if (Common.isNetworkAvailable(MainActivity.this)) {

            new PrinterToCartridge(MainActivity.this).execute();
            new PrinterBrand(MainActivity.this).execute();
            new PrinterTechnology(MainActivity.this).execute();
            new PrinterColor(MainActivity.this).execute();
        } else {
            Toast.makeText(MainActivity.this, "No Internet", Toast.LENGTH_SHORT).show();
        }
        initListener();
    }

    /**
     * Reads each counter with default 0 and immediately writes the read value back under the same
     * key; country code and phone number are kept in fields for SaveUserDetails to send.
     */
    private void getValuesFromPreference() {
        is_submited = Preference.getValue(MainActivity.this, Common.is_submited, 0);
        Preference.setValue(MainActivity.this, Common.is_submited, is_submited);

        search_count = Preference.getValue(MainActivity.this, Common.search_count, 0);
        Preference.setValue(MainActivity.this, Common.search_count, search_count);

        country_code = Preference.getValue(MainActivity.this, Common.countryCode, "");
        phone_number = Preference.getValue(MainActivity.this, Common.phone_number, "");

    }

    private void initListener() {


        ll_print_to_cartridge.setOnClickListener(MainActivity.this);
        ll_cartridge_to_print.setOnClickListener(MainActivity.this);
        btn_submit.setOnClickListener(MainActivity.this);
        btn_submit_1.setOnClickListener(MainActivity.this);
        iv_home_back.setOnClickListener(MainActivity.this);
        img_oem_search.setOnClickListener(MainActivity.this);

        // The checked button's label sets the static Common.isPrinter flag: only a label equal to
        // "Printer" makes it true, and any other label makes it false. The toast echoes the label.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // This will get the radiobutton that has changed in its check state
                RadioButton checkedRadioButton = group.findViewById(checkedId);
                // If the radiobutton that has changed in check state is now checked...
                if (checkedRadioButton != null && checkedId > -1) {
                    Toast.makeText(MainActivity.this, checkedRadioButton.getText(), Toast.LENGTH_SHORT).show();
                    if (checkedRadioButton.getText().equals("Printer")) {
                        Common.isPrinter = true;
                    } else {
                        Common.isPrinter = false;
                    }
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        Intent i;
        switch (view.getId()) {

            case R.id.btn_submit: {
                Log.e(TAG, "onClick:is_submited:" + is_submited + ":" + search_count);
                // Compares the value held in Preference, not the field, and only for equality, so
                // a stored count of 11 or more skips the details check.
                if (Preference.getValue(MainActivity.this, Common.search_count, 0) == 10) {
                    if (is_submited == 1) {
                        i = new Intent(MainActivity.this, ProductListActivity.class);
                        i.putExtra("cartridge", "cartridge");
                        // The extras carry each spinner's current selection as text, plus a
                        // "cartridge" extra that tags the kind of search.
                        i.putExtra("brand", sp_brand.getSelectedItem().toString());
                        i.putExtra("technology", sp_printer_tech.getSelectedItem().toString());
                        i.putExtra("color", sp_color.getSelectedItem().toString());
                        startActivity(i);
                        search_count++;

                        Preference.setValue(MainActivity.this, Common.search_count, search_count);
                    } else {
                        fillDetailsPopUp();
                    }
                } else {
                    // Any stored count other than 10 starts the spinner search directly, whatever
                    // is_submited holds.
                    i = new Intent(MainActivity.this, ProductListActivity.class);
                    i.putExtra("cartridge", "cartridge");
                    i.putExtra("brand", sp_brand.getSelectedItem().toString());
                    i.putExtra("technology", sp_printer_tech.getSelectedItem().toString());
                    i.putExtra("color", sp_color.getSelectedItem().toString());
                    startActivity(i);
                    search_count++;
                    Preference.setValue(MainActivity.this, Common.search_count, search_count);

                }
                break;
            }

            case R.id.btn_submit_1: {
                if (Preference.getValue(MainActivity.this, Common.search_count, 0) == 10) {
                    if (is_submited == 1) {
                        // An empty name shows a toast and neither launches nor counts, so the same
                        // gate check runs again on the next tap.
                        if (et_name.getText().toString().isEmpty()) {

                            Toast.makeText(this, "Please enter printer name", Toast.LENGTH_SHORT).show();

                        } else {
                            i = new Intent(MainActivity.this, ProductListActivity.class);
                            i.putExtra("printer", "printer");
                            i.putExtra("printer_name", et_name.getText().toString());
                            startActivity(i);
                            search_count++;
                            Preference.setValue(MainActivity.this, Common.search_count, search_count);
                        }
                    } else {
                        fillDetailsPopUp();
                    }

                } else {

                    if (et_name.getText().toString().isEmpty()) {

                        Toast.makeText(this, "Please enter printer name", Toast.LENGTH_SHORT).show();
                    } else {
                        i = new Intent(MainActivity.this, ProductListActivity.class);
                        i.putExtra("printer", "printer");
                        i.putExtra("printer_name", et_name.getText().toString());
                        startActivity(i);
                        search_count++;
                        Preference.setValue(MainActivity.this, Common.search_count, search_count);
                    }
                }
                break;
            }

            case R.id.img_oem_search: {
                // OEM searches are gated at a stored count of 50 instead of 10. All three searches
                // share one counter, so any mix of searches moves it toward both gates.
                if (Preference.getValue(MainActivity.this, Common.search_count, 0) == 50) {
                    if (is_submited == 1) {
                        if (!et_oem_search.getText().toString().isEmpty()) {
                            i = new Intent(MainActivity.this, ProductListActivity.class);
                            i.putExtra("oem", "oem");
                            i.putExtra("oem_number", et_oem_search.getText().toString());
                            startActivity(i);
                            search_count++;
                            Preference.setValue(MainActivity.this, Common.search_count, search_count);
                        } else {
                            Toast.makeText(this, "Please enter oem number", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        fillDetailsPopUp();
                    }

                } else {

                    // Outside the gate, a non-empty OEM field is required; an empty one shows a
                    // toast and counts nothing.
                    if (!et_oem_search.getText().toString().isEmpty()) {
                        if (Common.isPrinter) {
                            i = new Intent(MainActivity.this, ProductListActivity.class);
                            i.putExtra("oem_number", et_oem_search.getText().toString());
                            startActivity(i);
                            search_count++;
                            Preference.setValue(MainActivity.this, Common.search_count, search_count);
                        } else {
                            i = new Intent(MainActivity.this, ProductListActivity.class);
                            i.putExtra("oem_number", et_oem_search.getText().toString());
                            startActivity(i);
                            search_count++;
                            Preference.setValue(MainActivity.this, Common.search_count, search_count);
                        }
                    } else {
                        Toast.makeText(this, "Please enter name", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            case R.id.iv_home_back: {
                // Closes this screen; the onDestroy that follows cancels the banner Timer.
                finish();
                break;
            }

            case R.id.ll_print_to_cartridge:
                // Acts only when this tab's arrow is invisible, that is, when the tab is not
                // already selected, so a repeat tap changes nothing. Selecting it tints its label
                // blue with white text and shows its search panel. The other tab goes back to
                // white with black text, its arrow hidden and its panel GONE.
                if (img_down.getVisibility() == View.INVISIBLE) {
                    img_down.setVisibility(View.VISIBLE);
                    txt_print_to_cart.getBackground().setColorFilter(Color.parseColor("#1e7cbc"), PorterDuff.Mode.SRC_ATOP);
                    txt_print_to_cart.setTextColor(getResources().getColor(R.color.white));

                    ll_search_1.setVisibility(View.VISIBLE);

                    img_down_2.setVisibility(View.INVISIBLE);
                    ll_search_2.setVisibility(View.GONE);
                    txt_cart_to_print.getBackground().setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);
                    txt_cart_to_print.setTextColor(getResources().getColor(R.color.black));

                }

                break;
            case R.id.ll_cartridge_to_print:
                // Mirror of the case above with the two tabs swapped.
                if (img_down_2.getVisibility() == View.INVISIBLE) {
                    img_down_2.setVisibility(View.VISIBLE);
                    txt_cart_to_print.getBackground().setColorFilter(Color.parseColor("#1e7cbc"), PorterDuff.Mode.SRC_ATOP);
                    txt_cart_to_print.setTextColor(getResources().getColor(R.color.white));

                    ll_search_2.setVisibility(View.VISIBLE);

                    img_down.setVisibility(View.INVISIBLE);
                    ll_search_1.setVisibility(View.GONE);
                    txt_print_to_cart.getBackground().setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);
                    txt_print_to_cart.setTextColor(getResources().getColor(R.color.black));

                }
                break;


        }
    }


    /**
     * Reuses the single dialog_main for every showing, setting its content view again and
     * rebinding the form fields each time, so the et_ fields point at the views now on screen. The
     * submit listener checks only the email; name, city, company and pincode are bound but not
     * sent.
     */
    private void fillDetailsPopUp() {

        try {
            // requestWindowFeature throws once content has been set on the dialog, which holds
            // from the second showing on; the empty catch lets the popup open again.
            dialog_main.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
        }

        dialog_main.setContentView(R.layout.layout_user_details_form);
        et_user_name = dialog_main.findViewById(R.id.et_name);
        et_email = dialog_main.findViewById(R.id.et_email);
        et_city = dialog_main.findViewById(R.id.et_city);
        et_company = dialog_main.findViewById(R.id.et_company);
        et_pincode = dialog_main.findViewById(R.id.et_pincode);
        btn_submit_details = dialog_main.findViewById(R.id.btn_submit_details);
        btn_submit_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty email is reported before its format is checked with Api.isValidEmail.
                // Only an address that passes both starts SaveUserDetails, and the dialog stays
                // open until that task reports status "1".
                if (et_email.getText().toString().isEmpty()) {

                    Toast.makeText(getApplicationContext(), "Please enter email", Toast.LENGTH_SHORT).show();
                } else if (!Api.isValidEmail(et_email.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "Please enter valid email", Toast.LENGTH_SHORT).show();
                } else {
                    new SaveUserDetails(MainActivity.this).execute();
                }
            }
        });
        dialog_main.show();


    }

    SliderAdapter adapter;
    Timer timer;

    /**
     * The TimerTask runs on the Timer's own thread, so it posts the page change to the pager's UI
     * queue instead of touching the view directly. Each tick moves one page, modulo the list size:
     * with 3 cartridges on page 2 the next page is (2+1)%3 = 0, which wraps to the first. The size
     * check avoids a modulo by zero on an empty list.
     */
    private void setTimer() {
        final TimerTask task = new TimerTask() {
            @Override
            public void run() {

                viewpager_banner.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (cartridgeList.size() > 0) {
                                viewpager_banner.setCurrentItem((viewpager_banner.getCurrentItem() + 1) % cartridgeList.size());

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        };


        try {
            // On the first call timer is still null and the catch absorbs the failure. On later
            // calls this stops the previous Timer, so only one schedule moves the banner.
            timer.cancel();
        } catch (Exception e) {

        }

        // scheduling the task at interval 2 sec(2000 milli sec) each..!!
        timer = new Timer();
        timer.schedule(task, 2000, 2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the banner's timer thread would otherwise run on and hold this screen
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Spinner contents. Each list is filled by its own task and handed to an ArrayAdapter on the
     * UI thread; the tasks append without clearing first.
     */
    private ArrayList<String> printer_brand_list = new ArrayList<>();
    private ArrayList<String> printer_tech_list = new ArrayList<>();
    private ArrayList<String> printer_color_list = new ArrayList<>();
    /**
     * Loaded in getValuesFromPreference and sent by SaveUserDetails as the country_code and
     * mobile_no form fields.
     */
    public String country_code;
    public String phone_number;


    /**
     * Fetches cartridges for the banner. It posts oem "c" and start "0" to Common.SEARCH_CARTRIDGE
     * and adds one Cartridge per element of "data", then binds a new SliderAdapter over
     * cartridgeList on the UI thread. status starts as Common.ErrorMessage and changes only when
     * the response has a "success" key, and it decides whether auto-scroll starts.
     */
    public class PrinterToCartridge extends AsyncTask<Void, Void, Void> {
        private final Activity activity;
        String server_response, status = Common.ErrorMessage, message;
        ProgressDialog progress;

        public PrinterToCartridge(Activity activity) {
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
            RequestBody formBody;
            try {

                formBody = new FormEncodingBuilder()
                        .add("oem", "c")
                        .add("start", "0")
                        .build();
                server_response = HttpUtils.postRun(Common.SEARCH_CARTRIDGE, formBody);
                if (server_response != null) {
                    try {

                        JSONObject jsonObject = new JSONObject(server_response);
                        if (jsonObject.has("success")) {

                            status = jsonObject.optString("status");
                            JSONArray jsonArray = jsonObject.optJSONArray("data");

                            // getString throws when an element lacks any of the ten keys read
                            // below. The inner catch then ends the loop and keeps the elements
                            // already added. A missing "data" array also ends parsing there.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject cartridgeObject = jsonArray.getJSONObject(i);
                                Cartridge cartridge = new Cartridge();
                                cartridge.setId(cartridgeObject.getString("id"));
                                cartridge.setBrand(cartridgeObject.getString("brand"));
                                cartridge.setApexCode(cartridgeObject.getString("apex_code"));
                                cartridge.setOemCode(cartridgeObject.getString("oem_code"));
                                cartridge.setColor(cartridgeObject.getString("color"));
                                cartridge.setYield(cartridgeObject.getString("yield"));
                                cartridge.setRegion(cartridgeObject.getString("region"));
                                cartridge.setDescription(cartridgeObject.getString("description"));
                                cartridge.setTechnology(cartridgeObject.getString("technology"));
                                cartridge.setImage(cartridgeObject.getString("image"));
                                cartridgeList.add(cartridge);

                            }



                            adapter.notifyDataSetChanged();

                        } else if (jsonObject.has("error")) {
                            message = jsonObject.optString("error");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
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
            // The pager gets an adapter even after a failed request, so it shows whatever
            // cartridgeList holds, possibly nothing.
            progress.dismiss();
            adapter = new SliderAdapter(MainActivity.this, cartridgeList);
            viewpager_banner.setAdapter(adapter);
            // Auto-scroll starts only on status "1". Each successful run calls setTimer, which
            // cancels the Timer before it.
            if (status.equals("1")) {
                setTimer();
            }
        }

    }


    /**
     * Posts an empty form to Common.PRINTER_BRAND and collects each "data" element's "brand" value
     * into printer_brand_list. A null response returns early and leaves status at its error
     * default. Parse failures are swallowed, so onPostExecute still builds the spinner from
     * whatever was collected.
     */
    public class PrinterBrand extends AsyncTask<Void, Void, Void> {
        private final Activity activity;
        String server_response, status = Common.ErrorMessage, message;
        ProgressDialog progress;

        public PrinterBrand(Activity activity) {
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
            RequestBody formBody;
            try {

                formBody = new FormEncodingBuilder()
                        .build();
                server_response = HttpUtils.postRun(Common.PRINTER_BRAND, formBody);
                Log.e(TAG, "doInBackground:serverResponse:" + server_response);


                if (server_response == null) {
                    return null;
                }

                try {
                    JSONObject jsonObject = new JSONObject(server_response);
                    if (jsonObject.has("success")) {

                        status = jsonObject.optString("status");
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject brandObject = jsonArray.optJSONObject(i);
                                printer_brand_list.add(brandObject.optString("brand"));
                            }

                        }
                    } else if (jsonObject.has("error")) {
                        message = jsonObject.optString("error");
                    }

                } catch (Exception e) {
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The progress dialog is dismissed before the adapter is built, so it closes even if
            // the adapter step throws, which the empty catch then hides.
            progress.dismiss();
            try {

                ArrayAdapter adapter = new ArrayAdapter<String>(MainActivity.this, android.R.layout.simple_spinner_item, printer_brand_list);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                sp_brand.setAdapter(adapter);

            } catch (Exception e) {
            }

        }
    }


    /**
     * Same flow as PrinterBrand against Common.PRINTER_TECHNOLOGY: it reads each element's
     * "technology" value into printer_tech_list and binds that list to sp_printer_tech.
     */
    public class PrinterTechnology extends AsyncTask<Void, Void, Void> {
        private final Activity activity;
        String server_response, status = Common.ErrorMessage, message;
        ProgressDialog progress;

        public PrinterTechnology(Activity activity) {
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
            RequestBody formBody;
            try {

                formBody = new FormEncodingBuilder()
                        .build();
                server_response = HttpUtils.postRun(Common.PRINTER_TECHNOLOGY, formBody);
                Log.e(TAG, "doInBackground:serverResponse:" + server_response);
                if (server_response == null) {
                    return null;
                }

                try {
                    JSONObject jsonObject = new JSONObject(server_response);
                    if (jsonObject.has("success")) {

                        status = jsonObject.optString("status");
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject technologyObject = jsonArray.optJSONObject(i);
                                printer_tech_list.add(technologyObject.optString("technology"));
                            }

                        }
                    } else if (jsonObject.has("error")) {
                        message = jsonObject.optString("error");
                    }

                } catch (Exception e) {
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
            try {

                ArrayAdapter adapter = new ArrayAdapter<String>(MainActivity.this, android.R.layout.simple_spinner_item, printer_tech_list);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                sp_printer_tech.setAdapter(adapter);

            } catch (Exception e) {
            }

        }
    }

    /**
     * Same flow as PrinterBrand against Common.PRINTER_COLOR: it reads each element's "color"
     * value into printer_color_list and binds that list to sp_color.
     */
    public class PrinterColor extends AsyncTask<Void, Void, Void> {
        private final Activity activity;
        String server_response, status = Common.ErrorMessage, message;
        ProgressDialog progress;

        public PrinterColor(Activity activity) {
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
            RequestBody formBody;
            try {

                formBody = new FormEncodingBuilder()
                        .build();
                server_response = HttpUtils.postRun(Common.PRINTER_COLOR, formBody);
                Log.e(TAG, "doInBackground:serverResponse:" + server_response);
                if (server_response == null) {
                    return null;
                }

                try {
                    JSONObject jsonObject = new JSONObject(server_response);
                    if (jsonObject.has("success")) {

                        status = jsonObject.optString("status");
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject colorObject = jsonArray.optJSONObject(i);
                                printer_color_list.add(colorObject.optString("color"));
                            }

                        }
                    } else if (jsonObject.has("error")) {
                        message = jsonObject.optString("error");
                    }

                } catch (Exception e) {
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
            try {

                ArrayAdapter adapter = new ArrayAdapter<String>(MainActivity.this, android.R.layout.simple_spinner_item, printer_color_list);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                sp_color.setAdapter(adapter);

            } catch (Exception e) {
            }

        }
    }

    /**
     * Registers the user by posting country_code, mobile_no and the email typed in the popup to
     * Common.REGISTER. A "success" key supplies status and makes the success text the message; an
     * "error" key makes the error text the message. status keeps Common.ErrorMessage when neither
     * key is present or the request or parsing fails.
     */
    public class SaveUserDetails extends AsyncTask<Void, Void, Void> {
        private final Activity activity;
        String server_response, status = Common.ErrorMessage, message;
        ProgressDialog progress;

        public SaveUserDetails(Activity activity) {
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
            RequestBody formBody;
            try {

                formBody = new FormEncodingBuilder()
                        .add("country_code", country_code)
                        .add("mobile_no", phone_number)
                        .add("email", et_email.getText().toString())
                        .build();
                server_response = HttpUtils.postRun(Common.REGISTER, formBody);
                if (server_response != null) {
                    try {

                        JSONObject jsonObject = new JSONObject(server_response);
                        if (jsonObject.has("success")) {

                            status = jsonObject.optString("status");
                            message = jsonObject.optString("success");

                        } else if (jsonObject.has("error")) {
                            message = jsonObject.optString("error");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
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

            // On status "1" the popup closes and the count moves past the threshold (10 becomes
            // 11), and submission is stored as 1. Any other status leaves the dialog open and both
            // preferences untouched and shows why, so the user can submit again.
            if (status.equals("1")) {
                dialog_main.dismiss();
                search_count++;
                Preference.setValue(MainActivity.this, Common.search_count, search_count);
                Preference.setValue(MainActivity.this, Common.is_submited, 1);
            } else {
                // When no message was parsed, for example after a null response or bad JSON, the
                // toast falls back to Common.ErrorMessage.
                Toast.makeText(MainActivity.this, message != null ? message : Common.ErrorMessage, Toast.LENGTH_SHORT).show();
            }

        }

    }

}

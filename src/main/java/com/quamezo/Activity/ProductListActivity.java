/*
 * Shows search results in one RecyclerView, fed by one of two loaders chosen when the screen
 * starts. Cartridge pages come from a form POST run in an AsyncTask. Its items are appended to
 * cartridgeList on the main thread, and more are fetched when the user scrolls to the last item.
 * Printer pages come from a Retrofit call whose callback appends to printerList, swaps in the
 * printer adapter on the first reply and then requests the next page at once. Both paths share the
 * start field as the next offset, along with one progress bar and one empty-state text. The back
 * and home icons both close the screen.
 */
package com.quamezo.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quamezo.Adapter.CartridgeListAdapter;
import com.quamezo.Adapter.PrinterListAdapter;
import com.quamezo.Model.Cartridge;
import com.quamezo.Model.Printer;
import com.quamezo.Model.PrinterList;
import com.quamezo.R;
import com.quamezo.Utils.Api;
import com.quamezo.Utils.Common;
import com.quamezo.Utils.HttpUtils;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Lists either cartridges or printers for the search values passed in the intent, loading results
 * in pages of ten. The static Common.isPrinter flag picks the mode once, in init.
 */
public class ProductListActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = ProductListActivity.class.getName();
    ImageView iv_product_home, iv_product_back;
    CartridgeListAdapter adapter;
    PrinterListAdapter printerListAdapter;
    RecyclerView recycler_product;
    private ProgressDialog progress;
    ArrayList<Cartridge> cartridgeList = new ArrayList<>();
    ArrayList<Printer> printerList = new ArrayList<>();
    /**
     * Static reference set to the current instance in init and again in FinishActivity; a later
     * instance overwrites it.
     */
    public static Activity activity;
    String oem, oem_number, cartridge, printer;
    String printer_name;
    String printer_brand;
    String printer_technology;
    String printer_color;
    ProgressBar progressBar;
    /**
     * Offset of the next page to request. Both loaders send this field rather than their
     * parameter, and move it forward by ten only after a page has arrived.
     */
    int start = 0;
    TextView txt_no_data;
    /**
     * Copy of Common.isPrinter taken in init; the scroll listener reads it so that paging on
     * scroll happens only in cartridge mode.
     */
    boolean is_printer = false;
    /**
     * Set by the scroll listener before it calls loadMore; loadMore clears it right after starting
     * the request, before the page arrives.
     */
    private boolean isLoading = false;
    private int j = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);
        init();
    }


    /**
     * progressBar and both adapters are bound before the first fetch starts, because getPrinters
     * and the task's onPreExecute show the progress bar synchronously inside that call.
     */
    private void init() {
        Intent intent = getIntent();
        oem = intent.getStringExtra("oem");

        activity = this;
        Common.hideKeyboard(this);
        txt_no_data = findViewById(R.id.txt_no_data);
        oem_number = intent.getStringExtra("oem_number");
        printer_brand = intent.getStringExtra("brand");
        printer_technology = intent.getStringExtra("technology");
        printer_color = intent.getStringExtra("color");
        printer_name = intent.getStringExtra("printer_name");
        recycler_product = findViewById(R.id.recycler_product);
        iv_product_home = findViewById(R.id.iv_product_home);
        iv_product_back = findViewById(R.id.iv_product_back);
        progressBar = findViewById(R.id.progressbar);
        printerListAdapter = new PrinterListAdapter(this, printerList);
        adapter = new CartridgeListAdapter(this, cartridgeList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recycler_product.setLayoutManager(layoutManager);
        recycler_product.setItemAnimator(new DefaultItemAnimator());
        recycler_product.setAdapter(adapter);
        // Exactly one branch runs, and either way the first request uses offset 0 because start
        // has not moved yet.
        if (Common.isPrinter == true){
            is_printer = true;
            getPrinters(start);
        }
        else if (Common.isPrinter == false){
            is_printer = false;
            getCartridge(start);
        }
        initListener();
        initScrollListener();
    }

    private void initScrollListener() {
        recycler_product.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any scroll movement hides the progress bar, even while a page is still loading.
                progressBar.setVisibility(View.GONE);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                if (!isLoading) {
                    // The end-of-list test compares against cartridgeList's size; printers page on their own.
                    if (!is_printer && linearLayoutManager != null && linearLayoutManager.findLastCompletelyVisibleItemPosition() == cartridgeList.size() - 1) {
                        // Example: with 10 cartridges loaded, the end is reached when position 9
                        // is fully visible; isLoading then blocks new triggers until loadMore
                        // returns.
                        isLoading = true;
                        loadMore();

                    }
                }
            }
        });
    }

    /**
     * The request is asynchronous, so the notify here only redraws items already in the list, and
     * isLoading is cleared before the page arrives. The start == offset test in PrinterToCartridge
     * drops a second reply for the same offset. Only the cartridge branch of the scroll listener
     * calls this, so the printer branch runs only if Common.isPrinter changed after init.
     */
    private void loadMore() {
        progressBar.setVisibility(View.GONE);
        if (Common.isPrinter == true) {
            getPrinters(start);
            printerListAdapter.notifyDataSetChanged();
            isLoading = false;
        } else {
            getCartridge(start);
            adapter.notifyDataSetChanged();
            isLoading = false;
        }
    }

    /**
     * offset is the start that the caller expects to be current when the reply arrives.
     */
    private void getCartridge(final int offset) {
        // onPreExecute runs inside execute on this main thread, so the progress bar is already
        // visible when this method returns.
        new PrinterToCartridge(this, offset).execute();
    }

    /**
     * Fetches one page of cartridges for the search values, using the current start as the offset,
     * and appends it to cartridgeList.
     */
    public class PrinterToCartridge extends AsyncTask<Void, Void, Void> {
        String server_response, message;
        int status;
        private final Activity activity;
        /**
         * Value of start when the task was created; a reply is applied only while start still
         * equals it.
         */
        int offset;

        public PrinterToCartridge(Activity activity, int offset) {
            this.activity = activity;
            this.offset = offset;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The form carries the shared start field, which equals offset when the task is
                // created from init or loadMore.
                FormEncodingBuilder formBuilder = new FormEncodingBuilder()
                        .add("start", String.valueOf(start));
                // every search value the intent carried, under its extra's name
                String[][] fields = {{"oem", oem_number}, {"printer_name", printer_name}, {"brand", printer_brand},
                        {"technology", printer_technology}, {"color", printer_color}};
                for (String[] field : fields) {
                    if (field[1] != null) {
                        formBuilder.add(field[0], field[1]);
                    }
                }
                RequestBody requestBody = formBuilder.build();
                server_response = HttpUtils.postRun(Common.SEARCH_CARTRIDGE, requestBody);
                Log.e(TAG, "doInBackground:response:" + server_response);
                // A null response skips the posted block, so message stays null unless an
                // exception below sets it.
                if (server_response != null) {
                    final JSONObject jsonResponse = new JSONObject(server_response);
                    // The JSON is parsed on the background thread, but the list and adapter are
                    // changed only in this block on the main thread. It is queued before the
                    // task's result, so it runs before onPostExecute.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            status = jsonResponse.optInt("status");
                            Log.e(TAG, "doInBackground:status:" + status);
                            // Only the presence of the success key selects this path; status is
                            // logged but not tested.
                            if (jsonResponse.has("success")) {

                                // Example: two replies for offset 10 arrive. The first appends its
                                // items and moves start to 20, so the second fails this test and
                                // is dropped.
                                if (start == offset) {


                                    try {
                                        // A missing data array gives null, so length() throws and
                                        // the catch below logs it without appending anything.
                                        JSONArray jsonArray = jsonResponse.optJSONArray("data");
                                        int i;
                                        for (i = 0; i < jsonArray.length(); i++) {
                                            // getString throws when a key is missing; the catch
                                            // then ends the loop and keeps the items already
                                            // added.
                                            JSONObject jsonObj = jsonArray.getJSONObject(i);
                                            Cartridge c = new Cartridge();
                                            c.setId(jsonObj.getString("id"));
                                            c.setBrand(jsonObj.getString("brand"));
                                            c.setApexCode(jsonObj.getString("apex_code"));
                                            c.setOemCode(jsonObj.getString("oem_code"));
                                            c.setColor(jsonObj.getString("color"));
                                            c.setYield(jsonObj.getString("yield"));
                                            c.setRegion(jsonObj.getString("region"));
                                            c.setDescription(jsonObj.getString("description"));
                                            c.setTechnology(jsonObj.getString("technology"));
                                            c.setImage(jsonObj.getString("image"));

                                            cartridgeList.add(c);
                                            // Every pass sets the same value. With offset = 20, a
                                            // non-empty page moves start to 30, while an empty
                                            // array leaves start unchanged.
                                            start = offset + 10;

                                            // runOnUiThread called on the main thread runs the
                                            // action at once, so the adapter is notified after
                                            // each added item.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {

                                                    adapter.notifyDataSetChanged();
                                                    progressBar.setVisibility(View.GONE);


                                                }
                                            });

                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Log.e(TAG, "doInBackground: error message:" + e.getMessage());
                                    }
                                }
                            } else if (jsonResponse.has("error")) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // An "error" reply or a failed request sets message. It
                                        // becomes the empty-state text in onPostExecute.
                                        message = jsonResponse.optString("error");
                                    }
                                });


                            }

                        }

                    });


                }
            } catch (Exception e) {
                e.printStackTrace();
                message = Common.ErrorMessage;

            }


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Decided by the whole list, not this page: once any item is loaded, an empty or
            // failed later page leaves the list on screen.
            if (cartridgeList.size() == 0) {
                progressBar.setVisibility(View.GONE);
                recycler_product.setVisibility(View.GONE);
                txt_no_data.setVisibility(View.VISIBLE);
                txt_no_data.setText(message);
            } else {
                progressBar.setVisibility(View.GONE);
                recycler_product.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
                txt_no_data.setVisibility(View.GONE);

            }


        }
    }

    /**
     * The request sends the field start. Parameter offset only computes the next one.
     */
    private void getPrinters(final int offset) {
        progressBar.setVisibility(View.VISIBLE);
        // Retrofit delivers onResponse and onFailure on the main thread, so the lists and views
        // are changed directly. Starting from init's 0, the chain sends start as 0, then 10, then
        // 20, and so on.
        Api.getClient().getPrinterList(oem_number, start).enqueue(new retrofit2.Callback<PrinterList>() {
            @Override
            public void onResponse(Call<PrinterList> call, Response<PrinterList> response) {
                try {

                    // An unsuccessful HTTP reply has a null body, so getStatus throws and the
                    // catch shows the empty-state text as it stands. A status other than "1" or
                    // "0" ends the chain with the progress bar still showing.
                    if (response.body().getStatus().equals("1")) {
                        // A null data list makes addAll throw, which also lands in the catch.
                        printerList.addAll(response.body().getData());
                        progressBar.setVisibility(View.GONE);
                        // The first page installs a layout manager and the printer adapter,
                        // replacing the cartridge adapter set in init; later pages keep the scroll.
                        if (recycler_product.getAdapter() != printerListAdapter) {
                            LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
                            recycler_product.setLayoutManager(layoutManager);
                            recycler_product.setItemAnimator(new DefaultItemAnimator());
                            recycler_product.setAdapter(printerListAdapter);
                        } else {
                            printerListAdapter.notifyDataSetChanged();
                        }
                        // Only true when the very first page's data was empty, since items are
                        // never removed; the text then comes from the body's error field.
                        if (printerList.size() == 0) {
                            progressBar.setVisibility(View.GONE);
                            recycler_product.setVisibility(View.GONE);
                            txt_no_data.setVisibility(View.VISIBLE);
                            txt_no_data.setText(response.body().getError());
                        } else {
                            progressBar.setVisibility(View.GONE);
                            recycler_product.setVisibility(View.VISIBLE);
                            txt_no_data.setVisibility(View.GONE);
                        }
                        // keep requesting the next page until the server answers with status "0"
                        start = offset + 10;
                        getPrinters(start);
                        Log.e(TAG, "onResponse: " + printerList.size());
                    } else if (response.body().getStatus().equals("0")) {
                        progressBar.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    txt_no_data.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFailure(Call<PrinterList> call, Throwable t) {
                // A failure hides the progress bar and shows the error; no further page is
                // requested.
                Log.e(TAG, "onFailure:getMessage:" + t.getMessage());
                progressBar.setVisibility(View.GONE);
                txt_no_data.setVisibility(View.VISIBLE);
                txt_no_data.setText(Common.ErrorMessage);

            }
        });
    }

    private void initListener() {

        iv_product_back.setOnClickListener(this);
        iv_product_home.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Back and home both just finish this screen; neither starts another activity.
        switch (v.getId()) {

            case R.id.iv_product_back:
                finish();
                break;

            case R.id.iv_product_home:
                finish();
                break;

        }
    }


    /**
     * Re-points the static activity field to this instance, then finishes it.
     */
    public void FinishActivity() {
        activity = this;
        activity.finish();
    }


}

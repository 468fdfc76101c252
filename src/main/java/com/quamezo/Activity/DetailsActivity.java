/*
 * Shows one product's details and lets the user choose an order quantity. The product arrives as a
 * serialized Intent extra, either a cartridge or a printer. init reads both extras, binds the
 * views, fills the text for a cartridge and shows its code, color and model rows. A printer
 * instead sets only the name and hides those rows and their divider views. The quantity lives in
 * qty, starts at 1 and changes only through the plus and minus buttons handled in onClick.
 */
package com.quamezo.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.quamezo.Model.Cartridge;
import com.quamezo.Model.Printer;
import com.quamezo.R;
import com.quamezo.Utils.Common;
import com.quamezo.customfont.BoldFontStyle;
import com.quamezo.customfont.RegularFontStyle;

public class DetailsActivity extends AppCompatActivity implements View.OnClickListener{
    //region Getting value
    Cartridge cartridge = new Cartridge();
    Printer printer = new Printer();
    //endregion

    //region View declaring
    RegularFontStyle txt_printer_descriptin, txt_printer_name, txt_apex_code,
            txt_oem_code, txt_printer_model, txt_printer_color, txt_product_qty;

    BoldFontStyle txt_printer_price, btn_order_now;

    RegularFontStyle txt_printer_yield, txt_printer_region;

    LinearLayout ll_oem_code, ll_apex_code, ll_color, ll_printer_model;

    RelativeLayout rl_sub_qty, rl_add_qty;

    ImageView iv_order_home, iv_order_back, img_printer_image;

    View view_1,view_2,view_3,view_4,view_5,view_6;

    /**
     * Static handle to the live instance for other screens. init sets it, and onDestroy clears it
     * only while it still points at this instance, so a newer instance's reference survives.
     */
    public static Activity activity;
    //endregion

    //region Variable declaring
    int qty = 1;
    private String TAG = DetailsActivity.class.getName();
    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        init();
    }

    //region Binding view and set value
    private void init() {
        Intent intent = getIntent();
        cartridge = (Cartridge) intent.getSerializableExtra("details");
        // Both extras are read independently, so either, both or neither may be present.
        printer = (Printer) intent.getSerializableExtra("printer_details");
        activity = this;
        Common.hideKeyboard(DetailsActivity.this);
        txt_printer_descriptin = findViewById(R.id.txt_printer_descriptin);
        iv_order_home = findViewById(R.id.iv_order_home);
        iv_order_back = findViewById(R.id.iv_order_back);
        img_printer_image = findViewById(R.id.img_printer_image);
        txt_printer_name = findViewById(R.id.txt_printer_name);
        txt_apex_code = findViewById(R.id.txt_apex_code);
        txt_oem_code = findViewById(R.id.txt_oem_code);
        txt_printer_model = findViewById(R.id.txt_printer_model);
        txt_printer_color = findViewById(R.id.txt_printer_color);
        txt_product_qty = findViewById(R.id.txt_product_qty);
        txt_printer_price = findViewById(R.id.txt_printer_price);
        btn_order_now = findViewById(R.id.btn_order_now);
        rl_sub_qty = findViewById(R.id.rl_sub_qty);
        rl_add_qty = findViewById(R.id.rl_add_qty);
        txt_printer_yield = findViewById(R.id.txt_printer_yield);
        txt_printer_region = findViewById(R.id.txt_printer_region);
        ll_oem_code = findViewById(R.id.ll_oem_code);
        ll_apex_code = findViewById(R.id.ll_apex_code);
        ll_color = findViewById(R.id.ll_color);
        ll_printer_model = findViewById(R.id.ll_printer_model);
        view_1 = findViewById(R.id.view_1);
        view_2 = findViewById(R.id.view_2);
        view_3 = findViewById(R.id.view_3);
        view_4 = findViewById(R.id.view_4);
        view_5 = findViewById(R.id.view_5);
        // This runs only when the cartridge extra was present and its toString is not empty. It
        // also makes the cartridge-only rows and dividers visible.
        if (cartridge != null && !cartridge.toString().isEmpty()){
            txt_printer_name.setText(cartridge.getBrand() + " " + cartridge.getOemCode());
            txt_apex_code.setText(cartridge.getApexCode());
            txt_printer_descriptin.setText(cartridge.getDescription());
            txt_oem_code.setText(cartridge.getOemCode());
            txt_printer_color.setText(cartridge.getColor());
            txt_printer_yield.setText(cartridge.getYield());
            txt_printer_region.setText(cartridge.getRegion());
            Glide.with(DetailsActivity.this).load("https://"+cartridge.getImage()).into(img_printer_image);
            ll_oem_code.setVisibility(View.VISIBLE);
            ll_apex_code.setVisibility(View.VISIBLE);
            ll_color.setVisibility(View.VISIBLE);
            ll_printer_model.setVisibility(View.VISIBLE);
            view_2.setVisibility(View.VISIBLE);
            view_3.setVisibility(View.VISIBLE);
            view_4.setVisibility(View.VISIBLE);
            view_5.setVisibility(View.VISIBLE);
        }
        // This block runs after the cartridge block. If both extras are present, the printer name
        // replaces the cartridge title and the cartridge-only rows end up hidden.
        if (printer != null && !printer.toString().isEmpty()) {
            txt_printer_name.setText(printer.getName());
            ll_oem_code.setVisibility(View.GONE);
            ll_apex_code.setVisibility(View.GONE);
            ll_color.setVisibility(View.GONE);
            ll_printer_model.setVisibility(View.GONE);
            view_2.setVisibility(View.GONE);
            view_3.setVisibility(View.GONE);
            view_4.setVisibility(View.GONE);
            view_5.setVisibility(View.GONE);
        }
        // Shows the starting quantity of 1 before any click can change it.
        txt_product_qty.setText(Integer.toString(qty));
        initListener();
    }
    //endregion

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the static field must not keep a closed screen alive
        if (activity == this) {
            activity = null;
        }
    }

    //region Find on click method
    private void initListener() {
        rl_add_qty.setOnClickListener(this);
        rl_sub_qty.setOnClickListener(this);
        btn_order_now.setOnClickListener(this);
        iv_order_home.setOnClickListener(this);
        iv_order_back.setOnClickListener(this);
    }
    //endregion

    //region On click method implement
    @Override
    public void onClick(View view) {
        // Every view registered in initListener routes here, told apart by its id.
        switch (view.getId()) {

            case R.id.iv_order_back:
                finish();
                break;

            case R.id.iv_order_home:
                // Opens MainActivity, then finishes the product list screen through its static
                // handle and finishes this screen too. Back from home therefore does not return to
                // either.
                startActivity(new Intent(DetailsActivity.this, MainActivity.class));
                ProductListActivity.activity.finish();
                finish();
                break;

            case R.id.rl_add_qty:
                // There is no upper limit. For example, three taps from 1 show 4.
                qty++;
                txt_product_qty.setText(Integer.toString(qty));
                break;

            case R.id.rl_sub_qty:
                // Quantity never goes below one
                if (qty > 1) {
                    qty--;
                    txt_product_qty.setText(Integer.toString(qty));
                }
                break;
        }
    }
    //endregion

}

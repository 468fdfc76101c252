/*
 * Binds a list of Printer records to RecyclerView rows that reuse the cartridge row layout,
 * filling only the name and description fields. onCreateViewHolder inflates a row and caches its
 * views, onBindViewHolder fills the row and installs a click handler, and getItemCount bounds the
 * positions. A tap opens DetailsActivity with the printer under the "printer_details" extra.
 */
package com.quamezo.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quamezo.Activity.DetailsActivity;
import com.quamezo.Interface.OnClickListener;
import com.quamezo.Model.Printer;
import com.quamezo.R;
import com.quamezo.customfont.BoldFontStyle;
import com.quamezo.customfont.RegularFontStyle;

import java.util.ArrayList;

public class PrinterListAdapter extends RecyclerView.Adapter<PrinterListAdapter.MyViewHolder> {
    private static final String TAG = CartridgeListAdapter.class.getName();

    /**
     * The constructor overwrites this with the caller's list reference, and the adapter keeps no
     * copy.
     */
    ArrayList<Printer> printer_list = new ArrayList<>();
    Context context;
    OnClickListener onClickListener;

    public PrinterListAdapter(Context applicationContext, ArrayList<Printer> printer_list) {
        this.context = applicationContext;
        this.printer_list = printer_list;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        RegularFontStyle name;
        BoldFontStyle price;
        TextView txt_des_1;

        public LinearLayout ll_product_layout;

        public MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.txt_name);
            price = view.findViewById(R.id.txt_price);
            txt_des_1 = view.findViewById(R.id.txt_des_1);
            ll_product_layout = view.findViewById(R.id.ll_product_layout);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_product_list, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // There is no null check or exception guard here, unlike in the cartridge adapter, so a
        // null element makes binding throw.
        final Printer printer = printer_list.get(position);
        holder.name.setText(printer.getName());
        holder.txt_des_1.setText(printer.getDescription());
        // Each time a recycled row is bound, a new listener replaces the previous one.
        holder.ll_product_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(context,DetailsActivity.class);
                // The printer is stored under a different key from the cartridge adapter's
                // "details".
                intent.putExtra("printer_details",printer_list.get(position));
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return printer_list.size();
    }
}

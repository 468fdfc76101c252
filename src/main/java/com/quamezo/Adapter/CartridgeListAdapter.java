/*
 * Binds a list of Cartridge records to RecyclerView rows. Each row shows brand and code as a
 * title, a description, and an image fetched with Glide. RecyclerView calls onCreateViewHolder to
 * inflate a row and cache its views, then onBindViewHolder to fill the row for a position, and
 * getItemCount bounds the positions. Tapping a row opens DetailsActivity with that position's
 * cartridge passed as an extra.
 */
package com.quamezo.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quamezo.Activity.DetailsActivity;
import com.quamezo.Model.Cartridge;
import com.quamezo.R;
import com.quamezo.customfont.BoldFontStyle;
import com.quamezo.customfont.RegularFontStyle;

import java.util.ArrayList;

public class CartridgeListAdapter extends RecyclerView.Adapter<CartridgeListAdapter.MyViewHolder> {

    /**
     * The constructor replaces this with the caller's list reference, so the adapter reads that
     * same list object and sees its later changes once notified.
     */
    ArrayList<Cartridge> cartridge_list = new ArrayList<>();
    Context context;

    public CartridgeListAdapter(Context applicationContext, ArrayList<Cartridge> cartridge_list) {
        this.context = applicationContext;
        this.cartridge_list = cartridge_list;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        RegularFontStyle name;
        BoldFontStyle price;
        TextView txt_des_1;
        ImageView img_product_img;

        public LinearLayout ll_product_layout;

        public MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.txt_name);
            price = view.findViewById(R.id.txt_price);
            txt_des_1 = view.findViewById(R.id.txt_des_1);
            img_product_img = view.findViewById(R.id.img_product_img);
            ll_product_layout = view.findViewById(R.id.ll_product_layout);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row itself, and parent is still
        // passed so the layout's params are resolved.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_product_list, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Any exception while binding is printed and swallowed, and the row keeps whatever it
        // showed before.
        try {

            final Cartridge cartridge = cartridge_list.get(position);
            // A null element skips all binding, so a recycled row keeps its previous text and
            // image.
            if (cartridge != null) {
                // The title is the brand, a space, then the code, so brand "B" and code "C1" give
                // "B C1".
                holder.name.setText(cartridge.getBrand() + " " + cartridge.getOemCode());

                holder.txt_des_1.setText(cartridge.getDescription());

                if (holder.img_product_img != null) {
                    // A null image clears what the recycled row showed.
                    if (cartridge.getImage() != null) {
                        if (cartridge.getImage().startsWith("https://") || cartridge.getImage().startsWith("http://")) {
                            Glide.with(context).load(cartridge.getImage()).into(holder.img_product_img);
                        } else {
                            Glide.with(context).load("https://" + cartridge.getImage()).into(holder.img_product_img);
                        }
                    } else {
                        Glide.clear(holder.img_product_img);
                    }

                }

                holder.ll_product_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, DetailsActivity.class);
                        // The list is read again at click time, using the position captured when
                        // the row was bound.
                        intent.putExtra("details", cartridge_list.get(position));
                        context.startActivity(intent);
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return cartridge_list.size();
    }
}

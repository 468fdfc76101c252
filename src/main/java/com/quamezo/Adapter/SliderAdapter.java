/*
 * Supplies pages for a ViewPager image slider, one page per Cartridge, each showing an image with
 * the code and description beneath it. instantiateItem inflates a page, adds it to the container
 * and returns the page view itself as the key. isViewFromObject matches that key by identity, and
 * destroyItem removes the page.
 */
package com.quamezo.Adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.quamezo.Model.Cartridge;
import com.quamezo.R;
import com.quamezo.customfont.RegularFontStyle;

import java.util.ArrayList;

public class SliderAdapter extends PagerAdapter {
    ArrayList<Cartridge> data;
    private Context mContext;

    public SliderAdapter(Context context, ArrayList<Cartridge> data) {
        this.mContext = context;
        this.data = data;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ViewGroup layout = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.row_img_slider, container, false);
        container.addView(layout);
        ImageView iv_home_item = layout.findViewById(R.id.iv_home_item);
        RegularFontStyle tv_oem = layout.findViewById(R.id.tv_oem);
        RegularFontStyle tv_desc = layout.findViewById(R.id.tv_desc);

        String oem_code = data.get(position).getOemCode();
        // Concatenating with "" turns a null code into the text "null" instead of passing null.
        tv_oem.setText("" + oem_code);

        tv_desc.setText(""+data.get(position).getDescription());

        if (data.size() != 0) {
            if (data.get(position).getImage() != null) {
                // Image paths without a scheme are loaded over https
                String url = data.get(position).getImage();
                // Any value starting with "http" counts as having a scheme, so both http and https
                // URLs pass unchanged.
                if (!data.get(position).getImage().startsWith("http")) {
                    url = "https://" + data.get(position).getImage();
                }
                // Spaces are escaped as %20, so "a b.png" becomes "a%20b.png", and the placeholder
                // shows until the image loads.
                Glide.with(mContext).load(url.replace(" ", "%20")).placeholder(R.drawable.placeholder).into(iv_home_item);

            }
        }

        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}

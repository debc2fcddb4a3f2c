/*
 * Shows an image from a URL in an ImageView through Picasso, and falls back to the
 * gerenxinxi_touxiang mipmap when the URL is null or empty.
 */
package com.selrarix.DCBDriver.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.selrarix.DCBDriver.R;
import com.squareup.picasso.Picasso;

public class DisPlayImgHelper {

    public static void displayImg(Context context , ImageView displayView, String imgUrl){
        if(TextUtils.isEmpty(imgUrl)){
            displayView.setImageResource(R.mipmap.gerenxinxi_touxiang);
        }else{
            // The same mipmap also serves as the placeholder while the image loads.
            Picasso.with(context)
                    .load(imgUrl)
                    .placeholder(R.mipmap.gerenxinxi_touxiang)
                    .into(displayView);
        }
    }

    /**
     * This overload scales the image to viewWidth by viewHeight and crops the center to fill that
     * size, and unlike the other overload it sets no placeholder.
     */
    public static void displayImg(Context context , ImageView displayView,int viewWidth,int viewHeight, String imgUrl){
        if(TextUtils.isEmpty(imgUrl)){
            displayView.setImageResource(R.mipmap.gerenxinxi_touxiang);
        }else{
            Picasso.with(context)
                    .load(imgUrl)
                    .resize(viewWidth,viewHeight)
                    .centerCrop()
                    .into(displayView);
        }
    }
}

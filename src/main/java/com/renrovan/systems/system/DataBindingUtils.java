package com.renrovan.systems.system;

import android.databinding.BindingAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Binding adapters that the generated binding classes call.
 */
public class DataBindingUtils {

    /**
     * Loads the image at url into the view; a null url clears it.
     */
    @BindingAdapter("remoteImage")
    public static void setRemoteImage(ImageView view, String url) {
        Glide.with(view.getContext()).load(url).into(view);
    }
}

/*
 * Loads server images into ImageViews with Glide, first turning server-relative paths into full
 * URLs. The two loaders differ only in where the Glide context comes from and in the optional
 * placeholder, which is shown both while loading and on failure.
 */
package com.zenvora.prospect.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zenvora.prospect.api.ApiClient;

/**
 * Loads server images; relative paths are served under ApiClient.IMAGE_DOWNLOAD.
 */
public class ImageLoadUtils {

    public static void loadEnvironmentImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(createAbsoluteUrl(url)).into(imageView);
    }

    public static void loadEnvironmentImage(ImageView imageView, String url, int placeholderRes) {
        Glide.with(imageView.getContext()).load(createAbsoluteUrl(url))
                .apply(new RequestOptions().placeholder(placeholderRes).error(placeholderRes))
                .into(imageView);
    }

    /**
     * "a/b.jpg" or "/a/b.jpg" becomes IMAGE_DOWNLOAD + "a/b.jpg"; full URLs and empty paths stay.
     */
    public static String createAbsoluteUrl(String path) {
        if (TextUtils.isEmpty(path) || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        // Only one leading slash is dropped, so "//a.jpg" becomes IMAGE_DOWNLOAD + "/a.jpg". A
        // null path comes back unchanged through the isEmpty check above.
        return ApiClient.IMAGE_DOWNLOAD + (path.startsWith("/") ? path.substring(1) : path);
    }
}

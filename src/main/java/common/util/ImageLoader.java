/*
 * Static helpers that hand an image URL to Glide and put the decoded image into an ImageView,
 * either plain, with rounded corners or cropped to a circle. Each request is tied to the fragment
 * or context passed in.
 */
package common.util;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

public class ImageLoader {

    public static void load(Fragment fragment, String url, ImageView view) {
        Glide.with(fragment).load(url).into(view);
    }

    /**
     * radius in px.
     */
    public static void load(Fragment fragment, String url, ImageView view, int radius) {
        Glide.with(fragment).load(url).apply(RequestOptions.bitmapTransform(new RoundedCorners(radius))).into(view);
    }

    public static void load(Context context, String url, ImageView view) {
        Glide.with(context).load(url).into(view);
    }

    public static void loadAvatar(Context context, String url, ImageView view) {
        // circleCropTransform crops to a circle, so square and non-square sources both come out
        // round.
        Glide.with(context).load(url).apply(RequestOptions.circleCropTransform()).into(view);
    }
}

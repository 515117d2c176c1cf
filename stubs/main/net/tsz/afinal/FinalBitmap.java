/*
 * Stand-in for afinal's FinalBitmap, which no registry serves: only the members EaterTime calls,
 * handing each display on to Universal Image Loader (OneApp initialises it).
 */
package net.tsz.afinal;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class FinalBitmap {

    private static final FinalBitmap INSTANCE = new FinalBitmap();

    public static FinalBitmap getInstance() {
        return INSTANCE;
    }

    public void display(ImageView imageView, String uri) {
        ImageLoader.getInstance().displayImage(uri, imageView);
    }
}

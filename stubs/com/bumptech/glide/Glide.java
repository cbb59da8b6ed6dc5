// Stand-in for Glide 3's Glide entry point (no image loading here; views get the placeholder).
package com.bumptech.glide;

import android.content.Context;

public class Glide {

    Glide() {
    }

    /** with(context). */
    public static RequestManager b(Context context) {
        return new RequestManager();
    }
}

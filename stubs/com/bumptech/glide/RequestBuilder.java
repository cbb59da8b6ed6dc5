// Stand-in for Glide's request builder: into() shows the placeholder; no network load, so it stays.
package com.bumptech.glide;

import android.widget.ImageView;

public final class RequestBuilder {

    private int placeholder;

    RequestBuilder() {
    }

    /** A no-argument option of the chain; nothing to do here. */
    public RequestBuilder a() {
        return this;
    }

    /** placeholder(resId). */
    public RequestBuilder a(int resId) {
        placeholder = resId;
        return this;
    }

    /** A no-argument option of the chain; nothing to do here. */
    public RequestBuilder c() {
        return this;
    }

    /** into(view). */
    public void a(ImageView view) {
        view.setImageResource(placeholder);
    }
}

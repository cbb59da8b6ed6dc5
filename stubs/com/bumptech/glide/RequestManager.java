// Stand-in for Glide's RequestManager.
package com.bumptech.glide;

public final class RequestManager {

    RequestManager() {
    }

    /** load(url). */
    public RequestBuilder a(String url) {
        return new RequestBuilder();
    }
}

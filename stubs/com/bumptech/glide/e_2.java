// Stand-in for Glide's short-named twin of Glide; b(Context) is inherited.
package com.bumptech.glide;

public final class e_2 extends Glide {

    private e_2() {
    }
}

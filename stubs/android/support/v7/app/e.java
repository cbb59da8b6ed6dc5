// Stand-in for the support library's AppCompatActivity under its short name.
package android.support.v7.app;

import android.support.v4.app.FragmentManager;

public class e extends AppCompatActivity {
    // getSupportFragmentManager
    public FragmentManager e() {
        return getSupportFragmentManager();
    }

    // getSupportActionBar
    public ActionBar f() {
        return getSupportActionBar();
    }
}

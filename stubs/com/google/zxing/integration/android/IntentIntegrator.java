// Stand-in for zxing-android-embedded's IntentIntegrator: starts the capture activity and reads its result.
package com.google.zxing.integration.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Collection;
import java.util.Collections;

/**
 * b(formats) starts the capture activity for a result with REQUEST_CODE. The capture activity
 * answers RESULT_OK with the scanned text in the extra "SCAN_RESULT"; any other result (cancel)
 * parses to an IntentResult whose a() is null.
 */
public class IntentIntegrator {

    public static final int REQUEST_CODE = 0x0000c0de;
    /** QR_CODE_TYPES. */
    public static final Collection<String> c = Collections.singletonList("QR_CODE");

    private final Activity activity;
    private final Bundle options = new Bundle();
    private Class<?> captureActivity;

    public IntentIntegrator(Activity activity) {
        this.activity = activity;
    }

    /** setOrientationLocked. */
    public IntentIntegrator a(boolean locked) {
        options.putBoolean("SCAN_ORIENTATION_LOCKED", locked);
        return this;
    }

    public IntentIntegrator setCaptureActivity(Class<?> captureActivity) {
        this.captureActivity = captureActivity;
        return this;
    }

    /** setDesiredBarcodeFormats. */
    public IntentIntegrator a(Collection<String> formats) {
        options.putString("SCAN_FORMATS", TextUtils.join(",", formats));
        return this;
    }

    /** setBeepEnabled. */
    public IntentIntegrator b(boolean enabled) {
        options.putBoolean("BEEP_ENABLED", enabled);
        return this;
    }

    public IntentIntegrator setPrompt(String prompt) {
        options.putString("PROMPT_MESSAGE", prompt);
        return this;
    }

    /** setBarcodeImageEnabled. */
    public IntentIntegrator c(boolean enabled) {
        options.putBoolean("BARCODE_IMAGE_ENABLED", enabled);
        return this;
    }

    /** initiateScan(formats). */
    public void b(Collection<String> formats) {
        a(formats);
        // With no capture activity set this throws, while the library falls back to its own
        // CaptureActivity.
        Intent intent = new Intent(activity, captureActivity);
        intent.setAction("com.google.zxing.client.android.SCAN");
        intent.putExtras(options);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /** Null for another request code. */
    public static IntentResult parseActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != REQUEST_CODE) {
            return null;
        }
        if (resultCode == Activity.RESULT_OK && intent != null) {
            return new IntentResult(intent.getStringExtra("SCAN_RESULT"));
        }
        return new IntentResult(null);
    }
}

// Stand-in for zxing-android-embedded's CaptureManager (there is no camera here).
package com.journeyapps.barcodescanner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * No camera exists here, so decode() starts nothing and the scan screen waits. A scan result
 * reaches the caller the way the real one does: as the capture activity's result (RESULT_OK with
 * the text in the extra "SCAN_RESULT", see IntentIntegrator), which a test delivers to the caller.
 */
public class CaptureManager {

    public CaptureManager(Activity activity, DecoratedBarcodeView barcodeView) {
    }

    public void initializeFromIntent(Intent intent, Bundle savedInstanceState) {
    }

    public void decode() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }
}

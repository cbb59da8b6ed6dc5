package com.pelravel.lithiumuser.activities;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.view.KeyEvent;
import android.view.View;

import com.pelravel.lithiumuser.R;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.ViewfinderView;

/**
 * Scanner screen that hands its lifecycle to CaptureManager and listens for torch changes to keep
 * the flashlight button in step.
 */
public class ScanActivity extends Activity implements DecoratedBarcodeView.TorchListener {

    private CaptureManager captureManager;
    private DecoratedBarcodeView barcodeView;
    private AppCompatImageView flashlightButton;
    private ViewfinderView viewfinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner);

        barcodeView = (DecoratedBarcodeView) findViewById(R.id.zxing_barcode_scanner);
        // Registered before any torch call so onTorchOn and onTorchOff keep the button tag and
        // icon current.
        barcodeView.setTorchListener(this);

        flashlightButton = (AppCompatImageView) findViewById(R.id.switch_flashlight);
        viewfinder = (ViewfinderView) findViewById(R.id.zxing_viewfinder_view);

        // if the device does not have flashlight in its camera,
        // then remove the switch flashlight button...
        if (!hasFlashlight()) {
            flashlightButton.setVisibility(View.GONE);
        }

        // Built after the views are found, since it drives barcodeView; every lifecycle method
        // below forwards to it, so it must exist before onResume.
        captureManager = new CaptureManager(this, barcodeView);
        captureManager.initializeFromIntent(getIntent(), savedInstanceState);
        // Starts decoding right away; the scan result is handled by CaptureManager, not by this
        // class.
        captureManager.decode();
    }

    @Override
    protected void onResume() {
        super.onResume();
        captureManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        captureManager.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        captureManager.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        captureManager.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Lets the scanner view consume keys first; the activity's default handling runs only if
        // it returns false.
        return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    /**
     * Check if the device's camera has a Flashlight.
     * @return true if there is Flashlight, otherwise false.
     */
    private boolean hasFlashlight() {
        return getApplicationContext().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    /**
     * The button tag is the only record of torch state: "off" means turn it on. The tag must be
     * set to "off" or "on" before the first tap, or the equals call fails.
     */
    public void switchFlashlight(View view) {
        if (flashlightButton.getTag().equals("off"))
            barcodeView.setTorchOn();
        else barcodeView.setTorchOff();
    }

    /**
     * Called when the flashlight was turned on; the button now offers to turn it off.
     */
    @Override
    public void onTorchOn() {
        flashlightButton.setTag("on");
        flashlightButton.setImageResource(R.drawable.ic_flash_off);
    }

    /**
     * Called when the flashlight was turned off; the button now offers to turn it on.
     */
    @Override
    public void onTorchOff() {
        flashlightButton.setTag("off");
        flashlightButton.setImageResource(R.drawable.ic_flash_on);
    }
}

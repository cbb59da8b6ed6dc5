// Stand-in for zxing-android-embedded's DecoratedBarcodeView: holds the viewfinder and a torch switch (no camera).
package com.journeyapps.barcodescanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

public class DecoratedBarcodeView extends FrameLayout {

    private TorchListener torchListener;

    public DecoratedBarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewfinderView viewfinder = new ViewfinderView(context, null);
        viewfinder.setId(getResources().getIdentifier("zxing_viewfinder_view", "id", context.getPackageName()));
        addView(viewfinder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public interface TorchListener {
        void onTorchOn();

        void onTorchOff();
    }

    public void setTorchListener(TorchListener listener) {
        torchListener = listener;
    }

    public void setTorchOn() {
        // Only notifies the listener; the library also switches the camera torch.
        if (torchListener != null) {
            torchListener.onTorchOn();
        }
    }

    public void setTorchOff() {
        if (torchListener != null) {
            torchListener.onTorchOff();
        }
    }

    /** Volume up turns the torch on and volume down turns it off; other keys are not handled. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            setTorchOn();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            setTorchOff();
            return true;
        }
        return false;
    }
}

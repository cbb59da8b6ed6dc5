// Stand-in for zxing-android-embedded's IntentResult.
package com.google.zxing.integration.android;

public final class IntentResult {

    private final String contents;

    IntentResult(String contents) {
        this.contents = contents;
    }

    /** getContents: the scanned text, null when the scan was cancelled. */
    public String a() {
        return contents;
    }
}

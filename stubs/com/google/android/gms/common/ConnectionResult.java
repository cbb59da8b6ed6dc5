// Stand-in for Play Services' ConnectionResult (only a parameter type here; the stand-in client never fails).
package com.google.android.gms.common;

public final class ConnectionResult {
}

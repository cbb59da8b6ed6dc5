// Stand-in for Play Services' GooglePlayServicesNotAvailableException (checked).
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}

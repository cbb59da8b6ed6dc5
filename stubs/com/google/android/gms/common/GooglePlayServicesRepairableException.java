// Stand-in for Play Services' GooglePlayServicesRepairableException (checked).
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}

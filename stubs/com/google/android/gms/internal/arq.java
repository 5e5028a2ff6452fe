// Stand-in for the Google Mobile Ads SDK: the settings that h hands on at initialisation. Holds nothing.
package com.google.android.gms.internal;

public class arq {
}

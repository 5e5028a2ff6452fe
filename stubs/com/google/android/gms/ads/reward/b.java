// Stand-in for the Google Mobile Ads SDK: the rewarded video ad. It loads and shows nothing.
package com.google.android.gms.ads.reward;

public class b {
}

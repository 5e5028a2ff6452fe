// Stand-in for the Google Mobile Ads SDK, which no reachable registry serves: keeps the
// application id it is initialised with and hands out one rewarded video ad. It fetches and shows nothing.
package com.google.android.gms.internal;

import android.content.Context;

import com.google.android.gms.ads.reward.b;

public class arn {

  private static final arn instance = new arn();

  public String applicationId;
  public arq settings;
  private final b rewardedVideoAd = new b();

  public static arn a() {
    return instance;
  }

  public b a(Context context) {
    return rewardedVideoAd;
  }

  public void a(Context context, String applicationId, arq settings) {
    this.applicationId = applicationId;
    this.settings = settings;
  }
}

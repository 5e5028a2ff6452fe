/*
 * Static entry points that pass each call, with its Context and arguments, to whatever arn.a()
 * returns. The nested holder only hands its arq field along, and a null holder is forwarded as
 * null.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.b;
import com.google.android.gms.internal.arn;
import com.google.android.gms.internal.arq;

public class h {

  public static final class a {
    private arq a;

    final arq a() {
      return this.a;
    }

  }

  public static b a(Context context) {
    return arn.a().a(context);
  }

  public static void a(Context context, String applicationId) {
    a(context, applicationId, null);
  }

  @Deprecated
  public static void a(Context context, String applicationId, a config) {
    arn.a().a(context, applicationId, config == null ? null : config.a());
  }
}

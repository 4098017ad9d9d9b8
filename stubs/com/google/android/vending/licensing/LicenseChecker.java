// Stand-in for the licensing library and the store's licence server, which always refuses.
package com.google.android.vending.licensing;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

public class LicenseChecker {

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
    }

    public void checkAccess(LicenseCheckerCallback callback) {
        // Always refuses without asking a server, unlike the library, which queries Google Play.
        mHandler.post(() -> callback.dontAllow(Policy.NOT_LICENSED));
    }

    public void followLastLicensingUrl(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
    }

    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
    }
}

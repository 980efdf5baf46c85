// Stand-in for the Google Mobile Ads SDK, which is not served here: a banner's place in a layout.
// No ad server exists in this build, so a request gets no fill and the banner stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
        // Hides the banner at once, unlike the SDK, which fetches an ad and leaves visibility to
        // the app.
        setVisibility(GONE);
    }
}

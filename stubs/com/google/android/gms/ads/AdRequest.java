// Stand-in for the Google Mobile Ads SDK, which is not served here: an ad request, with only what
// AdmobUtils calls. No ad server exists in this build, so no request is ever filled.
package com.google.android.gms.ads;

public final class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        /**
         * The agent is ignored here, while the SDK keeps it on the request.
         */
        public Builder setRequestAgent(String requestAgent) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}

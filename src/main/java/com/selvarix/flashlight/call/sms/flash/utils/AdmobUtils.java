/*
 * Loads Google Mobile Ads interstitials and banners for an Activity. loadAdsFull builds an
 * interstitial, stores it in the static field and starts loading. Its listener calls showAdsFull
 * when loading completes, so the ad is shown as soon as it arrives. Banners load into AdView ids
 * that the Activity's current layout must contain.
 */
package com.selvarix.flashlight.call.sms.flash.utils;

import android.app.Activity;

import com.selvarix.flashlight.call.sms.flash.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdmobUtils {

    /**
     * Most recent interstitial from loadAdsFull. showAdsFull reads only this field, so a load
     * event from an older ad checks the newer one.
     */
    private static InterstitialAd interstitialAd;

    public static InterstitialAd newInterstitialAd(final Activity activity) {
        InterstitialAd interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(activity.getString(R.string.interstitial_ad_unit_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                AdmobUtils.showAdsFull();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

            }

            @Override
            public void onAdClosed() {

            }
        });
        return interstitialAd;
    }

    public static void loadAdsFull(final Activity activity) {
        interstitialAd = newInterstitialAd(activity);
        AdRequest adRequest = new AdRequest.Builder()
                .setRequestAgent("android_studio:ad_template").build();
        interstitialAd.loadAd(adRequest);
    }

    public static void showAdsFull() {
        // Does nothing when no ad was requested yet or loading has not succeeded.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    public static void loadAdsBanner(final Activity activity) {
        // Precondition: the Activity's layout holds a view with id adsView.
        AdView mAdView = (AdView) activity.findViewById(R.id.adsView);
        AdRequest adRequest = new AdRequest.Builder()
                .setRequestAgent("android_studio:ad_template").build();
        mAdView.loadAd(adRequest);
    }

    public static void loadAdsBanner1(final Activity activity) {
        // Same as loadAdsBanner but for the second banner view, adsView1.
        AdView mAdView = (AdView) activity.findViewById(R.id.adsView1);
        AdRequest adRequest = new AdRequest.Builder()
                .setRequestAgent("android_studio:ad_template").build();
        mAdView.loadAd(adRequest);
    }
}

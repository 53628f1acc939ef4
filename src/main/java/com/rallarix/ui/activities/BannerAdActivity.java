/*
 * Shows a banner ad at the bottom of the screen once the activity is created. onCreate sets the
 * layout and calls requestGoogleAd. That method initializes the Mobile Ads SDK, builds an
 * AdRequest that registers this device's Android ID as a test device, stores it in the adRequest
 * field, and calls loadGoogleAd. loadGoogleAd reads the request back through getAdRequest and
 * loads it into a new AdView. The ad listener only logs each ad event.
 */
package com.rallarix.ui.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.rallarix.R;
import com.rallarix.ui.BaseActivity;
import com.rallarix.utility.Logger;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public final class BannerAdActivity extends BaseActivity {
   public AdRequest adRequest;
   private AdLoader adLoader;

   public final AdRequest getAdRequest() {
      return this.adRequest;
   }

   public final void setAdRequest(AdRequest adRequest) {
      this.adRequest = adRequest;
   }

   @SuppressLint({"HardwareIds"})
   private final void requestGoogleAd() {
      String deviceId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
      MobileAds.initialize(this);
      // Passing the device ID to addTestDevice marks requests from this device as test requests.
      AdRequest request = (new AdRequest.Builder()).addTestDevice(deviceId).build();
      // The request has to be stored before loadGoogleAd runs, because that method reads it from
      // the field rather than taking it as a parameter.
      this.setAdRequest(request);
      Logger.Companion.e("DEvice", deviceId);
      this.loadGoogleAd();
   }

   private final void loadGoogleAd() {
      // A new AdView is created on every call and shown at the foot of the screen; no field keeps
      // a reference to it.
      AdView adView = new AdView(this);
      adView.setAdSize(AdSize.BANNER);
      adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
      // addContentView overlays the banner on the layout already set instead of replacing it, and
      // the gravity pins it to the bottom centre.
      this.addContentView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
      adView.loadAd(this.getAdRequest());
      adView.setAdListener(new AdListener() {
         @Override
         public void onAdLoaded() {
            Logger.Companion.e("ad_load", "onAdLoaded");
         }

         @Override
         public void onAdFailedToLoad(int errorCode) {
            Logger.Companion.e("ad_error", String.valueOf(errorCode));
         }

         @Override
         public void onAdOpened() {
            Logger.Companion.e("ad_open", "onAdOpened");
         }

         @Override
         public void onAdClicked() {
            Logger.Companion.e("ad_click", "onAdClicked");
         }

         @Override
         public void onAdLeftApplication() {
            Logger.Companion.e("ad_left_app", "onAdLeftApplication");
         }

         @Override
         public void onAdClosed() {
            Logger.Companion.e("ad_close", "onAdClosed");
         }
      });
   }

   public final AdLoader getAdLoader() {
      return this.adLoader;
   }

   public final void setAdLoader(AdLoader adLoader) {
      this.adLoader = adLoader;
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.layout_native_ad);
      // This call must come after setContentView so that the banner is added on top of the
      // inflated layout.
      this.requestGoogleAd();
   }
}

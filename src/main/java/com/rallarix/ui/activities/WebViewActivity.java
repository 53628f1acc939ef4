/*
 * Shows a contact page in a WebView under a toolbar with a back arrow and covers it with a
 * transparent progress dialog until loading ends. onCreate sets the layout and calls setUI. setUI
 * builds and shows the dialog, and then loadUrlWebView configures the WebView and starts the load.
 * The WebViewClient dismisses the dialog when the page finishes or an error is reported.
 */
package com.rallarix.ui.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import com.rallarix.R;
import com.rallarix.ui.BaseActivity;

import java.util.Objects;

public final class WebViewActivity extends BaseActivity {
   private String TAG = "WebViewActivity";
   /**
    * The dialog is created in setUI, and the WebViewClient callbacks dismiss it, so it must exist
    * before loading starts.
    */
   private Dialog daisProgressDialog;

   @SuppressLint({"SetJavaScriptEnabled"})
   private final void loadUrlWebView(String url) {
      // A WebView holds one client, so only the second WebViewClient stays in effect. JavaScript
      // is enabled, and any exception during setup is logged rather than thrown.
      try {
         ((WebView) this.findViewById(R.id.webView)).setWebViewClient(new WebViewClient());
         ((WebView) this.findViewById(R.id.webView)).setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
               WebViewActivity.this.daisProgressDialog.dismiss();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
               super.onReceivedError(view, request, error);
               WebViewActivity.this.daisProgressDialog.dismiss();
            }
         });
         ((WebView) this.findViewById(R.id.webView)).getSettings().setJavaScriptEnabled(true);
         ((WebView) this.findViewById(R.id.webView)).getSettings().setSupportZoom(true);
         ((WebView) this.findViewById(R.id.webView)).getSettings().setAllowContentAccess(true);
         ((WebView) this.findViewById(R.id.webView)).getSettings().setBuiltInZoomControls(false);
         ((WebView) this.findViewById(R.id.webView)).getSettings().setDisplayZoomControls(false);
         ((WebView) this.findViewById(R.id.webView)).loadUrl(url);
      } catch (Exception e) {
         Log.w(this.TAG, "setUpNavigationView", e);
      }

   }

   private final void setUI() {
      Toolbar toolbarLayout = this.findViewById(R.id.toolbarLayout);
      Objects.requireNonNull(toolbarLayout);
      String title = this.getString(R.string.contactus);
      this.setUpToolbarWithBackArrow(toolbarLayout, title, false, true);
      this.daisProgressDialog = new Dialog(this);
      // FEATURE_NO_TITLE has to be requested before setContentView.
      this.daisProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      this.daisProgressDialog.setContentView(R.layout.progress_dailog);
      Window window = this.daisProgressDialog.getWindow();
      // The transparent window background leaves only the progress_dailog layout visible.
      window.setBackgroundDrawableResource(android.R.color.transparent);
      this.daisProgressDialog.setTitle("Loading");
      // The dialog is shown before the load starts, so it is already on screen when onPageFinished
      // or onReceivedError dismisses it.
      this.daisProgressDialog.show();
      this.loadUrlWebView("https://www.contact-portal.example/contact_us");
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_faq);
      this.setUI();
   }
}

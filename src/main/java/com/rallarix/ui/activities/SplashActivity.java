/*
 * Shows a GIF splash screen, reads any incoming Firebase Dynamic Link, and then sends the user to
 * MainActivity or LoginActivity. onCreate starts the link lookup, which completes asynchronously,
 * and then posts mRunnable to run after SPLASH_DELAY milliseconds. A link with newsId stores it in
 * the session and navigates at once, passing the id as an int extra. Any other link only stores
 * its invitedby referral code. When the delay ends, mRunnable routes by the session's login flag
 * and stored user.
 */
package com.rallarix.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.rallarix.R;
import com.rallarix.models.UserModel;
import com.rallarix.ui.BaseActivity;
import com.rallarix.utility.Logger;
import com.rallarix.utility.pref.SessionManager;

import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;

import java.util.Objects;

import com.google.android.gms.tasks.OnFailureListener;

public final class SplashActivity extends BaseActivity {
   private Handler mDelayHandler;
   private final long SPLASH_DELAY = 3000L;
   private String newsId = "";
   private String referralCode = "";
   private final Runnable mRunnable;

   public final Runnable getMRunnable() {
      return this.mRunnable;
   }

   private final void setUpDynamicLink() {
      // The success listener is tied to this activity, so it is removed if the activity stops
      // first, and pendingDynamicLinkData is null when the intent carries no link.
      FirebaseDynamicLinks.getInstance().getDynamicLink(this.getIntent()).addOnSuccessListener(this, pendingDynamicLinkData -> {
         if (pendingDynamicLinkData != null) {
            Uri deepLink = pendingDynamicLinkData.getLink();
            Logger.Companion.e("DEEP LINK ::::::::" + deepLink);
            Objects.requireNonNull(deepLink);
            // A link with a newsId parameter counts as a news link, and any other link is read as
            // an invite, which must carry invitedby or requireNonNull throws.
            if (deepLink.getQueryParameterNames().contains("newsId")) {
               String newsIdParam = deepLink.getQueryParameter("newsId");
               Objects.requireNonNull(newsIdParam);
               this.newsId = newsIdParam;
               SessionManager session = this.getSession();
               Objects.requireNonNull(session);
               // Both from_deep_link and news_id are written before navigating, and mRunnable
               // later sets from_deep_link back to false on its logged-in path.
               session.storeDataByKey("from_deep_link", true);
               session = this.getSession();
               Objects.requireNonNull(session);
               session.storeDataByKey("news_id", this.newsId);
               Logger.Companion.e("NEWS ID IN SPLASH ::::::::" + this.newsId);
               session = this.getSession();
               Boolean login;
               if (session != null) {
                  login = session.getLogin();
               } else {
                  login = null;
               }

               // A null session leaves login null, and requireNonNull then throws
               // NullPointerException.
               Objects.requireNonNull(login);
               if (login) {
                  session = this.getSession();
                  UserModel user;
                  if (session != null) {
                     user = session.getUser();
                  } else {
                     user = null;
                  }

                  if (user != null) {
                     // newsId must be numeric text, because Integer.parseInt throws
                     // NumberFormatException otherwise. FLAG_ACTIVITY_CLEAR_TASK and
                     // FLAG_ACTIVITY_NEW_TASK together clear the splash from the back stack.
                     this.startActivity((new Intent(this, MainActivity.class)).putExtra("news_id", Integer.parseInt(this.newsId)).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                     return;
                  }
               }

               // This is reached when login is false or no user is stored, and the news id is
               // still forwarded; for example, newsId "42" becomes the int extra 42.
               this.startActivity((new Intent(this, LoginActivity.class)).putExtra("news_id", Integer.parseInt(this.newsId)).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } else {
               String invitedBy = deepLink.getQueryParameter("invitedby");
               Objects.requireNonNull(invitedBy);
               this.referralCode = invitedBy;
               SessionManager session = this.getSession();
               UserModel user;
               if (session != null) {
                  user = session.getUser();
               } else {
                  user = null;
               }

               // The referral code is stored only when no user is stored and the invitedby value
               // is not empty.
               if (user == null && !this.referralCode.equals("")) {
                  String referral = deepLink.getQueryParameter("invitedby");
                  SessionManager referralSession = this.getSession();
                  Objects.requireNonNull(referralSession);
                  Objects.requireNonNull(referral);
                  referralSession.storeDataByKey("referral_code_invite", referral);
                  Logger.Companion.e("REFERAL ID ::::::::" + referral);
               }
            }
         }
      }).addOnFailureListener(this, new OnFailureListener() {
         @Override
         public final void onFailure(Exception e) {
            // A failed lookup is only logged, and the delayed runnable still routes the user.
            Log.w("DeepLink", "getDynamicLink:onFailure", e);
         }
      });
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // FLAG_FULLSCREEN is set as both value and mask.
      this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
      this.setContentView(R.layout.activity_splash);

      try {
         // MyRequestListener makes the GIF play once and absorbs load failures.
         Glide.with(this).asGif().load(R.drawable.daisworld).listener(new MyRequestListener()).into((ImageView) this.findViewById(R.id.ivSplash));
      } catch (Exception e) {
         // The splash animation is optional; a failed load is ignored.
      }

      // The lookup starts before the delay is posted, so its callback can navigate before the
      // three seconds are up.
      this.setUpDynamicLink();
      this.mDelayHandler = new Handler();
      this.mDelayHandler.postDelayed(this.mRunnable, this.SPLASH_DELAY);
   }

   public SplashActivity() {
      // The runnable is built in the constructor because the field is final and the lambda needs
      // this activity for its session and intents.
      this.mRunnable = () -> {
         // Navigation is skipped when the activity is already finishing.
         if (!this.isFinishing()) {
            SessionManager session = this.getSession();
            Boolean login;
            if (session != null) {
               login = session.getLogin();
            } else {
               login = null;
            }

            Objects.requireNonNull(login);
            if (login) {
               session = this.getSession();
               UserModel user;
               if (session != null) {
                  user = session.getUser();
               } else {
                  user = null;
               }

               if (user != null) {
                  SessionManager deepLinkSession = this.getSession();
                  Objects.requireNonNull(deepLinkSession);
                  // The flag is reset to false so that the session no longer holds the value an
                  // earlier news link stored.
                  deepLinkSession.storeDataByKey("from_deep_link", false);
                  Intent intent = (new Intent(this, MainActivity.class)).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                  this.startActivity(intent);
                  return;
               }
            }

            // This covers both a false login flag and a logged-in session with no stored user.
            Intent intent = (new Intent(this, LoginActivity.class)).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(intent);
         }
      };
   }
}

/*
 * Shared base for activities: it builds a session, an image loader and an analytics instance in
 * onCreate, and sets the foreground flag in Constants during onResume and onPause. It also offers
 * helpers for toolbars, one reused progress dialog, the soft keyboard, toasts and links. Runtime
 * permissions go through requestAppPermissions, which stores the listener that
 * onRequestPermissionsResult later calls with granted, denied or never-ask. Touches are dispatched
 * first; then, when an EditText held focus and shouldPerformDispatchTouch is set, a tap lifted
 * outside it hides the keyboard. The lateinit fields are ready only after onCreate has run.
 */
package com.rallarix.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar

import com.rallarix.R
import com.rallarix.dialogs.ProgressDialog
import com.rallarix.utility.Constants
import com.rallarix.utility.GlideLoader
import com.rallarix.utility.Logger
import com.rallarix.utility.pref.SessionManager
import com.rallarix.widgets.CustomTextView
import com.google.firebase.analytics.FirebaseAnalytics

import java.util.Locale

import androidx.browser.customtabs.CustomTabsIntent

import androidx.core.content.ContextCompat
import androidx.core.app.ActivityCompat

@SuppressLint("Registered")
open class BaseActivity : AppCompatActivity() {
    var toolbar: Toolbar? = null
    /**
     * Created lazily by showProgressBar and reused afterwards, so the message from the first call
     * is the one it keeps.
     */
    private var dialog: ProgressDialog? = null
    lateinit var title: CustomTextView
    lateinit var glideLoader: GlideLoader
    /**
     * Set in onCreate and null before then.
     */
    var session: SessionManager? = null
    /**
     * Holds the listener from the latest requestAppPermissions call, so a newer request replaces
     * the one waiting on a result.
     */
    var permissionListener: SetPermissionListener? = null
    /**
     * Subclasses can clear this to keep dispatchTouchEvent from hiding the keyboard.
     */
    var shouldPerformDispatchTouch = true
    lateinit var firebaseAnalytics:FirebaseAnalytics

    interface SetPermissionListener {
        fun onPermissionGranted(requestCode: Int)
        fun onPermissionDenied(requestCode: Int)
        fun onPermissionNeverAsk(requestCode: Int)
    }
    companion object {
        /**
         * Runs once, when the class is first loaded, and turns on vector drawables from resources
         * for every activity.
         */
        init {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        }
    }
    // Method to handle the home button click
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow acts as back, but the event still goes to super, so the return value is
        // whatever super gives.
        if(item.itemId==android.R.id.home)onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    private fun checkSystemLanguage() {
        // Re-applies only the language part as the new default, so a country is dropped: for
        // example, en-US becomes en.
        val currentLanguage = Locale.getDefault().language
        Logger.e("language selected", "---> $currentLanguage")
        Locale.setDefault(Locale(currentLanguage))
    }
    /**
     * The title is written to the toolbarTitle view looked up in the whole activity layout, so
     * that layout must contain it.
     */
    fun setUpToolbarWithBackArrow(toolbar: Toolbar, strTitle: String, autoShowToolbar: Boolean = false, isBackVisible: Boolean = true) {
        setSupportActionBar(toolbar)
        val supportActionBar = supportActionBar
        if (supportActionBar != null) {
            supportActionBar.setDisplayShowHomeEnabled(false)
            supportActionBar.setDisplayHomeAsUpEnabled(isBackVisible)
            supportActionBar.setHomeAsUpIndicator(R.drawable.ic_back_arrow)
            val toolbarTitle = findViewById<CustomTextView>(R.id.toolbarTitle)
            toolbarTitle.text=strTitle
        }
        // Set after setSupportActionBar, so this listener replaces any listener that call
        // installed.
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Returns the dialog without showing it, so the caller must call show.
     */
    fun showProgressBar(message: String? = null): ProgressDialog {
        if (dialog == null) dialog = ProgressDialog(this, message)
        return dialog!!
    }
    /*** Hides the keyboard when touching outside the focused EditText ***/
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        var handled = false
        try {
            // Focus is captured before dispatch because the touch itself may move focus to another
            // view.
            val view = currentFocus
            handled = super.dispatchTouchEvent(ev)
            if (shouldPerformDispatchTouch && view is EditText) {
                // Re-read after dispatch, so the bounds check uses whatever holds focus now.
                val w = currentFocus
                val scrcoords = IntArray(2)
                if (w != null) {
                    w.getLocationOnScreen(scrcoords)
                    // Maps the raw screen touch into the view's parent coordinates for comparison
                    // with its bounds. For example, a view at left 20 whose screen x is 50 and a
                    // touch at rawX 40 give x = 40 + 20 - 50 = 10, which is left of 20 and so
                    // outside.
                    val x = ev.rawX + w.left - scrcoords[0]
                    val y = ev.rawY + w.top - scrcoords[1]
                    // Only the lift of a tap outside the field hides the keyboard, while down and
                    // move events do nothing here.
                    if (ev.action == MotionEvent.ACTION_UP
                        && (x < w.left || x >= w.right || y < w.top || y > w.bottom)) {
                        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
                    }
                }
            }
        } catch (e: Exception) {
            // A failure is only logged, and handled keeps the value from super, or false if super
            // threw.
            e.printStackTrace()
        }
        return handled
    }

    /***
     * Method to get real path by uri
     */
    fun getRealPathFromURI(context: Context, contentUri: Uri): String? {
        // Reads the DATA column of the first row and returns null when there is no cursor or no
        // rows, while a provider without that column throws.
        val proj = arrayOf(MediaStore.Images.Media.DATA)
        val cursor: Cursor? = context.contentResolver.query(contentUri, proj, null, null, null)
        if (cursor != null) {
            val column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            val path = if (cursor.moveToFirst()) cursor.getString(column_index) else null
            cursor.close()
            return path
        }
        return null
    }

    fun hideProgressBar() {
        // Does nothing when no dialog was ever created or it is not showing.
        if (dialog != null) {
            if (dialog!!.isShowing) {
                dialog!!.dismiss()
            }
        }
    }

    fun hideSoftKeyboard() {
        try {
            val inputManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            // The non-null assertion throws when nothing has focus, and the catch turns that into
            // a logged no-op.
            inputManager.hideSoftInputFromWindow(window.currentFocus!!.windowToken, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Subclasses must call super before they use session, glideLoader or firebaseAnalytics.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        session = SessionManager(this)
        glideLoader = GlideLoader(this)
        firebaseAnalytics=FirebaseAnalytics.getInstance(this)

    }

    /**
     * Calling this without overriding it throws NotImplementedError.
     */
    open fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        TODO("not implemented")
    }

    override fun onPause() {
        super.onPause()
        // Paired with onResume: a pause sets the flag false and a resume sets it true.
        Constants.setInForeground(false)

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // The first permission not granted decides the callback, and granted fires only when all
        // are. An empty array, as after an interrupted request, fires none.
        if (permissions.size > 0) {
            // For example, with CAMERA granted and STORAGE refused, STORAGE is picked. If all are
            // granted, it falls back to the first one, which then reports granted.
            val permission = permissions.firstOrNull { ContextCompat.checkSelfPermission(this@BaseActivity, it) != PackageManager.PERMISSION_GRANTED } ?: permissions[0]

            if (ContextCompat.checkSelfPermission(this@BaseActivity, permission) == PackageManager.PERMISSION_GRANTED) {
                if (permissionListener != null) {
                    permissionListener!!.onPermissionGranted(requestCode)
                }
            } else {
                // A true rationale means the user refused but can be asked again, and a false one
                // after a refusal is treated as never-ask.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this@BaseActivity, permission)) {
                    if (permissionListener != null) {
                        permissionListener!!.onPermissionDenied(requestCode)
                    }
                } else {
                    if (permissionListener != null) {
                        permissionListener!!.onPermissionNeverAsk(requestCode)
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        Constants.setInForeground(true)
        checkSystemLanguage()
    }

    fun openCustomTabs(uri: Uri) {
        if (uri.toString().startsWith("https://www.facebook.com/")) {
            //If Facebook App installed, open Facebook app else open Web browser
                var intent: Intent
                try {
                    // getPackageInfo throws when the package is absent, which selects the plain
                    // browser intent.
                    packageManager.getPackageInfo("com.facebook.katana", 0)
                    intent = Intent(Intent.ACTION_VIEW, Uri.parse("fb://facewebmodal/f?href=$uri"))
                } catch (e: Exception) {
                    intent = android.content.Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(uri.toString())
                }
                startActivity(intent)

        } else {
            // All other links open in a Custom Tab that uses the app's primary colours and slide
            // animations.
            val builder = CustomTabsIntent.Builder()
            builder.setToolbarColor(ContextCompat.getColor(this, R.color.colorPrimary))
            builder.setSecondaryToolbarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
            builder.setStartAnimations(this, android.R.anim.slide_in_left, android.R.anim.slide_out_right)
            builder.setExitAnimations(this, android.R.anim.slide_in_left, android.R.anim.slide_out_right)
            val customTabsIntent = builder.build()
            customTabsIntent.launchUrl(this, uri)
        }
    }

    fun preventDoubleClick(view: View) {
        view.isEnabled = false
        // Re-enables the view after 2000 ms through a Handler bound to the calling thread's
        // looper.
        Handler().postDelayed({ view.isEnabled = true }, 2000)
    }

    fun requestAppPermissions(requestedPermissions: Array<String>, requestCode: Int, listener: SetPermissionListener) {
        permissionListener = listener

        // Sums the check results. PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so any
        // refusal makes the sum non-zero: three permissions with one refused add up to -1 and
        // trigger a request.
        var permissionCheck = 0
        for (permission in requestedPermissions) {
            permissionCheck += ContextCompat.checkSelfPermission(this@BaseActivity, permission)
        }

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // The result arrives later in onRequestPermissionsResult, while with everything
            // already granted the listener is called right away.
            ActivityCompat.requestPermissions(this@BaseActivity, requestedPermissions, requestCode)
        } else {
            if (permissionListener != null) {
                permissionListener!!.onPermissionGranted(requestCode)
            }
        }
    }

    /**
     * Acts on the passed activity, not necessarily this one. statusBarColor exists only from
     * Lollipop on, so older versions get just the flag changes.
     */
    fun setStatusBarColor(activity: Activity, colorCode: Int) {
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = colorCode
        }
    }
    fun setUpBackToolbarNoTitle(toolbar: Toolbar, title: String, autoShowToolbar: Boolean) {
        // Delegates with an empty title and the back arrow visible.
        setUpToolbarWithBackArrow(toolbar, "", true)
    }
    fun setUpToolbarWithoutBack(toolbar: Toolbar, title: String) {
        // The same toolbar setup, but with the up arrow hidden.
        setUpToolbarWithBackArrow(toolbar, title, false, false)
    }

    fun setupToolBarWithMenu(toolbar:Toolbar,title:String?){
        setSupportActionBar(toolbar)
        val supportActionBar = supportActionBar
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true)
            supportActionBar.setDisplayShowHomeEnabled(false)
            // The home icon stands in as the up indicator, so a tap on it reaches
            // onOptionsItemSelected and goes back.
            supportActionBar.setHomeAsUpIndicator(R.drawable.ic_home)
        }
    }

    fun showSoftKeyboard(edittext: EditText) {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        // SHOW_IMPLICIT is only a request, which the system may ignore.
        imm.showSoftInput(edittext, InputMethodManager.SHOW_IMPLICIT)
    }

    fun showToastLong(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    fun showToastShort(msg: String) {
        // Empty messages are dropped, which showToastLong does not do.
        if (msg.isNotEmpty()) Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }
    /**
     * A no-op hook for subclasses to override.
     */
    open fun onBackStackChanged() {}
}

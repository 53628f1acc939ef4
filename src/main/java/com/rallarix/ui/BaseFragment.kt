/*
 * Provides a base Fragment with shared helpers for its subclasses. onAttach caches the context,
 * the hosting BaseActivity, a SessionManager, a GlideLoader and FirebaseAnalytics, and the other
 * methods read those fields, so they work only after attach. Runtime permissions go through
 * requestAppPermissions, which stores the listener that onRequestPermissionsResult later calls
 * with the same request code. One ProgressDialog is cached between show and hide calls. Toolbar
 * setup needs the fragment's view to exist already.
 */
package com.rallarix.ui

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import com.rallarix.R
import com.rallarix.dialogs.ProgressDialog
import com.rallarix.ui.activities.MainActivity
import com.rallarix.utility.GlideLoader
import com.rallarix.utility.pref.SessionManager
import com.rallarix.widgets.CustomTextView
import com.google.firebase.analytics.FirebaseAnalytics

open class BaseFragment : Fragment() {
    var mContext: Context? = null
    private var dialog: ProgressDialog? = null
    lateinit var mActivity: BaseActivity
    private var lastClickTime: Long = 0
    lateinit var glideLoader: GlideLoader
    lateinit var session: SessionManager
    var permissionListener: setPermissionListener? = null
    lateinit var title: CustomTextView
    lateinit var firebaseAnalytics: FirebaseAnalytics


    fun onBackPressed(): Boolean {
        return false
    }

    companion object {

        /**
         * Runs once when the companion is initialized and lets AppCompat load vector drawables
         * from resources.
         */
        init {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)


        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
        // The cast throws if the host activity is not a BaseActivity, and the helpers below use
        // mActivity with no further checks.
        mActivity = (activity as BaseActivity?)!!
        session = SessionManager(mContext!!)

        glideLoader = GlideLoader(mContext!!)
        firebaseAnalytics = FirebaseAnalytics.getInstance(mContext!!)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Assigns mActivity again from the same host, as onAttach already did.
        mActivity = (activity as BaseActivity?)!!

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The first permission not granted decides which callback fires, because those branches
        // break; granted is reported only once the last one is granted too. It reads the current
        // grant state, not grantResults. When a denied permission shows no rationale, it is
        // reported as never-ask.
        loop@ for ((index, permission) in permissions.withIndex()) {
            when {
                ContextCompat.checkSelfPermission(
                    mContext!!,
                    permission
                ) == PackageManager.PERMISSION_GRANTED -> {
                    // user has permission
                    if (index < permissions.lastIndex) continue@loop
                    permissionListener?.onPermissionGranted(requestCode)
                    break@loop
                }
                ActivityCompat.shouldShowRequestPermissionRationale(
                    mActivity,
                    permission
                ) -> {
                    permissionListener?.onPermissionDenied(requestCode)
                    break@loop
                }
                else -> {
                    permissionListener?.onPermissionNeverAsk(requestCode)
                    break@loop
                }

            }

        }

    }

    fun requestAppPermissions(
        requestedPermissions: Array<String>,
        requestCode: Int,
        permissionListener: setPermissionListener
    ) {
        // check which permissions are granted
        this.permissionListener = permissionListener
        // Relies on PERMISSION_GRANTED being 0 and PERMISSION_DENIED being -1, so the sum stays 0
        // only when every permission is granted. For example, two permissions with one denied sum
        // to -1, and the system dialog is then requested for the whole array.
        var permissionCheck = 0

        for (permission in requestedPermissions) {
            permissionCheck += ContextCompat.checkSelfPermission(mContext!!, permission)
        }

        if ((PackageManager.PERMISSION_GRANTED != permissionCheck)) {
//permission has not been granted
            requestPermissions(requestedPermissions, requestCode)
        } else {
//permission has been granted, continue as usual
            this.permissionListener?.onPermissionGranted(requestCode)
        }
    }

    /**
     * Disables the view and re-enables it 1000 ms later through a Handler bound to the calling
     * thread's looper, so the calling thread must have a looper.
     */
    fun preventDoubleClick(view: View) {
        view.isEnabled = false
        Handler().postDelayed({ view.isEnabled = true }, 1000)

    }

    fun hideSoftKeyboard() {
        try {
            val imm =
                mContext!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // If no view in the activity window has focus, currentFocus!! throws, and the catch
            // below only prints the trace, leaving the keyboard as it is.
            imm.hideSoftInputFromWindow(mActivity.window.currentFocus!!.windowToken, 0)
        } catch (e: Exception) {
e.printStackTrace()
        }

    }


    /**
     * show progress bar
     */
    fun showProgressBar(
        message: String? = null,
    ): ProgressDialog {
        // Reuses the cached dialog, so message is used only when a new dialog is built. Callers
        // must call show() on the result themselves.
        if (dialog == null) {
            dialog = ProgressDialog(mContext!!, message)
        }

        return dialog!!
    }

    /**
     * hide progress bar
     */
    fun hideProgressBar() {
        if (dialog != null) {
            // The reference is cleared only after a showing dialog is dismissed. A dialog that was
            // built but never shown stays cached for the next showProgressBar call.
            if (dialog!!.isShowing) {
                dialog!!.dismiss()
                dialog = null
            }
        }
    }

    /**
     * show soft keyboard
     */
    fun showSoftKeyboard(editText: EditText) {
        val imm = mContext!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * show toast long
     */
    fun showToastLong(message: String) {
        Toast.makeText(mContext, message, Toast.LENGTH_LONG).show()
    }

    /**
     * show toast short
     */
    fun showToastShort(message: String) {
        // Empty messages are skipped here, while showToastLong shows whatever it gets.
        if (message.isNotEmpty()) {
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show()
        }
    }


    /**
     * Requires the fragment's view, because the title is set through view!!, so it must be called
     * after onCreateView. The layout must contain a CustomTextView with id toolbarTitle, and a
     * null title sets empty text.
     */
    fun setupToolBarWithBackArrow(
        toolbar: Toolbar,
        title: String? = null

    ) {
        mActivity.setSupportActionBar(toolbar)
        mActivity.supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(false)
            setHomeAsUpIndicator(R.drawable.ic_back_arrow)
        }
        // The arrow delegates to the activity's back handling instead of the framework's Up
        // navigation.
        toolbar.setNavigationOnClickListener {
            mActivity.onBackPressed()

        }
        view!!.findViewById<CustomTextView>(R.id.toolbarTitle).text = title ?: ""

    }

    fun setupToolBarWithMenu(
        toolbar: Toolbar,
        title: String? = null

    ) {
        mActivity.setSupportActionBar(toolbar)
        mActivity.supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(false)
            setHomeAsUpIndicator(R.drawable.ic_home)
        }
        toolbar.setNavigationOnClickListener {
            // The cast throws unless the host is a MainActivity whose layout includes
            // drawer_layout, and the icon opens that drawer from the start edge.
            val drawerLayout = (mActivity as MainActivity).findViewById<DrawerLayout>(R.id.drawer_layout)
            drawerLayout.openDrawer(Gravity.START)
        }
        view!!.findViewById<CustomTextView>(R.id.toolbarTitle).text = title ?: ""

    }

    /**
     * Receives the outcome of requestAppPermissions together with its request code. At most one
     * method is called per permission result or per already-granted request.
     */
    interface setPermissionListener {
        fun onPermissionGranted(requestCode: Int)
        fun onPermissionDenied(requestCode: Int)
        fun onPermissionNeverAsk(requestCode: Int)
    }
}

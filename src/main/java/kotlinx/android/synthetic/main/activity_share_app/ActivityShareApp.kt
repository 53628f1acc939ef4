package kotlinx.android.synthetic.main.activity_share_app

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.rallarix.R

// The views of activity_share_app, by id, as the screen reads them.
val Activity.layoutToolbar: View get() = findViewById(R.id.layoutToolbar)
val Activity.tvReferralCode: TextView get() = findViewById(R.id.tvReferralCode)
val Activity.tvShareNow: View get() = findViewById(R.id.tvShareNow)

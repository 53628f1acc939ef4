package com.rallarix.utility

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.b_2
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.h_2
import com.bumptech.glide.load.resource.bitmap.i_2
import com.bumptech.glide.load.resource.bitmap.v_2
import com.bumptech.glide.request.g_2
import com.rallarix.R
import java.io.File

class GlideLoader
	constructor(private val context: Context) {

	private val roundedCorners: g_2
	private val circleOptions: g_2
	private val circleOptionsError: g_2
	private val circleOptionsErrorNoPlaceHolder: g_2
	private val roundedCornersWithProgressBar: g_2
	private val simpleOptions2: g_2
	private val simpleOptions: g_2

	fun loadFullImageSimple(url: String, view: ImageView) {
		b_2.t(context)
			.s(url)
			.a(simpleOptions)
			.J0(view)
	}

	fun loadImageFromFile(file: File, view: ImageView) {
		b_2.t(context)
			.q(file)
			.a(simpleOptions)
			.J0(view)
	}

	fun loadImageRoundCornerWithProgressBar(imgPath: String?, view: ImageView) {
		// A fresh drawable is created and started on every call, so no two loads share one.
		val circularProgressDrawable = androidx.swiperefreshlayout.widget.b_2(context)
		circularProgressDrawable.l(5f)
		circularProgressDrawable.f(30f)
		circularProgressDrawable.start()
		b_2.t(context)
			.s(imgPath)
			.i0(circularProgressDrawable)
			.k(R.drawable.ic_placeholder_rectangle)
			.J0(view)
	}

	fun loadImageSimple(url: String, view: ImageView) {
		b_2.t(context)
			.s(url)
			.h0(R.drawable.ic_placeholder_rectangle)
			.a(simpleOptions).h(h_2.d)
			.J0(view)
	}

	fun loadImageSimpleNew(url: String, view: ImageView) {
		b_2.t(context)
			.s(url)
			.h0(R.drawable.ic_placeholder_square)
			.a(simpleOptions2)
			.J0(view)
	}

	// For a given isSquare both drawable calls get the same resource: the offline one when false
	// and the news one when true.
	fun loadImageSimpleNews(url: String, view: ImageView, isSquare: Boolean = false) {
		b_2.t(context)
			.s(url)
			.h0(if(!isSquare) R.drawable.ic_placeholder_offline else R.drawable.ic_placeholder_news)
			.k(if(isSquare) R.drawable.ic_placeholder_news else R.drawable.ic_placeholder_offline)
			.a(simpleOptions).J0(view)
	}

	fun loadCircleImageFromFile(file: File, view: ImageView) {
		b_2.t(context)
			.q(file)
			.a(circleOptions)
			.J0(view)
	}

	fun loadRoundCornerImageUrl(imgPath: String?, view: ImageView) {
		b_2.t(context)
			.s(imgPath)
			.a(roundedCorners)
			.J0(view)
	}

	fun loadRoundCornerImageFromFile(file: File, view: ImageView) {
		b_2.t(context)
			.q(file)
			.a(roundedCorners)
			.J0(view)
	}

	// These options are built on each call, unlike the others, which are built once and kept in
	// fields.
	fun loadImageBlurr(url: String?, view: ImageView) {
		b_2.t(context)
			.s(url)
			.k(R.drawable.ic_placeholder_rectangle)
			.a(g_2.y0(m9.b_2(25, 1)))
			.J0(view)
	}

	fun loadImageCircleWithErrorImg(imgPath: String?, view: ImageView) {
		b_2.t(context)
			.s(imgPath)
			.a(circleOptionsError)
			.J0(view)
	}

	fun loadImageCircle(imgPath: String?, view: ImageView) {
		b_2.t(context)
			.s(imgPath)
			.a(circleOptions)
			.J0(view)
	}

	companion object {

		private var loader: GlideLoader? = null
		/**
		 * Only the first call builds the loader. Later calls return it and ignore their own
		 * context, so every load uses the context passed first.
		 */
		fun getInstance(context: Context): GlideLoader {

			if (loader == null) {
				loader = GlideLoader(context)
			}
			return loader as GlideLoader
		}

	}

	// This runs after the property declarations above. Each val declared without an initializer
	// must be assigned here exactly once, or the class does not compile.
	init {
		val strategy = h_2.d
		val strategyAll = h_2.a
		simpleOptions = g_2().h(strategy).e0(Int.MIN_VALUE).m(DecodeFormat.PREFER_ARGB_8888)
		simpleOptions2 = g_2().h0(R.drawable.ic_placeholder_rectangle).h(strategy)
		circleOptions = g_2().d().h(strategy)
		roundedCorners = g_2().w0(i_2(), v_2(30)).h(strategy)
		circleOptionsError = g_2().d().h(strategyAll)
		circleOptionsErrorNoPlaceHolder = g_2().d().h(strategyAll)
		roundedCornersWithProgressBar = g_2().c().w0(i_2(), v_2(30)).h(strategy)
	}
}

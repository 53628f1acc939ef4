/*
 * Loads images into ImageViews with Glide, from URL strings or local files, using RequestOptions
 * presets built once in the init block. Each method starts a request with the stored context,
 * loads the source, and adds a preset or per-call placeholder, error drawable or transformation
 * before targeting the view. The presets differ in shape (circle crop, or centre crop with 30px
 * rounded corners) and disk caching: RESOURCE keeps only the transformed result, ALL also keeps
 * the source data. Callers can share one instance through getInstance, which keeps the first
 * loader created.
 */
package com.rallarix.utility

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.rallarix.R
import java.io.File
import jp.wasabeef.glide.transformations.BlurTransformation

class GlideLoader
	/**
	 * The context is passed to every Glide.with call, so Glide ties each request to that context's
	 * lifetime.
	 */
	constructor(private val context: Context) {

	// All presets are vals without initialisers and are assigned once in the init block, before
	// any load method can run.
	private val roundedCorners: RequestOptions
	private val circleOptions: RequestOptions
	private val circleOptionsError: RequestOptions
	private val circleOptionsErrorNoPlaceHolder: RequestOptions
	private val roundedCornersWithProgressBar: RequestOptions
	private val simpleOptions2: RequestOptions
	private val simpleOptions: RequestOptions

	fun loadFullImageSimple(url: String, view: ImageView) {
		Glide.with(context)
			.load(url)
			.apply(simpleOptions)
			.into(view)
	}

	fun loadImageFromFile(file: File, view: ImageView) {
		Glide.with(context)
			.load(file)
			.apply(simpleOptions)
			.into(view)
	}

	// A new spinner drawable is built for every call, with a 5px stroke and a 30px radius. It is
	// started before it is handed to Glide so it animates while the load runs. No preset is
	// applied, so Glide's default caching and sizing hold, and a failed load shows the rectangle
	// placeholder.
	fun loadImageRoundCornerWithProgressBar(imgPath: String?, view: ImageView) {
		val circularProgressDrawable = androidx.swiperefreshlayout.widget.CircularProgressDrawable(context)
		circularProgressDrawable.strokeWidth = 5f
		circularProgressDrawable.centerRadius = 30f
		circularProgressDrawable.start()
		Glide.with(context)
			.load(imgPath)
			.placeholder(circularProgressDrawable)
			.error(R.drawable.ic_placeholder_rectangle)
			.into(view)
	}

	// The rectangle placeholder is set before simpleOptions is applied, and that preset sets no
	// placeholder of its own. The trailing diskCacheStrategy sets RESOURCE again.
	fun loadImageSimple(url: String, view: ImageView) {
		Glide.with(context)
			.load(url)
			.placeholder(R.drawable.ic_placeholder_rectangle)
			.apply(simpleOptions).diskCacheStrategy(DiskCacheStrategy.RESOURCE)
			.into(view)
	}

	// Uses simpleOptions2, which has no full-size override and no ARGB_8888 format, so Glide sizes
	// the image to the view.
	fun loadImageSimpleNew(url: String, view: ImageView) {
		Glide.with(context)
			.load(url)
			.placeholder(R.drawable.ic_placeholder_square)
			.apply(simpleOptions2)
			.into(view)
	}

	// The placeholder and the error drawable always match. With isSquare = false (the default),
	// both are the offline drawable. With isSquare = true, both are the news drawable.
	fun loadImageSimpleNews(url: String, view: ImageView, isSquare: Boolean = false) {
		Glide.with(context)
			.load(url)
			.placeholder(if(!isSquare) R.drawable.ic_placeholder_offline else R.drawable.ic_placeholder_news)
			.error(if(isSquare) R.drawable.ic_placeholder_news else R.drawable.ic_placeholder_offline)
			.apply(simpleOptions).into(view)
	}

	fun loadCircleImageFromFile(file: File, view: ImageView) {
		Glide.with(context)
			.load(file)
			.apply(circleOptions)
			.into(view)
	}

	fun loadRoundCornerImageUrl(imgPath: String?, view: ImageView) {
		Glide.with(context)
			.load(imgPath)
			.apply(roundedCorners)
			.into(view)
	}

	fun loadRoundCornerImageFromFile(file: File, view: ImageView) {
		Glide.with(context)
			.load(file)
			.apply(roundedCorners)
			.into(view)
	}

	// The blur uses radius 25 with sampling 1, so the bitmap is not downscaled before blurring.
	// The default disk caching applies because no preset is used.
	fun loadImageBlurr(url: String?, view: ImageView) {
		Glide.with(context)
			.load(url)
			.error(R.drawable.ic_placeholder_rectangle)
			.apply(RequestOptions.bitmapTransform(BlurTransformation(25, 1)))
			.into(view)
	}

	// Same circle crop as loadImageCircle, but it caches with ALL, which stores both the source
	// and the cropped result.
	fun loadImageCircleWithErrorImg(imgPath: String?, view: ImageView) {
		Glide.with(context)
			.load(imgPath)
			.apply(circleOptionsError)
			.into(view)
	}

	fun loadImageCircle(imgPath: String?, view: ImageView) {
		Glide.with(context)
			.load(imgPath)
			.apply(circleOptions)
			.into(view)
	}

	companion object {

		private var loader: GlideLoader? = null
		/**
		 * Only the first call's context is kept. Later calls return that same loader and ignore
		 * the context they pass.
		 */
		fun getInstance(context: Context): GlideLoader {

			if (loader == null) {
				loader = GlideLoader(context)
			}
			return loader as GlideLoader
		}

	}

	init {
		val strategy = DiskCacheStrategy.RESOURCE
		val strategyAll = DiskCacheStrategy.ALL
		// Int.MIN_VALUE is Glide's original-size marker, so images load at full resolution instead
		// of the view's size, decoded as ARGB_8888.
		simpleOptions = RequestOptions().diskCacheStrategy(strategy).override(Int.MIN_VALUE).format(DecodeFormat.PREFER_ARGB_8888)
		simpleOptions2 = RequestOptions().placeholder(R.drawable.ic_placeholder_rectangle).diskCacheStrategy(strategy)
		circleOptions = RequestOptions().circleCrop().diskCacheStrategy(strategy)
		// CenterCrop runs before RoundedCorners so the 30px corners are cut on the cropped bitmap
		// and fall on the visible edges.
		roundedCorners = RequestOptions().transform(CenterCrop(), RoundedCorners(30)).diskCacheStrategy(strategy)
		circleOptionsError = RequestOptions().circleCrop().diskCacheStrategy(strategyAll)
		circleOptionsErrorNoPlaceHolder = RequestOptions().circleCrop().diskCacheStrategy(strategyAll)
		roundedCornersWithProgressBar = RequestOptions().centerCrop().transform(CenterCrop(), RoundedCorners(30)).diskCacheStrategy(strategy)
	}
}

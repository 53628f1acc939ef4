package com.rallarix.utility

import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.TextView
import com.rallarix.R

/**
 * Gives the custom widgets the font file (in assets/fonts/) that their customFont attribute
 * names, font_regular when it names none. Each font is loaded once.
 */
class FontManager private constructor() {

    private val fonts = HashMap<String, Typeface>()

    fun applyFont(textView: TextView, attrs: AttributeSet) {
        val context = textView.context
        val array = context.obtainStyledAttributes(attrs, R.styleable.CustomFont)
        val name = array.getString(R.styleable.CustomFont_customFont) ?: context.getString(R.string.font_regular)
        array.recycle()
        textView.typeface = fonts.getOrPut(name) { Typeface.createFromAsset(context.assets, "fonts/$name") }
    }

    companion object {
        private val instance = FontManager()

        fun getInstance(): FontManager = instance
    }
}

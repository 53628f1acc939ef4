/*
 * A Robolectric test builds CustomTextView from attribute sets with and without customFont and
 * compares the resulting Typeface objects by identity.
 */
package com.rallarix.widgets

import com.rallarix.R
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CustomTextViewTest {

    private val context = RuntimeEnvironment.getApplication()

    private fun view(font: String?) = CustomTextView(context, Robolectric.buildAttributeSet().apply {
        if (font != null) addAttribute(R.attr.customFont, font)
    }.build())

    @Test
    fun widgetTakesTheFontItsAttributeNamesElseTheRegularOne() {
        val bold = view("gothi_bold.ttf").typeface
        val regular = view(null).typeface
        assertNotSame(bold, regular)
        // Naming the regular font gives the very same Typeface as no attribute, and the bold font
        // asked for twice gives one instance, so typefaces are reused per font name.
        assertSame(regular, view(context.getString(R.string.font_regular)).typeface)
        assertSame(bold, view("gothi_bold.ttf").typeface)
    }
}

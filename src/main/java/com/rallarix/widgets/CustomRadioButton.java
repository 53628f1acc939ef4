/*
 * A radio button that, once built from its attributes, hands itself and those attributes to the
 * shared FontManager to apply a font.
 */
package com.rallarix.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.rallarix.utility.FontManager;

import org.jetbrains.annotations.NotNull;

@SuppressLint("Recycle")
public final class CustomRadioButton extends AppCompatRadioButton {

    /**
     * The only constructor takes attributes, so the view cannot be built from a context alone.
     */
    public CustomRadioButton(@NotNull Context context, @NotNull AttributeSet attrs) {
        super(context, attrs);
        FontManager.Companion.getInstance().applyFont(this, attrs);
    }
}

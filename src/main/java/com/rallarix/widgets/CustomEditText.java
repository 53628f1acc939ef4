/*
 * An editable text field that, once built from its attributes, hands itself and those attributes
 * to the shared FontManager to apply a font.
 */
package com.rallarix.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.rallarix.utility.FontManager;

import org.jetbrains.annotations.NotNull;

@SuppressLint("Recycle")
public class CustomEditText extends AppCompatEditText {

    /**
     * Only this two-argument constructor exists, so the view is created from attributes.
     */
    public CustomEditText(@NotNull Context context, @NotNull AttributeSet attrs) {
        super(context, attrs);
        FontManager.Companion.getInstance().applyFont(this, attrs);
    }
}

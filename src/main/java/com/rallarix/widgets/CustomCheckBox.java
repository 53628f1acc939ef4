/*
 * A check box that, once built from its attributes, passes itself and those attributes to the
 * shared FontManager to apply a font.
 */
package com.rallarix.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.rallarix.utility.FontManager;

import org.jetbrains.annotations.NotNull;

public final class CustomCheckBox extends AppCompatCheckBox {

    public CustomCheckBox(@NotNull Context context, @NotNull AttributeSet attrs) {
        super(context, attrs);
        // Runs after super, so the font is applied over the base setup.
        FontManager.Companion.getInstance().applyFont(this, attrs);
    }
}

/*
 * A platform Switch that, once built from its attributes, passes itself and those attributes to
 * the shared FontManager to apply a font.
 */
package com.rallarix.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

import com.rallarix.utility.FontManager;

import org.jetbrains.annotations.NotNull;

@SuppressLint("Recycle")
public final class CustomSwitch extends Switch {

    public CustomSwitch(@NotNull Context context, @NotNull AttributeSet attrs) {
        super(context, attrs);
        // Runs after super, so the font is applied over the base setup.
        FontManager.Companion.getInstance().applyFont(this, attrs);
    }
}

/*
 * A button that, once built from its attributes, passes itself and those attributes to the shared
 * FontManager to apply a font.
 */
package com.rallarix.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.rallarix.utility.FontManager;

import org.jetbrains.annotations.NotNull;

public final class CustomButton extends AppCompatButton {

    public CustomButton(@NotNull Context context, @NotNull AttributeSet attrs) {
        super(context, attrs);
        // Runs after super, so the font is applied over whatever the base constructor set.
        FontManager.Companion.getInstance().applyFont(this, attrs);
    }
}

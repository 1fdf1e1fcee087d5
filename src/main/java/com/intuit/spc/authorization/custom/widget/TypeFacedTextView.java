/*
 * Loads a custom font for a text view from the asset path in its authtypeface layout attribute,
 * using the same AuthTypefacedTextView styleable as the button. A missing or blank path keeps the
 * default font, and a load failure is logged rather than thrown, so the view still inflates.
 */
package com.intuit.spc.authorization.custom.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.intuit.spc.authorization.R;
import com.intuit.spc.authorization.handshake.internal.Logger;

/**
 * Custom Text view to support loading a custom font from assets
 *
 */
public class TypeFacedTextView extends AppCompatTextView {

    public TypeFacedTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        // The layout editor preview returns here, skipping the attribute and asset lookups and
        // keeping the default font.
        if (isInEditMode()) {
            return;
        }

        // Look up the font asset path given in the layout attributes.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AuthTypefacedTextView);
        final String typefaceAssetPath = a.getString(R.styleable.AuthTypefacedTextView_authtypeface);
        a.recycle();

        // A blank path, such as "  ", is treated like no attribute at all, so no asset is opened.
        if (typefaceAssetPath != null && typefaceAssetPath.trim().length() > 0) {
            try {
                setTypeface(Typeface.createFromAsset(context.getAssets(), typefaceAssetPath));
            } catch (Exception e) {
                Logger.getInstance().logError("There was an error attempting apply the font, " + typefaceAssetPath + ", to the " + this.getClass().getName() + ".  Is it in the right place?");
                if (Logger.getInstance().isLoggingEnabled()) e.printStackTrace();
            }
        }
    }
}

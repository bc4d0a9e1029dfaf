/*
 * An EditText that, when inflated from XML, sets its typeface from the bundled
 * fonts/GoogleSans-Regular.ttf asset.
 */
package com.jalvilix.tikloader.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class EditTextGoogleSansRegular extends AppCompatEditText {
    public EditTextGoogleSansRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The font file is loaded anew for each instance.
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/GoogleSans-Regular.ttf"));
    }
}

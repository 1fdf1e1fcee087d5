// Local stand-in for com.shobhitpuri.custombuttons.GoogleSignInButton (a styled sign-in button
// library); no published code. A plain button, so layouts inflate it and its text and click
// listener work as on any button.
package com.shobhitpuri.custombuttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class GoogleSignInButton extends Button {

    public GoogleSignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

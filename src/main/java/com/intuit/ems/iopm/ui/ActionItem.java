package com.intuit.ems.iopm.ui;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * One icon of a QuickAction menu and what a tap on it does.
 */
public class ActionItem {

    public final Drawable icon;
    public View.OnClickListener clickListener;

    public ActionItem(Drawable icon) {
        this.icon = icon;
    }

    public void setOnClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}

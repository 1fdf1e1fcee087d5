/*
 * Local stand-in for the FIDO UAF vendor SDK (no published code is available to this project).
 * Click on a registration row of MyListAdapter; position is the registration's index.
 */
package com.dorrotro.android.client.appsdk_plus;

import android.view.View;
import android.view.ViewGroup;

public interface OnCustomClickListener {
    void OnCustomClick(View view, int position, ViewGroup parent);
}

package com.intuit.ems.iopm.ui;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.intuit.ems.iopm.builder.IOPMFlavorBuilder;
import com.intuit.ems.iopm.util.ErrorMessage;
import com.intuit.ems.iopm.util.ErrorMessageUtil;

/**
 * The app's alert dialog builder. Besides the usual builder calls, it can show a message picked by
 * name from the flavor's message XML (MessageItem entries of common_config or the flavor file).
 */
public class MessageDialog extends AlertDialog.Builder {

    public MessageDialog(Context context) {
        super(context);
    }

    /**
     * Looks up the MessageItem named errorKey and shows its title and text. A key with no entry is
     * shown as it is.
     */
    public AlertDialog showError(String errorKey) {
        ErrorMessage errorMessage = findMessage(getContext(), errorKey);
        if (errorMessage != null) {
            setTitle(errorMessage.getErrorTitle());
            setMessage(errorMessage.getErrorText());
        } else {
            setMessage(errorKey);
        }
        return show();
    }

    /**
     * The flavor chosen for the current company picks the XML file; with no company yet the
     * common messages are used.
     */
    public static ErrorMessage findMessage(Context context, String key) {
        IOPMFlavorBuilder flavor = IOPMFlavorBuilder.instance(null);
        int xmlFile = flavor == null ? 0 : flavor.getXmlFile();
        try {
            return ErrorMessageUtil.Companion.parseXML(xmlFile, context).get(key);
        } catch (Exception e) {
            return null;
        }
    }
}

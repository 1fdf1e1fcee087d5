/*
 * Checks both directions of the notification-settings convertor. toJsonString builds the
 * changeNotificationSettings call from a registration id, a NotificationModel and an optional
 * unregister Boolean, and toModel reads a reply back to a boolean. The request test parses the
 * produced string with JSONObject and reads the nested objects, so it depends on key names and not
 * on field order. The reply test covers plain true and false returns, a Fault reply and a null
 * reply, and the last two must surface as WebserviceException.
 */
package com.intuit.ems.iopm.webservice.convertor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.intuit.ems.iopm.model.NotificationModel;
import com.intuit.ems.iopm.webservice.WebserviceException;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The notification settings request and replies: the three reminder switches under "model", the
 * unregister flag only when given; a reply's "return", and a fault or an empty reply as an error.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangeNotificationsConvertorTest {

    @Test
    public void requestCarriesTheSwitchesAndTheUnregisterFlagOnlyWhenGiven() throws Exception {
        NotificationModel model = new NotificationModel();
        model.isSendPayday = true;
        model.isSendForms = true;
        // Only the payday and forms switches are turned on. The tax switch keeps its default, and
        // getBoolean on isSendTax would throw if the key were absent, so the default must be
        // written out as false rather than omitted.
        JSONObject call = new JSONObject(ChangeNotificationsConvertor.toJsonString("fcm-1", model, false)).getJSONObject("changeNotificationSettings");
        assertEquals("fcm-1", call.getString("registrationId"));
        assertTrue(call.getJSONObject("model").getBoolean("isSendPayday"));
        assertFalse(call.getJSONObject("model").getBoolean("isSendTax"));
        assertFalse(call.getBoolean("isUnregister"));
        assertFalse(new JSONObject(ChangeNotificationsConvertor.toJsonString("fcm-1", model, null)).getJSONObject("changeNotificationSettings").has("isUnregister"));
    }

    @Test
    public void replyIsItsReturnAndAFaultIsAnError() throws Exception {
        assertTrue(ChangeNotificationsConvertor.toModel("{\"changeNotificationSettingsResponse\":{\"return\":true}}"));
        assertFalse(ChangeNotificationsConvertor.toModel("{\"changeNotificationSettingsResponse\":{\"return\":false}}"));
        assertThrows(WebserviceException.class, () -> ChangeNotificationsConvertor.toModel(
                "{\"Fault\":{\"faultcode\":\"DeviceNotRegistered\",\"faultstring\":\"This device isn't registered for notifications.\"}}"));
        assertThrows(WebserviceException.class, () -> ChangeNotificationsConvertor.toModel(null));
    }
}

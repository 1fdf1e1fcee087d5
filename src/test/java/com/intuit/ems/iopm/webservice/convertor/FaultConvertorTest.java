/*
 * Checks FaultConvertor.checkIfFault, which returns a Fault when the reply's top level holds a
 * Fault object and null otherwise, including for an empty string.
 */
package com.intuit.ems.iopm.webservice.convertor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.intuit.ems.iopm.webservice.Fault;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FaultConvertorTest {

    @Test
    public void readsFaultWithServiceException() throws Exception {
        // The PayrollWebServiceException object inside detail becomes fault.webException, with its
        // code and message.
        Fault fault = FaultConvertor.checkIfFault("{\"Fault\":{\"faultcode\":\"soap:Server\",\"faultstring\":\"Please sign in again\","
                + "\"detail\":{\"PayrollWebServiceException\":{\"code\":\"UserLockedOut\",\"message\":\"Locked\"}}}}");
        assertEquals("soap:Server", fault.faultcode);
        assertEquals("Please sign in again", fault.faultstring);
        assertEquals("UserLockedOut", fault.webException.code);
        assertEquals("Locked", fault.webException.message);
    }

    @Test
    public void answerWithoutFaultIsNoFault() throws Exception {
        assertNull(FaultConvertor.checkIfFault("{\"logoutResponse\":\"\"}"));
        assertNull(FaultConvertor.checkIfFault(""));
    }

    /**
     * A Fault without faultstring does not come back as a partial Fault: the JSONException escapes
     * checkIfFault.
     */
    @Test(expected = JSONException.class)
    public void faultWithoutFaultStringIsRejected() throws Exception {
        FaultConvertor.checkIfFault("{\"Fault\":{\"faultcode\":\"soap:Server\"}}");
    }
}

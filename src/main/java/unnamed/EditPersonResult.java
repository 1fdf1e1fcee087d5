package unnamed;

import com.intuit.ems.iopm.webservice.QBPServiceResponse;

/**
 * Result of the edit-employee call: the raw service response and its body once the generic error
 * checks have passed.
 */
public class EditPersonResult {
    public QBPServiceResponse serviceResponse;
    public String responseBody;
}

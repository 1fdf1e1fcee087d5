/*
 * Pairs a paycheck with a pay schedule id and looks up the paycheck's employee on demand through
 * PayrollModel.
 */
package com.intuit.ems.iopm.model;

import com.intuit.ems.iopm.webservice.WebserviceException;

public class PayCheckWithPersonDetails {

    private Paycheck mPaycheck = null;
    private Employee mPerson = null;
    private long mPayScheduleId;

    public PayCheckWithPersonDetails(Paycheck paycheck, long payScheduleUniqueId) {
        this.mPaycheck = paycheck;
        this.mPayScheduleId = payScheduleUniqueId;
    }

    public Paycheck getPaycheck() {
        return this.mPaycheck;
    }

    /**
     * Each call fetches the schedule by id and scans its employees for one whose id equals
     * personId. Either exception yields null; with no match, the call returns the employee found
     * by an earlier call, or null.
     */
    public Employee getPersonDetails() {
        try {
            PaySchedule ps = PayrollModel.instance().getPayScheduleById(mPayScheduleId);
            if (ps != null) {
                for (Employee e : PayrollModel.instance().getEmployeesForPaySched(ps)) {
                    if (mPaycheck.personId == e.id) {
                        mPerson = e;
                        break;
                    }
                }
            }
        } catch (WebserviceException e) {
            return null;
        } catch (InterruptedException e) {
            return null;
        }
        return mPerson;
    }

}

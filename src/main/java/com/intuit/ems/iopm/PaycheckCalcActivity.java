/*
 * Works out pay amounts for contractors and employees on top of the shared PayrollModel.
 * Contractor pay is summed locally from positive wage quantities, written back to the model and
 * returned. For an employee, getWagesForEmp turns the active wages into paycheck rows and folds
 * edited sick, vacation, holiday and bereavement pay into the salary quantity.
 * calcNetPayForEmployee then sends those rows with the pay schedule's dates to MobileManagerProxy
 * to get the net pay. getTimeTrackingHours fills zero hourly quantities from time-tracking data.
 * These calls read paySchedule, so it must be set first.
 */
package com.intuit.ems.iopm;

import com.intuit.ems.iopm.model.ContractorModel;
import com.intuit.ems.iopm.model.DatumType;
import com.intuit.ems.iopm.model.Employee;
import com.intuit.ems.iopm.model.EmployeePayInfoModelLite;
import com.intuit.ems.iopm.model.EmployeeTimeTrackingInfo;
import com.intuit.ems.iopm.model.PayCheckWagesModelLite;
import com.intuit.ems.iopm.model.PaySchedule;
import com.intuit.ems.iopm.model.PayrollModel;
import com.intuit.ems.iopm.model.Paytype;
import com.intuit.ems.iopm.model.Person;
import com.intuit.ems.iopm.model.WageItemID;
import com.intuit.ems.iopm.util.PaydayUtil;
import com.intuit.ems.iopm.webservice.MobileManagerProxy;
import com.intuit.ems.iopm.webservice.WebserviceException;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * This class does the calculations for employee and contractor net pay. 
 */
public class PaycheckCalcActivity extends BaseMenuActivity {
	
	/**
	 * Must be set before calcNetPayForEmployee or getTimeTrackingHours; both read its period and
	 * payday dates without a null check.
	 */
	public PaySchedule paySchedule = null;
	
	/**
	 * Calculate net pay for the selected contractor
	 * @return contractors net pay
	 */
	public BigDecimal calcNetPayForContractor(){
		Person contractor;
		contractor = PayrollModel.instance().getSelectedContractor();
		// This overwrites the stored netPay and sums only positive quantities, e.g. 250, 0 and -10
		// give 250. Each quantity is converted from its decimal string form, so 0.1 becomes
		// exactly 0.1.
		contractor.netPay=new BigDecimal(0);
		for(Paytype wc: contractor.activeWages){
			
			if(wc.quantity > 0)
				contractor.netPay = contractor.netPay.add(new BigDecimal(String.valueOf(wc.quantity)));
		}
		return contractor.netPay;
	}
	/**
	 * Calculate net pay for a contractor
	 * @param contractorModel
	 * @return contractors net pay
	 */
	public BigDecimal calcNetPayForContractorParam(ContractorModel contractorModel){
		// Same rule as calcNetPayForContractor, applied to the given model: it resets netPay, adds
		// only positive quantities via their string form, and returns the stored total.
		contractorModel.netPay=new BigDecimal(0);
		for(Paytype wc: contractorModel.activeWages){
			
			if(wc.quantity > 0)
				contractorModel.netPay = contractorModel.netPay.add(new BigDecimal(String.valueOf(wc.quantity)));
		}
		return contractorModel.netPay;
	}


	/**
	 * Calculate net pay for one person
	 */
	public double calcNetPayForEmployee(Employee employee) throws WebserviceException {
		double netPay = 0;
		List<PayCheckWagesModelLite> payCheckWages = getWagesForEmp(employee);
		// An employee not ready for pay, or with no positive wage, gets 0 without a web service
		// call.
		if ((employee.isReadyForPay) && payCheckWages.size() > 0) {
				EmployeePayInfoModelLite employeePayInfo = new EmployeePayInfoModelLite();
				employeePayInfo.employeeId = employee.id;
				
				PayCheckWagesModelLite[] payCheckWagesArray = new PayCheckWagesModelLite[payCheckWages.size()];
				employeePayInfo.payDayValues = payCheckWages.toArray(payCheckWagesArray);

				netPay = MobileManagerProxy.instance().calculateNetPay(
				PaydayUtil.getDateModel(paySchedule.periodStartDate),
				PaydayUtil.getDateModel(paySchedule.periodEndDate),
				PaydayUtil.getDateModel(paySchedule.nextPayDay),
						employeePayInfo);
		}
		return netPay;
	}
	
	public void getTimeTrackingHours(List<Employee> employees){
		List<Employee> employeesWithOpenTrackers = new ArrayList<Employee>();
		
		// With time tracking off for the company, no wage quantity is touched.
		if(! PayrollModel.instance().getCompModel().haveTimeTracking)  // don't call if time tracking is turned off
			return;
		
		for(Employee employee: employees){
			// if timesheet is on, get hours hasn't been set, and it's hourly then add to array to call web service on
			if (employee.isTimeSheetsTrackingEnabled){
				for(Paytype pType: employee.activeWages){
					// Only employees with timesheets on whose hourly wage quantity is still 0 are
					// requested, and each is added at most once.
					if(pType.wageItemId.equals(WageItemID.HOURLY_PAY.toString()) && pType.quantity == 0)
					{
						employeesWithOpenTrackers.add(employee);		
						break;
					}
				}	
			}
		}
		
		if(employeesWithOpenTrackers.size() > 0) {	
			ArrayList<Long> empIds = new ArrayList<Long>();
			for(Employee e: employeesWithOpenTrackers)
				empIds.add( Long.valueOf(e.id));
			
			// Period dates are sent as year-month-day strings in the US locale, so the format does
			// not depend on the device locale.
			SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

            List<EmployeeTimeTrackingInfo> timeTrackingInfo = MobileManagerProxy.instance().getTimeTrackingHours(empIds, 
            		simpleFormat.format(paySchedule.periodStartDate.getTime()),simpleFormat.format(paySchedule.periodEndDate.getTime())); 
            
            if(timeTrackingInfo == null)
            	return;
            
			for(EmployeeTimeTrackingInfo ett : timeTrackingInfo){
				for(Employee e: employees){
					// Hours go into the first hourly wage of the employee whose id matches, and
					// the search stops at the first match.
					if(e.id == ett.employeeID){
						for(Paytype pType: e.activeWages){
							if(pType.wageItemId.equals(WageItemID.HOURLY_PAY.toString())){
								pType.quantity = ett.totalTTHours;
								break;
							}
						}
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Gets the wages for the given person
	 * 
	 * @param employee
	 * @return list of wages with quantity greater than zero
	 */
	public ArrayList<PayCheckWagesModelLite> getWagesForEmp(
			Employee employee) {
		ArrayList<Paytype> wages = employee.activeWages;
		ArrayList<PayCheckWagesModelLite> payCheckWages = new ArrayList<PayCheckWagesModelLite>();
		// salary is reduced by edits to sick, vacation, holiday and bereavement pay
		float salaryAdjustedbyMilage = 0;
		Paytype salaryWage = null;
		PayCheckWagesModelLite salaryWageModel = null;
		Set<String> reimbursementWageIDSet = new HashSet<String>();
		reimbursementWageIDSet.add("SICK_PAY");
		reimbursementWageIDSet.add("VACATION_PAY");
		reimbursementWageIDSet.add("HOLIDAY_PAY");
		reimbursementWageIDSet.add("BEREAVEMENT_PAY");

		// Rows are built only for employees ready for pay; otherwise the list comes back empty.
		if (employee.isReadyForPay) {
			for (Paytype wage : wages) {
				PayCheckWagesModelLite payCheckWage = new PayCheckWagesModelLite();
				if (wage.quantity > 0) {
					if (wage.datumType == DatumType.HOUR_DATUM) {
						payCheckWage.hours = wage.quantity;
					} else {
						payCheckWage.wageAmount += wage.quantity;
					}
					payCheckWage.employeeWageItemId = wage.id;
					payCheckWage.wageItemId = wage.wageItemId;
					payCheckWage.wageName = wage.wageItemName;
					payCheckWages.add(payCheckWage);
				}

				// The salary adjustment is collected across the whole loop and applied only after
				// it. The edited reimbursement wages are adjusted only while the employee has no
				// paycheck from getPaycheck(true).
				if (employee.payRateType
						.equalsIgnoreCase(getString(R.string.salary))) {
					if (wage.wageItemId.equals("SALARY")) {
						salaryWage = wage;
						salaryWageModel = payCheckWage;
					}
					if (employee.getPaycheck(true) == null) {
						if (reimbursementWageIDSet.contains(wage.wageItemId)) {
							if (wage.isEdited) {
								// The edit delta is the new quantity minus origQty. Resetting
								// origQty and isEdited means a second call does not take the same
								// edit off the salary again.
								salaryAdjustedbyMilage += (wage.quantity - wage.origQty);
								wage.origQty = wage.quantity;
								wage.isEdited = false;
							}
						}
					}

				}
			}
			if ((salaryWage != null) && (salaryWageModel != null)) {
				// For example, salary 2000 with vacation pay edited from 0 to 100 gives 1900. An
				// adjustment of 2500 clamps the salary to 0 rather than going negative.
				if ((salaryWage.quantity - salaryAdjustedbyMilage) > 0) {
					salaryWage.quantity -= salaryAdjustedbyMilage;
				} else {
					salaryWage.quantity = 0;
				}
                // The adjusted salary is written to the salary row's hours and becomes its new
                // origQty. This row object was created even if its original quantity was not
                // positive and it was not added to the list.
                salaryWageModel.hours = salaryWage.quantity;
                salaryWage.origQty = salaryWage.quantity;
			}

		}
		return payCheckWages;
	}

}

package com.intuit.ems.iopm.milestones;

import android.content.SharedPreferences;

import com.intuit.ems.iopm.BaseIOPMActivity;
import com.intuit.ems.iopm.R;
import com.intuit.ems.iopm.model.CompanyModel;
import com.intuit.ems.iopm.model.Employee;
import com.intuit.ems.iopm.model.PayrollModel;
import com.intuit.ems.iopm.util.PaydayUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class NewEmployeeMilestone extends Milestone {

  /**
   * We count an employee as "new" for the first 60 days after hire
   */
  public static final int NEW_EMPLOYEE_THRESHOLD_DAYS = -60;

  /**
   * Return the employee object which corresponds to the employee
   * with the most recent hire date. Handle nulls.
   *
   * @param employees List of all the employees for the company.
   * @return Employee object with the latest hire date. null on nulls
   *        everywhere
   */
  public static Employee findLatestHire(List<Employee> employees) {
    Employee empVar = null;

    if(employees == null || employees.isEmpty())
    {
      return null;
    }

    for(int i = 0 ; i < employees.size() ; i++)
    {
      Employee nextEmp = employees.get(i);
      // Employees without a hire date are skipped. On equal dates the earlier-listed one is kept.
      // The result is null when no employee has a hire date.
      if(nextEmp.hireDate != null && (empVar == null || empVar.hireDate == null || empVar.hireDate.before(nextEmp.hireDate)))
      {
        empVar = nextEmp;
      }

    }
    return empVar;
  }

  public static boolean checkEligibility()
  {


    if(PaydayUtil.getApplicationVersion(BaseIOPMActivity.currentContext).equals(SECURITY_RELEASE_NUMBER)) {
      return false;
    }

    if(PaydayUtil.getAppDebuggable(BaseIOPMActivity.currentContext))
    {
      return PayrollModel.instance().selectedMilestone == MilestoneEnum.NEWEMPLOYEE;
    }
    else
    {

      if(!showThisMileStone(MilestoneEnum.NEWEMPLOYEE)) {
        return false;
      }

      boolean eligible = false;
      CompanyModel compModel;
      HashMap<String, ArrayList<Employee>> employeesDict;
      List<Employee> employeesList;

      compModel = PayrollModel.instance().getCompModel();
      employeesDict = PayrollModel.instance().getEmployeesDict();

      employeesList = new ArrayList<>();
      // Merges every list in the dictionary into one, skipping null lists.
      for(ArrayList<Employee> empList : employeesDict.values()) {
        if(empList != null) {
          employeesList.addAll(empList);
        }
      }

      // Key "NE" plus company id holds the date the card was last shown, as year/month/day; null
      // if never shown.
      String latestNotifiedDate = mPreferences.getString("NE" + compModel.id, null);

      Employee latestEmployee = findLatestHire(employeesList);
      Calendar registerlimitDate;
      registerlimitDate = new GregorianCalendar();
      //get the date, subtract 60, if below dont show
      registerlimitDate.add(Calendar.DATE, NEW_EMPLOYEE_THRESHOLD_DAYS);

      // A non-null result from findLatestHire always has a hire date, so the checks below can read
      // it.
      if(latestEmployee == null) {
        //no employees registered. Dont show dialog
        return false;
      }
      else if(latestEmployee.hireDate.before(registerlimitDate)) {
        //Latest hire is older than the threshold days. Dont show dialog
        return false;
      }
      else if(latestNotifiedDate != null)
      {
        //We've notified before and we have a date recorded.
        Date latestNotifiedDateObj;
        // recordMilestoneShown writes month and day without zero padding, for example "/3/5".
        // Parsing with "MM" and "dd" still accepts single digits.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat( "yyyy/MM/dd", Locale.US );
        try {
          latestNotifiedDateObj = simpleDateFormat.parse(latestNotifiedDate);
        } catch (ParseException e) {
          //got a non-parse-able date.
          return false;
        }
        // After a notification, the cutoff moves to the last notified date, so only hires after it
        // show the card again.
        registerlimitDate = new GregorianCalendar();
        registerlimitDate.setTime(latestNotifiedDateObj);
      }
      //if beyond registerlimitDate Date (last notified date)
      //  show this is new!
      //else dont show
      if(latestEmployee.hireDate.after(registerlimitDate)) {
        return true;
      }


      return eligible;
    }
  }

  @Override
  public String getMilestoneDescription()
  {
    return mContext.getString(R.string.new_employee_milestone_desc);
  }

  @Override
  public String getMilestoneTitle()
  {
    return mContext.getString(R.string.new_employee_milestone_title);
  }

  @Override
  public void recordMilestoneShown()
  {
    //Save this user's preferences for not showing it again...
    Calendar installdate = new GregorianCalendar();
    // Calendar.MONTH is zero-based, hence the +1. The text must stay parseable by the "yyyy/MM/dd"
    // format in checkEligibility.
    String installDate = installdate.get(Calendar.YEAR) + "/" + (installdate.get(Calendar.MONTH)+1) + "/" + installdate.get(Calendar.DAY_OF_MONTH);

    SharedPreferences.Editor prefEditor = mPreferences.edit();
    prefEditor.putString("NE" + PayrollModel.instance().getCompModel().id, installDate);
    prefEditor.commit();
  }
}

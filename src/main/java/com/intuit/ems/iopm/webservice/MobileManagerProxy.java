/*
 * Wraps each payroll web service call. A matching convertor's toJsonString builds the request
 * string, and mirroredCall, inherited from WebserviceManagerProxy, sends it. Company preferences
 * go through v4Call instead. The convertor's toModel then parses the response into models. Several
 * methods also touch shared state in the PayrollModel singleton: approvePaychecks clears cached
 * paycheck ids, getEmployeeModelsForPaySchedule caches employees, and the company methods load
 * containers there. Realm binding goes through LoginManager with a listener. On success the
 * listener marks the session as bound, and bindRealmThenRun then starts the caller's runnable on a
 * new thread.
 */
package com.intuit.ems.iopm.webservice;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.intuit.ems.iopm.R;
import com.intuit.ems.iopm.contextholder.ContextHolder;
import com.intuit.ems.iopm.logger.QBPLogger;
import com.intuit.ems.iopm.model.ClientVersionModel;
import com.intuit.ems.iopm.model.CompanyContainer;
import com.intuit.ems.iopm.model.CompanyV4;
import com.intuit.ems.iopm.model.ContractorModel;
import com.intuit.ems.iopm.model.ContractorPayInfoModel;
import com.intuit.ems.iopm.model.DateTimeModel;
import com.intuit.ems.iopm.model.Employee;
import com.intuit.ems.iopm.model.EmployeePayInfoModelLite;
import com.intuit.ems.iopm.model.EmployeeTimeTrackingInfo;
import com.intuit.ems.iopm.model.NotificationModel;
import com.intuit.ems.iopm.model.PayPeriod;
import com.intuit.ems.iopm.model.PaySchedule;
import com.intuit.ems.iopm.model.Paycheck;
import com.intuit.ems.iopm.model.PayrollModel;
import com.intuit.ems.iopm.model.TaxOrFormItemDue;
import com.intuit.ems.iopm.tracker.AnalyticsDelegator;
import com.intuit.ems.iopm.tracker.QBPTrackingEvent;
import com.intuit.ems.iopm.util.LDFeatureFlagManager;
import com.intuit.ems.iopm.util.Utility;
import com.intuit.ems.iopm.webservice.convertor.ApproveContractorPaymentsConvertor;
import com.intuit.ems.iopm.webservice.convertor.CalculateNetPayConvertor;
import com.intuit.ems.iopm.webservice.convertor.ChangeNotificationsConvertor;
import com.intuit.ems.iopm.webservice.convertor.CompanyContainerSelectConvertor;
import com.intuit.ems.iopm.webservice.convertor.CreateElectronicFormFilingsConverter;
import com.intuit.ems.iopm.webservice.convertor.CreateElectronicTaxPaymentsConverter;
import com.intuit.ems.iopm.webservice.convertor.DeleteChecksConvertor;
import com.intuit.ems.iopm.webservice.convertor.DeletePaycheckConverter;
import com.intuit.ems.iopm.webservice.convertor.GetApprovePaychecksLiteConvertor;
import com.intuit.ems.iopm.webservice.convertor.GetBankingHolidaysConverter;
import com.intuit.ems.iopm.webservice.convertor.GetCompanyContainersConvertor;
import com.intuit.ems.iopm.webservice.convertor.GetCompanyV4Converter;
import com.intuit.ems.iopm.webservice.convertor.GetContractorModelsLiteConvertor;
import com.intuit.ems.iopm.webservice.convertor.GetContractorPaymentConvertor;
import com.intuit.ems.iopm.webservice.convertor.GetContractorPaymentSummaryConvertor;
import com.intuit.ems.iopm.webservice.convertor.GetCreatePaymentsConvertor;
import com.intuit.ems.iopm.webservice.convertor.GetEmployeeModelsLiteByIdsConvertor;
import com.intuit.ems.iopm.webservice.convertor.GetEmployeeModelsLiteConvertor;
import com.intuit.ems.iopm.webservice.convertor.GetEmployeePaidDatesConvertor;
import com.intuit.ems.iopm.webservice.convertor.GetEmployeePaychecksByIdConvertor;
import com.intuit.ems.iopm.webservice.convertor.GetLatestVersionInfoConvertor;
import com.intuit.ems.iopm.webservice.convertor.GetPaidPeriodConvertor;
import com.intuit.ems.iopm.webservice.convertor.GetPayPeriodByScheduleConvertor;
import com.intuit.ems.iopm.webservice.convertor.GetPaySchedulesLiteConvertor;
import com.intuit.ems.iopm.webservice.convertor.GetPayrollSummaryConvertor;
import com.intuit.ems.iopm.webservice.convertor.GetPreComputedTaxItemsDueConvertor;
import com.intuit.ems.iopm.webservice.convertor.GetPreviewPaychecksLiteConvertor;
import com.intuit.ems.iopm.webservice.convertor.GetTimeTrackingHoursConverter;
import com.intuit.ems.iopm.webservice.convertor.IFSPGetFundingDateConvertor;
import com.intuit.ems.iopm.webservice.convertor.IFSPGetSubmissionDeadlineDateConvertor;
import com.intuit.ems.iopm.webservice.convertor.LogoutMobileConvertor;
import com.intuit.ems.iopm.webservice.convertor.SampleCompanyConvertor;
import com.intuit.ems.iopm.webservice.convertor.SendRegistrationIDConvertor;
import com.intuit.ems.iopm.webservice.convertor.SetFakeDateConvertor;
import com.intuit.ems.iopm.webservice.oauth2.BindRealmResultListener;
import com.intuit.ems.iopm.webservice.oauth2.LoginManager;
import com.intuit.ems.iopm.webservice.oauth2.OAuth2Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Wrappers around the mirrored web service calls
 * */
public class MobileManagerProxy extends WebserviceManagerProxy {

    /**
     * Shared instance that instance() creates lazily; being public, callers can also replace or
     * reset it directly.
     */
    public static MobileManagerProxy singleton = null;
    /**
     * While true, instance() stops creating an instance and returns whatever singleton holds,
     * which is null if none was made yet.
     */
    public static boolean instanceCreationBlocked = false;
    public MobileManagerProxy() {

    }
    /**
     * Creates an instance only when none exists and creation is not blocked; otherwise returns the
     * current field value unchanged.
     */
    public static MobileManagerProxy instance() {
        if (null == singleton && !instanceCreationBlocked)
            singleton = new MobileManagerProxy();
        return singleton;
    }

    /**
     * Sends the filing deadline id and parses the returned submission deadline into a
     * DateTimeModel.
     */
    public DateTimeModel IFSPGetSubmissionDeadlineDate(long electronicFormFilingDeadlineID) throws WebserviceException {
        String postData = IFSPGetSubmissionDeadlineDateConvertor
                .toJsonString(electronicFormFilingDeadlineID);

        String dataStr = mirroredCall(postData, true);

        return IFSPGetSubmissionDeadlineDateConvertor.toModel(dataStr);
    }

    /**
     * The response body is discarded; the caller learns of failure only through a
     * WebserviceException.
     */
    public void approveContractorPayments(long[] checkIds, boolean isDryRun,
                                          boolean notifyEachEmployee) throws WebserviceException {

        String getApprovedChecks = ApproveContractorPaymentsConvertor.toJsonString(checkIds, isDryRun, notifyEachEmployee);

        mirroredCall(getApprovedChecks, false);
    }

    /**
     * Approves the given checks and returns the strings the convertor parses from the response. On
     * the way, it drops cached paycheck ids for the selected schedule's first pay period.
     */
    public String[] approvePaychecks(long[] checkIds, boolean isDryRun,
                                     boolean notifyEachEmployee) throws WebserviceException {

        String getApproveChecksLiteParams = GetApprovePaychecksLiteConvertor.toJsonString(
                checkIds, isDryRun, notifyEachEmployee);

        String data = mirroredCall(getApproveChecksLiteParams, false);
        // This runs only after mirroredCall returned, so a failed call throws before the cache is
        // touched.
        List<PayPeriod> payPeriodList = PayrollModel
                .instance().getPayPeriodByScheduleId(
                        PayrollModel.instance().getSelectedPayScheduleIndex());
        
        /*Clear the cached paycheck ids of the first pay period of the selected schedule*/
        if(payPeriodList != null && payPeriodList.size()>0) {
            PayPeriod p = payPeriodList.get(0);
            // The cache map is keyed by the period's value; a period with no entry is skipped
            // rather than created.
            if(PayrollModel.instance().getPaycheckIdsByPeriod().get(p.getValue()) != null) {
                PayrollModel.instance().getPaycheckIdsByPeriod().get(p.getValue()).clear();
            }
        }
        return GetApprovePaychecksLiteConvertor.toModel(data);
    }

    /**
     * Packs earnings, hours, benefits and the employee pay model into one request and returns the
     * net pay amount parsed from the reply.
     */
    public double calculateNetPay(JSONObject mobileEarnings, JSONObject mobileHours, JSONObject mobileBenefits, EmployeePayInfoModelLite mobileEmployeePayModel) throws WebserviceException {
        String obj = CalculateNetPayConvertor.toJsonString(mobileEarnings,
                mobileHours,
                mobileBenefits, mobileEmployeePayModel);
        String json = mirroredCall(obj, true);

        return CalculateNetPayConvertor.toModel(json);
    }

    /**
     * Returns the Boolean the convertor reads from the reply to the settings change for this
     * device.
     */
    public Boolean changeNotificationSettings(String deviceId, NotificationModel model, Boolean allSettingsChecked) throws WebserviceException {
        String obj = ChangeNotificationsConvertor.toJsonString(deviceId,model,allSettingsChecked);
        String json = mirroredCall(obj, true);
        return ChangeNotificationsConvertor.toModel(json);
    }

    /**
     * Sends the payroll summary parameters together with per-contractor pay info and returns the
     * payments the server created.
     */
    public Paycheck[] createContractorPayments(JSONObject setPayrollSummaryParam, ContractorPayInfoModel[] contractorPayInfo) throws WebserviceException {
        String jobj = GetCreatePaymentsConvertor.toJsonString(setPayrollSummaryParam, contractorPayInfo);
        String json = mirroredCall(jobj, false);
        return  GetCreatePaymentsConvertor.toModel(json);
    }

    /**
     * Returns the filing items as parsed back from the server's reply, not the list that was
     * passed in.
     */
    public List<TaxOrFormItemDue> createElectronicFormFilings(List<TaxOrFormItemDue> taxesAndForms) throws WebserviceException {
        String jobj = CreateElectronicFormFilingsConverter.toJsonString(taxesAndForms);
        String json = mirroredCall(jobj, false);
        return CreateElectronicFormFilingsConverter.toModel(json);
    }

    /**
     * Like createElectronicFormFilings, but requests tax payments; the returned list comes from
     * the reply.
     */
    public List<TaxOrFormItemDue> createElectronicTaxPayments(List<TaxOrFormItemDue> taxesAndForms) throws WebserviceException {
        String jobj = CreateElectronicTaxPaymentsConverter.toJsonString(taxesAndForms);
        String json = mirroredCall(jobj, false);
        return CreateElectronicTaxPaymentsConverter.toModel(json);
    }

    /**
     * Uses the preview-paychecks convertor both to build the request and to parse the resulting
     * paychecks.
     */
    public Paycheck[] createPaychecks(JSONObject mobileEarnings, JSONObject mobileHours, JSONObject mobileBenefits, EmployeePayInfoModelLite[] mobilePayModel) throws WebserviceException {
        String getPaycheckParam = GetPreviewPaychecksLiteConvertor.toJsonString(mobileEarnings,
                mobileHours,
                mobileBenefits, mobilePayModel);
        String dataStr = mirroredCall(getPaycheckParam, true);
        return GetPreviewPaychecksLiteConvertor.toModel(dataStr);
    }

    /**
     * The value toModel returns is ignored, so any effect of the reply happens inside the
     * convertor.
     */
    public void createSample() throws WebserviceException {
        String obj = SampleCompanyConvertor.toJSonString();
        String jsonString = mirroredCall(obj,true);

        SampleCompanyConvertor.toModel(jsonString);
    }

    public void deleteChecks(long[] checkIds, boolean voidChecks) throws WebserviceException {
        String deleteChecksJObj = DeleteChecksConvertor.toJSonString(checkIds, voidChecks);
        mirroredCall(deleteChecksJObj,false);
    }

    /**
     * The convertor takes the employee id first and the paycheck id second, the reverse of this
     * method's parameter order.
     */
    public void deletePaycheck(long paycheckId,long empID) throws WebserviceException {
        String deletePaycheckParam = DeletePaycheckConverter.toJsonString(empID, paycheckId);

        mirroredCall(deletePaycheckParam, false);
    }

    /**
     * The year is passed as a string; the reply is parsed into a list of holiday dates.
     */
    public List<Date> getBankingHolidays(String year) throws WebserviceException {
        String param = GetBankingHolidaysConverter.toJsonString(year);
        String jsonStr = mirroredCall(param,true);
       return GetBankingHolidaysConverter.toModel(jsonStr);
    }

    /**
     * Returns nothing. The parsed containers, with the possibly null listener, go to
     * PayrollModel.loadCompanies, which does the loading and notification.
     */
    public void getCompanyContainers(@Nullable CompanyContainersLoadedListener listener) throws WebserviceException {

        String jobj = GetCompanyContainersConvertor.toJSonString();

        String json = mirroredCall(jobj, true);

        List<CompanyContainer> containers = GetCompanyContainersConvertor.toModel(json);
        PayrollModel.instance().loadCompanies(containers, listener);

    }


    /**
     * The only call here that uses v4Call instead of mirroredCall.
     */
    public CompanyV4 getCompanyPreferences_V4() throws WebserviceException{
        String jObj = GetCompanyV4Converter.toJsonString();

        String jsonStr = v4Call(jObj);

        return GetCompanyV4Converter.toModel(jsonStr);
    }
    /**
     * Fetches contractor payments for the given ids in one request.
     */
    public List<Paycheck> getContractorChecksByIds(List<Long> checkIds) throws WebserviceException {
        String jObj = GetContractorPaymentConvertor
                .toJsonString(checkIds);

        String jsonStr = mirroredCall(jObj,
                true);

        return GetContractorPaymentConvertor.toModel(jsonStr);
    }

    public ContractorModel[] getContractorModels() throws WebserviceException {
        String jObj = GetContractorModelsLiteConvertor.toJsonString();
        String jsonStr = mirroredCall(jObj, true);
        return GetContractorModelsLiteConvertor.toModel(jsonStr);
    }

    /**
     * Wraps the id in a one-element list for the batch call. It returns the first employee, or
     * null when the batch call returns null.
     */
    public Employee getEmployeeModelById(Long id) throws WebserviceException {
        List<Employee> employees = getEmployeeModelsByIds(new ArrayList<Long>(Collections.singletonList(id)));
        return employees!= null ? employees.get(0) : null;
    }

    /**
     * Fetches the employees for a schedule and period, caches them in PayrollModel, and returns
     * them. The request carries both the period and the next pay date.
     */
    public List<Employee> getEmployeeModelsForPaySchedule(long scheduleID,
                                                          JSONObject period, JSONObject nextPaypayDate) throws WebserviceException, InterruptedException
    {
        try
        {
            String getEmployeesParam = GetEmployeeModelsLiteConvertor.toJsonString(
                    scheduleID, period, nextPaypayDate);

            String getEmployeeRsp = mirroredCall(getEmployeesParam,
                    true);

            // The cast requires the convertor to return an ArrayList.
            ArrayList<Employee> employees = (ArrayList<Employee>) GetEmployeeModelsLiteConvertor.toModel(getEmployeeRsp);

            // The schedule's nextPayDay is needed to build the PayPeriod that forms the cache key.
            PaySchedule schedule = PayrollModel.instance().getPayScheduleById(scheduleID);
            PayPeriod p;
            try {
                p = new PayPeriod(Utility.dateFromJsonFormat(period),
                        Utility.dateFromJsonFormat(nextPaypayDate), schedule.nextPayDay);
                // The key is the period's string form followed by the schedule id; schedule 42
                // appends "42" to it.
                PayrollModel.instance().getEmployeesDict().put(p.toString() + Long.toString(schedule.id), employees);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return employees;
        }
        catch (WebserviceException e)
        {
            // Session expiry is not tracked as an employee-loading error. Either way, the
            // exception is rethrown below.
            if(!isSessionExpiredMessage(e.getMessage()))
            {
                AnalyticsDelegator
                        .getInstance().trackScreenView(
                        "Alert-GetEmployeesError", "Workers",
                        "MainApp");
            }

            throw e;
        }
    }

    public ClientVersionModel getLatestVersionInfo() throws WebserviceException {
        String latestVersionParam = GetLatestVersionInfoConvertor.toJsonString();
        String dataStr = mirroredCall(latestVersionParam, true);
        return GetLatestVersionInfoConvertor.toModel(dataStr);
    }

    public long[] getPaidDatesByEmployee(long id, JSONObject period) throws WebserviceException {
        String getPaidDateForEmployeesParam  = GetEmployeePaidDatesConvertor.toJsonString(id, period);
        String dataStr = mirroredCall(getPaidDateForEmployeesParam, true);
        return GetEmployeePaidDatesConvertor.toModel(dataStr);
    }

    public long[] getPaidDatesForContractor(long checkID,
                                            JSONObject period) throws WebserviceException {

        String getPaychecksLiteParams  = GetContractorPaymentSummaryConvertor.toJsonString(checkID, period);
        String data = mirroredCall(getPaychecksLiteParams, true);
        return GetContractorPaymentSummaryConvertor.toModel(data);
    }

    public List<PayPeriod> getPaidPeriodsBySchedule(JSONObject date, long scheduleID) throws WebserviceException {
        String payPeriodRequestParam = GetPaidPeriodConvertor.toJsonString(date, scheduleID);
        String dataStr = mirroredCall(payPeriodRequestParam, true);
        return GetPaidPeriodConvertor.toModel(dataStr);
    }

    /**
     * A null parse result becomes an empty list, so callers can iterate the result without a null
     * check.
     */
    public List<PayPeriod> getPayPeriodsBySchedule(long schedId) throws WebserviceException {
        String jObj = GetPayPeriodByScheduleConvertor.toJsonString(schedId);
        String jsonStr = mirroredCall(jObj, true);

        List<PayPeriod> periods = GetPayPeriodByScheduleConvertor.toModel(jsonStr);

        if(periods == null) periods = new ArrayList<>();
        return periods;
    }

    public PaySchedule[] getPaySchedulesLite() throws WebserviceException, InterruptedException {
        String obj = GetPaySchedulesLiteConvertor.toJsonString();
        String data = mirroredCall(obj, true);
        return GetPaySchedulesLiteConvertor.toModel(data);
    }

    /**
     * Fetches employee paychecks for the given transaction ids in a single request.
     */
    public List<Paycheck> getPaychecksByIds(List<Long> payrollTransactionsIds) throws WebserviceException {
        String jObj = GetEmployeePaychecksByIdConvertor
                .toJsonString(payrollTransactionsIds);

        String jsonStr = mirroredCall(jObj,
                true);

        return GetEmployeePaychecksByIdConvertor.toModel(jsonStr);
    }

    /**
     * Returns the paychecks that make up the payroll summary for one schedule and period.
     */
    public List<Paycheck> getPayrollSummaryByPeriod(long scheduleID, JSONObject period,
                                                    JSONObject nextPaypayDate) throws WebserviceException {
        String getPayrollSummaryParam  = GetPayrollSummaryConvertor.toJsonString(scheduleID, period, nextPaypayDate);
        String dataStr = mirroredCall(getPayrollSummaryParam,true);
        return GetPayrollSummaryConvertor.toModel(dataStr) ;
    }

    public List<TaxOrFormItemDue> getPreComputedTaxItemsDue(String year) throws WebserviceException {
        String jobj = GetPreComputedTaxItemsDueConvertor.toJsonString(year);
        String json = mirroredCall(jobj, true);
        return  GetPreComputedTaxItemsDueConvertor.toModel(json);
    }

    /**
     * Returns null both when the company has no time tracking and when the call fails, so the
     * caller cannot tell the two apart.
     */
    public List<EmployeeTimeTrackingInfo> getTimeTrackingHours(List<Long> empIDs, String startDate, String endDate){
        if(!PayrollModel.instance().getCompModel().haveTimeTracking)
        {
            return null;
        }

        try {
            String obj = GetTimeTrackingHoursConverter.toJsonString(empIDs, startDate, endDate);
            String json = mirroredCall(obj, true);
            return GetTimeTrackingHoursConverter.toModel(json);

        }catch (WebserviceException e)
        {
            return null;
        }
    }

    /**
     * Binds the realm that getRealmIdToBind picks for the container, with the flag set to true. A
     * bind failure reaches only the listener, where it is logged, and is not thrown to the caller.
     */
    public final void bindCompanyRealm(CompanyContainer container) throws WebserviceException {
        String realmIdToSet = OAuth2Utils.getRealmIdToBind(container, true);
        // A null container yields a null parent realm id; the container itself is still passed to
        // getRealmIdToBind.
        String parentRealmId = (container != null) ? container.parentRealmId : null;

        // If RealmId to set is empty but a realm has already been bound in the session, don't allow setting empty realm
        if (TextUtils.isEmpty(realmIdToSet) && PayrollModel.instance().isRealmBoundInSession()) {
            // An empty realm is refused once any realm was bound this session; the error text
            // comes from app resources.
            throw new WebserviceException(ContextHolder.getContext().getString(R.string.errorCompanySelection));
        } else {
            LoginManager.getInstance().setRealm(realmIdToSet, parentRealmId, new BindRealmResultListener() {
                @Override
                public void onBindSuccess(Collection<String> scopes) {
                    QBPLogger.d("MobileManagerProxy", "Realm bound successfully. scopes = " + scopes.toString());

                    // Set flag for realm bound in session so that an empty realm is not set afterwards
                    if (!TextUtils.isEmpty(realmIdToSet)) {
                        PayrollModel.instance().setRealmBoundInSession(true);
                    }
                }

                @Override
                public void onBindFailure(Exception e) {
                    QBPLogger.e("MobileManagerProxy", "Realm bind failed. exception = " + e.getMessage());
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * Sends the two request objects and parses the returned funding date into a DateTimeModel.
     */
    public DateTimeModel ifspGetFundingDate(JSONObject electronicFormFundingDate, JSONObject msg) throws WebserviceException {
        String postData = IFSPGetFundingDateConvertor
                .toJsonString(electronicFormFundingDate, msg);

        String dataStr = mirroredCall(postData, true);

        return IFSPGetFundingDateConvertor.toModel(dataStr);
    }

    /**
     * The cast requires the convertor to return an ArrayList.
     */
    public final List<Employee> getEmployeeModelsByIds(List<Long> empIds) throws WebserviceException {
        String getEmployeesParam = GetEmployeeModelsLiteByIdsConvertor.toJsonString(empIds);
        String jsonStr = mirroredCall(getEmployeesParam, true);
        List<Employee> employees = (ArrayList<Employee>) GetEmployeeModelsLiteByIdsConvertor.toModel(jsonStr);
        return employees;
    }

    /**
     * Recognizes expiry only by this phrase inside the message text; a null message counts as not
     * expired.
     */
    public final boolean isSessionExpiredMessage(String str)
    {
        return str != null && str.contains("Please sign in again");
    }

    /**
     * Binds the cached container's realm first, but only when exactly one company container is
     * loaded. It then requests the full container for cID and stores it in PayrollModel.
     */
    public void loadCompanyContainer(String cID, CompanyContainer cachedContainer) throws WebserviceException {

        if(PayrollModel.instance().getCompanyContainers().size() == 1)
            bindCompanyRealm(cachedContainer);
        String companyContainerSelectParam = CompanyContainerSelectConvertor.toJSonString(cID);

        String data = mirroredCall(companyContainerSelectParam, false);

        CompanyContainer container =   CompanyContainerSelectConvertor.toModel(data);
        // Marked fully loaded before PayrollModel receives it.
        container.isFullyLoaded = true;
        PayrollModel.instance().loadCompanyContainer(container);

    }

    public void logout() throws WebserviceException
    {
        String obj = LogoutMobileConvertor.toJsonString();

        mirroredCall(obj,true);
    }

    /**
     * Binds a realm and, on success, runs the runnable. An empty realm in an already bound session
     * is allowed only if the feature flag permits it; either outcome is tracked, and a refusal
     * throws before any bind.
     */
    public final void bindRealmThenRun(final String realmIdToSet, final String parentRealmId, final Runnable runnable) throws WebserviceException {
        // If RealmId to set is empty but a realm has already been bound in the session, don't allow setting empty realm
        if (TextUtils.isEmpty(realmIdToSet) && PayrollModel.instance().isRealmBoundInSession()) {
            if (LDFeatureFlagManager.shouldAllowLegacyCompanyUseWhenRealmIsBound()) {
                AnalyticsDelegator.getInstance().trackAppEvent(new QBPTrackingEvent("AllowLegacyUseInBoundSession", "Login", "MainApp", "Login"));
            } else {
                AnalyticsDelegator.getInstance().trackAppEvent(new QBPTrackingEvent("PreventLegacyUseInBoundSession", "Login", "MainApp", "Login"));
                throw new WebserviceException(ContextHolder.getContext().getString(R.string.errorCompanySelection));
            }
        }
        {
            LoginManager.getInstance().setRealm(realmIdToSet, parentRealmId, new BindRealmResultListener() {
                @Override
                public void onBindSuccess(Collection<String> scopes) {
                    if (scopes != null) {
                        QBPLogger.d("MobileManagerProxy", "Realm bound successfully. scopes = " + scopes.toString());
                    }

                    // Set flag for realm bound in session so that an empty realm is not bound afterwards
                    if (!TextUtils.isEmpty(realmIdToSet)) {
                        // Only a non-empty realm marks the session as bound, which blocks later
                        // empty binds.
                        PayrollModel.instance().setRealmBoundInSession(true);
                    }

                    // The runnable starts on its own thread only after success; on bind failure it
                    // never runs.
                    new Thread(runnable).start();
                }

                @Override
                public void onBindFailure(Exception e) {
                    QBPLogger.e("MobileManagerProxy", "Realm bind failed. exception = " + e.getMessage());
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * Unlike bindCompanyRealm, this asks getRealmIdToBind with false. The runnable then runs only
     * after the bind succeeds.
     */
    public void selectCompany(final CompanyContainer selectedCompanyContainer, final Runnable loadCompanyContainerRunnable) throws WebserviceException {
        final String respectiveRealmId = OAuth2Utils.getRealmIdToBind(selectedCompanyContainer, false);
        final String parentRealmId = (selectedCompanyContainer != null) ? selectedCompanyContainer.parentRealmId : null;
        bindRealmThenRun(respectiveRealmId, parentRealmId, loadCompanyContainerRunnable);
    }

    /**
     * Registers the device id and returns the notification settings the server sends back.
     */
    public NotificationModel sendRegistrationID(String deviceID) throws WebserviceException {

        String sendRegIDParam = SendRegistrationIDConvertor.toJsonString(deviceID);

        String jsonString = mirroredCall(sendRegIDParam, true);
        NotificationModel notifModel = SendRegistrationIDConvertor
                .toModel(jsonString);

        return notifModel;
    }

    /**
     * Sends the given date to the server; the response is ignored.
     */
    public void setFakeDate(JSONObject date) throws WebserviceException {
        mirroredCall(SetFakeDateConvertor.toJsonString(date), true);
    }

}

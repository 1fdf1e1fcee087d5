/*
 * Holds the app's session-wide payroll state in one lazily created singleton: the selected company
 * and its containers, pay schedules, employees grouped by schedule key, contractors, pending and
 * past paychecks, banking holidays and tax items due. Most getters load on demand: when a field is
 * null they fetch through MobileManagerProxy and keep the result, so later calls reuse it until a
 * setter replaces it. loadCompanies sorts the company containers, records the first company id and
 * then calls loadCompanyContainer, directly or after a realm bind. loadCompanyContainer copies the
 * company, schedules, contractors and per-schedule employee lists into the fields the other
 * methods read. Paychecks fetched by id pass through two LRU caches, one for employees and one for
 * contractors, and paycheckIdsByPeriod records which ids belong to each pay period. Contact photos
 * come from the device contacts when permission allows, otherwise a default avatar is used.
 */
package com.intuit.ems.iopm.model;

import android.Manifest;
import android.content.ContentUris;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LongSparseArray;

import com.intuit.ems.iopm.BaseIOPMActivity;
import com.intuit.ems.iopm.R;
import com.intuit.ems.iopm.contextholder.ContextHolder;
import com.intuit.ems.iopm.logger.QBPLogger;
import com.intuit.ems.iopm.logger.QBPMintLogger;
import com.intuit.ems.iopm.milestones.MilestoneEnum;
import com.intuit.ems.iopm.tracker.AnalyticsDelegator;
import com.intuit.ems.iopm.util.LruCache;
import com.intuit.ems.iopm.util.PaydayUtil;
import com.intuit.ems.iopm.util.PayrollTimer;
import com.intuit.ems.iopm.util.QBPPermissionsManager;
import com.intuit.ems.iopm.util.Utility;
import com.intuit.ems.iopm.webservice.CompanyContainersLoadedListener;
import com.intuit.ems.iopm.webservice.HTTPPoster;
import com.intuit.ems.iopm.webservice.MobileManagerProxy;
import com.intuit.ems.iopm.webservice.WebserviceException;
import com.intuit.ems.iopm.webservice.oauth2.BindRealmResultListener;
import com.intuit.ems.iopm.webservice.oauth2.LoginManager;
import com.splunk.mint.MintLogLevel;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * Only instance() takes a lock; every field is read and written without synchronization.
 */
public class PayrollModel {

    private static final String TAG = "PayrollModel";

    /**
     * Created by instance(); nothing in this class sets it back to null, and isNull() reports
     * whether it exists yet.
     */
    private static PayrollModel _instance;
    private CompanyModel compModel;
    private List<CompanyModel> companyModels;
    private ContractorModel[] contractors;
    /**
     * Keyed by PaySchedule.getUniqueKey(); loadCompanyContainer replaces the whole map, and the
     * employee getters read from it after any fetch.
     */
    private HashMap<String,ArrayList<Employee>> employeesDict = new HashMap<>();
    private PaySchedule[] paySchedules;
    private Paycheck[] pendPayChecks;
    private Employee selectedEmployee;
    private ContractorModel selectedContractor;
    /**
     * Passed as the first argument of getPayrollSummaryByPeriod in loadEmployeePaychecks, so it
     * must be set before that call.
     */
    private long selectedPayScheduleIndex;
    private List<Date> bankingHolidays;

    /**
     * Holds schedule ids already warned about; shouldShowWarningMessageForPaySchedule adds to it,
     * so each id answers true once.
     */
    public Set<Long> warningMessageShownInCurrentSessionSet = new HashSet<>();
    private Set<String> warning = new HashSet<>();
    public boolean showMessageTaxReconcile;
    public boolean showMessageUnapprovedPayment;

    private List<Employee> employees = new ArrayList<>();
    /**
     * Filled only by loadPayPeriodById; getPayPeriodByScheduleId returns null for a schedule never
     * loaded.
     */
    private LongSparseArray<List<PayPeriod>> histPayPeriodBySchedId = new LongSparseArray<>();
    /**
     * Maps PayPeriod.getValue() to paycheck ids in fetch order; the Paycheck objects themselves
     * live in mEmployeeCheckCache.
     */
    private Map<String, List<Long>> paycheckIdsByPeriod = new HashMap<>();

    private static final int CACHE_CAPACITY = 1024 * 1024;
    /**
     * Employee paychecks keyed by paycheck id; contractor payments use the separate cache below,
     * so the two id spaces never mix.
     */
    private LruCache<Long, Paycheck> mEmployeeCheckCache = new LruCache<>(CACHE_CAPACITY);
    private LruCache<Long, Paycheck> mCtrCheckCache = new LruCache<>(CACHE_CAPACITY);

    public boolean refreshData = false;

    private List<CompanyContainer> mCompanyContainers;
    private CompanyV4 mCompanyV4;

    public List<TaxOrFormItemDue> mTaxItemsDue = new ArrayList<>();
    public List<String> mUnsupportedJurisdictionWithTaxItemDue = new ArrayList<>();
    public Calendar selectedDateContractor;
    public TaxOrFormItemDue mSelectedTaxOrFormPayment;
    public NotificationModel mNotificationModel;
    public PayrollTimer payrollTimer = null;

    public Calendar mFakeDate;
    public boolean reconcileTaxes;

    public MilestoneEnum selectedMilestone = MilestoneEnum.NONE;
    public boolean mDebugRateTheApp = false;
    public boolean mTestRateTheApp = false;

    public boolean personPhotoChanged;

    public LongSparseArray<TaxPaymentDue> taxPaymentsDueById = new LongSparseArray<TaxPaymentDue>();

    public boolean isLoadingTaxesAfterApprovingPayroll;

    public String exceptionForTaxesAndForms;

    public Date earliestPaymentDueDate;

    /**
     * Number of months back from today that loadTaxItemsDue uses as its start date.
     */
    private static final int TWELVE = 12;

    public boolean isInTaxesAndFormsFlow;

    /**
     * The reference is final, so the list can be changed in place but never replaced.
     */
    public final List<String> alreadyViewedCompanies = new ArrayList<>();

    /**
     * Changed only through setRealmBoundInSession; this class reads it only in the getter.
     */
    private boolean mRealmBoundInSession = false;

    /**
     * Set to true in loadCompanies on the multi-company path when any company has a
     * providerRealmId; cleared only by resetMixedIamAndLegacySession.
     */
    private boolean mMixedIamAndLegacySession = false;

    /**
     * Id of the first container exactly as the caller passed the list to loadCompanies, taken
     * before sorting.
     */
    private String mFirstCompanyId = null;

    public String fakeLastVersionSupported;
    public String fakeLatestVersionAvailable;

    //------------- FUNCTIONS -------------------


    public void register(String regid) {

        try {
            // A null or empty id skips the request entirely; a WebserviceException is caught and
            // leaves mNotificationModel as it was.
            if(!StringUtils.isEmpty(regid)) {
                QBPMintLogger.Companion.logEvent("network-sendRegistrationID", MintLogLevel.Info, QBPMintLogger.Companion.decorateGlobalData("App STAGE", "notification registration started"));

                // The returned notification model is kept so changeNotificationSettings can later
                // replace it only on success.
                this.mNotificationModel = MobileManagerProxy.instance().sendRegistrationID(regid);
            }
        } catch (WebserviceException e) {
            final String errMsg = "Push notification registration failed: " + e.getMessage();
        }
    }

    // Lazy Initialization (If required then only)
    public static PayrollModel instance() {
        // Locking on the class makes creation happen once even when several threads call this
        // together.
        synchronized (PayrollModel.class) {
            if (_instance == null) {
                _instance = new PayrollModel();
                // Only on first creation and outside test mode, the current activity, if there is
                // one, is told to log out with false; later calls just return the existing
                // instance.
                if (!Utility.isInTestMode()) {
                    if (BaseIOPMActivity.currentContext != null) {
                        BaseIOPMActivity.currentContext.logout(false);
                    }
                }
            }
            return _instance;
        }
    }

    public static boolean isNull() {
        return _instance == null;
    }

    public Boolean changeNotificationSettings(String paySchedId, NotificationModel notifModel, Boolean muteNotification)throws WebserviceException {
        // The proxy's answer decides everything: only a true result replaces the stored
        // notification model, so a false keeps the previous settings.
        Boolean notifChange = MobileManagerProxy.instance().changeNotificationSettings(paySchedId, notifModel, muteNotification);
        if(notifChange) {
            this.mNotificationModel = notifModel;
        }
        return notifChange;
    }

    public void setContractorModel(ContractorModel []contractorModel) {
        contractors = contractorModel;
    }

    public ContractorModel[] getContractorModel() {
        return contractors;
    }

    public ContractorModel[] loadContractors() throws WebserviceException {
        // Fetches from the proxy only when the array is null, yet sets a contact image on every
        // contractor on each call, cached or not.
        int index = 0;

        if (contractors == null) {
            contractors = MobileManagerProxy.instance().getContractorModels();
        }

        // A local copy of the field drives the loop; the field itself is returned at the end.
        final ContractorModel[] contractors = this.contractors;
        int contractorsLength = contractors.length;
        while(index < contractorsLength) {
            ContractorModel contractor = contractors[index];
            setContactImage(contractor);
            index++;
        }

        return this.contractors;
    }

    public void setEmployees(List<Employee> employees) {
        this.employees = employees;
    }

    public List<Employee> getEmployees() {
        return employees;
    }

    public String getFirstCompanyId(){
        return mFirstCompanyId;
    }

    // Looks up the person's contact by phone number and uses its photo, falling back to the default avatar
    private void setContactImage(@NonNull final Person person) {

        // Both contacts permissions must already be granted; without them the person gets the
        // default avatar and hasPhoto false, and no query runs.
        if (!QBPPermissionsManager.arePermissionsAlreadyGranted(
                new String[]{Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS})) {
            person.image = getDefaultAvatar();
            person.hasPhoto = false;
            return;
        }

        Bitmap bitmap = null;
        // First query: phone lookup by the person's URI-encoded phone number, reading only the
        // display name and id; only the first matching row is used.
        Cursor cursor = BaseIOPMActivity.currentContext.getContentResolver().query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(person.getPhone(false))),new String[] {ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup._ID},null,null,null);

        // When no row matches, contactId stays 0 and the photo query below still runs with that
        // id; whatever it returns decides the result.
        long contactId = 0;
        if (cursor != null && cursor.moveToNext()) {
            contactId = cursor.getLong(cursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID));
        }
        if(cursor != null)
            cursor.close();

        // Second query: the photo sub-directory of the found contact, reading only the photo blob
        // column.
        Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        uri = Uri.withAppendedPath(uri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
        cursor = BaseIOPMActivity.currentContext.getContentResolver().query(uri, new String[]{ContactsContract.Contacts.Photo.PHOTO}, null, null, null);
        // The finally block closes the second cursor even when decoding throws.
        try {
            if (cursor != null && cursor.moveToFirst()) {
                byte[] data = cursor.getBlob(0);
                if (data != null) {
                    bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(data));
                }
            }
        }
        finally {
            if(cursor != null)
                cursor.close();
        }

        // A null bitmap comes from no photo row, a null blob or a blob BitmapFactory cannot
        // decode; all three give the default avatar with hasPhoto false.
        if (bitmap == null) {
            bitmap = getDefaultAvatar();
            person.hasPhoto = false;
        } else {
            person.hasPhoto = true;
        }

        person.image = bitmap;
    }

    public List<PayPeriod> getPayPeriodByScheduleId(Long scheduleId){
        return histPayPeriodBySchedId.get(scheduleId);
    }

    public Bitmap getDefaultAvatar() {
        // Decodes a fresh bitmap from resources on every call and needs
        // BaseIOPMActivity.currentContext to be set.
        return BitmapFactory.decodeResource(BaseIOPMActivity.currentContext.getResources(), R.drawable.icon_avatar);
    }

    public void setSelectedEmployee(Employee empModel) {
        selectedEmployee = empModel;
    }

    public Employee getSelectedEmployee() {
        return selectedEmployee;
    }

    public void setSelectedContractor(ContractorModel contractor) {
        selectedContractor = contractor;
    }

    public ContractorModel getSelectedContractor() {
        return selectedContractor;
    }

    public ContractorModel getContractor(long contractorId) throws WebserviceException {
        // Loads contractors first, which also refreshes their photos, then scans by id; null when
        // none matches.
        loadContractors();
        for (ContractorModel contractor : contractors) {
            if (contractor.id == contractorId) {
                return contractor;
            }
        }
        return null;
    }

    public void setCompanyModels(List<CompanyModel> companyModels) {
        this.companyModels = companyModels;
    }

    public List<CompanyModel> getCompanyModels() {
        return companyModels;
    }

    public HashMap<String,ArrayList<Employee>> getEmployeesDict() {
        // A null map is replaced with an empty one, so this getter never returns null, unlike
        // direct reads of the field elsewhere.
        if (employeesDict == null) {
            employeesDict = new HashMap<>();
        }
        return employeesDict;
    }

    public void setEmployeesDict(HashMap<String,ArrayList<Employee>> parm) {
        this.employeesDict = parm;
    }

    public void setPaySchedules(PaySchedule[] paySchedules) {
        this.paySchedules = paySchedules;
    }

    public void setPaycheckIdsByPeriod(Map<String, List<Long>> parm) {
        this.paycheckIdsByPeriod = parm;
    }

    public Paycheck[] getPendPayChecks() {
        return pendPayChecks;
    }

    public void setPendPayChecks(Paycheck[] checks) {
        pendPayChecks = checks;
    }

    public float getTotalDDAmtFrmPendPCs() {
        // Sums netAmount of pending checks whose ddType equals the achName string resource,
        // ignoring case. Example: matching checks of 100.5 and 200 plus one of 50 with another
        // type give 300.5. A null array gives 0.
        float totAmt = 0;

        if (pendPayChecks != null) {
            for (Paycheck paycheck : pendPayChecks) {
                // The resource string is looked up for each check, so currentContext must be set
                // whenever the array is non-empty.
                String ddType = BaseIOPMActivity.currentContext.getResources().getString(R.string.achName);
                if (ddType.equalsIgnoreCase(paycheck.ddType)) {
                    totAmt = totAmt + paycheck.netAmount;
                }
            }
        }
        return totAmt;
    }

    private PayPeriod getDeepCopyOfPayPeriod(PayPeriod pay) {
        // Only the PayPeriod object is new; the three date fields are handed to the constructor as
        // they are.
        return new PayPeriod(pay.periodStartDate, pay.periodEndDate, pay.payDate);
    }

    private List<PayPeriod> getSortedClone(List<PayPeriod> payPeriodList) {
        // Sorts a copy by PayPeriod's natural order so the list stored on the schedule keeps its
        // original order.
        List<PayPeriod> newList = new ArrayList<>(payPeriodList);
        Collections.sort(newList);
        return newList;
    }

    public PaySchedule[] getPaySchedules() throws WebserviceException, InterruptedException {
        // With no selected company it returns null and does not fetch; otherwise the lite
        // schedules are fetched once and cached.
        if (compModel == null) {
            return null;
        }

        if (paySchedules == null) {
            try {
                paySchedules = MobileManagerProxy.instance().getPaySchedulesLite();
            } catch (WebserviceException loginExp) {
                // Any failure except one whose message contains "Please sign in again" is tracked
                // as an analytics alert screen; the exception is rethrown either way.
                if(loginExp.getMessage() == null || !loginExp.getMessage().contains("Please sign in again")) {
                    AnalyticsDelegator.getInstance().trackScreenView("Alert-GetPayScheduleError", "Pay", "MainApp");
                }
                throw loginExp;
            }
        }

        return paySchedules;
    }


    public int getPaySchedulesCountForTracking() {
        // Never fetches: returns 0 when no company is selected or schedules were not loaded yet.
        if (compModel == null || paySchedules == null) return 0;
        else return paySchedules.length;
    }

    public List<Date> getBankingHolidays() throws WebserviceException {
        // Fetched once with a null argument and sorted ascending in place; a list given to
        // setBankingHolidays is kept as given, unsorted.
        if (bankingHolidays == null) {
            bankingHolidays = MobileManagerProxy.instance().getBankingHolidays(null);
            Collections.sort(bankingHolidays);
        }
        return bankingHolidays;
    }

    public void setBankingHolidays(List<Date> dates) {
        bankingHolidays = dates;
    }

    public CompanyModel getCompModel() {
        return compModel;
    }

    public void setCompModel(CompanyModel companyModel) {
        compModel = companyModel;
    }

    @Nullable
    public CompanyContainer getCompanyContainer() {
        if(compModel != null) {
            return getCompanyContainerById(compModel.id);
        }
        return null;
    }

    @Nullable
    public CompanyContainer getCompanyContainerById(String companyId) {
        // Linear scan returning the first container whose companyModel id equals the given id;
        // each container scanned must have a non-null companyModel and id.
        if(mCompanyContainers != null && companyId != null) {

           for(int i = 0;i<mCompanyContainers.size(); i++) {
               if (mCompanyContainers.get(i).companyModel.id.equals(companyId)) {
                   return mCompanyContainers.get(i);
               }
           }
       }
       return null;
    }

    public void setCompanyContainers(List<CompanyContainer> companyContainers, boolean shouldSort) {
        // Sorting happens in place on the given list and only for two or more entries; the same
        // list reference is stored either way.
        if(shouldSort && companyContainers != null && companyContainers.size() > 1) {
            // Order: containers with a missing model or name go last, accountant-type non-firms go
            // first, then firms and client companies interleave so each firm sits just above the
            // clients whose parentRealmName equals its name.
            Collections.sort(companyContainers, new Comparator<CompanyContainer>() {
                @Override
                public int compare(CompanyContainer o1, CompanyContainer o2) {
                    // o1 is checked first, so when both lack a name o1 is ranked after o2.
                    if(o1.companyModel == null || o1.companyModel.businessName == null) {       // null check for crash prevention
                        return 1;
                    }
                    if(o2.companyModel == null || o2.companyModel.businessName == null) {
                        return -1;
                    }

                    // Accountant-type containers that are not firms sort ahead of every other
                    // named container.
                    if(PaydayUtil.isAccountantCompanyType(o1) && !o1.isFirm) {
                        return -1;
                    }
                    if(PaydayUtil.isAccountantCompanyType(o2) && !o2.isFirm) {
                        return 1;
                    }
                    // Firm against firm compares business names; firm against a client compares
                    // the firm name with the client's parentRealmName. Example: firm "Beta"
                    // against a client of "Alpha" gives a positive value, so the Alpha client
                    // comes first.
                    if(o1.isFirm) {
                        if(o2.isFirm) {
                            return o1.companyModel.businessName.compareToIgnoreCase(o2.companyModel.businessName);

                        } else if(o2.parentRealmName != null) {
                            final int retval = o1.companyModel.businessName.compareToIgnoreCase(o2.parentRealmName);
                            if(retval != 0) {
                                return retval;
                            }
                        }
                        // Reached when the client has no parentRealmName or its parent name equals
                        // this firm's name, ignoring case; the firm then goes first, e.g. firm
                        // "Acme" above a client whose parent is "acme".
                        return -1;
                    } else if(o2.isFirm) {
                        // Mirror of the firm branch: a client whose parentRealmName equals the
                        // firm's name goes after it, otherwise the parent name decides against the
                        // firm's name.
                        if (o1.parentRealmName != null) {
                            if (o1.parentRealmName.compareToIgnoreCase(o2.companyModel.businessName) == 0) {
                                return 1;
                            }
                            return o1.parentRealmName.compareToIgnoreCase(o2.companyModel.businessName);
                        }
                        // A client with no parentRealmName goes after any firm.
                        return 1;
                    } else {
                        // neither company is a firm or an accountant-only company.
                        // sort by parentRealmName, then by business name. A company with a parentRealmName goes first
                        if (o1.parentRealmName != null && o2.parentRealmName != null) {
                            final int retval = o1.parentRealmName.compareToIgnoreCase(o2.parentRealmName);
                            if(retval != 0) {      // if non zero, then that means that both has different parentRealmName, send it as the return value
                                return retval;
                            } else {    // if zero, then both has same parentRealmName, and now sort by business name. We already know that either of the names wouldn't be null
                                return o1.companyModel.businessName.compareToIgnoreCase(o2.companyModel.businessName);
                            }
                        } else if(o1.parentRealmName != null) {
                            // Of two clients, only one of which has a parentRealmName, that one
                            // sorts first.
                            return -1;
                        } else if(o2.parentRealmName != null) {
                            return 1;
                        } else {
                            return o1.companyModel.businessName.compareToIgnoreCase(o2.companyModel.businessName);
                        }
                    }
                }
            });
        }
        mCompanyContainers = companyContainers;
    }

    public List<CompanyContainer> getCompanyContainers() {
        return mCompanyContainers;
    }

    public PaySchedule getPayScheduleById(long id) throws WebserviceException, InterruptedException {
        // May trigger the schedule fetch through getPaySchedules; null when no company is selected
        // or no schedule has the id.
        PaySchedule paySchedule = null;
        PaySchedule[] paySchedules = getPaySchedules();
        if (paySchedules == null) {
            return null;
        }

        for (PaySchedule singlePaySchedule : paySchedules) {
            if (singlePaySchedule.id == id) {
                paySchedule = singlePaySchedule;
                break;
            }
        }
        return paySchedule;
    }

    public List<PayPeriod> getPayPeriodsForPaySchedule(long paySchId) throws WebserviceException,
            InterruptedException {
        PaySchedule paySchedule = getPayScheduleById(paySchId);

        // Periods are fetched only when the schedule has none stored or an empty list; otherwise
        // the stored list is reused.
        if (paySchedule.payPeriodsByPaySchedule == null
                || paySchedule.payPeriodsByPaySchedule.getPayPeriods().isEmpty()) {
            paySchedule.payPeriodsByPaySchedule = new PayPeriodsByPaySchedule(paySchId,
                    MobileManagerProxy.instance().getPayPeriodsBySchedule(paySchId));
        }

        // currentPayPeriod becomes a copy of the first period in stored order, not in sorted
        // order, so that list must not be empty here.
        paySchedule.currentPayPeriod = getDeepCopyOfPayPeriod(paySchedule
                .payPeriodsByPaySchedule.getPayPeriods().get(0));

        // The caller gets a sorted copy; the stored list is not reordered.
        return getSortedClone(paySchedule.payPeriodsByPaySchedule.getPayPeriods());
    }


    public void setSelectedPayScheduleIndex(long index) {
        selectedPayScheduleIndex = index;
    }

    public long getSelectedPayScheduleIndex() {
        return selectedPayScheduleIndex;
    }

    public List<Employee> getEmployeesForPaySched(PaySchedule paySchedule) throws WebserviceException, InterruptedException {
        // A null schedule gives null without any fetch.
        if (paySchedule == null) {
            return null;
        }
        if (employeesDict == null ||
                employeesDict.get(paySchedule.getUniqueKey()) == null) {
            // The proxy call's return value is not used; the list returned below is whatever
            // employeesDict holds for the key after the call, which may still be null.
            MobileManagerProxy.instance().getEmployeeModelsForPaySchedule(paySchedule.id,
                    PaydayUtil.getDateModel(paySchedule.periodStartDate),
                    PaydayUtil.getDateModel(paySchedule.periodEndDate));
        }

        return employeesDict.get(paySchedule.getUniqueKey());

    }

    public Employee getEmployeeOnPaySchedule(long employeeId, PaySchedule paySchedule)
            throws WebserviceException, InterruptedException {
        // Linear scan by employee id over the schedule's list; null when the employee is not on
        // it.
        List<Employee> employees = getEmployeesForPaySched(paySchedule);
        for (Employee employee : employees) {
            if (employee.id == employeeId) {
                return employee;
            }
        }
        return null;

    }

    public Calendar getDefaultNextPayDate(@NonNull final PaySchedule paySchedule) throws WebserviceException,
            InterruptedException {
        // Marked editable first, then made non-editable as soon as one employee already has a
        // paycheck, whose checkDate becomes the result; otherwise nextPayDay is returned.
        paySchedule.isPeriodEditable = true;
        Calendar payDate = paySchedule.nextPayDay;
        for (Employee employee : getEmployeesForPaySched(paySchedule)) {
            Paycheck paycheck = employee.getPaycheck(false);
            if (paycheck != null) {
                payDate = paycheck.checkDate;
                paySchedule.isPeriodEditable = false;
                break;
            }
        }
        return payDate;
    }

    public void setSelectedDateForUAChecks(PaySchedule paySchedule)
            throws WebserviceException, InterruptedException {
        // Only the first employee found with a paycheck gets nextPayDay as its checkDate; the
        // Calendar object is shared, not copied.
        Calendar payDate = paySchedule.nextPayDay;
        for (Employee employee : getEmployeesForPaySched(paySchedule)) {
            Paycheck paycheck = employee.getPaycheck(false);
            if (paycheck != null) {
                paycheck.checkDate = payDate;
                break;
            }
        }
    }

    public void loadEmployeesForPaySched(PaySchedule paySchedule) throws WebserviceException,
            InterruptedException {
        // Same conditional fetch as getEmployeesForPaySched but returns nothing; paySchedule must
        // not be null.
        if (employeesDict == null
                || employeesDict.get(paySchedule.getUniqueKey()) == null) {
            MobileManagerProxy.instance().getEmployeeModelsForPaySchedule(paySchedule.id,
                    PaydayUtil.getDateModel(paySchedule.periodStartDate),
                    PaydayUtil.getDateModel(paySchedule.periodEndDate));
        }
    }

    public void setEmployeePhoto(PaySchedule paySchedule) throws WebserviceException,
            InterruptedException {
        // instance() returns this same singleton once it exists, so photos are set on the lists
        // held in employeesDict.
        List<Employee> employees = instance().getEmployeesForPaySched(paySchedule);
        for (Employee employee : employees) {
            setContactImage(employee);
        }
    }

    public void setContractorPhoto() throws WebserviceException {
        // Same lazy contractor fetch as loadContractors, then a contact image for every
        // contractor, returning nothing.
        if (contractors == null) {
            contractors = MobileManagerProxy.instance().getContractorModels();
        }

        for (ContractorModel contractor : contractors) {
            setContactImage(contractor);
        }
    }

    public boolean shouldShowWarningMessageForPaySchedule(@NonNull Long id) {

        // Set.add both checks and records: the first call with id 7 returns true, every later call
        // with 7 returns false.
        return warningMessageShownInCurrentSessionSet.add(id);
    }

    public List<PayPeriod> loadPayPeriodById(long payScheduleId)
            throws WebserviceException {
        // Always fetches, with no cache check, the paid periods since the date
        // Utility.getYearEarlierDate gives, and overwrites any stored entry.
        final JSONObject earlierDate = PaydayUtil.getDateModel(Utility.getYearEarlierDate());
        List<PayPeriod> payPeriodList = MobileManagerProxy.instance().getPaidPeriodsBySchedule(earlierDate,payScheduleId);
        histPayPeriodBySchedId.put(
                payScheduleId, payPeriodList);

        return payPeriodList;
    }

    public List<Paycheck> loadEmployeePaychecks(PayPeriod selectedPayPeriod) throws WebserviceException {
        // Fetches when the period has no id list or an empty one; an empty fetch result stores an
        // empty list, so the next call fetches again.
        if (paycheckIdsByPeriod.get(selectedPayPeriod.getValue()) == null
                || paycheckIdsByPeriod.get(selectedPayPeriod.getValue())
                .size() == 0) {
            // The first argument is selectedPayScheduleIndex, so the matching schedule must be
            // selected before this call.
            List<Paycheck> paychecks =
                    MobileManagerProxy.instance().getPayrollSummaryByPeriod(
                    selectedPayScheduleIndex,
                    PaydayUtil.getDateModel(selectedPayPeriod.periodStartDate),
                    PaydayUtil.getDateModel(selectedPayPeriod.periodEndDate));
            List<Long> paycheckIds = new ArrayList<>();

            for (Paycheck paycheck : paychecks) {
                paycheckIds.add(paycheck.id);

                // Each paycheck is cached by id and its id recorded, keeping the server's order in
                // the stored id list.
                mEmployeeCheckCache.put(paycheck.id, paycheck);
            }
            paycheckIdsByPeriod.put(selectedPayPeriod.getValue(), paycheckIds);
        }

        List<Paycheck> paychecksById = new ArrayList<>();
        // The result is rebuilt from the cache in the stored id order, reading the same map
        // through its getter.
        List<Long> paycheckIds = getPaycheckIdsByPeriod().get(selectedPayPeriod.getValue());
        for (Long id : paycheckIds) {
            paychecksById.add(mEmployeeCheckCache.get(id));
        }
        return paychecksById;
    }

    public Map<String, List<Long>> getPaycheckIdsByPeriod() {
        return paycheckIdsByPeriod;
    }

    public List<Paycheck> loadEmpPaychecksForIds(long[] paycheckIds) throws WebserviceException {
        // Ids found in the cache are used directly and the rest are fetched in one request and
        // cached.
        List<Long> uncachedIds = new ArrayList<>();
        List<Paycheck> cachedChecks = new ArrayList<>();
        for (Long id : paycheckIds) {
            Paycheck check = mEmployeeCheckCache.get(id);
            if (check != null) {
                cachedChecks.add(check);
            } else {
                uncachedIds.add(id);
            }
        }
        if (uncachedIds.size() > 0) {
            List<Paycheck> checks = MobileManagerProxy.instance().getPaychecksByIds(uncachedIds);
            for (Paycheck check : checks) {
                mEmployeeCheckCache.put(check.id, check);
            }
            cachedChecks.addAll(checks);
        }

        // Sorting by checkDate ascending makes the order independent of which checks were cached.
        // Example: ids 5, 9, 2 with only 9 cached give 9 then 5 and 2 before the sort, and date
        // order after it.
        Collections.sort(cachedChecks, new Comparator<Paycheck>() {
            @Override
            public int compare(Paycheck paycheck1, Paycheck paycheck2) {
                return paycheck1.checkDate.compareTo(paycheck2.checkDate);
            }
        });


        return cachedChecks;
    }

    public long[] loadPaymentIdsForContractor(long contractorId) throws WebserviceException {
        // Always fetches, with no cache, payment ids since the date Utility.getYearEarlierDate
        // gives.
        final JSONObject earlierDate = PaydayUtil.getDateModel(Utility.getYearEarlierDate());
        long[] paymentIds = MobileManagerProxy.instance().getPaidDatesForContractor(
                contractorId, earlierDate);

        return paymentIds;
    }

    public List<Paycheck> loadCtrPaymentsForIds(long[] paymentIds) throws WebserviceException {
        // Same cache split as employee paychecks but using the contractor cache and without
        // sorting: cached checks come first in request order, then fetched ones in server order.
        List<Long> uncachedIds = new ArrayList<>();
        List<Paycheck> cachedChecks = new ArrayList<>();
        for (Long id : paymentIds) {
            Paycheck check = mCtrCheckCache.get(id);
            if (check != null) {
                cachedChecks.add(check);
            } else {
                uncachedIds.add(id);
            }
        }
        if (uncachedIds.size() > 0) {
            List<Paycheck> checks = MobileManagerProxy.instance().getContractorChecksByIds(uncachedIds);
            for (Paycheck check : checks) {
                mCtrCheckCache.put(check.id, check);
            }
            cachedChecks.addAll(checks);
        }
        return cachedChecks;
    }

    public void deletePaycheck(Long paySchedId, Long paycheckId) throws WebserviceException {
        // Only calls the proxy; this class's caches and id lists are left as they are.
        MobileManagerProxy.instance().deletePaycheck(paySchedId, paycheckId);
    }

    public void updateEmployeeData(PaySchedule paySchedule, Long empId) throws WebserviceException {
        // Does nothing when the schedule's list is not loaded or the proxy returns no employee.
        final List<Employee> companyEmpList = employeesDict.get(paySchedule.getUniqueKey());
        if(companyEmpList == null) return;

        final Employee singleEmployee = MobileManagerProxy.instance().getEmployeeModelById(empId);
        if(singleEmployee == null) return;
        // The old entry is removed and the fresh one appended, so the employee moves to the end of
        // the list; its photo is then set again.
        companyEmpList.removeIf(value -> value.id == empId);
        companyEmpList.add(singleEmployee);

        setContactImage(singleEmployee);
    }

    public List<TaxOrFormItemDue> loadTaxItemsDue() {
        QBPMintLogger.Companion.logEvent("loadTaxItemsDue", MintLogLevel.Info, QBPMintLogger.Companion.decorateGlobalData("App STAGE","started"));
        try {
            // Items are requested from twelve months before today, with the date passed in
            // hyphenated form.
            final Calendar twelveMonthsAgo = Utility.getMonthsEarlierDate(TWELVE);
            mTaxItemsDue =
                    MobileManagerProxy.instance().getPreComputedTaxItemsDue(Utility.getHypenatedDate(twelveMonthsAgo));
        } catch (WebserviceException e) {
            // Message priority for service faults is webException.message, then faultstring; other
            // failures use the exception's own message.
            if (e.isWebServiceFault) {
                if (e.fault.webException != null) {
                    if (e.fault.webException.message != null) {
                        exceptionForTaxesAndForms =
                                e.fault.webException.message;
                    } else {
                        exceptionForTaxesAndForms = e.fault.faultstring;
                    }
                }else{
                    exceptionForTaxesAndForms = e.fault.faultstring;
                }
            } else {
                exceptionForTaxesAndForms = e.getMessage();
            }
            return new ArrayList<>();
        }
        return mTaxItemsDue;
    }

    public void loadCompanyContainer(CompanyContainer companyContainer) throws WebserviceException {
        // A null container does nothing; one without a companyModel fails with the sign-in message
        // before any field changes.
        if(companyContainer!= null) {
            if(companyContainer.companyModel == null) {
                throw new WebserviceException("Loading company failed. Please sign in again");
            }
            String companyContainerStr = HTTPPoster.getLogPrefix() + " loaded companyContainer is - " + companyContainer.forDebugLog();

            // compModel must be set before getPayScheduleById runs below, since getPaySchedules
            // returns null without a selected company.
            setCompModel(new CompanyModel(companyContainer.companyModel));
            // Schedules are stored before the loop so each employee group can be matched to its
            // schedule by id.
            setPaySchedules(companyContainer.paySchedules);
            setContractorModel(companyContainer.contractors);
            HashMap<String, ArrayList<Employee>> empOnPaySchedules = new HashMap<>();
            if(companyContainer.employeesOnPayschedules != null) {
                for (int i = 0; i < companyContainer.employeesOnPayschedules.length; i++) {
                    long payScheduleId = companyContainer.employeesOnPayschedules[i].payScheduleId;
                    PaySchedule paySchedule = null;
                    try {
                        paySchedule = getPayScheduleById(payScheduleId);
                    } catch (InterruptedException ie) {
                        throw new WebserviceException(ie);
                    }
                    // An employee group naming an unknown schedule aborts the load, after company,
                    // schedules and contractors have already been replaced.
                    if(paySchedule == null) {
                        throw new WebserviceException("Loading company failed. Please sign in again");
                    }
                    empOnPaySchedules.put(paySchedule.getUniqueKey(), companyContainer.employeesOnPayschedules[i].employees);
                }
            }
            // Replaces the whole map, dropping employee lists from any previously loaded company.
            setEmployeesDict(empOnPaySchedules);
        }
    }

    public void loadEmployees() throws WebserviceException, InterruptedException {
        // For each schedule, employees are fetched when the map lacks its key, then photos are set
        // through setEmployeePhoto, which fetches again if the key is still missing.
        PaySchedule[] schedules = instance().getPaySchedules();
        for (PaySchedule schedule : schedules) {
            if (employeesDict != null && !employeesDict.containsKey(schedule.getUniqueKey())) {
                MobileManagerProxy.instance().getEmployeeModelsForPaySchedule(schedule.id, PaydayUtil.getDateModel(schedule.periodStartDate), PaydayUtil.getDateModel(schedule.periodEndDate));
            }
            instance().setEmployeePhoto(schedule);
        }
    }

    public boolean isRealmBoundInSession() { return mRealmBoundInSession; }

    public void setRealmBoundInSession(boolean realmBoundInSession) {
        mRealmBoundInSession = realmBoundInSession;
    }

    public boolean isMixedIamAndLegacySession() { return mMixedIamAndLegacySession; }

    public void resetMixedIamAndLegacySession() {
        mMixedIamAndLegacySession = false;
    }

    public void loadCompanies(List<CompanyContainer> companyContainers, @Nullable final CompanyContainersLoadedListener companyContainersLoadedListener) throws WebserviceException {
        // The list must be non-empty with a companyModel on its first entry; the first id is taken
        // before sorting.
        this.mFirstCompanyId = companyContainers.get(0).companyModel.id;

        // Sorting a copy leaves the caller's list order untouched.
        setCompanyContainers(new ArrayList<>(companyContainers), true);
        List<CompanyModel> companies = new ArrayList<>();
        for(int i = 0; i < mCompanyContainers.size(); i++) {
            companies.add(mCompanyContainers.get(i).companyModel);
        }
        setCompanyModels(companies);

        final CompanyContainer selectedCompany = getCompanyContainerById(mFirstCompanyId);
        String realmId = null;
        if(selectedCompany != null && selectedCompany.companyModel != null) {
            realmId = selectedCompany.companyModel.realmId;
        }
        // The realm is bound only when there is exactly one container and it has a non-empty realm
        // id; loading then waits for the bind callback.
        if(mCompanyContainers.size() == 1 && !TextUtils.isEmpty(realmId)) {
            final String selectedRealmId = realmId;
            LoginManager.getInstance().setRealm(realmId, selectedCompany.parentRealmId , new BindRealmResultListener() {
                @Override
                public void onBindSuccess(Collection<String> scopes) {
                    // Realm bind success
                    QBPLogger.d(TAG, "Single Company Realm bound successfully realmId = " + selectedRealmId);
                    try {
                        // Load results reach the listener only from these callbacks, so success or
                        // failure is reported asynchronously on this path.
                        loadCompanyContainer(selectedCompany);
                        if (companyContainersLoadedListener != null)
                            companyContainersLoadedListener.onLoadSuccess();
                    } catch (WebserviceException wse) {
                        QBPLogger.e(TAG, "Single Company Load company container failed. realmId = " + selectedRealmId + ", exception = " + wse.getMessage());
                        if (companyContainersLoadedListener != null)
                            companyContainersLoadedListener.onLoadFailure(wse);
                    }
                }

                @Override
                public void onBindFailure(Exception e) {
                    // Realm bind failed
                    QBPLogger.e(TAG, "Single Company Realm bind failed. realmId = " + selectedRealmId + ", exception = " + e.getMessage());
                    e.printStackTrace();
                    if (companyContainersLoadedListener != null)
                        companyContainersLoadedListener.onLoadFailure(e);
                }
            });
        } else {
            // The mixed-session flag turns true if any company has a non-empty providerRealmId;
            // this loop never sets it back to false.
            for(int i = 0; i < companies.size(); i++) {
                if(!TextUtils.isEmpty(companies.get(i).providerRealmId)) {
                    mMixedIamAndLegacySession = true;
                    break;
                }
            }
            // Here loading runs at once: a failure is thrown to the caller instead of reaching
            // onLoadFailure, and onLoadSuccess follows only when loading returns.
            loadCompanyContainer(selectedCompany);
            if(companyContainersLoadedListener != null)
                companyContainersLoadedListener.onLoadSuccess();
        }
    }

    public void loadCompanyPreferencesV4() {
        try {
            // A null result is stored as is; on a WebserviceException the stack trace is printed
            // and the previous value is kept.
            mCompanyV4 = MobileManagerProxy.instance().getCompanyPreferences_V4();
            if (mCompanyV4 != null) {
                String tag = "loadCompanyPreferencesV4 - "+ mCompanyV4.getId();
                try {
                    // A missing link anywhere in the preference chain throws NullPointerException,
                    // which is caught here.
                    boolean autoTaxEnabled = mCompanyV4.getPreferences().getEmployerPreferences().getTaxPreferences().getAutoTaxPreferences().getAutoTaxEnabled();
                    tag += " auto tax: " + autoTaxEnabled;
                } catch (NullPointerException exception){

                }
            }
        } catch (WebserviceException e) {
            e.printStackTrace();
        }
    }

    public boolean isAutoTaxEnabled(){
        // Returns false when mCompanyV4 or any link in the chain is missing, because every
        // exception is caught.
        boolean autoTaxEnabled = false;
        try {
            autoTaxEnabled = mCompanyV4.getPreferences().getEmployerPreferences().getTaxPreferences().getAutoTaxPreferences().getAutoTaxEnabled();
            String tag = "isAutoTaxEnabled ------ Fetch : "+ autoTaxEnabled;
        } catch (Exception exception){
            exception.getLocalizedMessage();
            exception.printStackTrace();
        }
        return autoTaxEnabled;
    }

    public boolean getAnalyticsEnabled() {
        // Flags live in default SharedPreferences under their own keys and read false when never
        // written.
        SharedPreferences preferences =
                PreferenceManager.getDefaultSharedPreferences(ContextHolder.getContext());
        return preferences.getBoolean("analyticsKey", false);
    }

    public void setAnalyticsEnabled(boolean enabled) {
        // apply() writes in the background, so the new value is visible to getters at once but
        // reaches storage later.
        SharedPreferences preferences =
                PreferenceManager.getDefaultSharedPreferences(ContextHolder.getContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("analyticsKey", enabled);
        editor.apply();
    }

    public boolean getColorCodeRealmList() {
        // Same pattern as the analytics flag, under its own key.
        SharedPreferences preferences =
                PreferenceManager.getDefaultSharedPreferences(ContextHolder.getContext());
        return preferences.getBoolean("colorCodeRealmListKey", false);
    }

    public void setColorCodeRealmList(boolean enabled) {
        SharedPreferences preferences =
                PreferenceManager.getDefaultSharedPreferences(ContextHolder.getContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("colorCodeRealmListKey", enabled);
        editor.apply();
    }

    public boolean getUsePreviewInBlueGreenInfra() {
        // Same pattern again, read with false as the default.
        SharedPreferences preferences =
            PreferenceManager.getDefaultSharedPreferences(ContextHolder.getContext());
        return preferences.getBoolean("blueGreenPreviewInfraKey", false);
    }

    public void setUsePreviewInBlueGreenInfra(final boolean usePreview) {
        SharedPreferences preferences =
                PreferenceManager.getDefaultSharedPreferences(ContextHolder.getContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("blueGreenPreviewInfraKey", usePreview);
        editor.apply();
    }

    public Set<String> getWarning() {
        // Returns the live set, so a caller's changes alter the model's copy directly.
        return warning;
    }

    public void setWarning(Set<String> warning) {
        this.warning = warning;
    }

    /**
     * Sets contact photos for employees on every cached schedule, fetching each schedule's
     * employees when needed.
     */
    public void setEmployeePhoto() throws WebserviceException,
            InterruptedException {
        if (paySchedules.length == 0) {
            PayrollModel.instance().getPaySchedules();
        }
        for (PaySchedule paySchedule : paySchedules) {
            instance().setEmployeePhoto(paySchedule);
        }
    }
}

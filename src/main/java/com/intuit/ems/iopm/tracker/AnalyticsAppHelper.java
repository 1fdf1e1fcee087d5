/*
 * Supplies the analytics vocabulary: string constants for event names, areas, functions, views and
 * argument keys, prebuilt QBPTrackingEvent instances, and static helpers that turn the selected
 * company into tracking values. The helpers keep no state of their own; each one reads
 * PayrollModel.instance(), either its company model or its company containers, at the moment it is
 * called. With no company model set, they fall back to an empty string, null, "(null)", false or
 * "none". trackCompanyInfo is the exception: it dereferences the model and its string fields
 * directly. It is also the only method that emits anything, filling a fresh event from the model
 * and handing it to AnalyticsDelegator.
 */
package com.intuit.ems.iopm.tracker;

import android.content.Context;

import com.intuit.ems.iopm.R;
import com.intuit.ems.iopm.model.CompanyContainer;
import com.intuit.ems.iopm.model.CompanyModel;
import com.intuit.ems.iopm.model.PayrollModel;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Every member is public and static, so callers use the class name and need no instance. The
 * String constants are compile-time constants, so classes compiled against them take their values
 * in as fixed text rather than reading the fields at run time.
 */
public class AnalyticsAppHelper {
    /**
     * Names under the APP_D_ prefix, none of which is read in this class. APP_D_DELETE_UA_CHECKS
     * holds the same text as VIEW_DELETE_UA_CHECKS and EVENT_DELETE_UA_CHECKS, yet the three are
     * separate constants, so editing one leaves the others unchanged.
     */
    public static final String APP_D_DELETE_UA_CHECKS = "DeleteUAChecks";
    public static final String APP_D_DASHBOARD = "app dashboard";
    public static final String APP_D_PREVIEW_PAYCHECKS = "preview paychecks";
    public static final String APP_D_APPROVE_PAYCHECKS = "approve paychecks";
    public static final String APP_D_E_FILE_PAY = "efilepay";
    public static final String APP_D_LOAD_PDF = "LoadPDF";
    public static final String APP_D_GET_COMP_CONTAINER = "get company list";
    public static final String APP_D_VERIFY_APP = "verify app";
    /**
     * A package-style application identifier kept as plain text. Nothing in this class reads it,
     * and it differs from the Java package this class is declared in.
     */
    public static final String INTUIT_ANALYTICS_APP_NAME = "com.intuit.sbg.mobile.payroll.android";

    /**
     * An argument key and an event name that share the unsecured-endpoint wording. Only their
     * string values matter to whoever records them.
     */
    public static final String ARG_UNSECURED_ENDPOINT = "ArgUnsecuredEndPoint";
    public static final String EVENT_UNSECURED_END_POINT = "UnsecuredEndPoint";
    /*
    |--------------------------------------------------------------------------
    | Arguments & Values
    |--------------------------------------------------------------------------
   */
    public static final String EVENT_PNG_INIT_ERROR = "NotificiationInitFailed";
    /**
     * What gets compared anywhere is the string value, not the constant name, and that comparison
     * is by exact text. Keep the spelling inside these values exactly as written.
     */
    public static final String EVENT_PNG_INSTANCE_ERROR = "NotificiationInstanceFailed";
    public static final String EVENT_BINDING_DONE = "BindingDone";
    public static final String EVENT_UNBINDING_DONE = "UnbindingDone";
    public static final String EVENT_UNBINDING_ERROR = "UnbindingError";
    public static final String EVENT_UNBINDING_PREVENTED = "UnbindingPrevented";
    public static final String EVENT_BINDING_ERROR = "BindingError";
    /**
     * ARG_GENERIC_ERROR_DETAILS is a key, not an event name. Throughout the class the ARG_ prefix
     * marks keys for an event's argument map, as trackCompanyInfo shows by passing only ARG_
     * constants to getArgs().put.
     */
    public static final String ARG_GENERIC_ERROR_DETAILS = "GenericErrorDetails";
    /**
     * For these verify-app names the wording of the value differs from the constant name. Search
     * recorded data by the value shown here, not by the constant.
     */
    public static final String EVENT_USER_AGREED_VERIFY_APP = "EnablePlayProtectAccepted";
    public static final String EVENT_USER_DECLINED_VERIFY_APP = "EnablePlayProtectDeclined";
    public static final String ARG_VERIFY_APP_GENERAL_ERROR = "VerifyAppGeneralError";
    /**
     * TRACK_GENERAL_ERROR and ENABLE_GENERAL_ERROR carry no ARG_ or EVENT_ prefix, so their role
     * comes only from where callers pass them.
     */
    public static final String TRACK_GENERAL_ERROR = "TrackGeneralError";
    public static final String EVENT_USER_VERIFY_APP_ENABLED = "VerifyAppEnabled";
    public static final String EVENT_USER_VERIFY_APP_DISABLED = "VerifyAppDisabled";
    public static final String ENABLE_GENERAL_ERROR = "EnableGeneralError";
    public static final String EVENT_SIGNOUT = "Signout";
    /**
     * ARGS_ and ARG_ constants come in pairs with different texts. The ARGS_ value is a short
     * gesture label such as "BackAction", while the ARG_ value is a longer key such as
     * "ArgDeleteUAChecksBackAction". Passing one where the other is expected produces a different
     * string.
     */
    public static final String ARGS_BACK_ACTION = "BackAction";
    public static final String ARG_BACK_ACTION = "ArgDeleteUAChecksBackAction";
    public static final String ARGS_SWIPE_DOWN = "SwipeDown";
    public static final String ARG_SWIPE_DOWN = "ArgDeleteUAChecksSwipedDown";
    public static final String ARGS_OVERLAY_TAP = "OverlayTapped";
    public static final String ARG_OVERLAY_TAP = "ArgPayEmployeesOverlayTapped";
    public static final String ARGS_TITLE_TAP = "TitleTap";
    public static final String ARG_TITLE_TAP = "ArgDeleteUAChecksTitleTapped";
    public static final String ARGS_SWIPE_UP = "SwipeUp";
    public static final String ARG_SWIPE_UP = "ArgDeleteUAChecksSwipedUp";
    public static final String ARGS_NEVER_BUTTON = "NeverButton";
    public static final String ARGS_NO_BUTTON = "NoButton";
    public static final String ARGS_NEGATIVE_BUTTON_TAPPED = "NegativeButtonTapped";
    public static final String ARGS_YES_BUTTON_TAPPED = "YesButtonTapped";
    /**
     * Keys for company attributes. trackCompanyInfo fills most of them and turns booleans into
     * text with Boolean.toString, so each of those values reads "true" or "false".
     * ARG_COMPANY_COUNT, ARG_COMPANY_HAS_CONTRACTOR_PAYMENT_HISTORY, ARG_NUMBER_OF_EMPLOYEES and
     * ARG_NUMBER_OF_CONTRACTORS are not filled there.
     */
    public static final String ARG_COMPANY_IS_UNDER_MAINTENANCE = "CompanyIsUnderMtce";
    public static final String ARG_COMPANY_IS_ACCOUNTANT_CLIENT = "CompanyIsAccountantClient";
    public static final String ARG_COMPANY_COUNT = "CompanyCount";
    public static final String ARG_COMPANY_TYPE = "CompanyType";
    public static final String ARG_PARTNER_NAME = "PartnerName";
    public static final String ARG_COMPANY_SEGMENT = "CompanySegment";
    public static final String ARG_COMPANY_IS_ON_HOLD = "CompanyIsOnHold";
    public static final String ARG_COMPANY_BILLING_TERMS_NOT_ACCEPTED = "BillingTermsNotAccepted";
    public static final String ARG_COMPANY_IS_ACTIVE = "CompanyIsActive";
    public static final String ARG_COMPANY_IS_TERMINATED = "CompanyIsTerminated";
    public static final String ARG_COMPANY_NUMBER_OF_PAY_SCHEDULES = "NumberPaySchedules";
    public static final String ARG_COMPANY_IS_INITIAL_SETUP_COMPLETE = "IsInitialSetupComplete";
    public static final String ARG_COMPANY_HAS_ACTIVE_CONTRACTORS = "HasActiveContractors";
    public static final String ARG_COMPANY_HAS_CONTRACTOR_PAYMENT_HISTORY = "HasContractorPaymentHistory";
    public static final String ARG_NUMBER_OF_EMPLOYEES = "NumberOfEmployees";
    public static final String ARG_NUMBER_OF_CONTRACTORS = "NumberOfContractors";
    /**
     * These dialog outcome values start with a lowercase letter, unlike most keys here. String
     * comparison is case-sensitive, so "okButtonTapped" and "OkButtonTapped" count as different
     * values.
     */
    public static final String ARG_OK_BUTTON_TAPPED = "okButtonTapped";
    public static final String ARG_DIALOG_CANCELLED = "dialogCancelled";
    public static final String ARG_UPDATE_BUTTON_TAPPED = "updateButtonTapped";
    public static final String ARG_DIALOG_DISMISSED = "dialogDismissed";
    public static final String ARG_DIALOG_NOT_DISMISSED = "dialogNotDismissed";
    /**
     * The app version pair and the OS version pair use four distinct keys, so one argument map can
     * hold all four without one overwriting another.
     */
    public static final String ARG_CURRENT_VERSION = "CurrentVersion";
    public static final String ARG_SUPPORTED_VERSION = "SupportedVersion";
    public static final String ARG_CURRENT_OS_VERSION = "currentOSVersion";
    public static final String ARG_LAST_SUPPORTED_OS_VERSION = "lastSupportedOSVersion";
    /**
     * ARG_PDF_ERROR_TYPE is a key, while the EVENT_ names below it are names for specific PDF
     * failures. EVENT_PDF_ERROR, declared further down, is a separate general PDF error name.
     */
    public static final String ARG_PDF_ERROR_TYPE = "PDFErrorType";
    public static final String EVENT_VIEW_PAYCHECK_PDF_APIID_NULL = "ViewPaycheckPDFUIAPInull";
    public static final String EVENT_VIEW_PAYCHECK_PDF_UI_COMPONENT_NULL = "ViewPaycheckPDFUIComponentMissing";
    public static final String EVENT_DELETE_PDF_SECURITY_EXCEPTION = "DeletePDFSecurityException";
    public static final String EVENT_ERROR_GETTING_NO_OF_PAGES = "ErrorGettingNoOfPages";
    public static final String EVENT_PDF_ACTIVITY_NOT_FOUND_EXCEPTION = "PDFActivityNotFoundException";
    /**
     * Three classification keys with distinct texts. ARG_DESCRIPTION_CLASSIFICATION keeps an "Arg"
     * prefix inside its value; the two exception keys do not.
     */
    public static final String ARG_DESCRIPTION_CLASSIFICATION = "ArgDescriptionClassification";
    public static final String ARG_EXCEPTION_CLASSIFICATION_DETAILS = "ExceptionClassificationDetails";
    public static final String ARG_EXCEPTION_CLASSIFICATION = "ExceptionClassification";
    public static final String ARG_NUMBER_OF_PAGES = "NumberOfPages";
    public static final String ARG_WORKER_ID = "WorkerId";
    public static final String ARG_WORKER_TYPE = "WorkerType";
    /**
     * trackCompanyInfo fills ARG_FEATURE_SET and ARG_SERVICE_TYPE from the company model,
     * lowercased, alongside ARG_COMPANY_TYPE and ARG_PARTNER_NAME.
     */
    public static final String ARG_FEATURE_SET = "FeatureSet";
    public static final String ARG_SERVICE_TYPE = "ServiceType";
    public static final String ARG_MINUTES_SINCE_USER_SIGNED_IN = "MinutesSinceUserSignedIn";
    public static final String ARG_NOTIFY_UPDATE_AVAILABLE = "NotifyUpdateAvailable";
    public static final String ARG_NOTIFY_UPDATE_REQUIRED = "NotifyUpdateRequired";
    public static final String ARG_NOTIFY_UPDATE_REQUIRED_OS = "NotifyUpdateRequiredOS";
    public static final String ARG_NOTIFY_UPDATE_REQUIRED_OS_SOON = "NotifyUpdateRequiredOSSoon";
    public static final String ARG_NUMBER_OF_TAX_ITEMS_DUE = "NumberOfTaxItemsDue";
    public static final String ARG_RESULT_OF_SEARCH = "ResultOfSearch";
    public static final String ARGS_REGULAR_VIEW = "RegularView";
    public static final String ARGS_FTU_VIEW = "FTUView";
    /**
     * ARG_SPINNER_TAP shares the "ArgDeleteUAChecks" value prefix of the gesture keys above, even
     * though it is declared apart from them.
     */
    public static final String ARG_SPINNER_TAP = "ArgDeleteUAChecksSpinnerTapped";
    public static final String ARG_USER_EMAIL_ACTION = "UserEmailAction";
    /**
     * Another key whose value starts in lowercase; keep that case when matching on it.
     */
    public static final String ARG_EXCEPTION_STACK_TRACE = "exceptionStackTrace";
    public static final String ARG_HIDE_TAXES_AND_FORMS_REASON = "HideTaxesAndFormsReason";
    public static final String ARG_BLOCKED_DETAILS = "BlockedDetails";
    public static final String ARG_ERROR_CLASSIFICATION_KEY = "ErrorWarningClassificationKey";
    /**
     * Counter keys for failed and completed operations. trackCompanyInfo shows how a count enters
     * an argument map: as decimal text from Integer.toString, so 3 becomes "3".
     */
    public static final String ARG_DELETE_PAYCHECK_OPERATION_FAILED_COUNT = "DeletePaycheckOperationFailedCount";
    public static final String ARG_UPDATE_EMPLOYEE_DATA_OPERATION_FAILED_COUNT = "UpdateEmployeeDataOperationFailedCount";
    public static final String ARG_NUMBER_OF_EMPLOYEES_DELETE_UA_CHECKS_SUCCESSFUL = "NumberOfEmployeesDeleteUACheckSuccessful";
    public static final String ARG_NUMBER_OF_EMPLOYEES_DELETE_UA_CHECKS_INITIATED = "NumberOfEmployeesDeleteUAChecksInitiated";
    public static final String ARG_NUMBER_OF_EMPLOYEES_DELETE_UA_CHECKS_FAILED = "NumberOfEmployeesDeleteUAChecksFailed";
    public static final String ARG_NO_ACTION_NEEDED = "NoActionNeeded";
    public static final String EVENT_DELETE_UA_CHECKS_OPERATION = "DeleteUAChecksOperation";
    public static final String ARG_NUMBER_OF_WRITTEN_CHECKS = "NumberOfWrittenChecks";
    public static final String ARG_NUMBER_DIRECT_DEPOSITS = "NumberOfDirectDeposits";
    /**
     * trackCompanyInfo stores the model's mobileTaxesAndFormsSetupStatus under this key as it is.
     * It is the only model string there that is not lowercased.
     */
    public static final String ARG_COMPANY_MOBILE_TAX_SETUP_STATUS = "MobileTaxSetupStatus";
    public static final String USER_SELECTION_TYPE = "UserSelectionType";
    /*
    |--------------------------------------------------------------------------
    | View Hierarchy
    |--------------------------------------------------------------------------
   */
    public static final String AREA_NAVIGATION = "Nav";
    /**
     * AREA_ values go in the second constructor slot of QBPTrackingEvent, right after the event
     * name. The prebuilt events below use AREA_NAVIGATION, AREA_LOGIN, AREA_MESSAGE, AREA_WORKERS
     * and AREA_PAY in that slot.
     */
    public static final String AREA_TAXES_AND_FORMS = "TaxesAndForms";

    public static final String AREA_WORKERS = "Workers";
    public static final String AREA_LOGOUT = "Logout";

    /**
     * Serves as the event name of updateEvent, paired with AREA_MESSAGE and VIEW_LOGIN.
     * EVENT_MESSAGE_GCLIENT_VERSION_COMPARE_ERROR next to it is not used in this class.
     */
    public static final String EVENT_MESSAGE_GCLIENT_Error = "GCLIENTError";

    public static final String EVENT_MESSAGE_GCLIENT_VERSION_COMPARE_ERROR = "VersionCompareError";
    public static final String AREA_MESSAGE = "updateMessage";

    public static final String AREA_MILESTONES = "Milestones";

    /**
     * VIEW_TYPE_VISIBLE sits among the area names but carries the VIEW_ prefix; nothing here
     * places it in a constructor slot.
     */
    public static final String VIEW_TYPE_VISIBLE = "ViewTypeVisible";
    public static final String AREA_SUPPORT = "Support";

    public static final String AREA_COMPANY_LIST = "CompanyList";
    public static final String AREA_VARIOUS = "Various";

    public static final String AREA_NOTIFICATIONS = "Notifications";


    public static final String AREA_INTEGRATIONS = "Integrations";


    public static final String AREA_DEVELOPER_SETTINGS = "DeveloperSettings";

    /*
    |--------------------------------------------------------------------------
    | Events
    |--------------------------------------------------------------------------
   */
    public static final String VIEW_ALERT_2ND_PAYCHECK_ERROR = "Alert-2ndPaycheckError";
    /**
     * Most of these alert view values carry an "Alert-" prefix, but several do not, such as
     * VIEW_ALERT_INCOMPLETE_TAXESANDFORMS_SETUP, VIEW_ALERT_PDF_VIEWER_NEEDED and
     * VIEW_ALERT_PHONE_REGISTRATION_ERROR. A prefix match on "Alert-" will not catch all of them.
     */
    public static final String VIEW_ALERT_APPROVE_PAYCHECKS_ERROR = "Alert-ApprovePaychecksError";
    public static final String VIEW_ALERT_APPROVE_CONTRACTOR_PAYMENTS_ERROR = "Alert-ApprovePaymentsError";
    public static final String VIEW_ALERT_CONNECTIVITY_ERROR = "Alert-ConnectivityError";
    public static final String VIEW_ALERT_CSA_NOT_ACCEPTED = "Alert-CsaNotAccepted";
    public static final String VIEW_ALERT_ERROR_SELECTING_COMPANY = "Alert-Company-Selection";
    public static final String VIEW_ALERT_EXCEPTION = "Alert-Exception";
    public static final String VIEW_ALERT_FORM_FILING_ERROR = "Alert-FormFilingError";
    public static final String VIEW_ALERT_GENERIC_EXCEPTION = "Alert-Generic-Exception";
    public static final String VIEW_ALERT_GET_EMPLOYEES_ERROR = "Alert-GetEmployeesError";
    public static final String VIEW_ALERT_GET_PAYSCHEDULE_ERROR = "Alert-GetPayScheduleError";
    public static final String VIEW_ALERT_INCOMPLETE_ESERVICES = "Alert-IncompleteEservices";
    public static final String VIEW_ALERT_INCOMPLETE_MA_TAXES = "Alert-IncompleteMATaxes";
    public static final String VIEW_ALERT_INCOMPLETE_TAXESANDFORMS_SETUP = "TaxesAndFormsSetupIncomplete";
    public static final String VIEW_ALERT_JIT_DATA_REQUIRED_WARNING = "JITDataRequiredWarning";
    public static final String VIEW_ALERT_LOADING_COMPANY_LIST = "Alert-Company-List-Loading";
    public static final String VIEW_ALERT_PAYCHECK_WARNING = "Alert-PaycheckWarning";
    public static final String VIEW_ALERT_PAY_ALREADY_SUBMITTED = "Alert-PayAlreadySubmitted";
    public static final String VIEW_ALERT_PDF_VIEWER_NEEDED = "PDFViewerNeededMessage";
    public static final String VIEW_ALERT_PHONE_REGISTRATION_ERROR = "GCM-phone-error";
    public static final String VIEW_ALERT_PHOTOPICKED_EXCEPTION = "Alert-PhotoPickedException";
    public static final String VIEW_ALERT_PREVIEW_PAYCHECKS_ERROR = "Alert-PreviewPaychecksError";
    public static final String VIEW_ALERT_PREVIEW_CONTRACTOR_PAYMENTS_ERROR = "Alert-PreviewPaymentsError";
    public static final String VIEW_ALERT_REQUEST_TIMEOUT = "Alert-RequestTimeOut";
    public static final String VIEW_ALERT_SCHEDULED_SITE_MAINTENANCE = "Alert-ScheduledSiteMaintenance";
    public static final String VIEW_ALERT_SEND_EMAIL_ERROR = "Alert-SendEmailError";
    public static final String VIEW_ALERT_SERVER_NOT_AVAILABLE = "Alert-ServerNotAvailable";
    /**
     * The three session-timeout view names differ only in suffix. EVENT_ALERT_SESSION_TIMEOUT,
     * declared further down, has the text "Alert-SessionTimeOut" with a capital O, so it does not
     * equal VIEW_ALERT_SESSION_TIMEOUT.
     */
    public static final String VIEW_ALERT_SESSION_TIMEOUT = "Alert-SessionTimeout";
    public static final String VIEW_ALERT_SESSION_TIMEOUT_MULTI_REALM = "Alert-SessionTimeout-Multi";
    public static final String VIEW_ALERT_SESSION_TIMEOUT_SINGLE_REALM = "Alert-SessionTimeout-Single";
    public static final String VIEW_ALERT_SESSION_UNAUTHORIZED = "Alert-Session-Unauthorized";
    public static final String VIEW_ALERT_SIGNIN_ERROR = "Alert-SignInError";
    public static final String VIEW_ALERT_SIGNIN_MFA_ERROR = "Alert-SignInMFAError";
    public static final String VIEW_ALERT_SIGNOUT_ERROR = "Alert-SignOutError";
    public static final String VIEW_ALERT_SYSTEM_UPDATING = "Alert-SystemUpdating";
    public static final String VIEW_ALERT_TAXESANDFORMS_WARNING = "TaxesAndFormsWarning";
    public static final String VIEW_ALERT_TAXPAYMENTS_OVERDUE_WARNING = "TaxPaymentsOverdueWarning";
    public static final String VIEW_ALERT_TAX_PAYMENT_ERROR = "Alert-TaxPaymentError";
    public static final String VIEW_ALERT_TAX_RECONCILE_WARNING = "TaxReconcileWarning";
    public static final String VIEW_ALERT_TAX_UNAPPROVED_PAYMENT_WARNING = "TaxUnapprovedPaymentWarning";
    public static final String VIEW_ALERT_TESTDRIVE_EXCEPTION = "Alert-TestDriveException";
    public static final String VIEW_ALERT_UNIDENTIFIED_WARNING_KEY = "Alert-Unidentified-Warning-Exception";
    public static final String VIEW_ALERT_USER_LOCKED_OUT = "Alert-UserLockedOut";
    public static final String VIEW_ANNIVERSARY_CARD = "AnniversaryCard";
    public static final String VIEW_ANY = "CanBeAnyView";
    public static final String VIEW_CHECK_PAY_DATE_PICKER_CONTRACTORS = "CheckPayDatePicker-Contractors";
    public static final String VIEW_CHECK_PAY_DATE_PICKER_EMPLOYEES = "CheckPayDatePicker-Employees";
    public static final String VIEW_CLIENT_LIST_MENU = "ClientListMenu";
    public static final String VIEW_COMPANY_MENU = "CompanyMenu";
    public static final String VIEW_CONFIRM_APPROVE_FORMFILING = "ConfirmApproveFormFiling";
    public static final String VIEW_CONFIRM_APPROVE_TAXANDFORM = "ConfirmApproveTaxPaymentAndFormFiling";
    public static final String VIEW_CONFIRM_APPROVE_TAXPAYMENT = "ConfirmApproveTaxPayment";
    public static final String VIEW_CONTACT_DETAILS = "ContactDetails";
    public static final String VIEW_CONTACT_LIST = "ContactList";
    public static final String VIEW_CONTACT_US = "ContactUs";
    public static final String VIEW_CREATE_CHECKS_CONTRACTORS_MENU = "CreateChecks-ContractorsMenu";
    public static final String VIEW_CREATE_CHECKS_EMPLOYEES_MENU = "CreateChecks-EmployeesMenu";
    public static final String VIEW_CREATE_CHECKS_MENU = "CreateChecksMenu";
    public static final String VIEW_CREATE_CHECKS_PAYROLL_ALREADY_APPROVED = "CreateChecks-AlreadyApproved";
    public static final String VIEW_CREATE_CHECK_CONTRACTOR = "CreateCheck-Contractor";
    public static final String VIEW_CREATE_CHECK_EMPLOYEE = "CreateCheck-Employee";
    /**
     * Same text as EVENT_DELETE_UA_CHECKS and APP_D_DELETE_UA_CHECKS. The deleteUAChecks event
     * puts this constant in the view slot and EVENT_DELETE_UA_CHECKS in the name slot, so its name
     * and its view read the same.
     */
    public static final String VIEW_DELETE_UA_CHECKS = "DeleteUAChecks";
    public static final String VIEW_EXPLORE_THE_APP_INTRO = "ExploreTheAppIntro";
    public static final String VIEW_FORM_DETAILS = "FormDetails";
    public static final String VIEW_FORM_DETAILS_RECEIPT = "FormDetailsReceipt";
    public static final String VIEW_FORM_JIT_COMPLETE = "FormJITComplete";
    public static final String VIEW_FORM_JIT_INCOMPLETE = "FormJITIncomplete";
    public static final String VIEW_FORM_PDF = "FormPDF";
    public static final String VIEW_INFO_MENU = "InfoMenu";
    public static final String VIEW_JIT_PAGE = "FormJITPage";
    public static final String VIEW_LEADGEN_THANK_YOU = "LeadGeneration-ThankYou";
    /**
     * VIEW_LOGIN and AREA_LOGIN both hold "Login". signinEvent, signupEvent, updateEvent and the
     * three fingerprint events all use VIEW_LOGIN as their view.
     */
    public static final String VIEW_LOGIN = "Login";
    public static final String VIEW_MFA_EMAIL_VERIFICATION = "MFAEmailVerification";
    public static final String VIEW_MFA_SELECTION = "MFASelection";
    public static final String VIEW_MFA_SMS_VERIFICATION = "MFASmsVerification";
    public static final String VIEW_MILESTONE_SHAREMENU = "ShareMenu";
    public static final String VIEW_NEW_EMPLOYEE_CARD = "NewEmployeeCard";
    public static final String VIEW_NO_TAXESANDFORMS_DUE = "NoTaxesAndFormsDue";
    /**
     * Same text as AREA_NOTIFICATIONS. Choosing one or the other only decides which constructor
     * slot a caller means, not the string itself.
     */
    public static final String VIEW_NOTIFICATIONS = "Notifications";
    public static final String VIEW_ONE_TIME_MESSAGE = "NewVersionOneTimeMessage";
    public static final String VIEW_PAYCHECK_PDF = "ViewPaycheckPDF";
    public static final String VIEW_PAYCHECK_PDF_BS_DISMISSED_BY = "ViewPaycheckPDFBSDismissedBy";
    public static final String VIEW_PAYCHECK_PDF_BS_EXPANDED_BY = "ViewPaycheckPDFBSExpandedBy";
    public static final String VIEW_PAY_HISTORY_CONTRACTORS_MENU = "PayHistory-ContractorsMenu";
    public static final String VIEW_PAY_HISTORY_DETAILS_CONTRACTOR = "PayHistory-Contractor";
    public static final String VIEW_PAY_HISTORY_DETAILS_EMPLOYEE = "PayHistory-Employee";
    public static final String VIEW_PAY_HISTORY_EMPLOYEES_MENU = "PayHistory-EmployeesMenu";
    public static final String VIEW_PAY_HISTORY_SELECTION_MENU = "PayHistoryMenu";
    public static final String VIEW_PDF_ERROR = "FormPDFError";
    public static final String VIEW_PERMISSIONS = "Permissions";
    public static final String VIEW_PREVIEW_CHECKS_ALLTYPES = "PreviewChecks-AllTypes";
    public static final String VIEW_PREVIEW_CHECKS_CONTRACTORS = "PreviewChecks-Contractors";
    public static final String VIEW_PREVIEW_CHECKS_EMPLOYEES = "PreviewChecks-Employees";
    public static final String VIEW_PRIVACY_POLICY = "PrivacyPolicy";
    public static final String VIEW_PROCESS_CHECKS_ALLTYPES = "ProcessChecks-AllTypes";
    public static final String VIEW_PROCESS_CHECKS_CONTRACTORS = "ProcessChecks-Contractors";
    public static final String VIEW_PROCESS_CHECKS_EMPLOYEES = "ProcessChecks-Employees";
    public static final String VIEW_QUICK_CONTACT = "QuickContact";
    public static final String VIEW_RATE_APP = "RateApp";
    public static final String VIEW_SELECT_PAY_PERIOD = "SelectPayPeriod";
    public static final String VIEW_SELECT_PERIOD_NOT_ALLOWED = "SelectPeriodNotAllowed";
    /**
     * VIEW_SIGN_UP and AREA_SIGN_UP share the text "SignUp". signupEvent uses neither; it takes
     * EVENT_SELECTED_SIGN_UP as its name, with AREA_LOGIN and VIEW_LOGIN.
     */
    public static final String VIEW_SIGN_UP = "SignUp";
    public static final String VIEW_TAXANDFORM_DETAILS = "TaxAndFormDetails";
    public static final String VIEW_TAXANDFORM_DETAILS_RECEIPT = "TaxAndFormDetailsReceipt";
    public static final String VIEW_TAXESANDFORMS_BLOCKER = "TaxesAndFormsBlocker";
    public static final String VIEW_TAXES_AND_FORMS_MENU = "TaxesAndFormsMenu";
    public static final String VIEW_TAX_DETAILS = "TaxDetails";
    public static final String VIEW_TAX_DETAILS_RECEIPT = "TaxDetailsReceipt";
    public static final String VIEW_TAX_PAYMENT_DATE = "TaxPaymentDate";
    public static final String VIEW_TERMS_OF_SERVICE = "TermsOfService";
    // Login interaction on VMP device
    public static final String VIEW_ALERT_SIGNIN_ERROR_VMP = "Alert-SignInError-VMP";
    public static final String EVENT_SELECTED_CALL_US_SIGNIN_VMP_ERROR = "CallUsSelected-SigninError-VMP";
    public static final String EVENT_SELECTED_EMAIL_US_SIGNIN_ERROR = "EmailUsSelected-SigninError";
    public static final String EVENT_SELECTED_EMAIL_US_SIGNIN_VMP_ERROR = "EmailUsSelected-SigninError-VMP";
    public static final String VIEW_TIMED_RATE = "TimedRate";
    public static final String VIEW_UNSUPPORTEDSTATES_MESSAGE = "UnsupportedStatesMessage";
    public static final String VIEW_USER_SELECTED_RATE_APP = "UserSelectedRateApp";
    /**
     * debugEvent uses this view, together with AREA_LOGIN and the name EVENT_DEBUG.
     */
    public static final String VIEW_WELCOME_SCREEN = "Welcome";
    public static final String VIEW_WHATIS_NEW_MULTI_COMPANY = "WhatIsNewMultiCompany";
    public static final String VIEW_WHATIS_NEW_SINGLE_COMPANY = "WhatIsNewSingleCompany";
    public static final String VIEW_WORKFORCE = "Workforce";
    public static final String EVENT_LOGIN_CANCELLED = "LoginCancelled";
    /**
     * The name of signinEvent.
     */
    public static final String EVENT_SIGNIN = "Signin";
    /**
     * The name of the event that trackCompanyInfo builds and sends on each call for a non-sample
     * company.
     */
    public static final String EVENT_LOAD_COMPANY = "LoadCompany";
    /**
     * Only a prefix. Its value ends in a hyphen so that appended text stays separated:
     * "CompanyIs-" plus "x" gives "CompanyIs-x". Nothing in this class appends to it.
     */
    public static final String EVENT_LOADED_COMPANY_OF_TYPE_PREFIX = "CompanyIs-";
    public static final String EVENT_UA_CHECKS_IN_PAST_PP_MESSAGE = "UAChecksInPastPPMessage";
    /**
     * Each of the three fingerprint outcomes has a matching prebuilt event below, and all three
     * use AREA_LOGIN and VIEW_LOGIN.
     */
    public static final String EVENT_FINGERPRINT_PASSED = "FingerprintPassed";
    public static final String EVENT_FINGERPRINT_FAILED = "FingerprintFailed";
    public static final String EVENT_FINGERPRINT_CANCELED = "FingerprintCanceled";
    public static final String EVENT_SM_INIT_ERROR = "SM-INIT-EXCEPTION";
    /**
     * The LD-prefixed names cover the outcomes of initializing and closing a client. Their values
     * use hyphens rather than the camel case of most names here.
     */
    public static final String EVENT_LD_CLIENT_IS_INIT_FAILURE = "LD-Client-Is-Init-Failure";
    public static final String EVENT_LD_INIT_CLIENT_FUTURE_EXCEPTION = "LD-Init-Client-Future-Exception";
    public static final String EVENT_LD_CLOSE_CLIENT_LAUNCH_DARKLY_EXCEPTION = "LD-Close-Client-LaunchDarkly-Exception";
    public static final String EVENT_LD_INIT_CLIENT_EXCEPTION = "LD-Init-Client-Exception";
    public static final String EVENT_LD_CLIENT_INITIALIZATION_SUCCESS = "LD-Client-Initialization-Success";
    public static final String EVENT_LD_CLIENT_INITIALIZATION_FAILURE = "LD-Client-Initialization-Failure";
    public static final String EVENT_LD_CLOSE_CLIENT_EXCEPTION = "LD-Close-Client-Exception";
    public static final String EVENT_APP_USE_PRE_CONDITIONS_RESULT = "AppUsePreconditionsResult";
    public static final String EVENT_ALLOW_LEGACY_USE_IN_BOUND_SESSION = "AllowLegacyUseInBoundSession";
    public static final String EVENT_PREVENT_LEGACY_USE_IN_BOUND_SESSION = "PreventLegacyUseInBoundSession";
    /**
     * These interaction names start in lowercase, like the dialog keys declared earlier, and
     * matching on them is case-sensitive.
     */
    public static final String EVENT_DIALOG_USER_INTERACTION = "dialogUserInteraction";
    public static final String EVENT_IS_DIALOG_DISMISSED = "isDialogDismissed";
    public static final String EVENT_USER_INTERACTION_TYPE = "userInteractionType";
    public static final String EVENT_FORGOT_PASSWORD = "ForgotPassword";
    /**
     * AREA_LOGIN is the area of signinEvent, signupEvent, debugEvent and the fingerprint events.
     * It is declared here rather than with the other areas, but fields are looked up by name, so
     * where it sits has no effect.
     */
    public static final String AREA_LOGIN = "Login";
    public static final String AREA_SIGN_UP = "SignUp";
    public static final String EVENT_LEADGEN_SUBMIT = "LeadGeneration-SubmitUserInfo";
    public static final String EVENT_CANCEL_BUTTON_TAPPED = "CancelButtonTapped";
    public static final String VIEW_PRIVACY_SETTINGS = "PrivacySettings";

    public static final String VIEW_PERMISSIONS_RATIONALE_MESSAGE_DIALOG = "PermissionsRationaleMessageDialog";
    public static final String EVENT_EXCEPTION_DURING_PERMISSION_FLOW = "ContactPermissionFlowException";
    /**
     * EVENT_PERMISSION_STATUS is a single event name. getPermissionStatusArgsKey builds argument
     * keys of the form permission name followed by " STATUS".
     */
    public static final String EVENT_PERMISSION_STATUS = "PermissionStatus";

    // Advertising ID Events
    public static final String EVENT_ADVERTISING_ID_VISIBLE = "AdvertisingIDVisible";
    /**
     * EVENT_ADVERTISING_ID_TOGGLED_ON ends in "ON" in capitals, while the off name ends in "Off".
     * Exact-text matches must follow each one as written.
     */
    public static final String EVENT_ADVERTISING_ID_TOGGLED_OFF = "AdvertisingIDToggledOff";
    public static final String EVENT_ADVERTISING_ID_TOGGLED_ON = "AdvertisingIDToggledON";
    public static final String EVENT_ADVERTISING_ID_NOT_AVAILABLE = "AdvertisingIDNotAvailable";

    /**
     * Most of these selection names follow a "...Selected" pattern, but EVENT_SELECTED_CONTACT is
     * "ContactWorker", and some, such as EVENT_SELECTED_FEEDBACK, start with "Selected". A value
     * cannot be derived from its constant name.
     */
    public static final String EVENT_SELECTED_NOTIFICATIONS = "NotificationsSelected";
    public static final String EVENT_SELECTED_A_CONTACT = "ContactSelected";
    public static final String EVENT_SELECTED_CALL_SUPPORT = "CallSupportSelected";
    public static final String EVENT_SELECTED_CONTACT = "ContactWorker";
    public static final String EVENT_SELECTED_CONTACT_LIST = "ContactListSelected";
    public static final String EVENT_SELECTED_CREATE_CHECKS = "CreateChecksSelected";
    public static final String EVENT_SELECTED_EMAIL_CONTACT = "EmailContactSelected";
    public static final String EVENT_SELECTED_EMAIL_INTUIT = "EmailIntuitSelected";
    public static final String EVENT_SELECTED_FEEDBACK = "SelectedFeedback";
    public static final String EVENT_SELECTED_INFO = "SelectedInfo";
    public static final String EVENT_SELECTED_LOGOUT = "SelectedLogout";
    public static final String EVENT_SELECTED_MENU = "SelectedMenu";
    public static final String EVENT_SELECTED_PAY_HISTORY = "PayHistorySelected";
    public static final String EVENT_SELECTED_PHONE_CONTACT = "PhoneContactSelected";
    public static final String EVENT_SELECTED_PRIVACY_POLICY = "PrivacyPolicySelected";
    public static final String EVENT_SELECTED_SIGN_UP = "SignUpSelected";
    public static final String EVENT_SELECTED_TERMS_OF_SERVICE = "TOSSelected";
    public static final String EVENT_SELECTED_TEST_DRIVE = "TestDriveSelected";
    public static final String EVENT_CANCELLED_USER_SELECTED_TEST_DRIVE = "SamplePayrollCanceledUserSelected";
    public static final String EVENT_SHOW_CLIENT_LIST = "ShowClientList";
    public static final String EVENT_CONTACT_LIST_WORKERS_LOADED = "ContactListWorkersLoaded";
    public static final String EVENT_CONTACT_PHOTO_CHANGED = "ContactPhotoChanged";
    public static final String EVENT_CONTACT_PHOTO_SELECTED = "ContactPhotoSelected";
    public static final String EVENT_CONTACT_VIEWED = "ContactViewed";
    public static final String EVENT_SUBMITTED_FORM_FILING = "SubmittedFormFiling";
    public static final String EVENT_SUBMITTED_TAXANDFORM = "SubmittedTaxAndForm";
    public static final String EVENT_SUBMITTED_TAX_PAYMENT = "SubmittedTaxPayment";
    public static final String EVENT_TAXES_AND_FORMS_HIDDEN = "TaxesAndFormsHidden";
    public static final String EVENT_TAXES_AND_FORMS_ITEMS_LOADED = "TaxesAndFormsItemsLoaded";
    public static final String EVENT_BACK_TO_TAXESANDFORMS = "BackToTaxesAndForms";

    public static final String AREA_SETTINGS = "Settings";

    // View Hierarchy
    public static final String FUNCTION_MAINAPP = "MainApp";
    /**
     * FUNCTION_ values fill the third constructor slot. Every prebuilt event here uses
     * FUNCTION_MAINAPP except the person-edit events, which pass literal method names such as
     * "OnClick" instead.
     */
    public static final String FUNCTION_VIRTUAL = "Virtual";

    /**
     * EVENT_WARNING_OR_ERROR_CLASSIFICATION is the general name. The EVENT_WARNING_ names after it
     * have short values, such as "CantFileForm", that do not repeat the word warning.
     */
    public static final String EVENT_WARNING_OR_ERROR_CLASSIFICATION = "WarningErrorClassification";
    public static final String EVENT_WARNING_CANT_FILE_FORM = "CantFileForm";
    public static final String EVENT_WARNING_CANT_PAY_TAX = "CantPayTax";
    public static final String EVENT_WARNING_EMPLOYEES_EXCEEDED_AVAILABLE_PTO_HOURS = "ExceededAvailPtoHours";
    public static final String EVENT_WARNING_NEEDS_WORKERS_COMPENSATION_CLASS = "NeedsWAWCSetup";
    public static final String EVENT_WARNING_NEXT_DAY_TAX = "PayDayNextDayWarning";
    public static final String EVENT_WARNING_PROBLEM_WITH_DD_DATES_CONTRACTORS = "ProblemDDDatesContractors";
    public static final String EVENT_WARNING_PROBLEM_WITH_DD_DATES_EMPLOYEES = "ProblemDDDatesEmployees";
    public static final String EVENT_WARNING_ACH_LATE_EMPLOYEES = "ACHLateEmployees";
    public static final String EVENT_WARNING_ACH_INSUFFICIENT_CREDIT = "InsufficientCredit";
    public static final String EVENT_WARNING_PF_LOWFIRST_CREDIT = "PFLowFirst";
    public static final String EVENT_WARNING_PF_INPROCESS_CREDIT = "PFInProcess";
    public static final String EVENT_WARNING_MISSED_PAY_SUBMISSION_DEADLINE_EMPLOYEES = "MissedPayDeadlineEmployees";
    public static final String EVENT_WARNING_ACH_LATE_CONTRACTORS = "ACHLateContractors";
    public static final String EVENT_WARNING_MISSED_PAY_SUBMISSION_DEADLINE_CONTRACTORS = "MissedPayDeadlineContractors";
    /**
     * These names, the VIEW_PAYCHECK_PDF views and the two null-case PDF names declared earlier
     * all have values starting with "ViewPaycheckPDF", so one prefix match covers the whole
     * family.
     */
    public static final String EVENT_VIEW_PAYCHECK_PDF_BS_DISMISSAL = "ViewPaycheckPDFBSDismissal";
    public static final String EVENT_VIEW_PAYCHECK_PDF_BS_EXPANSION = "ViewPaycheckPDFBSExpansion";
    public static final String EVENT_VIEW_PAYCHECK_PDF_BUTTON_TAPPED = "ViewPaycheckPDFButtonTapped";
    public static final String EVENT_VIEW_PAYCHECK_PDF_USER_SELECTION = "ViewPaycheckPDFUserSelection";
    public static final String EVENT_VIEW_PAYCHECK_PDF_VIEW_VISIBLE = "ViewPaycheckPDFViewVisible";
    public static final String EVENT_ALERT_SESSION_TIMEOUT = "Alert-SessionTimeOut";
    public static final String EVENT_UNABLETOESTABLISH_CONNECTION = "UnableToEstablishConnection";
    public static final String EVENT_NEGATIVE_BUTTON_SHOWN = "NegativeButtonShown";
    public static final String EVENT_NEGATIVE_BUTTON_TYPE = "NegativeButtonType";
    public static final String EVENT_NOTIFICATION_TYPE_SHOWN = "NotificationTypeShown";
    /**
     * Each rate-app value starts with the text of VIEW_RATE_APP or VIEW_TIMED_RATE followed by a
     * hyphen, such as "RateApp-RateAppSelected".
     */
    public static final String EVENT_USER_CANCELLED_RATE_APP = "RateApp-CancelledRateApp";
    public static final String EVENT_USER_SELECTED_AND_CHOSE_TO_RATE_APP = "RateApp-RateAppSelected";
    public static final String EVENT_USER_CANCELLED_TIMED_RATE = "TimedRate-IgnoredRateApp";
    public static final String EVENT_USER_SELECTED_TIMED_RATE = "TimedRate-RateAppSelected";
    public static final String EVENT_OK_I_UNDERSTAND_BUTTON_TAPPED = "OkIUnderstandButtonTapped";
    public static final String EVENT_PAYPERIOD_SELECTED = "PayPeriodSelected";
    public static final String EVENT_CHOOSE_PAYPERIOD = "ChoosePayPeriod";
    /**
     * Most of these come in contractor and employee pairs, such as
     * EVENT_CHECKS_CREATED_FOR_CONTRACTORS and EVENT_CHECKS_CREATED_FOR_EMPLOYEES. The submit pair
     * is split: EVENT_SUBMIT_EMPLOYEE_CHECKS is declared further down.
     */
    public static final String EVENT_CHECKS_CREATED_FOR_CONTRACTORS = "ChecksCreatedContractors";
    public static final String EVENT_CHECKS_CREATED_FOR_EMPLOYEES = "ChecksCreatedEmployees";
    public static final String EVENT_SUBMIT_CONTRACTOR_CHECKS = "SubmitChecks-Contractors";
    public static final String EVENT_CREATE_CHECKS_CONTRACTORS_LOADED = "CreateChecksLoadedContractors";
    public static final String EVENT_CREATE_CHECKS_EMPLOYEES_LOADED = "CreateChecksLoadedEmployees";
    public static final String EVENT_EMPLOYEE_PAYCHECK_NOT_LOADED = "EmployeePaycheckNotLoaded";
    public static final String EVENT_CONTRACTOR_PAYCHECK_NOT_LOADED = "ContractorPaycheckNotLoaded";
    /**
     * EVENT_DEBUG is the name of debugEvent.
     */
    public static final String EVENT_DEBUG = "DEBUG";
    public static final String EVENT_LAUNCHED_FROM_REMOTE_NOTIFICATION = "LaunchedFromRemoteNotification";
    /**
     * The eight received-notification names, from payday due through form future, are the specific
     * results of getEventNameFromNotification. EVENT_RECEIVED_REMOTE_NOTIFICATION is its fallback,
     * and EVENT_LAUNCHED_FROM_REMOTE_NOTIFICATION above is never returned by it.
     */
    public static final String EVENT_RECEIVED_PAYDAY_DUE_NOTIFICATION = "ReceivedPaydayDueNotification";
    public static final String EVENT_RECEIVED_PAYDAY_OVERDUE_NOTIFICATION = "ReceivedPaydayOverdueNotification";
    public static final String EVENT_RECEIVED_TAX_DUE_NOTIFICATION = "ReceivedTaxDueNotification";
    public static final String EVENT_RECEIVED_TAX_OVERDUE_NOTIFICATION = "ReceivedTaxOverdueNotification";
    public static final String EVENT_RECEIVED_FORM_DUE_NOTIFICATION = "ReceivedFormDueNotification";
    public static final String EVENT_RECEIVED_FORM_OVERDUE_NOTIFICATION = "ReceivedFormOverdueNotification";
    public static final String EVENT_RECEIVED_TAX_FUTURE_NOTIFICATION = "ReceivedTaxFutureNotification";
    public static final String EVENT_RECEIVED_FORM_FUTURE_NOTIFICATION = "ReceivedFormFutureNotification";
    public static final String EVENT_RECEIVED_REMOTE_NOTIFICATION = "ReceivedRemoteNotification";
    public static final String EVENT_CHANGED_PAY_DATE_CONTRACTORS = "ChangedPayDate-Contractors";
    public static final String EVENT_CHANGED_PAY_DATE_EMPLOYEES = "ChangedPayDate-Employees";
    public static final String EVENT_REGISTER_FOR_NOTIFICATIONS = "RegisterForNotifications";
    public static final String EVENT_SUBMIT_EMPLOYEE_CHECKS = "SubmitChecks-Employees";
    public static final String EVENT_PAY_HISTORY_CONTRACTORS_LOADED = "PayHistoryContractorsLoaded";
    public static final String EVENT_PAY_HISTORY_EMPLOYEES_LOADED = "PayHistoryEmployeesLoaded";
    public static final String EVENT_BLOCKED_WORKERS_LIST = "BlockedWorkersList";
    public static final String EVENT_BLOCKED_PAY_HISTORY = "BlockedPayHistory";
    public static final String EVENT_SECOND_PAYCHECKS_CREATED = "SecondPaychecksCreated";
    public static final String EVENT_BLOCKED_FROM_CREATING_CHECKS = "BlockedFromCreatingChecks";
    /**
     * Names for a null company model and a null payroll model under the PLA precondition label; no
     * method in this class emits them.
     */
    public static final String EVENT_PRECONDITION_PLA_COMPANY_MODEL_NULL = "Precondition-PLA-CompanyModel-null";
    public static final String EVENT_PRECONDITION_PLA_PAYROLL_MODEL_NULL = "Precondition-PLA-PayrollModel-null";

    /**
     * Prebuilt events take name, area, function and view, in that order. This one reads
     * EVENT_START_RUN_PAYROLL, which is declared near the end of the class. That forward reference
     * is legal because it is qualified with the class name. The field gets "RunPayroll" rather
     * than null because the referenced field is a constant variable, whose value is fixed at
     * compile time.
     */
    public static final QBPTrackingEvent startRunPayroll = new QBPTrackingEvent(AnalyticsAppHelper.EVENT_START_RUN_PAYROLL,
            AnalyticsAppHelper.AREA_NAVIGATION,
            AnalyticsAppHelper.FUNCTION_MAINAPP,
            AnalyticsAppHelper.VIEW_COMPANY_MENU);
    /**
     * signinEvent and the three fingerprint events share area, function and view and differ only
     * in name. Each is one static instance shared by every caller.
     */
    public static final QBPTrackingEvent signinEvent = new QBPTrackingEvent(AnalyticsAppHelper.EVENT_SIGNIN,
            AnalyticsAppHelper.AREA_LOGIN,
            AnalyticsAppHelper.FUNCTION_MAINAPP,
            AnalyticsAppHelper.VIEW_LOGIN);
    public static final QBPTrackingEvent fingerprintPassedEvent = new QBPTrackingEvent(AnalyticsAppHelper.EVENT_FINGERPRINT_PASSED,
            AnalyticsAppHelper.AREA_LOGIN,
            AnalyticsAppHelper.FUNCTION_MAINAPP,
            AnalyticsAppHelper.VIEW_LOGIN);
    public static final QBPTrackingEvent fingerprintFailedEvent = new QBPTrackingEvent(AnalyticsAppHelper.EVENT_FINGERPRINT_FAILED,
            AnalyticsAppHelper.AREA_LOGIN,
            AnalyticsAppHelper.FUNCTION_MAINAPP,
            AnalyticsAppHelper.VIEW_LOGIN);
    public static final QBPTrackingEvent fingerprintCanceledEvent = new QBPTrackingEvent(AnalyticsAppHelper.EVENT_FINGERPRINT_CANCELED,
            AnalyticsAppHelper.AREA_LOGIN,
            AnalyticsAppHelper.FUNCTION_MAINAPP,
            AnalyticsAppHelper.VIEW_LOGIN);
    /**
     * debugEvent is the only prebuilt event with VIEW_WELCOME_SCREEN, though its area is still
     * AREA_LOGIN.
     */
    public static final QBPTrackingEvent debugEvent = new QBPTrackingEvent(AnalyticsAppHelper.EVENT_DEBUG,
            AnalyticsAppHelper.AREA_LOGIN,
            AnalyticsAppHelper.FUNCTION_MAINAPP,
            AnalyticsAppHelper.VIEW_WELCOME_SCREEN);
    public static final QBPTrackingEvent signupEvent = new QBPTrackingEvent(AnalyticsAppHelper.EVENT_SELECTED_SIGN_UP,
            AnalyticsAppHelper.AREA_LOGIN,
            AnalyticsAppHelper.FUNCTION_MAINAPP,
            AnalyticsAppHelper.VIEW_LOGIN);
    public static final QBPTrackingEvent updateEvent = new QBPTrackingEvent(AnalyticsAppHelper.EVENT_MESSAGE_GCLIENT_Error,
            AnalyticsAppHelper.AREA_MESSAGE, AnalyticsAppHelper.FUNCTION_MAINAPP,
            AnalyticsAppHelper.VIEW_LOGIN);
    /**
     * The person-edit events pass string literals in every slot except the area. Their names,
     * functions and views, such as "PersonEditInfoActivity", are not shared with any constant and
     * must be edited here. The literal text, including capitalization, is the event's value.
     */
    public static final QBPTrackingEvent editPersonEvent = new QBPTrackingEvent("EditMenuItemCLicked",
            AnalyticsAppHelper.AREA_WORKERS,
            "OnOptionsItemSelected",
            "PersonInfoActivity");
    /**
     * editPersonCancel, editPersonDone and editPersonBack share the view "PersonEditInfoActivity",
     * while editPersonEvent uses "PersonInfoActivity". The function slot is "OnClick" for taps and
     * "OnBackPressed" for the back press.
     */
    public static final QBPTrackingEvent editPersonCancel = new QBPTrackingEvent("CancelClicked",
            AnalyticsAppHelper.AREA_WORKERS,
         "OnClick",
            "PersonEditInfoActivity");
    public static final QBPTrackingEvent editPersonDone = new QBPTrackingEvent("DoneClicked",
            AnalyticsAppHelper.AREA_WORKERS,
                "OnClick",
            "PersonEditInfoActivity");
    public static final QBPTrackingEvent editPersonBack = new QBPTrackingEvent("BackPressed",
            AnalyticsAppHelper.AREA_WORKERS,
         "OnBackPressed",
            "PersonEditInfoActivity");
    /**
     * The four events from here on differ only in name, and all use the function "OnClick". One
     * covers invalid fields on done, one covers changed fields on back, and there is one for each
     * choice in the discard prompt.
     */
    public static final QBPTrackingEvent  editPersonInvalidMessageOnDone = new QBPTrackingEvent("FieldsInvalid",
            AnalyticsAppHelper.AREA_WORKERS,
        "OnClick",
            "PersonEditInfoActivity");
    public static final QBPTrackingEvent  editPersonDiscardMessageOnBack = new QBPTrackingEvent("FieldsChanged",
            AnalyticsAppHelper.AREA_WORKERS,
        "OnClick",
            "PersonEditInfoActivity");
    public static final QBPTrackingEvent  editPersonDiscardClickedOnDiscardMessage = new QBPTrackingEvent("DiscardClicked",
            AnalyticsAppHelper.AREA_WORKERS,
        "OnClick",
            "PersonEditInfoActivity");
    public static final QBPTrackingEvent  editPersonStayHereClickedOnDiscardMessage = new QBPTrackingEvent("StayHereClicked",
            AnalyticsAppHelper.AREA_WORKERS,
        "OnClick",
            "PersonEditInfoActivity");
    /**
     * Reads AREA_PAY and EVENT_DELETE_UA_CHECKS, both declared below. Like startRunPayroll, it
     * relies on them being constant variables, so this event holds "Pay" and "DeleteUAChecks" from
     * class initialization.
     */
    public static final QBPTrackingEvent  deleteUAChecks = new QBPTrackingEvent(AnalyticsAppHelper.EVENT_DELETE_UA_CHECKS,
            AnalyticsAppHelper.AREA_PAY, AnalyticsAppHelper.FUNCTION_MAINAPP,
            AnalyticsAppHelper.VIEW_DELETE_UA_CHECKS);

    /**
     * A general PDF error name, separate from the specific PDF failure names declared with
     * ARG_PDF_ERROR_TYPE.
     */
    public static final String EVENT_PDF_ERROR = "PDFError";

    /**
     * Keys under the PNG prefix whose values carry no PNG marker; they are plain words like
     * "StatusCode" and "Category".
     */
    public static final String ARG_PNG_STATUS_CODE = "StatusCode";
    public static final String ARG_PNG_ERROR_CODE = "ErrorCode";
    public static final String ARG_PNG_CATEGORY = "Category";

    /**
     * More FUNCTION_ values for the third constructor slot. The quick-contact trio separates call,
     * SMS and email.
     */
    public static final String FUNCTION_CONTENT = "Content";
    public static final String FUNCTION_HELP = "Help";
    public static final String FUNCTION_QUICK_CONTACT_CALL = "QuickContactCall";
    public static final String FUNCTION_QUICK_CONTACT_SMS = "QuickContactSms";
    public static final String FUNCTION_QUICK_CONTACT_EMAIL = "QuickContactEmail";
    public static final String AREA_NETWORK = "Network";
    public static final String EVENT_DELETE_UA_CHECKS = "DeleteUAChecks";
    public static final String EVENT_DELETE_UA_CHECKS_TAPPED = "DeleteUAChecksTapped";
    /**
     * Unlike their siblings, the visible and hidden values begin with "Event", so a prefix match
     * on "DeleteUAChecks" misses them.
     */
    public static final String EVENT_DELETE_UA_CHECKS_VIEW_VISIBLE = "EventDeleteUAChecksViewVisible";
    public static final String EVENT_DELETE_UA_CHECKS_VIEW_HIDDEN = "EventDeleteUAChecksViewHidden";
    public static final String EVENT_DELETE_UA_CHECKS_DESCRIPTION_MESSAGE_CLASSIFICATION = "DeleteUAChecksDescriptionMessageClassification";
    /**
     * The plain forms and the "By" forms of dismissed and expanded are separate names with
     * separate texts. Choosing one does not produce the other.
     */
    public static final String EVENT_DELETE_UA_CHECKS_BOTTOM_SHEET_DISMISSED = "DeleteUAChecksDismissed";
    public static final String EVENT_DELETE_UA_CHECKS_BOTTOM_SHEET_EXPANDED = "DeleteUAChecksExpanded";
    public static final String EVENT_DELETE_UA_CHECKS_BOTTOM_SHEET_DISMISSED_BY = "DeleteUAChecksDismissedBy";
    public static final String EVENT_DELETE_UA_CHECKS_BOTTOM_SHEET_EXPANDED_BY = "DeleteUAChecksExpandedBy";
    /**
     * Read by deleteUAChecks above as its area, through a forward reference that resolves because
     * this is a constant variable.
     */
    public static final String AREA_PAY = "Pay";
    public static final String EVENT_UNSUPPORTED_ENCODING = "UnsupportedEncodingException";

    /**
     * Read by startRunPayroll near the top of the class. If this became a value computed at run
     * time, that event would capture null during class initialization.
     */
    public static final String EVENT_START_RUN_PAYROLL = "RunPayroll";



    /**
     * Joins company type, feature set, partner name and service type with "|" and lowercases the
     * whole result. With no company model it returns "", not null. A null field becomes the text
     * "null", because StringBuilder.append writes that for null: type "A", feature set "Full",
     * partner null and service "B" give "a|full|null|b".
     */
    public static String getCompanySegment() {
        StringBuilder companySegment = new StringBuilder();
        if (null != PayrollModel.instance().getCompModel()) {
            companySegment.append(PayrollModel.instance().getCompModel().companyType);
            companySegment.append("|");
            // The feature set and partner name come through the helpers below, which check the
            // model again and return null for missing values. Type and service are read straight
            // from the fields.
            companySegment.append(getFeatureSetName());
            companySegment.append("|");
            companySegment.append(getPartnerName());
            companySegment.append("|");
            companySegment.append(PayrollModel.instance().getCompModel().serviceType);
        }
        // The whole string is lowercased here, so the partner name ends up lowercase even though
        // getPartnerName returns it unchanged.
        return companySegment.toString().toLowerCase();
    }

    /**
     * Returns the model's feature set type lowercased, or null when there is no model or the field
     * is null. Unlike getExternalCompanyId, it does not substitute "(null)".
     */
    public static String getFeatureSetName() {
        String featureSetName = null;
        CompanyModel companyModel = PayrollModel.instance().getCompModel();
        if (null != companyModel && null != companyModel.featureSetType) {
            featureSetName = companyModel.featureSetType.toLowerCase();
        }
        return featureSetName;
    }

    /**
     * Returns the partner name unchanged, including its case, or null when there is no company
     * model. A null partnerName passes through as null.
     */
    public static String getPartnerName() {
        CompanyModel companyModel = PayrollModel.instance().getCompModel();
        String partnerName = null;
        if (null != companyModel) {
            partnerName = companyModel.partnerName;
        }
        return partnerName;
    }

    /**
     * Builds an argument key by appending a space and "STATUS": "CAMERA" gives "CAMERA STATUS". A
     * null name gives "null STATUS", because StringBuilder writes null as text.
     */
    public static String getPermissionStatusArgsKey(String permissionName) {
        StringBuilder sb = new StringBuilder();
        sb.append(permissionName).append(" STATUS");
        return sb.toString();
    }

    /**
     * Sends one EVENT_LOAD_COMPANY event describing the current company, unless it is a sample
     * company, in which case nothing is sent. It requires a non-null company model and non-null
     * companyType, featureSetType, partnerName and serviceType, since each is lowercased directly.
     * A new event object is built on every call rather than reusing a static one.
     */
    public static void trackCompanyInfo() {
        CompanyModel companyModel = PayrollModel.instance().getCompModel();
        // false == isSample is the same as !isSample, so sample companies return here without
        // tracking.
        if (false == companyModel.isSample) {
            QBPTrackingEvent event = new QBPTrackingEvent(AnalyticsAppHelper.EVENT_LOAD_COMPANY,
                    AnalyticsAppHelper.AREA_NAVIGATION,
                    AnalyticsAppHelper.FUNCTION_MAINAPP,
                    AnalyticsAppHelper.VIEW_COMPANY_MENU);

            // Model strings are stored lowercased, so "Core" and "core" are reported alike.
            event.getArgs().put(AnalyticsAppHelper.ARG_COMPANY_TYPE, companyModel.companyType.toLowerCase());
            event.getArgs().put(AnalyticsAppHelper.ARG_FEATURE_SET, companyModel.featureSetType.toLowerCase());
            event.getArgs().put(AnalyticsAppHelper.ARG_PARTNER_NAME, companyModel.partnerName.toLowerCase());
            event.getArgs().put(AnalyticsAppHelper.ARG_SERVICE_TYPE, companyModel.serviceType.toLowerCase());
            // getCompanySegment reads the same model again and joins these four values, so the
            // segment repeats them in one lowercase, "|"-separated string.
            event.getArgs().put(AnalyticsAppHelper.ARG_COMPANY_SEGMENT, getCompanySegment());
            // Booleans are stored as the text "true" or "false" through Boolean.toString, so every
            // value put here is a string.
            event.getArgs().put(AnalyticsAppHelper.ARG_COMPANY_IS_ACCOUNTANT_CLIENT, Boolean.toString(companyModel.isAccountantClient));
            event.getArgs().put(AnalyticsAppHelper.ARG_COMPANY_IS_ON_HOLD, Boolean.toString(companyModel.isOnHold));
            event.getArgs().put(AnalyticsAppHelper.ARG_COMPANY_BILLING_TERMS_NOT_ACCEPTED, Boolean.toString(companyModel.hasAcceptedBillingTerms));
            event.getArgs().put(AnalyticsAppHelper.ARG_COMPANY_IS_UNDER_MAINTENANCE, Boolean.toString(companyModel.isSiteUnderMaintenance));
            event.getArgs().put(AnalyticsAppHelper.ARG_COMPANY_IS_ACTIVE, Boolean.toString(companyModel.isActive));
            event.getArgs().put(AnalyticsAppHelper.ARG_COMPANY_IS_TERMINATED, Boolean.toString(companyModel.isTerminated));
            event.getArgs().put(AnalyticsAppHelper.ARG_COMPANY_IS_INITIAL_SETUP_COMPLETE, Boolean.toString(companyModel.isInitialSetupComplete));
            event.getArgs().put(AnalyticsAppHelper.ARG_COMPANY_HAS_ACTIVE_CONTRACTORS, Boolean.toString(companyModel.hasActiveContractors));
            event.getArgs().put(AnalyticsAppHelper.ARG_COMPANY_MOBILE_TAX_SETUP_STATUS, companyModel.mobileTaxesAndFormsSetupStatus);
            // The pay schedule count comes from PayrollModel rather than from the company model
            // and is written as decimal text: 2 becomes "2".
            int paySchedulesCount = PayrollModel.instance().getPaySchedulesCountForTracking();
            event.getArgs().put(AnalyticsAppHelper.ARG_COMPANY_NUMBER_OF_PAY_SCHEDULES, Integer.toString(paySchedulesCount));
            // The filled event is handed to the AnalyticsDelegator singleton. This is the only
            // point in the class where an event is dispatched.
            AnalyticsDelegator.getInstance().trackAppEvent(event);
        }
    }


    /**
     * Returns the generic remote notification event when the content matches no known notification type.
     *
     * @param remoteNotificationContent text of the received notification
     * @return name of the event to track
     */
    public static String getEventNameFromNotification(String remoteNotificationContent, Context context) {
        // StringUtils.isEmpty treats null and "" alike, so either one returns the generic name
        // without touching context. For any other content, context must be non-null so the string
        // resources can be read.
        if (!StringUtils.isEmpty(remoteNotificationContent)) {
            // The six due and overdue checks need an exact, case-sensitive match with the resource
            // text. They run in this order, and the first match wins.
            if (remoteNotificationContent.equals(context.getResources().getString(R.string.payday_due_notification))) {
                return EVENT_RECEIVED_PAYDAY_DUE_NOTIFICATION;
            }
            if (remoteNotificationContent.equals(context.getResources().getString(R.string.payday_overdue_notification))) {
                return EVENT_RECEIVED_PAYDAY_OVERDUE_NOTIFICATION;
            }
            if (remoteNotificationContent.equals(context.getResources().getString(R.string.tax_due_notification))) {
                return EVENT_RECEIVED_TAX_DUE_NOTIFICATION;
            }
            if (remoteNotificationContent.equals(context.getResources().getString(R.string.tax_overdue_notification))) {
                return EVENT_RECEIVED_TAX_OVERDUE_NOTIFICATION;
            }
            if (remoteNotificationContent.equals(context.getResources().getString(R.string.form_due_notification))) {
                return EVENT_RECEIVED_FORM_DUE_NOTIFICATION;
            }
            if (remoteNotificationContent.equals(context.getResources().getString(R.string.form_overdue_notification))) {
                return EVENT_RECEIVED_FORM_OVERDUE_NOTIFICATION;
            }
            // The two future checks use startsWith, so any content that begins with the resource
            // text matches, such as that text followed by extra words. They run after the exact
            // checks, so content equal to a due or overdue string is classified by those first.
            if (remoteNotificationContent.startsWith(context.getResources().getString(R.string.tax_future_notification))) {
                return EVENT_RECEIVED_TAX_FUTURE_NOTIFICATION;
            }
            if (remoteNotificationContent.startsWith(context.getResources().getString(R.string.form_future_notification))) {
                return EVENT_RECEIVED_FORM_FUTURE_NOTIFICATION;
            }
            // Non-empty content that matches nothing falls back to the same generic name as empty
            // content below.
            return EVENT_RECEIVED_REMOTE_NOTIFICATION;
        }
        return EVENT_RECEIVED_REMOTE_NOTIFICATION;
    }

    /**
     * Prefixes the file name with "PDFOpened-": "report.pdf" gives "PDFOpened-report.pdf". A null
     * name gives "PDFOpened-null".
     */
    public static String getEventForPDFFile(String pdfFileName) {
        final String pdfView = "PDFOpened";
        StringBuilder builder = new StringBuilder(pdfView);
        builder.append("-");
        builder.append(pdfFileName);
        return builder.toString();
    }

    /**
     * Returns the external id of the current company, or the literal text "(null)" when there is
     * no model or the id is null, so the result is always a non-null string.
     */
    public static String getExternalCompanyId() {
        CompanyModel companyModel = PayrollModel.instance().getCompModel();

        String toPropagate = "(null)";
        if (companyModel != null && companyModel.companyExternalId != null) {
            toPropagate = companyModel.companyExternalId;
        }

        return toPropagate;
    }

    /**
     * Same fallback as getExternalCompanyId, applied to realmId.
     */
    public static String getRealmID() {
        CompanyModel companyModel = PayrollModel.instance().getCompModel();

        String toPropagate = "(null)";
        if (companyModel != null && companyModel.realmId != null) {
            toPropagate = companyModel.realmId;
        }

        return toPropagate;
    }

    /**
     * True exactly when PayrollModel holds a company model. It checks nothing else about that
     * model, so a sample company counts as well.
     */
    public static boolean isLoggedIntoCompany() {
        CompanyModel companyModel = PayrollModel.instance().getCompModel();

        if (companyModel == null) {
            return false;
        }
        return true;
    }

    /**
     * Takes the auth id of the first company container only. A null or empty container list, or a
     * null id in that first container, gives null.
     */
    public static String getAuthId() {
        List<CompanyContainer> containers = PayrollModel.instance().getCompanyContainers();
        if (containers != null && containers.size() > 0) {
            return (containers.get(0).authId != null) ? containers.get(0).authId : null;
        }
        return null;
    }

    public static String getAnalyticsUserId() {
        // Falls back to "none" when getAuthId gives null, so the result is never null. When an id
        // exists, getAuthId runs twice and reads the container list each time.
        return (null != getAuthId()) ? getAuthId() : "none";
    }
}

/*
 * Shows one payroll worker's details (name, type, phones, emails, address and pay method, plus
 * hire date, pay rate and leave balances for employees) and lets the user set or remove that
 * worker's photo in the device contacts. onCreate reads the worker from PayrollModel's selected
 * employee or contractor. It builds phone and email rows through the add row methods, which look
 * up matching entries and hand them to the bind and configure methods to fill and attach each
 * inflated row. Tapping the photo leads through option dialogs to the camera, the gallery or
 * removal. Camera and gallery results return in onActivityResult, which decodes the bitmap and
 * writes it to the contact found by the worker's phone number. The person field is shared state
 * that nearly every method reads, so onCreate must set it first, and
 * PayrollModel.personPhotoChanged is raised whenever a contact photo is changed or removed.
 */
package com.intuit.ems.iopm;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentProviderOperation;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.intuit.ems.iopm.model.ContractorModel;
import com.intuit.ems.iopm.model.EmailModel;
import com.intuit.ems.iopm.model.Employee;
import com.intuit.ems.iopm.model.PayrollModel;
import com.intuit.ems.iopm.model.Person;
import com.intuit.ems.iopm.model.PhoneNumberModel;
import com.intuit.ems.iopm.tracker.AnalyticsAppHelper;
import com.intuit.ems.iopm.tracker.AnalyticsDelegator;
import com.intuit.ems.iopm.tracker.QBPTrackingEvent;
import com.intuit.ems.iopm.ui.MessageDialog;
import com.intuit.ems.iopm.util.ContactsUtil;
import com.intuit.ems.iopm.util.IdlingResourceNotifier;
import com.intuit.ems.iopm.util.QBPPhoneUtil;
import com.intuit.ems.iopm.util.Utility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Acts as its own DialogInterface.OnClickListener, so createPhotoDialog's three choices arrive in
 * onClick(DialogInterface, int), while taps on the address row and photo go to onClick(View).
 */
public class PersonInfoActivity extends BaseMenuActivity implements
		DialogInterface.OnClickListener {
	/**
	 * Looked up again and stored on every updatePhotoView call, so it is null until onResume first
	 * runs that method.
	 */
	public ImageView detailImage;
	/**
	 * Set once in onCreate from PayrollModel's selected employee or contractor; binding, contact
	 * lookups and photo updates all read it.
	 */
	public Person person = null;
    /**
     * Last bitmap decoded in onActivityResult; being a field, it keeps its earlier value when a
     * result arrives without data.
     */
    public Bitmap selectedPhoto = null;
	/**
	 * Read from the launching intent's "personType" extra and compared case-insensitively with
	 * "employee" and with the employee type string resource.
	 */
	public String personType = null;
	/**
	 * These equal the item indexes of take and pick in createPhotoSourceDialog, whose switch uses
	 * the literal values.
	 */
	public static final int TAKE_PHOTO = 0;
	public static final int SELECT_PHOTO = 1;
 
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setTitle(R.string.personinfo);
		setContentView(R.layout.personinfo);
		final Bundle extras = getIntent().getExtras();
		// The extras must carry a non-empty personType, because its first character is read just
		// below.
		personType = extras.getString("personType");

		/* capitalize personType */
		String cap = Character.toString(personType.charAt(0)).toUpperCase(Locale.US)
				+ personType.substring(1);
		TextView personTypeTextView = (TextView) findViewById(R.id.personType);
		// For example "employee" becomes "Employee"; bindEmployeeDetails may append a hire date to
		// this same text, so it has to be set first.
		personTypeTextView.setText(cap);

		/* bind person details */
		if ("employee".equalsIgnoreCase(personType)) {
			// Any value other than "employee" is treated as a contractor; the Employee cast relies
			// on the selected employee being an Employee.
			person = PayrollModel.instance().getSelectedEmployee();
			bindEmployeeDetails((Employee) person);
		} else {
			person = PayrollModel.instance().getSelectedContractor();
			// Contractors have no pay rate, so that row is removed from the layout.
			hidePayTypeRow();
		}
		/* bind common details */		
		TextView nameTextView = (TextView) findViewById(R.id.personDetailName);
		nameTextView.setText(person.getNameFirstLastOrder());
		
		LinearLayout  phoneContainer = (LinearLayout) findViewById(R.id.personinfo_phone_layout);
		// Employees get three rows in the fixed order Work, Mobile, Home, each filled by a type
		// lookup; a type with no matching phone produces no row, since bindPhoneRow attaches only
		// rows it found a phone for.
		if (person.employeePhones != null &&
			person.employeePhones.size() != 0){
					
					addPhoneRow("Work", phoneContainer, getString(R.string.personType_employee));
					addPhoneRow("Mobile", phoneContainer, getString(R.string.personType_employee));
					addPhoneRow("Home", phoneContainer, getString(R.string.personType_employee));	
		}
		else if (person.getContractorPhone() != null){
			
			// A contractor gets a single row labelled with its phone's own type.
			addPhoneRow(person.getContractorPhone().getPhoneType(), phoneContainer,getString(R.string.persontype_contractor));
		}
		else {
			
			// With no phone data, a single placeholder row reads Not Provided and has its call and
			// text buttons hidden.
			addPhoneRow("default", phoneContainer, null);
		}
		
		LinearLayout emailContainer = (LinearLayout) findViewById(R.id.personinfo_email_layout);
		// Same pattern as the phones: Work and Home for employees, one row for a contractor,
		// otherwise a placeholder.
		if (person.employeeEmails != null &&
			person.employeeEmails.size() != 0){
					
					addEmailRow("Work", emailContainer, getString(R.string.personType_employee));
					addEmailRow("Home", emailContainer, getString(R.string.personType_employee));
		}
		else if (person.getContractorEmail() != null)
		{
					// getEmailType may be null here; addEmailRow has a branch that still binds a
					// contractor's email when the type is null.
					addEmailRow(person.getContractorEmail().getEmailType(), emailContainer, getString(R.string.persontype_contractor));
		}	
		else 
		{
					addEmailRow("default",emailContainer,null);
		}
				
		TextView addressValue = (TextView) findViewById(R.id.addressValue);
		// Only a non-empty address gets a click listener, so tapping Not Provided never opens
		// maps.
		if (!TextUtils.isEmpty(person.address.toString())) {
			InstrumentationCallbacks.setOnClickListenerCalled(findViewById(R.id.addressLayout), this);
			addressValue.setText(person.address.toString());
		} else {
			addressValue.setText("Not Provided");
			addressValue.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC), Typeface.ITALIC);
			addressValue.setTextColor(getResources().getColor(R.color.personinfo_text_secondary));
		}
		final TextView valuePayMethod = (TextView) findViewById(R.id.payMethodValue);
		if (!TextUtils.isEmpty(person.payMethod)) {
			valuePayMethod.setText(person.getFormattedPayMethod());
		} else {
			valuePayMethod.setText("Not Provided");
			valuePayMethod.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC), Typeface.ITALIC);
			valuePayMethod.setTextColor(getResources().getColor(R.color.personinfo_text_secondary));
		}
		
		// Runs after person is set, because the event carries the worker's id.
		initTrackingData();
	    // Signals the idling notifier that the screen has finished binding.
	    IdlingResourceNotifier.getInstance().notifyIdle(true);
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		// The edit item is added only for employees whose company partner name passes
		// isPartnerCompany; contractors and other companies see just the base menu.
		if (getString(R.string.personType_employee).equalsIgnoreCase(personType) &&
		    isPartnerCompany( PayrollModel.instance().getCompModel().partnerName)){
		      	MenuInflater inflater = getMenuInflater();
		      	inflater.inflate(R.menu.menu_edit_person, menu);
		}
    	return super.onCreateOptionsMenu(menu);
    }
	
	/**
	 * A case-insensitive match against exactly two partner names; any other name gives false.
	 */
	public final boolean isPartnerCompany(String partnerName){
		return (partnerName.equalsIgnoreCase("QBOSSO") ||
				partnerName.equalsIgnoreCase("QBOSSOCOSTCO")) ? true:false;
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {	                
	    	case R.id.edit_menu_item:
	    		// Records the start of the edit workflow, then launches the editor only if some
	    		// activity resolves the intent; the item counts as handled either way.
	    		AnalyticsDelegator.getInstance().trackWorkflowStart(AnalyticsAppHelper.editPersonEvent);
	    		Intent intent = new Intent(PersonInfoActivity.this, PersonEditInfoActivity.class);
	    		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	    		// The editor receives the type under "PersonType", a different key from the
	    		// "personType" this screen reads.
	    		intent.putExtra("PersonType", personType);
	    		if (intent.resolveActivity(getPackageManager()) != null) {	        
	                startActivity(intent);	            
	    		}  
	    		
                return true;	                
	    	default:
	    		break;
        }
        return super.onOptionsItemSelected(item);
    }
    
	@Override
	public void onRestart() {
		super.onRestart();
		// Rebuilding the activity reruns onCreate, so details changed while the screen was
		// stopped, for example in the edit screen, are rebound from PayrollModel's selected
		// worker.
		recreate();
	}
	
	@Override
	public void onResume() {
		super.onResume();
        // Android delivers onActivityResult before onResume, so this redraw shows a photo just
        // saved there, even on paths that do not call updatePhotoView themselves.
        updatePhotoView();
	}
	
	private void initTrackingData() {
		QBPTrackingEvent eventTracker = new QBPTrackingEvent("ContactViewed", "Workers", "MainApp", 
																"ContactDetails");
		eventTracker.getArgs().put("WorkerType",personType);
		// WorkerId comes from person.id, which is why this needs person assigned.
		eventTracker.getArgs().put("WorkerId",String.valueOf(person.id));

		AnalyticsDelegator.getInstance().trackScreenView(eventTracker);
	}
	
	/**
	 * Asks for any image through ACTION_GET_CONTENT, with crop extras requesting a square 96 by 96
	 * result and return-data. The picker may therefore answer with either a content URI or a
	 * bitmap in the "data" extra, and onActivityResult handles both.
	 */
	public static Intent getPhotoPickIntent()
    {
    	Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT,
															MediaStore.Images.Media.EXTERNAL_CONTENT_URI); 
		photoPickerIntent.setType("image/*");
		photoPickerIntent.putExtra("crop", "true");
		photoPickerIntent.putExtra("aspectX", 1);
		photoPickerIntent.putExtra("aspectY", 1);
		photoPickerIntent.putExtra("outputX", 96);
		photoPickerIntent.putExtra("outputY", 96);
		photoPickerIntent.putExtra("return-data", true);
		return photoPickerIntent;
    }
 
	public final void bindEmployeeDetails(Employee employee){

		// A null employee binds nothing and leaves the employee-only rows as laid out.
		if (employee == null) {
			return;
		}

		if (employee.hireDate != null) {
			
			// Uses the device's medium date style, so the header reads "Employee since" followed
			// by the localized hire date.
			java.text.DateFormat grittyFormat = DateFormat.getMediumDateFormat(this);
			String printableDate = grittyFormat.format(employee.hireDate.getTimeInMillis());            
			TextView personTypeTextView  = (TextView) findViewById(R.id.personType);
			personTypeTextView.setText(personTypeTextView.getText() + " since " + printableDate);
		}        

		/* bind payType element */		
		final TextView valuePayRate =(TextView) findViewById(R.id.payTypeValue);		
		final String payRateType =employee.payRateType;

		if (!TextUtils.isEmpty(payRateType)) {
			// Only the exact value "CommissionOnly" is reworded; other pay rate types show as
			// stored.
			valuePayRate.setText(payRateType.equals("CommissionOnly")?"Commission Only":payRateType);}
		else {
			valuePayRate.setText("Not Provided");
			valuePayRate.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC), Typeface.ITALIC);
			valuePayRate.setTextColor(getResources().getColor(R.color.personinfo_text_secondary));
		}
		
		/* balance row element*/
		if (employee.sickBalance != 0.0){
				((TextView) findViewById(R.id.sickPayValue)).setText(Utility.formatDecimal(employee.sickBalance));
				// Balance rows are made visible only for non-zero balances, so a balance of
				// exactly 0.0 leaves its row as the layout defines it.
				findViewById(R.id.sickPayLayout).setVisibility(View.VISIBLE);
		}
		
		if (employee.vacationBalance != 0.0){
				((TextView) findViewById(R.id.vacPayValue)).setText(Utility.formatDecimal(employee.vacationBalance));
				findViewById(R.id.vacPayLayout).setVisibility(View.VISIBLE);
		}       
	}
	
	public final void hidePayTypeRow(){
		
		findViewById(R.id.personinfo_paytype_layout).setVisibility(View.GONE);
	}
	
	/**
	 * Returns the first employee phone whose type matches case-insensitively, so a later duplicate
	 * of the same type is ignored; returns null when none match.
	 */
	public final PhoneNumberModel findEmployeePhone(String phoneType)
	{
		for (PhoneNumberModel phone : person.employeePhones){
			
			if (phone.getPhoneType().equalsIgnoreCase(phoneType))
				return phone;
		}
		return null;
	}
	
	/**
	 * Same first-match rule as findEmployeePhone, applied to email types.
	 */
	public final EmailModel findEmployeeEmail(String emailType){
		
		for (EmailModel  email : person.employeeEmails){
				if (email.getEmailType().equalsIgnoreCase(emailType))
					return email;
		}
		return null;
	}	
	
	/**
	 * Inflates a fresh row on every call, with no parent. The personType parameter, not the field,
	 * chooses between an employee lookup and the contractor's single phone. A null personType with
	 * a non-default type adds nothing.
	 */
	public final void addPhoneRow(String phoneType, LinearLayout layout, String personType){
		
		RelativeLayout currentRowTemplate = (RelativeLayout)this.getLayoutInflater().inflate(R.layout.personinfo_phone_template, null);		
		TextView phoneNumberTextView = (TextView) currentRowTemplate.findViewById(R.id.phone_value);

		// The "default" type marks the no-data placeholder and skips any lookup.
		if (phoneType.equalsIgnoreCase("default")){
			
			setNotProvidedPhoneText(phoneNumberTextView);
			configurePhoneRow(phoneType, currentRowTemplate, layout, null);			
		}
		else if (personType != null) {
			
			if (personType.equalsIgnoreCase(getString(R.string.personType_employee)))
				bindPhoneRow(findEmployeePhone(phoneType), phoneNumberTextView, phoneType, currentRowTemplate, layout);
			else
				bindPhoneRow(person.getContractorPhone(), phoneNumberTextView, phoneType, currentRowTemplate, layout);
		}
	}
	
	/**
	 * Rows are attached only when a phone exists: with a null phone the text is set to Not
	 * Provided, but the row never reaches the layout.
	 */
	public final void bindPhoneRow(PhoneNumberModel phone, TextView phoneNumberTextView, String phoneType, RelativeLayout row, LinearLayout layout){
		
		if (phone != null){
			// An empty extension counts as none; otherwise the text is the number, a space, the
			// extension label and the extension.
			if (phone.getExtension() != null && !phone.getExtension().equalsIgnoreCase("")) {
				phoneNumberTextView.setText(phone.getPhoneNumber() + " "
						+ getString(R.string.phone_extension_for_view_screen)
						+ phone.getExtension());
			} else {
				phoneNumberTextView.setText(phone.getPhoneNumber());
			}
			configurePhoneRow(phoneType, row,layout, phone);
		}
		else
			setNotProvidedPhoneText(phoneNumberTextView);		
	}
	
	/**
	 * Labels the row, decides which action buttons show and always appends the row to the layout.
	 * Buttons become visible only when the device can place calls and a phone is present;
	 * otherwise their visibility stays as the template inflates it.
	 */
	public final void configurePhoneRow(String phoneType, RelativeLayout row, LinearLayout layout, PhoneNumberModel phone){
		
		ImageButton callImage = (ImageButton) row.findViewById(R.id.phone_image);
		ImageButton textImage = (ImageButton) row.findViewById(R.id.msg_image);
		TextView phoneLabelTextView = (TextView) row.findViewById(R.id.phone_label);
		
		setPhoneTypeLabel(phoneType, phoneLabelTextView);			
		if (phoneType.equalsIgnoreCase("default")){
			
			callImage.setVisibility(View.GONE);
			textImage.setVisibility(View.GONE);
		}
		else if (QBPPhoneUtil.doesDeviceHaveCallingCapability(this) && phone != null) {
			
			callImage.setVisibility(View.VISIBLE);
			InstrumentationCallbacks.setOnClickListenerCalled(
					callImage, new PhoneNumberOnClickListenerHandler(phone));
		    if (textImage != null) {
		    	// Only Mobile numbers get the text button; both buttons receive the same phone
		    	// through separate PhoneNumberOnClickListenerHandler instances.
		    	if (phoneType.equalsIgnoreCase("Mobile")) {
		    		textImage.setVisibility(View.VISIBLE);
		    		InstrumentationCallbacks.setOnClickListenerCalled(
						textImage, new PhoneNumberOnClickListenerHandler(phone)); //Set onClickListener
		    	} else {
		    		textImage.setVisibility(View.GONE);
		    	}
		    }
        } 
		layout.addView(row);
	}
	
	/**
	 * Like bindPhoneRow, a null email sets Not Provided but leaves the row unattached; note that
	 * the layout comes before the row in this parameter list.
	 */
	public final void bindEmailRow(EmailModel email, TextView emailTextView, String emailType, LinearLayout layout, RelativeLayout row){

		if (email != null){
			emailTextView.setText(email.getEmail());
			configureEmailRow(emailType, row, layout, email);
		}
		else
			setNotProvidedText(emailTextView);
	}
	
	/**
	 * Hides the email button for the placeholder, shows it with an EmailOnClickListenerHandler
	 * when an email exists, and in every case adds the row to the layout.
	 */
	public final void configureEmailRow(String emailType, RelativeLayout row, LinearLayout layout, EmailModel em){
		
		ImageButton emailImage = (ImageButton) row.findViewById(R.id.email_image);
		TextView emailLabelTextView = (TextView) row.findViewById(R.id.email_label);
		
		setEmailTypeLabel(emailType, emailLabelTextView);	
		
		if (emailType != null && emailType.equalsIgnoreCase("default")){
	
			emailImage.setVisibility(View.GONE);
		}
		else if (em != null){
			
			emailImage.setVisibility(View.VISIBLE);
			InstrumentationCallbacks.setOnClickListenerCalled(
					emailImage,new EmailOnClickListenerHandler(em));
		}
		layout.addView(row);
	}
	 
	/**
	 * A null emailType is allowed: it gets the generic Email label and, for contractors only,
	 * still binds the contractor's email; a null type for any other person type adds no row.
	 */
	public final void addEmailRow(String emailType, @NonNull  LinearLayout layout, String personType){
		
		RelativeLayout currentRowTemplate = (RelativeLayout)this.getLayoutInflater().inflate(R.layout.personinfo_email_template, null);		
		TextView emailTextView = (TextView) currentRowTemplate.findViewById(R.id.email_value);	
		
		if (emailType != null && emailType.equalsIgnoreCase("default")){
			
			setNotProvidedText(emailTextView);
			configureEmailRow(emailType, currentRowTemplate,layout, null);
		}
		else if (emailType != null && personType != null){
			
			if (personType.equalsIgnoreCase(getString(R.string.personType_employee)))
				bindEmailRow(findEmployeeEmail(emailType), emailTextView, emailType, layout, currentRowTemplate);
			else
				bindEmailRow(person.getContractorEmail(), emailTextView, emailType, layout, currentRowTemplate);			
		}
		else if (emailType == null && personType != null && personType.equalsIgnoreCase(getString(R.string.persontype_contractor)))//Contractor
			bindEmailRow(person.getContractorEmail(), emailTextView, emailType, layout, currentRowTemplate);		
	}

	/**
	 * Work and Home get their own labels; any other type, or null, gets the generic email label.
	 */
	public final void setEmailTypeLabel(String emailType, TextView emailLabel)
	{
	   	if (emailType != null ) {
				if (emailType.equalsIgnoreCase("Work")) {
					emailLabel.setText(R.string.work_email);
				} else if (emailType.equalsIgnoreCase("Home")) {
					emailLabel.setText(R.string.home_email);
				} else {
					emailLabel.setText(R.string.email);
				}
			} else {
				emailLabel.setText(R.string.email); }
	}
	
	/**
	 * Work, Home and Mobile get their own labels; anything else, or null, gets the generic phone
	 * label.
	 */
	public final void setPhoneTypeLabel(String phoneType, TextView phoneLabel){
    	
		if (phoneType != null) {
				if (phoneType.equalsIgnoreCase("Work")) {
					phoneLabel.setText(R.string.work_phone);
				} else if (phoneType.equalsIgnoreCase("Home")) {
					phoneLabel.setText(R.string.home_phone);
				} else if (phoneType.equalsIgnoreCase("Mobile")) {
					phoneLabel.setText(R.string.mobile_phone);
				} else {
					phoneLabel.setText(R.string.phone);
				}
			} else {
				phoneLabel.setText(R.string.phone);
		}
	}
	
	/**
	 * Placeholder style shared by the empty fields: italic Not Provided in the secondary text
	 * colour; a null view is ignored.
	 */
	public final void setNotProvidedPhoneText(TextView phoneNumberTextView){

		if (phoneNumberTextView != null){
			phoneNumberTextView.setText("Not Provided");
			phoneNumberTextView.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC), Typeface.ITALIC);
			phoneNumberTextView.setTextColor(getResources().getColor(R.color.personinfo_text_secondary));
		}
	}

	/**
	 * Same styling as setNotProvidedPhoneText, used for email values.
	 */
	public final void setNotProvidedText(TextView emailTextView){
		if (emailTextView != null){
			emailTextView.setText("Not Provided");
			emailTextView.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC), Typeface.ITALIC);
			emailTextView.setTextColor(getResources().getColor(R.color.personinfo_text_secondary));
		}
	}
	
	@Override
	public void onClick(View view){
		// The base class handles its own views first; this switch acts only on the address row and
		// the photo.
		super.onClick(view);	
		
		switch (view.getId()){
			case R.id.addressLayout:
				TextView addressTextView = (TextView) findViewById(R.id.addressValue);
				// The map URI is the mapUrl string resource followed directly by the displayed
				// address text; on a device with no app to open it, the noMaps error dialog is
				// shown.
				Intent mapIntent = new Intent(Intent.ACTION_VIEW, 
												Uri.parse(getResources().getString(R.string.mapUrl) + addressTextView.getText()));				
				try{
					startActivity(mapIntent);
				}
				catch(ActivityNotFoundException ex){
					showErrorDialog(new Exception(getResources().getString(R.string.noMaps)));
				}	
				break;               
			case R.id.personDetailImage:
				AnalyticsDelegator.getInstance().trackUserEvent(
						"ContactPhotoSelected",
						"ContactDetails",
						"Workers",
						"MainApp");
				// A phone number is required because every contact lookup for the photo matches
				// contact data by this number.
				String phone = person.getPhone(false);
				if (phone == null) {
					showPopupWindow(getResources().getString(R.string.phoneNumNotAvail), null, "OK", person.getNameFirstLastOrder());
				} else if (person.isThirdPartyPhoto) {
					showPopupWindow(getResources().getString(R.string.photoImportedThirdParty), null, "OK");
				} else if (person.hasPhoto) {
					createPhotoDialog().show();
				} else {
					// Without a camera, the source dialog is skipped and the gallery opens
					// directly.
					if (Utility.checkCameraHardware(this)) {
						createPhotoSourceDialog().show();
					} else {
						doPickPhotoFromGallery();
					}
				}						
				break;
		}
		
	}
	
	public final void trackContactPhotoChanged() {
		AnalyticsDelegator.getInstance().trackAppEvent(
				"ContactPhotoChanged",
				"ContactDetails",
				"Workers",
				"MainApp");
	}

	public Dialog createPhotoDialog() {

		ContextThemeWrapper ctw = new ContextThemeWrapper( this, R.style.Theme_Dialog_QBP);
		// Item order fixes the indexes handled in onClick(DialogInterface, int): 0 use as primary,
		// 1 remove, 2 change.
		String[] attachToContactItems	= new String[]{getString(R.string.use_photo_as_primary),
														getString(R.string.removePicture),
														getString(R.string.changePicture)};
		MessageDialog mDialog = new MessageDialog(ctw);
		mDialog.setTitle(R.string.attachToContact);
		mDialog.setItems(attachToContactItems, this);

		return mDialog.create();
	}

	@Override
	public void onClick(DialogInterface dialog, int item) {
		dialog.dismiss();
		switch (item){
		case 1:// R.string.removePicture
			// Finds contact data rows whose phone number column equals the worker's phone, reading
			// the photo id and raw contact id.
			Cursor idCursor = getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[]{ContactsContract.Data.PHOTO_ID, ContactsContract.Data.RAW_CONTACT_ID},
					ContactsContract.CommonDataKinds.Phone.NUMBER+"=?", new String[]{person.getPhone(false)}, null);
			String picId = null;
			String rawId = null;
			// Keeps the first row's raw contact id and stops at the first non-null photo id. For
			// rows (no photo, raw 5) then (photo 12, raw 7), it ends with picId 12 and rawId 5.
			while (idCursor.moveToNext()) {
				picId = idCursor.getString(0);
				if (rawId == null) {
					rawId = idCursor.getString(1);
				}
				if(picId != null){
					break;
				}
			}
			idCursor.close();
			// Both removal paths reset the model image to the default avatar, raise
			// personPhotoChanged and redraw; a failure shows only the removal error.
			if (picId != null) {
				try {
					ContactsUtil.removeContactImage(picId, this);
					person.hasPhoto = false;
					PayrollModel.instance().personPhotoChanged = true;
					person.image = PayrollModel.instance().getDefaultAvatar();
					updatePhotoView();
					trackContactPhotoChanged();
				} catch (Exception ex) {
					showErrorDialog(new Exception(getResources().getString(R.string.errorRemovingPhoto)));
				}
			} else {
				// The contact has no photo id but does have a raw contact, so any Photo rows of
				// that raw contact are deleted.
				if (rawId != null) {
					ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
					try {
						ops.add(ContentProviderOperation
								.newDelete(ContactsContract.Data.CONTENT_URI)
								.withSelection(ContactsContract.Data.RAW_CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=?",
										new String[]{rawId, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE}).build());
						getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
						person.hasPhoto = false;
						PayrollModel.instance().personPhotoChanged = true;
						person.image = PayrollModel.instance().getDefaultAvatar();
						updatePhotoView();
						trackContactPhotoChanged();
					} catch (Exception ex) {
						showErrorDialog(new Exception(getResources().getString(R.string.errorRemovingPhoto)));						
					}
				}else{
					// No raw contact matched the phone, so nothing is deleted and the
					// photoImportedThirdParty message is shown.
					showPopupWindow(getResources().getString(R.string.photoImportedThirdParty), null, "OK");
				}
			}
			break;
		case 2:// R.string.changePicture
			// Change follows the same camera-or-gallery choice as adding a first photo.
			if (Utility.checkCameraHardware(this)) {
				createPhotoSourceDialog().show();
			} else {
				doPickPhotoFromGallery();
			}
			break;
		case 0:// R.string.use_photo_as_primary: no action
			break;
		}
	}

	public final Dialog createPhotoSourceDialog() {

		ContextThemeWrapper ctw = new ContextThemeWrapper( this, R.style.Theme_Dialog_QBP);
		String[] attachToContactItems	= new String[]{getString(R.string.take_photo),getString(R.string.pick_photo)};
		MessageDialog mDialog = new MessageDialog(ctw);
		mDialog.setTitle(R.string.attachToContact);
		// Items are 0 take photo and 1 pick from gallery.
		mDialog.setItems(attachToContactItems, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				switch (which){
				case 0:// R.string.take_photo
					doTakePhoto();
					break;
				case 1:// R.string.pick_photo
					doPickPhotoFromGallery();
					break;
				}
			}
		});

		return mDialog.create();
	}
	
	// camera, gallery and crop results all arrive with request code 1002
	public void doTakePhoto()
	{
		try {
            // Without EXTRA_OUTPUT the camera app returns a small thumbnail bitmap in the "data"
            // extra, which onActivityResult reads when getData is null.
            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(openCameraIntent, 1002);
        }
        catch (ActivityNotFoundException anfe) {
            showAlertBox("");
        }
	}
	
	public void doPickPhotoFromGallery() 
	{
		try {
			// A gallery result may carry a URI or a bitmap; both are accepted under 1002.
			startActivityForResult(getPhotoPickIntent(), 1002);
		}
		catch (ActivityNotFoundException anfe) {
			showAlertBox("");
        }
	}
	
	public void doCropPhoto(File f) 
	{
		try 
		{
			// Any failure, not just a missing crop activity, is shown in the error dialog.
			startActivityForResult(createCropIntent(Uri.fromFile(f)), 1002);
        }
        catch (Exception ex) 
        {
            showErrorDialog(ex);
        }
	}
	
	public final Intent createCropIntent(Uri uri) {
		// Uses the same square, 96 by 96, return-data extras as getPhotoPickIntent, applied to the
		// given URI.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 96);
		intent.putExtra("outputY", 96);
		intent.putExtra("return-data", true);
		
		return intent;
	}

	public final void updatePhotoView() 
	{
		// Both views are fetched on every call because this runs from onResume as well as after
		// photo changes.
		detailImage = (ImageView) findViewById(R.id.personDetailImage);
		TextView initialsTextView = (TextView) findViewById(R.id.personInitials);
		// Without a photo, initials are drawn from the first and last name, and for contractors
		// the business name is also passed; with a photo the initials are hidden.
		if (!person.hasPhoto) {
			initialsTextView.setVisibility(View.VISIBLE);
			if (initialsTextView != null) {
				String first = person.firstName;
				String last = person.lastName;
				String business = null;
				if (person instanceof ContractorModel)
				{
					business = ((ContractorModel) person).businessName;
				}
				initialsTextView.setText(ContactsUtil.getContactInitials(first, last, business));
			}
		}
		else
		{
			initialsTextView.setVisibility(View.GONE);
		}
        Resources res = getResources();
        // person.image, whether a contact photo or the default avatar, is always drawn as a
        // circle, and the click listener is set again on each call.
        RoundedBitmapDrawable rbd = RoundedBitmapDrawableFactory.create(res, person.image);
        rbd.setCircular(true);
		detailImage.setImageDrawable(rbd);
		InstrumentationCallbacks.setOnClickListenerCalled(detailImage, this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1002 is handled; resultCode is not consulted, so the outcome depends
		// on data and selectedPhoto alone.
		if (requestCode == 1002)
		{
			if (data != null) {
				try {
					// A URI is decoded with downsampling; otherwise the bitmap is taken from the
					// "data" extra.
					if (data.getData() != null) {
						selectedPhoto = decodeSampledBitmap(data.getData());
					} else {
						selectedPhoto = (Bitmap) data.getParcelableExtra("data");
					}
				} catch (Exception ex) {
					ex.toString();
					// A decoding failure shows the photo-picking error and records an alert screen
					// view.
					showErrorDialog(new Exception(getResources( ).getString(R.string.errorPickingPhoto)));
					AnalyticsDelegator.getInstance().trackScreenView(
							"Alert-PhotoPickedException",
							"Login",
							"MainApp");
				}
			}
			if (selectedPhoto != null) {
				// Looks up the contact by phone number as the removal path does, but reads only
				// the first row.
				Cursor idCursor = getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[]{ContactsContract.Data.PHOTO_ID, ContactsContract.Data.RAW_CONTACT_ID},
						ContactsContract.CommonDataKinds.Phone.NUMBER+"=?", new String[]{person.getPhone(false)}, null);
				
				String picId = null;
				String raw = null;
				int cursorCount = idCursor.getCount();
				if (cursorCount > 0) {
					idCursor.moveToFirst();					
					picId = idCursor.getString(0);
					raw = idCursor.getString(1);					
				}
				idCursor.close();

				boolean saved = false;
				// Four outcomes: replace the photo by photo id; add a photo to the matched raw
				// contact; create a new contact with the name, phone and image when no raw contact
				// exists; and also create a contact when the worker has a photo but no photo id
				// was found.
				if (person.hasPhoto && picId != null) {
					try {
						ContactsUtil.changeContactImage(picId, selectedPhoto, this);
						saved = true;
						updatePhotoView();
						trackContactPhotoChanged();
					} catch (Exception ex) {
						showErrorDialog(new Exception(getResources().getString(R.string.errorChangingPhoto)));
					}
				} else if (!person.hasPhoto) {
					if (raw != null) {
						try {
							ContactsUtil.addImageToContact(raw, selectedPhoto, this);
							person.hasPhoto = true;
							saved = true;
						} catch (Exception ex) {
							showErrorDialog(new Exception(getResources().getString(R.string.errorAddingPhoto)));
						}
					} else {
						try {
							ContactsUtil.createContactWithImage(person.firstName, person.lastName, person.getPhone(false), selectedPhoto, this);
							person.hasPhoto = true;
							saved = true;
						} catch (Exception ex) {
							showErrorDialog(new Exception(getResources().getString(R.string.errorCreatingContact)));
						} catch (OutOfMemoryError ooMem) {
							showAlertBox(getResources().getString(R.string.outOfMemory));
						}
					}
				} else {
					try {
						ContactsUtil.createContactWithImage(person.firstName, person.lastName, person.getPhone(false), selectedPhoto, this);
						person.hasPhoto = true;
						saved = true;
					} catch (Exception ex) {
						showErrorDialog(new Exception(getResources().getString(R.string.errorCreatingContact)));
					} catch (OutOfMemoryError ooMem) {
						showAlertBox(getResources().getString(R.string.outOfMemory));
					}
				}
				// Runs after whichever branch above was taken; the model image and the changed
				// flag are updated only when the contact photo was saved.
				if (saved) {
					person.image = selectedPhoto;
					PayrollModel.instance().personPhotoChanged = true;
				}
			}
		}
	}

	/**
	 * Decodes in two passes: a bounds-only pass reads the dimensions, then a second pass uses a
	 * power-of-two sample size. Halving continues while both halves stay at least 96, so a 400 by
	 * 300 image goes to 200 by 150 at scale 2, then stops because 75 is under 96. Any side below
	 * 192 keeps scale 1.
	 */
	public final Bitmap decodeSampledBitmap(Uri uri) throws FileNotFoundException {

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;        
		decodeStreamAndClose(uri, options);

		// Calculate inSampleSize
		int scale = 1;
		int width = options.outWidth;
		int height = options.outHeight;
		int maxWidth = 96;
		int maxHeight = 96;
		while (true) {
			if (width / 2 < maxWidth || height / 2 < maxHeight) {
				break;
			}
			width /= 2;
			height /= 2;
			scale *= 2;
		}
		options.inSampleSize = scale;

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		return decodeStreamAndClose(uri, options);
	}

	/**
	 * Opens a fresh stream on every call because each decode pass reads the stream through. It
	 * closes the stream in every case and ignores close errors. In bounds-only mode decodeStream
	 * returns null and only fills the options.
	 */
	private Bitmap decodeStreamAndClose(Uri uri, BitmapFactory.Options options) throws FileNotFoundException {
		InputStream in = getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException ignored) {
			}
		}
	}

	
	
}

package com.intuit.ems.iopm;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;

import com.intuit.ems.iopm.adapter.PersonListAdapter;
import com.intuit.ems.iopm.model.CompanyModel;
import com.intuit.ems.iopm.model.ContractorModel;
import com.intuit.ems.iopm.model.Employee;
import com.intuit.ems.iopm.model.PaySchedule;
import com.intuit.ems.iopm.model.PayrollModel;
import com.intuit.ems.iopm.model.Person;
import com.intuit.ems.iopm.tracker.AnalyticsDelegator;
import com.intuit.ems.iopm.tracker.QBPTrackingEvent;
import com.intuit.ems.iopm.ui.QBPProgressDialog;
import com.intuit.ems.iopm.util.IdlingResourceNotifier;
import com.intuit.ems.iopm.util.QBPPermissionsManager;
import com.intuit.ems.iopm.util.QBPRequestedPermissionsWithCode;
import com.intuit.ems.iopm.webservice.WebserviceException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Lists the company's active employees and contractors.
 */
public class PersonListActivity extends BaseMenuActivity implements Runnable, 
AdapterView.OnItemClickListener, ActionBar.OnNavigationListener, MenuItemCompat.OnActionExpandListener{
	
	/**
	 * Replaced on the loader thread by run() and read on the UI thread by updateListAdapter() once
	 * the handler gets message 0.
	 */
	public ArrayList<Person> persons;
	public PersonListAdapter personAdapter;
	/**
	 * 0 = all, 1 = employees only, 2 = contractors only, as tested in run(). The action bar
	 * dropdown position is stored here unchanged, so the dropdown entries must follow this order.
	 */
	public int filterType;
	public QBPProgressDialog progressDialog = null;
	public int employeeCount;
	public int contractorCount;
	
	/**
	 * Load all of the People into this activity.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personlist);

		//Only set up the list when the payroll and company models are available
		if(PayrollModel.instance() != null && PayrollModel.instance().getCompModel() != null ) {
			final CompanyModel company = PayrollModel.instance().getCompModel();

			configureActionBar(company);
			
			QBPPermissionsManager.handlePermissionsRequest(QBPRequestedPermissionsWithCode.CONTACTS_PERMISSION, () -> showContactsPermissionRationale(), "ContactList");
			// Starts with filter 0 (all). Without an action bar, this is the only load.
			loadPersons(0);
		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.menu_personlist, menu);
	    
	    // Initialize the search view
	    if (getSupportActionBar() != null) {
	    	menu.findItem(R.id.personlist_search_menu).setActionView(new SearchView(
	    			getSupportActionBar().getThemedContext()));
	    	final SearchView search = (SearchView) MenuItemCompat.getActionView(menu.
	    			findItem(R.id.personlist_search_menu));
	    	MenuItemCompat.setOnActionExpandListener(menu.findItem(R.id.personlist_search_menu), this);
		    search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

				@Override
				public boolean onQueryTextSubmit(String query) {
					return false;
				}

				@Override
				public boolean onQueryTextChange(String newText) {
					// The adapter is null until the first load finishes and updateListAdapter()
					// runs, so typing before then filters nothing.
					if (getAdapter(PersonListActivity.this) != null) {
						getAdapter(PersonListActivity.this).getFilter().filter(newText);
						getAdapter(PersonListActivity.this).notifyDataSetChanged();
					}
					return false;
				}
		    });
	    }

	    return super.onCreateOptionsMenu(menu);
	}
	
	public static PersonListAdapter getAdapter(PersonListActivity instance) {
		return instance.personAdapter;
	}

	private void showContactsPermissionRationale() {
		QBPPermissionsManager.showPermissionsRationaleMessageDialog(this, getString(R.string.allow_contacts_permission), getString(R.string.contacts_permission_rationale_msg), QBPRequestedPermissionsWithCode.CONTACTS_PERMISSION);
	}
	
	/**
	 * Reloads the list when a different filter is selected in the action bar dropdown.
	 */
	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		// Skips a reload when the selected position matches the current filter, such as position 0
		// right after loadPersons(0).
		if(filterType!=itemPosition){
			loadPersons(itemPosition);
		}
	    return true;
	}

	/**
	 * Handles the click event of a person from the person list.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		IdlingResourceNotifier.getInstance().notifyIdle(false);
		
		try{
			// Relies on each row view's tag holding its Person. Any Person that is not an Employee
			// is cast to ContractorModel, and a failed cast is caught below.
			Person selectedPerson = (Person) view.getTag();
			Intent intent = new Intent();
			// Check if person is an employee or contractor
			if(selectedPerson instanceof Employee){
				PayrollModel.instance().setSelectedEmployee((Employee)selectedPerson);
				intent.putExtra("personType", "employee");
			}else{
				PayrollModel.instance().setSelectedContractor((ContractorModel)selectedPerson);
				intent.putExtra("personType", "contractor");
			}
			intent.setClass(this, PersonInfoActivity.class);
			QBPTrackingEvent workerSelectedEvent = new QBPTrackingEvent("ContactSelected", "Workers", "MainApp", "ContactList");
			workerSelectedEvent.getArgs().put("ResultOfSearch", "true");
			workerSelectedEvent.getArgs().put("WorkerType", selectedPerson.getClass().getName());
			workerSelectedEvent.getArgs().put("WorkerId", String.valueOf(selectedPerson.id));
			AnalyticsDelegator.getInstance().trackUserEvent(workerSelectedEvent);
			startActivityForResult(intent, 100);
		}catch (Exception e){
			BaseIOPMActivity.currentContext.showErrorDialog(e);
		}
	}
	
	/**
	 * Runs when the user focuses on the search field.
	 */
	public boolean onMenuItemActionExpand(MenuItem item) {
		// Update the hint for the search box
		SearchView search = (SearchView) MenuItemCompat.getActionView(item);
		// When both counts are 0 no branch runs, and the hint is left as it was.
		if(employeeCount!=0 && contractorCount!=0){
			search.setQueryHint(getString(R.string.searchHintEmpOrCont));
		}else if(employeeCount!=0 ){
			search.setQueryHint(getString(R.string.searchHintEmp));
		}else if(contractorCount!=0){
			search.setQueryHint(getString(R.string.searchHintCont));
		}
		return true;
	}

	/**
	 * Runs as the user exits the search box.
	 */
    public boolean onMenuItemActionCollapse(MenuItem item) {
		SearchView search = (SearchView) MenuItemCompat.getActionView(item);
		//reset search filter
	    search.setQuery(null, true);

		return true;
	}

	/**
	 * Show the person counts. If employees and contractors exist, then show 
	 * both counts. Otherwise, show the combined count only.
	 */
	public final void showCounts(){
		
		//Reset existing labels before changing them
		this.resetCountLabels();
		
		//Show the layout regions - hidden by default.
		findViewById(R.id.person_all_layout).setVisibility(View.VISIBLE);
		// Only the plural form is chosen by count; the number itself goes into a separate
		// TextView. For example, with 1 employee the "one" form is used.
		String employeesCommaNumber = getResources().getQuantityString(R.plurals.person_employees_plural, employeeCount);
		String contractorCommaNumber = getResources().getQuantityString(R.plurals.person_contractors_plural, contractorCount);
		
		//if both employees and contractors exist, show them and show the list item
		//else show each or none.
		if(employeeCount!=0 && contractorCount!=0){
			findViewById(R.id.person_employees_layout).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.person_numemployees)).setText(String.valueOf(employeeCount));
			((TextView) findViewById(R.id.person_employees_label)).setText(employeesCommaNumber);
			
			findViewById(R.id.person_contractors_layout).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.person_numcontractors)).setText(String.valueOf(contractorCount));
			((TextView) findViewById(R.id.person_contractors_label)).setText(contractorCommaNumber);
		
			((TextView) findViewById(R. id.person_numall)).setText(String.valueOf(employeeCount+contractorCount));
			((TextView) findViewById(R.id.person_all_label)).setText(R.string.person_all );
		}else{
			// Reached when at most one kind exists. With both counts at 0, the values from
			// resetCountLabels() remain: "0" with the person_all label.
			findViewById(R.id.person_employees_layout).setVisibility(View.GONE);
			findViewById(R.id.person_contractors_layout).setVisibility(View.GONE);
			if(employeeCount!=0 ){
				((TextView) findViewById(R.id.person_numall)).setText(String.valueOf(employeeCount));
				((TextView) findViewById(R.id.person_all_label)).setText(employeesCommaNumber);
			}

			// Both counts cannot be nonzero here, so at most one of these two blocks overwrites
			// the combined label.
			if(contractorCount!=0){
				((TextView) findViewById(R.id.person_numall)).setText(String.valueOf(contractorCount));
				((TextView) findViewById(R.id.person_all_label)).setText(contractorCommaNumber);
			}
		}
		//Set the list view adapter
		updateListAdapter();
		
		IdlingResourceNotifier.getInstance().notifyIdle(true);
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		// Runs on a background thread. UI work is left to the handler, which runs on the thread
		// that created the activity.
		try{
			// Reset on each load so that switching filters does not add to the previous totals.
			employeeCount=0;
			contractorCount=0;
			persons = new ArrayList<Person>();
			PaySchedule[] payScheduleArray = PayrollModel.instance().getPaySchedules();
			//Show employees (filter 0 = all, 1 = employees)
			if((filterType==0 || filterType==1) && 
					PayrollModel.instance().getCompModel().hasActiveEmployees){
				PayrollModel.instance().loadEmployees();
				for (PaySchedule paySchedule: payScheduleArray){
						// Employees are grouped by pay schedule key. Schedules with no entry or an
						// empty list are skipped.
						if(PayrollModel.instance().getEmployeesDict().get(paySchedule.getUniqueKey())!=null && PayrollModel.instance().getEmployeesDict().get(paySchedule.getUniqueKey()).size()>0){
							for (Employee e: PayrollModel.instance().getEmployeesDict().get(paySchedule.getUniqueKey()))
								if(e.empStatus == Employee.EmploymentStatus.Active || e.empStatus == Employee.EmploymentStatus.PaidLeave){
									persons.add(e);
									employeeCount++;
								}
						}
				}
			}
	
			//Show contractors (filter 0 = all, 2 = contractors)
			if((filterType==0 || filterType==2) && 
					PayrollModel.instance().getCompModel().hasActiveContractors){
				
				ContractorModel[] contractors = PayrollModel.instance().loadContractors();
				Collections.addAll(persons,contractors);
				// Every returned contractor is counted. No status filter is applied here.
				contractorCount = contractors.length;
			}

			// Employees and contractors are merged into one list ordered by sort name.
			Collections.sort(persons, new PersonSortNameComparator());
		
			QBPTrackingEvent workersLoadedEvent = new QBPTrackingEvent("ContactListWorkersLoaded", "Workers", "MainApp", "ContactList");
			workersLoadedEvent.getArgs().put("NumberOfEmployees", Integer.toString(employeeCount));
			workersLoadedEvent.getArgs().put("NumberOfContractors", Integer.toString(contractorCount));
			AnalyticsDelegator.getInstance().trackAppEvent(workersLoadedEvent);
			// Message 0 makes the handler call showCounts() on the UI thread.
			handler.sendEmptyMessage(0);
		}catch(WebserviceException e){

			// Message -1 carries the exception, and the handler shows it in an error dialog. On
			// InterruptedException no message is sent, so the handler does not dismiss the
			// progress dialog.
			Message msg = new Message();
			msg.what = -1;
			msg.obj = e;
			handler.sendMessage(msg);

		} catch (InterruptedException e) {
			/*Loading was interrupted; nothing to do here*/
		}

	}
	
	//Load the persons on a separate thread. 
	public final void loadPersons(int type){
		
		// Run Person Load in the background
		this.filterType = type;
		progressDialog = QBPProgressDialog.Companion.createAndShow(this, getString(R.string.loadProg), false);
		// Each call starts a new thread with this activity as its Runnable. run() reads the
		// filterType that was set just above.
		Thread thread = new Thread(this);
		thread.start();		
	}

	//Orders persons by their sort name.
	public static class PersonSortNameComparator implements java.util.Comparator<Person>{

		public int compare(Person a, Person b) {
			// String.compareTo is case-sensitive, comparing UTF-16 code units. For example, "Zane"
			// sorts before "adams" because 'Z' (90) is less than 'a' (97).
			return a.getSortName().compareTo(b.getSortName());
		}

	}
	
	public final void updateListAdapter(){
		ListView personList = (ListView)findViewById(R.id.personList);
		// A new adapter is built for every load and replaces the previous one along with its
		// filter.
		personAdapter = new PersonListAdapter(this, R.id.text, persons );
		personList.setAdapter(personAdapter);
	}

	/**
	 * The no-argument Handler binds to the thread that constructs the activity, so handleMessage
	 * runs there.
	 */
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Dismiss the loading progress dialog
			dismissDialog(progressDialog);
	
			switch (msg.what) {
			case 0:
				showCounts();
				break;
			case -1:
				// There was a webservice error while loading the persons
				showErrorDialog((Exception) msg.obj);
				break;
			}
		}
	};

	public final void resetCountLabels(){
		((TextView) findViewById(R.id.person_numall)).setText(String.valueOf(0));
		((TextView) findViewById(R.id.person_all_label)).setText(R.string.person_all );
	}
	

	/**
	 * Shows and sets the dropdown menu and label that appears in the action bar.
	 * If both employees and contractors exist display the dropdown menu.
	 * Otherwise, only show one of "Employees" or "Contractors" as static text.
	 * @param company The model of the company whose values we are displaying
	 */
	public final void configureActionBar(CompanyModel company) {
		ActionBar actionBar = getSupportActionBar();

		if (actionBar != null) {
			// The dropdown is shown only when both kinds exist. In every other case a fixed title
			// is used, and the filter stays 0.
			if (company.hasActiveEmployees && company.hasActiveContractors) {
				// numberToIterate and numberToSkip give the slice of personArray that is added.
				// With both flags true, no other branch inside this block matches, so the whole
				// array is added in order.
				int numberToSkip = 0;
				// Show the activity pull down menu
				actionBar.setDisplayShowTitleEnabled(false);
				actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);

				// Populate the dropdown menu
				final ArrayAdapter<String> personAdapter = new ArrayAdapter<String>(actionBar.getThemedContext(),
						android.R.layout.simple_spinner_dropdown_item, new ArrayList<String>());
				personAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				actionBar.setListNavigationCallbacks(personAdapter, this);
				String[] personArray = getResources().getStringArray(R.array.personlist_spinner_array);
				int numberToIterate = personArray.length;
				if (company.hasActiveEmployees && !company.hasActiveContractors) {
					numberToIterate = 2;
					numberToSkip = 1;
				} else if (!company.hasActiveEmployees && company.hasActiveContractors) {
					numberToIterate = 3;
					numberToSkip = 2;
				}

				for (int i = numberToSkip; i < numberToIterate; i++) {
					personAdapter.add(personArray[i]);
				}
			} else if (company.hasActiveEmployees) {
				// Show the 'Employees' label & avoid showing the dropdown menu
				actionBar.setTitle(getResources().getString(R.string.employee_label));
			} else if (company.hasActiveContractors) {
				actionBar.setTitle(getResources().getString(R.string.contractor_label));
			}
		}
	}

	@Override
	public boolean didMeetPreconditions() {
		// Checks the same models that onCreate requires before building the list.
		if(PayrollModel.instance() == null) {
			final QBPTrackingEvent payrollModelNullEvent = new QBPTrackingEvent("Precondition-PLA-PayrollModel-null", "Workers", "MainApp", "ContactList");
			AnalyticsDelegator.getInstance().trackAppEvent(payrollModelNullEvent);
			return false;
		} else if(PayrollModel.instance().getCompModel() == null) {
			final QBPTrackingEvent companyModelNullEvent = new QBPTrackingEvent("Precondition-PLA-CompanyModel-null", "Workers", "MainApp", "ContactList");
			AnalyticsDelegator.getInstance().trackAppEvent(companyModelNullEvent);
			return false;
		}
		return true;
	}
	
	@Override
	public void onStop() {
		// Dismiss the loading progress dialog if it is shown
		dismissDialog(progressDialog);
		super.onStop();
	}
	
	/**
	 * This method is called when the activity is relaunched due to 
	 * user tapping on an activity in the back stack
	 */
	@Override
	public void onRestart() {
		super.onRestart();
		// Recreate the activity so the list is reloaded
		recreate();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		//Handle callback for contacts permission
		if(requestCode == QBPRequestedPermissionsWithCode.CONTACTS_PERMISSION.getRequestCode() && QBPPermissionsManager.isPermissionsGranted(requestCode, permissions, grantResults, "ContactList")){
			try {
				// Runs on the UI thread. Rows are refreshed only if an adapter already exists.
				PayrollModel.instance().setEmployeePhoto();
				PayrollModel.instance().setContractorPhoto();
				if (personAdapter != null) {
					personAdapter.notifyDataSetChanged();
				}
			} catch (WebserviceException | InterruptedException e) {
				AnalyticsDelegator.getInstance().trackAppEvent(new QBPTrackingEvent("ContactPermissionFlowException", "Workers", "MainApp", "ContactList"));
			}
		} else {
			// Other request codes, and contacts requests that were not granted, are passed on to
			// the base class.
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		//If photo changed, update list of persons
		if(PayrollModel.instance() != null && PayrollModel.instance().personPhotoChanged){
			if(personAdapter != null) {
				personAdapter.notifyDataSetChanged();
			}
			// The flag is cleared so that one photo change causes only one refresh.
			PayrollModel.instance().personPhotoChanged = false;
		}
		AnalyticsDelegator.getInstance().trackScreenView("ContactList", "Workers", "MainApp");
	}
}

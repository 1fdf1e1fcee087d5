/*
 * Reaches the workers list from the home screen's workers button through the helper workers. The
 * tests check the list's counts and filter on the test drive company, an address edit with a
 * county choice on a signed-in company, and the search action. rowOf finds rows by first name so
 * the tests do not depend on list order. Every step waits with AppSteps.until or Screens.settle
 * because the screens load in the background, and results are read back from adapters and the
 * shared PayrollModel.
 */
package com.intuit.ems.iopm;

import static com.intuit.ems.iopm.testsupport.Screens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;

import com.intuit.ems.iopm.model.Employee;
import com.intuit.ems.iopm.model.PayrollModel;
import com.intuit.ems.iopm.model.Person;
import com.intuit.ems.iopm.testsupport.AppSteps;
import com.intuit.ems.iopm.testsupport.Screens;
import com.intuit.ems.iopm.testsupport.StandIns;

import androidkeystore.AndroidKeyStoreStandIn;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

/** The workers list and a worker's details and their edit, from the home screen's workers button. */
@RunWith(RobolectricTestRunner.class)
public class WorkersJobTest {
    @ClassRule
    public static final StandIns STAND_INS = new StandIns();

    @Before
    public void setUp() {
        AndroidKeyStoreStandIn.install();
    }

    /** Home's workers button on the home screen, once its dashboard has loaded, opens the workers list. */
    private static PersonListActivity workers(HomeActivity home) throws Exception {
        // a what's-new note may show over the dashboard
        AppSteps.until("the dashboard", () -> home.paySchedules != null && !home.progressDialog.isShowing());
        // Clicked only once the wait above has passed, so home has its pay schedules and no
        // progress dialog.
        home.findViewById(R.id.homescreen_workers).performClick();
        PersonListActivity people = AppSteps.next(home, PersonListActivity.class);
        // The adapter is set once the workers are loaded, and settle then lets the rows bind.
        AppSteps.until("the workers", () -> people.personAdapter != null);
        settle();
        return people;
    }

    private static int rowOf(ListView list, String firstName) {
        // Linear scan of the adapter in which the first row whose Person has that first name wins;
        // a missing name fails the test instead of returning -1.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (firstName.equals(((Person) list.getAdapter().getItem(i)).firstName)) return i;
        }
        throw new AssertionError(firstName + " isn't listed");
    }

    @Test
    public void workersListShowsEmployeesAndContractorsAndFilters() throws Exception {
        PersonListActivity people = workers(Screens.testDrive());

        // the sample company: three employees and a contractor
        ListView list = people.findViewById(R.id.personList);
        // Four rows, the three employees plus the one contractor that the two counters report.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("3", ((TextView) people.findViewById(R.id.person_numemployees)).getText().toString());
        assertEquals("1", ((TextView) people.findViewById(R.id.person_numcontractors)).getText().toString());
        assertTrue(list.getAdapter().getItem(rowOf(list, "Casey")) instanceof Employee);

        // Navigation item 2 selects the contractor filter; filterType and the adapter count are
        // polled together because filtering completes later.
        people.getSupportActionBar().setSelectedNavigationItem(2);
        AppSteps.until("the contractors", () -> people.filterType == 2 && list.getAdapter().getCount() == 1);
        settle();
        assertEquals("Morgan", ((Person) list.getAdapter().getItem(0)).firstName);
    }

    @Test
    public void editedWorkerIsStoredAfterTheCountyIsChosen() throws Exception {
        PersonListActivity people = workers(AppSteps.signedInHome());

        ListView list = people.findViewById(R.id.personList);
        // getView builds the row for that position, and clicking the row opens the worker's
        // details.
        list.getAdapter().getView(rowOf(list, "Maria"), null, list).performClick();
        PersonInfoActivity info = AppSteps.next(people, PersonInfoActivity.class);
        // The address shown before the edit already has the county that is chosen again later.
        assertTrue(((TextView) info.findViewById(R.id.addressValue)).getText().toString().contains("San Mateo"));

        // the edit item is offered to this partner company's employees
        RoboMenu menu = new RoboMenu(info);
        // RoboMenu gives a menu that onCreateOptionsMenu can fill, so the edit item can be
        // selected without a rendered action bar.
        info.onCreateOptionsMenu(menu);
        info.onOptionsItemSelected(menu.findItem(R.id.edit_menu_item));
        PersonEditInfoActivity edit = AppSteps.next(info, PersonEditInfoActivity.class);
        settle();
        ((EditText) edit.findViewById(R.id.city_edit_value)).setText("Burlingame");
        ((EditText) edit.findViewById(R.id.county_edit_value)).setText("Nowhere");
        // The typed county is not what gets stored; the final assert shows that the value chosen
        // from the list replaces it.
        edit.findViewById(R.id.person_edit_button_done).performClick();

        // PAY-000003: the server names the state's counties and the presenter offers them
        Dialog counties = AppSteps.until("the county choice", () -> {
            // A showing alert with a list view is the county choice; any other dialog returns null
            // and keeps the poll going.
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof AlertDialog && d.isShowing() && ((AlertDialog) d).getListView() != null ? d : null;
        });
        ListView choices = ((AlertDialog) counties).getListView();
        int sanMateo = 0;
        while (!"San Mateo".equals(choices.getAdapter().getItem(sanMateo))) sanMateo++;
        // sanMateo is the index of the San Mateo entry, found by scanning the choice adapter from
        // 0.
        choices.performItemClick(null, sanMateo, sanMateo);
        AppSteps.until("the edit to be stored", edit::isFinishing);

        Employee maria = PayrollModel.instance().getSelectedEmployee();
        assertEquals("Burlingame", maria.address.city);
        // The stored county is in upper case while the list shows it in title case, and the typed
        // value is gone.
        assertEquals("SAN MATEO", maria.address.county);
    }

    @Test
    public void closingTheSearchShowsEveryWorkerAgain() throws Exception {
        PersonListActivity people = workers(Screens.testDrive());
        ListView list = people.findViewById(R.id.personList);
        RoboMenu menu = new RoboMenu(people);
        people.onCreateOptionsMenu(menu);
        MenuItem search = menu.findItem(R.id.personlist_search_menu);

        // The search is expanded before its query is set; passing false sets the text without
        // submitting, so the filter reacts to the text alone.
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("Morgan", false);
        AppSteps.until("the search result", () -> list.getAdapter().getCount() == 1);
        search.collapseActionView();
        // Collapsing the search clears the filter, so all four workers are listed again.
        AppSteps.until("every worker", () -> list.getAdapter().getCount() == 4);
    }
}

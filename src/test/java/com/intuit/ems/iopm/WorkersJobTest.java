package com.intuit.ems.iopm;

import static com.intuit.ems.iopm.testsupport.Screens.nextStarted;
import static com.intuit.ems.iopm.testsupport.Screens.settle;
import static com.intuit.ems.iopm.testsupport.Screens.testDrive;
import static com.intuit.ems.iopm.testsupport.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.intuit.ems.iopm.model.Person;
import com.intuit.ems.iopm.testsupport.StandIns;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J10 and J11 (view) on the sample company: the workers list opens a worker's details. */
@RunWith(RobolectricTestRunner.class)
public class WorkersJobTest {

    @ClassRule
    public static final StandIns STAND_INS = new StandIns();

    @Before
    public void createSampleCompany() throws Exception {
        testDrive();
    }

    @Test
    public void workersListOpensAWorkersDetails() throws Exception {
        PersonListActivity people = Robolectric.buildActivity(PersonListActivity.class, new Intent()).setup().get();
        ListView list = people.findViewById(R.id.personList);
        until(() -> list.getAdapter() != null);
        settle();
        // three employees and a contractor
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("4", ((TextView) people.findViewById(R.id.person_numall)).getText().toString());

        int casey = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("Casey".equals(((Person) list.getAdapter().getItem(i)).firstName)) casey = i;
        }
        assertTrue(casey >= 0);
        View row = list.getAdapter().getView(casey, null, list);
        list.performItemClick(row, casey, casey);
        Intent infoIntent = nextStarted(people);
        assertEquals(PersonInfoActivity.class.getName(), infoIntent.getComponent().getClassName());
        assertEquals("employee", infoIntent.getStringExtra("personType"));

        PersonInfoActivity info = Robolectric.buildActivity(PersonInfoActivity.class, infoIntent).setup().get();
        assertTrue(((TextView) info.findViewById(R.id.personDetailName)).getText().toString().contains("Casey"));
        assertTrue(((TextView) info.findViewById(R.id.addressValue)).getText().toString().contains("Fremont"));
    }
}

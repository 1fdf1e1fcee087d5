/*
 * Shows a list of support lines, with a title and a phone number in each row. Tapping a row reads
 * the number back from that row's second text view and starts the call intent that QBPPhoneUtil
 * builds from it.
 */
package com.intuit.ems.iopm;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.intuit.ems.iopm.util.QBPPhoneUtil;

public class LoginFailureActivity extends BaseIOPMActivity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.login_failure);
        ListView listView = (ListView) findViewById(R.id.support_numbers_list);
        String[] titles = {"Example Full Service Payroll", "Example Online Payroll", "Example Desktop Payroll"};
        String[] phoneNumbers = {"800.555.0100", "800.555.0100", "800.555.0100"};
        // The adapter is built with titles and text1, so on its own it fills only the first line
        // of simple_list_item_2. getView below fills the second line as well.
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_2, android.R.id.text1, titles) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                ((TextView) view.findViewById(android.R.id.text1)).setText(titles[position]);
                TextView textView = (TextView) view.findViewById(android.R.id.text2);
                // phoneNumbers is indexed by the same position as titles, so the two arrays must
                // keep the same length and order, or a row shows the wrong number.
                textView.setText(phoneNumbers[position]);
                textView.setTextColor(LoginFailureActivity.this.getColor(R.color.phone_number));
                return view;
            }
        });
        InstrumentationCallbacks.setOnItemClickListenerCalled(listView, (parent, view, position, id) -> LoginFailureActivity.this.dialSupportNumber(parent, view, position, id));
    }

    /**
     * The number is taken from the tapped row's text2 rather than from phoneNumbers, so the dialed
     * number is exactly the text shown in that row.
     */
    private void dialSupportNumber(AdapterView parent, View view, int position, long id) {
        startActivity(QBPPhoneUtil.getPhoneCallIntent((String) ((TextView) view.findViewById(android.R.id.text2)).getText()));
    }
}

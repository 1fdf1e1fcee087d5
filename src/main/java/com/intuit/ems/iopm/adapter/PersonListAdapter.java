/*
 * Binds a list of Person records to contact rows, each showing the name, a circular photo (or
 * initials when there is no photo) and a photo tap target for calling or emailing. The adapter
 * keeps its own list reference, mObjects, and overrides count, item and id lookups to read from
 * it, so whatever list the filter publishes is what the rows show. Filtering copies the full list
 * once into originalObjects and matches name prefixes against that copy. Tapping a row stores the
 * person in PayrollModel and opens PersonInfoActivity.
 */
package com.intuit.ems.iopm.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.intuit.ems.iopm.BaseIOPMActivity;
import com.intuit.ems.iopm.PersonInfoActivity;
import com.intuit.ems.iopm.R;
import com.intuit.ems.iopm.listener.ImageClickListener;
import com.intuit.ems.iopm.model.ContractorModel;
import com.intuit.ems.iopm.model.Employee;
import com.intuit.ems.iopm.model.PayrollModel;
import com.intuit.ems.iopm.model.Person;
import com.intuit.ems.iopm.util.ContactsUtil;
import com.intuit.ems.iopm.util.QBPPhoneUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class PersonListAdapter extends ArrayAdapter<Person> {
	LayoutInflater inflater;
	/**
	 * List the adapter actually reads from; it starts as the constructor list and is replaced by
	 * each filter result.
	 */
	List<Person> mObjects;
	private Context context;
	private PersonFilter filter;
	/**
	 * Full list copied the first time filtering runs and used as the source for every later query,
	 * including an empty one.
	 */
	private ArrayList<Person> originalObjects;
	/**
	 * Guards the copies of originalObjects taken on the filter's worker thread.
	 */
	private final Object lock = new Object();

	public PersonListAdapter(Context context, int textViewResourceId, ArrayList<Person> objects) {
		super(context, textViewResourceId, objects);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mObjects = objects;
		this.context = context;
	}

	public int getCount(){
		return mObjects.size();
	}

	public long getItemId(int position){
		// Ids are plain positions, so they change whenever the filtered list changes.
		return position;
	}

	public Person getItem(int position){
		return mObjects.get(position);
	}

	@Override
	public Filter getFilter() {
		// Created once and reused, so the originalObjects snapshot survives across queries.
		if(filter == null){
			filter = new PersonFilter();
		}
		return filter;
	}

	public View getView(final int position, View convertView, ViewGroup parent) { 
		try{
			ContractorModel contractor;
			if (convertView == null) {
				// Rows are recycled, so every view below is set again on each call, including
				// clearing a leftover photo click listener.
				convertView = inflater.inflate(R.layout.contact, parent, false);
			}
			Person item = getItem(position);

			TextView text = (TextView) convertView.findViewById(R.id.text);
			text.setText(item.getName());
			final ImageView image = (ImageView) convertView.findViewById(R.id.image);
			image.setTag(item);
			TextView personInitials = convertView.findViewById(R.id.personInitials);
			// Without a photo, initials are shown; contractors also pass their business name to
			// the initials helper.
			if(!item.hasPhoto) {
				personInitials.setVisibility(View.VISIBLE);
				if(personInitials != null) {
					String businessName = null;
					if (item instanceof ContractorModel) {
						contractor = (ContractorModel) item;
						businessName = contractor.businessName;
					}
					personInitials.setText(ContactsUtil.getContactInitials(item.firstName, item.lastName, businessName));
				}
			} else {
				personInitials.setVisibility(View.GONE);
			}
			RoundedBitmapDrawable dr = RoundedBitmapDrawableFactory.create(getContext().getResources(), item.image);
			dr.setCircular(true);
			image.setImageDrawable(dr);

			// The photo becomes a contact shortcut when there is a phone number and the device can
			// place calls, or when the email is non-empty; otherwise any listener left over from a
			// recycled row is removed.
			if((item.getPhone(false) != null && QBPPhoneUtil.doesDeviceHaveCallingCapability(context)) || StringUtils.isNotEmpty(item.getEmail())){
				image.setOnClickListener(new ImageClickListener(item, context));
			}else{
				image.setOnClickListener(null);
			}


			// The row click handler reads the position back from this tag to find the person.
			convertView.setTag(position);

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Person p = getItem(Integer.parseInt(v.getTag().toString()));
					Intent intent = new Intent();
					// Anything that is not an Employee is cast to ContractorModel; personType
					// records which of the two PayrollModel selections was set.
					if(p instanceof Employee){
						PayrollModel.instance().setSelectedEmployee((Employee) p);
						intent.putExtra("personType", "employee");
					}else{
						PayrollModel.instance().setSelectedContractor((ContractorModel) p);
						intent.putExtra("personType", "contractor");
					}

					intent.setClass(context, PersonInfoActivity.class);
					context.startActivity(intent);
				}

			});


		}catch(Exception e){
			// Any failure while binding shows an error dialog through the current activity, and
			// the possibly half-filled row is still returned.
			BaseIOPMActivity.currentContext.showErrorDialog(e);
		}
		return convertView;
	}

	private class PersonFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence charSequence){
			FilterResults results = new FilterResults();
			if (originalObjects == null) {
				synchronized (lock) {
					originalObjects = new ArrayList<>(mObjects);
				}
			}
			// A null or empty query publishes a fresh copy of the full list.
			if (StringUtils.isEmpty(charSequence)) {
				ArrayList<Person> list;
				synchronized (lock) {
					list = new ArrayList<>(originalObjects);
					results.values = list;
					results.count = list.size();
				}
			} else {
				String filterString = charSequence.toString().toLowerCase();
				ArrayList<Person> persons = originalObjects;
				int count = persons.size();
				ArrayList<Person> newValues = new ArrayList<>(count);
				for (Person person : persons) {
					String fullName = "";
					// Employees match on first and last name, others on getName(). For query "jo",
					// "Mary Johnson" fails the whole-name prefix test but matches through the
					// split word "johnson"; the continue and break ensure each person is added at
					// most once.
					if(person instanceof Employee){
						fullName = (person.firstName + " " + person.lastName).toLowerCase();
					}else{
						fullName = person.getName().toLowerCase();
					}
					if(fullName.startsWith(filterString)){
						newValues.add(person);
						continue;
					}

					String[] names = fullName.split(" ");
					for(String name : names){
						if(name.startsWith(filterString)){
							newValues.add(person);
							break;
						}
					}
				}
				results.values = newValues;
				results.count = newValues.size();
			}
			return results;
		}

		@Override 
		@SuppressWarnings("unchecked")
		protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
			// The result list becomes the adapter's list; an empty result invalidates the data set
			// instead of just signalling a change.
			mObjects = (List<Person>) filterResults.values;
			if (filterResults.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}

	}

}

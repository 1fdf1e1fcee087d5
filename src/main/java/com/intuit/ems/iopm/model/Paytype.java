/*
 * Builds a pay type from an employee wage entry and its nested companyWageItem, setting a starting
 * quantity and whether it counts hours or currency.
 */
package com.intuit.ems.iopm.model;

import com.intuit.ems.iopm.util.Utility;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Paytype{
	public int displayOrder;
	public String wageItemId;
	public String wageItemName;
	public int id;
	public double quantity;
	public double rate;
	public boolean ishourly;
	public double origQty;
	public DatumType datumType;
	public boolean isEdited;
	
	public Paytype(JSONObject obj) throws JSONException {
		
		id = obj.getInt("id");
		
		JSONObject jObj = (JSONObject) new JSONTokener(obj.toString()).nextValue();
		JSONObject payItem = (JSONObject) jObj.get("companyWageItem");
		
		displayOrder = payItem.getInt("displayOrder");
		wageItemId = payItem.getString("wageItemId");
		wageItemName = payItem.getString("name");
		ishourly = payItem.has("isPaidByHours") ? payItem.getBoolean("isPaidByHours") : false;
		
		quantity = 0;
		
		rate = obj.has("rate") ? obj.getDouble("rate") : 0;
		// Quantity is the recurring amount, or 0 when absent. For the salary wage item it is the
		// company item's rate instead, and origQty records that starting value.
		quantity = obj.has("recurringAmount") ? obj.getDouble("recurringAmount") : 0;
		if(WageItemID.SALARY.name().equalsIgnoreCase(wageItemId)){
			quantity = payItem.getDouble("rate");
		}
		origQty = quantity;
		
		if(ishourly){
			datumType = DatumType.HOUR_DATUM;
		}else{
			datumType = DatumType.CURRENCY_DATUM;
		}
	}
	
	@Override
	public String toString(){
		// Salary shows only its name; other types put the formatted quantity before the name.
		if(WageItemID.SALARY.name().equalsIgnoreCase(wageItemId)){
			return wageItemName;
		}
		return Utility.getFormattedDecimal(quantity) + " " + wageItemName;
	}
}

package com.intuit.ems.iopm.model;

/**
 * Fixed set of wage item kinds, each tied to an integer code from 1 to 44. Constants are declared
 * in code order, so each code is one more than the constant's ordinal.
 */
public enum WageItemID
{

	NONE(1), HOURLY_PAY(2), MEALS(3), LODGING(4), UNUSED_TRANSIT(5), UNUSED_PARKING(6), UNUSED_OTHER_NON_CASH(7), OVERTIME(8), DOUBLE_OVERTIME(9), REIMBURSED_EE_TAXES(10), SALARY(11), SICK_PAY(12), VACATION_PAY(13), BONUS(14), COMMISSION(
			15), ALLOWANCE(16), CASH_TIPS(17), CHARGED_TIPS(18), REIMBURSEMENT(19), HOURLY_PAY2_OBSOLETE(20), HOLIDAY_PAY(21), GTL(22), SCORP_HEALTH(23), CLERGY_CASH(24), CLERGY_NON_CASH(25), PUCC(26), CONTRACTOR_PAYMENTS(
			27), RENT(28), ATTORNEY_PROCEEDS(29), OTHER_EARNINGS(30), OTHER_EARNINGS2(31), BEREAVEMENT_PAY(32), HSA(33), PER_DIEM(34), ROYALTIES(35), OTHER_INCOME(36), FEDERAL_TAX_WITHHELD(37), FISHING_BOAT_PROCEEDS(
			38), MEDICAL_PAYMENTS(39), SUBSTITUTE_PAYMENTS(40), DIRECT_SALES(41), CROP_INSURANCE_PROCEEDS(42), EXCESS_GOLDEN_PARACHUTE(43), PIECEWORK(44);

	private final int m_value;

	WageItemID(final int value)
	{
		m_value = value;
	}

	/**
	 * Finds the constant by scanning all values in order. Any code outside 1 to 44, such as 0 or
	 * 45, throws a RuntimeException instead of returning null.
	 */
	public static WageItemID getWageItemID(final int value)
	{
		for (final WageItemID result : WageItemID.values())
		{
			if (result.m_value == value) { return result; }
		}
		throw new RuntimeException("Illegal WageItemID");
	}

	public int value()
	{
		return m_value;
	}

}

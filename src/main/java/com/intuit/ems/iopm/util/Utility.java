package com.intuit.ems.iopm.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.intuit.ems.iopm.BaseIOPMActivity;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class Utility {
  /**
   * Converts mobile format date (sent by the mobile services) to Calendar date
   * 
   * @param dateFromJson -- date from ESS JSON, for e.g. "1979-05-23T00:00:00-07:00"
   * @return GregorianCalendar with the given date
   */
  public static Calendar dateFromJson(String dateFromJson) {
    // Keeps only the part before "T", then splits it on "-". "1979-05-23T00:00:00-07:00" gives
    // year 1979, month 5 stored as 4, and day 23. The time and offset are ignored. Too few parts
    // throws NoSuchElementException, and a non-numeric part throws NumberFormatException.
    StringTokenizer st = new StringTokenizer(dateFromJson, "T");
    StringTokenizer st2 = new StringTokenizer(st.nextToken(), "-");
    // Starts from now, so hour, minute and second stay at the time of the call.
    GregorianCalendar cal = new GregorianCalendar();
    cal.set(Calendar.YEAR, Integer.parseInt(st2.nextToken()));
    // have to adjust to -1 because month starts at 0 in java Calendar API
    cal.set(Calendar.MONTH, Integer.parseInt(st2.nextToken()) - 1);
    cal.set(Calendar.DATE, Integer.parseInt(st2.nextToken()));
    return cal;
  }

  /**
   * Expects int keys "year", "month" (1-based) and "day". A missing key throws JSONException. The
   * time of day stays at the time of the call.
   */
  public static Calendar dateFromJsonFormat(JSONObject ESSJSONdate) throws JSONException {
    GregorianCalendar cal = new GregorianCalendar();
    cal.set(Calendar.YEAR, ESSJSONdate.getInt("year"));
    // have to adjust to -1 because month starts at 0 in java Calendar API
    cal.set(Calendar.MONTH, ESSJSONdate.getInt("month") - 1);
    cal.set(Calendar.DATE, ESSJSONdate.getInt("day"));
    return cal;
  }

  public static boolean afterDate(Date date) {
    // A null first argument means now, so this is true when date is already in the past.
    return compareDate(null, date) > 0;
  }

  /**
   * Adjust for timezone 
   */
  public static Date toGmtFromZone(Date date, TimeZone zone) {
    // getRawOffset excludes daylight saving. Pacific is -8h, so 10:00 UTC becomes 18:00 UTC.
    return new Date(date.getTime() - zone.getRawOffset());
  }

  /**
   * 
   * @param date1
   * @param date2
   * @return -1,0,1 if date1 is less, equal, greater than date2
   */
  public static int compareDate(Date date1, Date date2) {
    TimeZone pst = TimeZone.getTimeZone("America/Los_Angeles");
    TimeZone gmt = TimeZone.getTimeZone("GMT");
    // date2 must not be null. Both sides are shifted by the same raw offset, so the order matches
    // that of the original instants.
    if (date1 == null) {
      GregorianCalendar greg = new GregorianCalendar(gmt);
      return toGmtFromZone(greg.getTime(), pst).compareTo(toGmtFromZone(date2, pst));
    }
    return toGmtFromZone(date1, pst).compareTo(toGmtFromZone(date2, pst));
  }

  /**
   * 
   * @param date1
   * @param date2
   * @return -1,0,1 if date1 is less, equal, greater than date2 w/o the time factor
   */
  @SuppressWarnings("deprecation")
  public static int compareWithoutTime(Date date1, Date date2) {
    // getYear is years since 1900 (2014 gives 114). Both sides carry the same offset, so the
    // ordering still holds. Fields are read in the default zone.
    GregorianCalendar greg = new GregorianCalendar(date1.getYear(), date1.getMonth(), date1.getDate());
    return greg.compareTo(new GregorianCalendar(date2.getYear(), date2.getMonth(), date2.getDate()));
  }

  /**
   * Compares two calendars by year, month and day only.
   */
  public static int compareWithoutTime(Calendar cal1, Calendar cal2) {
    // Calendar months are 0-based while LocalDate months are 1-based. Only the sign of the result
    // is meaningful.
    return LocalDate.of(cal1.get(Calendar.YEAR), cal1.get(Calendar.MONTH) + 1, cal1.get(Calendar.DATE))
        .compareTo(LocalDate.of(cal2.get(Calendar.YEAR), cal2.get(Calendar.MONTH) + 1, cal2.get(Calendar.DATE)));
  }

  /**
   * Compares two input dates(Calendars) and returns the number of years between them.
   * Note: It does not consider the time part of the dates.
   * @param c1  The first Calendar object to compute
   * @param c2  The second Calendar object used in the computation
   * @return  The number of years between day1 and day2
   */
  public static int findNumYears(final Calendar c1, final Calendar c2) {
    // Counts whole years, like an age. From 1979-05-23 to 2014-05-22 gives 34, and to 2014-05-23
    // gives 35. The result is negative if c2 is earlier.
    int numYears = c2.get(Calendar.YEAR) - c1.get(Calendar.YEAR);
    if (c2.get(Calendar.MONTH) < c1.get(Calendar.MONTH)) {
      numYears--;
    } else if (c2.get(Calendar.MONTH) == c1.get(Calendar.MONTH)) {
      // same month. check day of the month.
      if (c2.get(Calendar.DAY_OF_MONTH) < c1.get(Calendar.DAY_OF_MONTH)) {
        numYears--;
      }
    }
    return numYears;
  }

  public static String formatCal(Calendar cal) {
    return formatDate(cal.getTime());
  }

  /**
   * format number with exactly two fraction digits using the default locale
   */
  public static String formatDecimal(double num) {
    // Separators follow the default locale, e.g. 1234.5 gives "1,234.50" under US.
    NumberFormat formatter = NumberFormat.getInstance();
    formatter.setMinimumFractionDigits(2);
    formatter.setMaximumFractionDigits(2);
    return formatter.format(num);
  }

  public static String getFormattedDollarValue(double num) {
    // 1234.5 gives "$1,234.50". The "$" is literal, and the separators follow the default locale.
    final DecimalFormat myFormatter = new DecimalFormat(
        "$#,##0.00");
    String parsedNum = myFormatter.format(num);
    return parsedNum;
  }

  public static String getFormattedDecimal(double num) {
    // Trailing zeros are dropped: 1234.5 gives "1,234.5" and 1000 gives "1,000".
    final DecimalFormat myFormatter = new DecimalFormat(
        "#,##0.##");
    String parsedNum = myFormatter.format(num);
    return parsedNum;
  }

  public static String getFormattedValue(double num) {
    // Always two decimals: 1000 gives "1,000.00".
    final DecimalFormat myFormatter = new DecimalFormat(
        "#,##0.00");
    String parsedNum = myFormatter.format(num);
    return parsedNum;
  }

  public static String getWageEditTextFormattedValue(double num) {
    // No grouping separator: 1234.5 gives "1234.5" and 12.0 gives "12".
    final DecimalFormat myFormatter = new DecimalFormat(
        "0.##");
    return myFormatter.format(num);
  }

  /**
   * format date as MMM dd
   * @param d Date to be formatted
   */
  public static String formatDate(Date d) {
    // A new formatter is made per call because SimpleDateFormat is not thread-safe. Output looks
    // like "Sep 29" in the default time zone.
    return new SimpleDateFormat("MMM dd", Locale.US).format(d);
  }

  /**
   * format date as MM/dd/yyyy
   * @param d Date to be formatted
   */
  public static String getDateFormatInMonthDayYear(Date d) {
    return new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(d);
  }

  /**
   * format date as yyyy-MM-dd
   * @param d Date to be formatted
   */
  public static String getDateFormatInYearMonthDay(Date d) {
    return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(d);
  }

  /**
   * format date as MMM dd yyyy
   * @param d Date to be formatted
   */
  public static String formatDateWithYear(Date d) {
    return new SimpleDateFormat("MMM dd, yyyy", Locale.US).format(d);
  }

  /**
   * format date as MMM dd yyyy
   * @param dateTime DateTime to be formatted
   */
  public static String formatDateWithYear(ZonedDateTime dateTime) {
    // The zone of dateTime is not used for the calendar day; the default zone is.
    return new SimpleDateFormat("MMM dd, yyyy", Locale.US).format(Date.from(dateTime.toInstant()));
  }

  /**
   * Floors the number and formats it with grouping.
   */
  public static String getTruncatedDecimal(double num) {
    // floor goes toward negative infinity: 2.99 gives "2" and -1.2 gives "-2".
    return getFormattedDecimal(Math.floor(num));
  }

  /**
   * format date as MMM dd yyyy h:mma
   * @param d Date to be formatted
   */
  public static String formatDateAndTime(Date d) {
    // The pattern ends with a space, e.g. "Sep 29, 2014 3:05PM ".
    return new SimpleDateFormat("MMM dd, yyyy h:mma ", Locale.US).format(d);
  }

  /**
   * Returns the given date (or now) with its fields set to the Pacific time values.
   */
  public static Date getCurrentDateInPST(Date inputDate) {

	// Copies Pacific wall-clock fields into a default-zone calendar, so the result is a different
	// instant. At 12:00 in New York the result reads 09:00 in the default zone. A null input means
	// now.
	Calendar cal = Calendar.getInstance(TimeZone
        .getTimeZone("America/Los_Angeles"));
    Calendar currentCal = Calendar.getInstance();
    if (inputDate != null) {
    	cal.setTime(inputDate);
    	currentCal.setTime(inputDate);
	}

    currentCal.set(Calendar.YEAR, cal.get(Calendar.YEAR));
    currentCal.set(Calendar.MONTH, cal.get(Calendar.MONTH));
    currentCal.set(Calendar.DATE, cal.get(Calendar.DATE));
    currentCal.set(Calendar.HOUR_OF_DAY, cal.get(Calendar.HOUR_OF_DAY));
    currentCal.set(Calendar.MINUTE, cal.get(Calendar.MINUTE));
    currentCal.set(Calendar.SECOND, cal.get(Calendar.SECOND));
    currentCal.set(Calendar.MILLISECOND, cal.get(Calendar.MILLISECOND));

    return currentCal.getTime();
  }
  
  public static ZonedDateTime getCurrentDateInPST(Calendar cal) {
	    // Keeps the same instant; only the zone changes, unlike the Date overload.
	    return cal.toInstant().atZone(ZoneId.of("America/Los_Angeles"));
	  }

  /**
   * YYYY-MM-DD, for e.g. 2014-09-27
   */
  public static String getHypenatedDate(Calendar cal) {
    return getDateFormatInYearMonthDay(cal.getTime());
  }

  /**
   * Month as String, DAY of the month, Year 
   * For e.g. return String will be (Monday, Sep 29, 2014) for input date (29/09/2014)
   * 
   * @param date -- date for which the String version is returned in format
   * @return String -- the string with readable form of the date
   * 
   */
  public static String getDayMonthDateYearFromDate(Date date) {
    SimpleDateFormat sdf = new SimpleDateFormat("EEEE, MMM d, yyyy", Locale.US);

    // A null date gives "".
    if (date != null) {
      return sdf.format(date);
    }
    return "";
  }

  public static boolean checkCameraHardware(Context context) {
    if (context.getPackageManager().hasSystemFeature(
        PackageManager.FEATURE_CAMERA)) {
      // this device has a camera
      return true;
    } else {
      // no camera on this device
      return false;
    }
  }

  public static boolean isOnline() {
    try {
      // Needs currentContext to be set. Any exception, including a null context, yields false.
      ConnectivityManager cm = (ConnectivityManager) BaseIOPMActivity.currentContext.getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo netInfo = cm.getActiveNetworkInfo();
      // A connection still in progress counts as online.
      if (netInfo != null && netInfo.isConnectedOrConnecting()) {
        return true;
      }
      return false;
    } catch (Exception e) {
      e.toString();
      return false;
    }
  }

  /**
   * Check if the given calendar is later than six months before now
   */
  public static boolean withinPast6Months(Calendar input) {
    // Strictly after. The six-month cutoff includes the current time of day.
    return input.after(getMonthsEarlierDate(6));
  }

  /**
   * Returns the current date minus the given number of months
   */
  public static Calendar getMonthsEarlierDate(int monthsAgo) {
    Calendar input = Calendar.getInstance();
    // add clamps the day: Aug 31 minus 6 months gives Feb 28 or 29.
    input.add(Calendar.MONTH, 0 - monthsAgo);
    return input;
  }

  /**
   * Returns the current date minus one year
   */
  public static Calendar getYearEarlierDate() {
    Calendar date = Calendar.getInstance();
    int currYear = date.get(Calendar.YEAR);
    currYear--;
    // set relies on lenient normalisation, so Feb 29 becomes Mar 1 of the prior year.
    date.set(Calendar.YEAR, currYear);
    return date;
  }

  /**
   * Check for weekend when we need to keep in mind the amount of time needed to review
   * timesheets.  This can be configured here.
   * @param inputDate the date for which we need to compute the business day
   * @param incrementDays the number of days we want to get the date of, from inputDate
   * @param holidays
   */
  public static Date getBusinessDayForDate(Date inputDate, int incrementDays, List<Date> holidays) {
    boolean recurse = true;

    // Run this check for configurable "incrementDays" more than the date
    Calendar inputDateCal = Calendar.getInstance();
    inputDateCal.setTime(inputDate);

    // The offset is applied first. With 0, inputDate itself is kept if it is a business day.
    inputDateCal.add(Calendar.DAY_OF_MONTH, incrementDays);

    while (recurse) {
      recurse = false;
      // Sunday is weekday 1, Saturday is weekday 7.  The featured start date of
      // the current business cycle should not land on the weekend, since this is not
      // a business day.

      int weekDay = inputDateCal.get(Calendar.DAY_OF_WEEK);

      // check for Sat or Sunday -- these are days off regardless of if
      // published in declared holiday list
      if (weekDay == Calendar.SUNDAY || weekDay == Calendar.SATURDAY) {
        // Saturday +2 and Sunday +1 both land on Monday.
        inputDateCal.add(Calendar.DAY_OF_MONTH, (weekDay == Calendar.SATURDAY) ? 2 : 1);
      }

      // Check for pre-set holidays
      if (holidays != null && !holidays.isEmpty()) {
        for (Date d : holidays) {
          Calendar holiday = Calendar.getInstance();
          holiday.setTime(d);
          // Only year, month and day are compared, so a holiday matches whatever its time of day.
          if (compareWithoutTime(inputDateCal, holiday) == 0) {
            // landed on a holiday, move on and check again
            inputDateCal.add(Calendar.DAY_OF_MONTH, 1);
            // Forces another pass so a holiday shift landing on a weekend or another holiday is
            // checked again.
            recurse = true;
          }
        }
      }
    }

    return inputDateCal.getTime();
  }

  /**
   * Necessary method to determine that the application year end guide content
   * needs to be published (during the months of December, January and February)
   */
  public static boolean shouldDisplayYearEndGuide() {
    GregorianCalendar date = new GregorianCalendar(Locale.US);
    int currMonth = date.get(Calendar.MONTH);
    return (currMonth == Calendar.DECEMBER || currMonth == Calendar.JANUARY || currMonth == Calendar.FEBRUARY);
  }

  public static int getTaxYearForYearEndGuide() {
    GregorianCalendar date = new GregorianCalendar(Locale.US);
    int taxYear = date.get(Calendar.YEAR);
    int currMonth = date.get(Calendar.MONTH);
    // January and February belong to the previous tax year, and December to the current one. Feb
    // 2015 and Dec 2014 both give 2014.
    if (currMonth == Calendar.JANUARY || currMonth == Calendar.FEBRUARY) {
      taxYear = date.get(Calendar.YEAR) - 1;
    }
    return taxYear;
  }
  
  public static Date getXBusinessDaysFromDate(Date date, int xDaysFromNow, List<Date> holidays) {
    // Zero only rolls forward off a weekend or holiday. A negative count returns date unchanged.
    if (xDaysFromNow == 0) {
      return getBusinessDayForDate(date, 0, holidays);
    }    
        
    Date trueDate = date;
    // Each step moves at least one day, so Friday plus 1 gives Monday.
    for (int i=0; i < xDaysFromNow; i++) { 
      trueDate = getBusinessDayForDate(trueDate, 1, holidays);
    }
    
    return trueDate;
  }

  public static boolean isInTestMode() {
    // Captures the whole call stack on every call and looks for test framework class prefixes.
    for (StackTraceElement ste : Thread.currentThread().getStackTrace()) {
      if (ste.getClassName().startsWith("android.test") || ste.getClassName().startsWith("junit.framework.TestCase") || ste.getClassName().startsWith("android.support.test")) {
        return true;
      }
    }
    return false;
  }


}

/*
 * Builds and parses process business keys made of parts joined by "~": a list name followed by a
 * year and week, or by two LocalDate strings. getSourceListName and getYearWeek read back what the
 * generate overloads write, and the week-based overloads all end in the String version.
 */
package com.briririx.acled.camunda;

import java.time.LocalDate;
import java.time.temporal.WeekFields;
import java.util.Locale;

import org.threeten.extra.YearWeek;

public class BusinessKeys {

  public static final String SEP = "~";

  public static String getSourceListName(String businessKey) {
    // Returns everything before the first "~"; a key with no separator gives index -1, and
    // substring then throws StringIndexOutOfBoundsException.
    int i = businessKey.indexOf(SEP);
    return businessKey.substring(0, i);
  }

  public static YearWeek getYearWeek(String businessKey) {
    int i = businessKey.indexOf(SEP);
    // Splits what follows the list name, so "L~Y~W" yields {Y, W}; fewer than two parts throws
    // ArrayIndexOutOfBoundsException, which the catch below does not cover.
    String[] bits = businessKey.substring(i+1).split(SEP);
    try {
      int year = Integer.parseInt(bits[0]);
      int week = Integer.parseInt(bits[1]);
      return YearWeek.of(year, week);
    } catch (NumberFormatException e) {
      return null;
    }
  }

  public static String generate(String listName) {
    LocalDate localDate = LocalDate.now();
    Integer week = localDate.get(WeekFields.ISO.weekOfWeekBasedYear());
    Integer year = localDate.get(WeekFields.ISO.weekBasedYear());
    return generate(listName, week.toString(), year.toString());
  }

  public static String generate(String listName, Integer week, Integer year) {
    return generate(listName, week.toString(), year.toString());
  }

  /**
   * Parameters come week first, but the key puts year first, which is the order getYearWeek reads.
   */
  public static String generate(String listName, String week, String year) {
    return listName + SEP + year + SEP + week;
  }
  
  public static String generate(String listName, LocalDate from, LocalDate to) {
	  return listName + SEP + from.toString() + SEP + to.toString();
  }

  public static String generate(String listName, LocalDate date) {
    String year = Integer.toString(date.get(WeekFields.of(Locale.UK).weekBasedYear()));
    String week = Integer.toString(date.get(WeekFields.of(Locale.UK).weekOfWeekBasedYear()));
    return generate(listName, week, year);
  }
}

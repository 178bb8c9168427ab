/*
 * Checks user-entered form values such as names, email, password, phone, card expiry, booking
 * references and passenger age, each returning true or false. Most checks combine a length limit
 * with a full-string regex match, so the whole input must fit the pattern. Null handling differs:
 * some methods return false, while isValidName, isValidNameForFlight and a mandatory isValidPhone
 * dereference the input first. isValidAge relies on Dates and on passenger-type constants from
 * Defines.
 */
package com.garvidor.lmtcore.utils;

import android.util.Patterns;

import com.garvidor.lmtcore.Defines;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputValidator {

    /**
     * Accepts runs of 2 to 20 ASCII letters joined by a whitespace character, '|' or '-', with at
     * most 40 characters in all. "Ann-Marie" passes, while "A" and accented letters fail.
     */
    public boolean isValidName(String firstName) {
        if (firstName.length() > 40) {
            return false;
        }
        Pattern pattern = Pattern.compile("(^[a-zA-Z]{2,20})+([\\s|\\-][a-zA-Z]{2,20})*?");
        Matcher matcher = pattern.matcher(firstName);
        return matcher.matches();
    }

    /**
     * Accepts a single word of 2 to 25 ASCII letters; spaces, hyphens and every other character
     * fail.
     */
    public boolean isValidNameForFlight(String firstName) {
        if (firstName.length() > 25) {
            return false;
        }
        Pattern pattern = Pattern.compile("(^[a-zA-Z]{2,25})");
        Matcher matcher = pattern.matcher(firstName);
        return matcher.matches();
    }

    public boolean isValidEmail(String email) {
        if (email == null || email.isEmpty()) return false;
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Accepts any string that parses as a number above 0 and no more than Integer.MAX_VALUE. So
     * "2.5" passes, and "0", "-1" and "NaN" fail; null and non-numeric input throw inside
     * parseDouble and are caught as false.
     */
    public boolean isValidInt(String temp) {
        boolean flag = false;
        Double price;
        try {
            price = Double.parseDouble(temp);
            if (price > 0 && price <= Integer.MAX_VALUE) {
                flag = true;
            }
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }

    /**
     * Requires at least six characters, including at least one letter and one digit, drawn only
     * from ASCII letters, digits and the listed punctuation. Spaces are rejected before the regex
     * runs.
     */
    public boolean isValidPassword(String password) {
        if (password == null || password.isEmpty() || password.contains(" ") || password.trim().length() < 6) {
            return false;
        }
        Pattern pattern = Pattern.compile("^(?=.*[A-Za-z])(?=.*\\d)[A-Za-z\\d~`!@#$%^&*()\\-=_+\\|\\\\\\/?.<>,:;'\"\\[\\]{}]{6,}$");
        Matcher matcher = pattern.matcher(password);
        return matcher.matches();
    }

    /**
     * Checks a card-style expiry with a one-based month, and a year below 100 is read as 2000 plus
     * that value. It accepts from the current month of the current year through any month up to
     * fifteen years ahead, and the current month itself passes.
     */
    public boolean isValidDate(int month, int year) {
        if (year < 100) {
            year += 2000;
        }
        if (month < 1 || month > 12) return false;
        Calendar current = Calendar.getInstance();
        int currentYear = current.get(Calendar.YEAR);
        int currentMonth = current.get(Calendar.MONTH) + 1;
        if (year < currentYear) {
            return false;
        } else if (year == currentYear && month < currentMonth) {
            return false;
        } else if (year > (currentYear + 15)) {
            return false;
        }
        return true;
    }

    /**
     * A null or empty phone passes when it is not mandatory; when mandatory, an empty string fails
     * the length test and null throws there. Total length, separators included, must be 6 to 15.
     * The pattern takes optional plus signs with 6 to 15 digits, or digit groups split by
     * whitespace, '-' or '|'.
     */
    public boolean isValidPhone(String phone, boolean isMandatory) {
        if (Objects.stringIsNullOrEmpty(phone) && !isMandatory)
            return true;
        else if (phone.length() < 6 || phone.length() > 15)
            return false;
        Pattern pattern = Pattern.compile("([\\+]*?[0-9]{6,15})|(([\\+]*?[0-9]{1,3})+([\\s|\\-][0-9]{2,10})+([\\s|\\-][0-9]{3,10})+(([\\s|\\-][0-9]{1,8})*?)+(([\\s|\\-][0-9]{1,8})*?))");
        Matcher matcher = pattern.matcher(phone);
        return matcher.matches();
    }

    public boolean isValidReservationNumber(String reservationNumber) {
        // Accepts 6 to 14 ASCII letters or digits; null gives false.
        return reservationNumber != null && reservationNumber.matches("[a-zA-Z0-9]{6,14}");
    }

    public boolean isValidFrequentFlyerNumber(String ffn) {
        // Accepts any non-empty value of up to 100 characters.
        return !Objects.stringIsNullOrEmpty(ffn) && ffn.length() <= 100;
    }

    public boolean isValidUsername(String username) {
        // Accepts 3 to 128 characters from ASCII letters, digits and !@#$%^&*.-_, and a null,
        // empty or space-containing name fails first.
        if (username == null || username.isEmpty() || username.contains(" ")) {
            return false;
        }
        Pattern pattern = Pattern.compile("^[a-zA-Z0-9\\!\\@\\#\\$\\%\\^\\&\\*\\.\\-\\_]{3,128}$");
        Matcher matcher = pattern.matcher(username);
        return matcher.matches();
    }

    /**
     * Computes whole years of age at the check-in date from a yyyy-MM-dd birth date, then tests
     * them against the range for type. A null check-in or an unparsable birth date gives false.
     */
    public boolean isValidAge(String ddate, Calendar checkinCalendar, int childAge, int type) {
        if (checkinCalendar == null)
            return false;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar dateOfBirthCal = Calendar.getInstance();
        try {
            dateOfBirthCal.setTime(format.parse(ddate));
            Dates.flattenDownCalendar(dateOfBirthCal);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        // Works on a midnight copy so the caller's check-in calendar is left unchanged.
        Calendar checkinCopy = Calendar.getInstance();
        checkinCopy.setTime(checkinCalendar.getTime());
        Dates.flattenDownCalendar(checkinCopy);
        int years = checkinCopy.get(Calendar.YEAR) - dateOfBirthCal.get(Calendar.YEAR);
        int checkinCalendarMonth = checkinCopy.get(Calendar.MONTH) + 1;
        int dobMonth = dateOfBirthCal.get(Calendar.MONTH) + 1;
        int months = checkinCalendarMonth - dobMonth;
        // The birthday month is not yet reached, so years drops by one. Born in month 8 and
        // checking in during month 3, months becomes 12 - 8 + 3 = 7, or one less if the check-in
        // day is also earlier.
        if (checkinCalendarMonth - dobMonth < 0) {
            years--;
            months = 12 - (dobMonth) + (checkinCalendarMonth);
            if (checkinCopy.get(Calendar.DAY_OF_MONTH) < dateOfBirthCal.get(Calendar.DAY_OF_MONTH)) {
                months--;
            }
        } else if ((checkinCalendarMonth - dobMonth) == 0
                && (checkinCopy.get(Calendar.DAY_OF_MONTH) < dateOfBirthCal.get(Calendar.DAY_OF_MONTH))) {
            years--;
            months = 11;
        }
        if (checkinCopy.get(Calendar.DAY_OF_MONTH) > dateOfBirthCal.get(Calendar.DAY_OF_MONTH)) {
            int day1 = checkinCopy.get(Calendar.DAY_OF_MONTH);
            int day2 = dateOfBirthCal.get(Calendar.DAY_OF_MONTH);
        } else if (checkinCopy.get(Calendar.DAY_OF_MONTH) < dateOfBirthCal.get(Calendar.DAY_OF_MONTH)) {
            int day1 = checkinCopy.get(Calendar.DAY_OF_MONTH);
            checkinCopy.add(Calendar.MONTH, -1);
            int maxDay = checkinCopy.getActualMaximum(Calendar.DAY_OF_MONTH);
            int day2 = dateOfBirthCal.get(Calendar.DAY_OF_MONTH);
        } else if (months == 12) {
            years++;
        }
        // Adult is 18 to 64, senior is 65 and up, child is 2 to 17 and equal to childAge, and
        // infant is under 2; any other type gives false.
        switch (type) {
            case Defines.PASSENGER_TYPE_ADULT:
                return years > 17 && years < 65;
            case Defines.PASSENGER_TYPE_SENIOR:
                return years >= 65;
            case Defines.PASSENGER_TYPE_CHILD:
                return (years == childAge) && years >= 2 && years <= 17;
            case Defines.PASSENGER_TYPE_INFANT:
                return years < 2;
            default:
                return false;
        }
    }

}

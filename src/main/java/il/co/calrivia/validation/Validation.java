/*
 * Static checks for form input: three Android InputFilter classes strip disallowed characters as
 * text is entered, and boolean validators judge finished phone, name, Hebrew name, email,
 * non-empty and password fields. The validators share no state beyond the regex and length
 * constants, and each call compiles its pattern anew. Every public validator calls trim() on its
 * argument first, so a null string throws NullPointerException rather than returning false.
 */
package il.co.calrivia.validation;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class Validation {

    // Regular Expression
    // you can change the expression based on your need
    private static final String PHONE_REGEX = "^0(?:50|52|53|54|55|57|58)-?[0-9]{7}$";
    private static final String EMAIL_REGEX = "[-a-zA-Z0-9_.]+@(?:[-a-zA-Z0-9]+[.])+[a-zA-Z]{2,4}";

    /**
     * Minimum trimmed length shared by isPasswordValid(String) and isConfirmPasswordValid; exactly
     * 5 characters passes.
     */
    private static final int MIN_CHARS_TO_PASSWORD_VALID = 5;


    /**
     * Keeps only decimal digits from entered text, so pasting 12-34 inserts 1234.
     */
    public static class NumericInputFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            StringBuilder filteredStringBuilder = new StringBuilder();

            for (int i = 0; i < end; i++) {
                char currentChar = source.charAt(i);
                if (Character.isDigit(currentChar)) {
                    filteredStringBuilder.append(currentChar);
                }
            }
            // Returning null when the kept count equals end - start tells Android to keep the
            // inserted text as is; otherwise the kept characters replace it.
            if (filteredStringBuilder.length() == end - start) {
                return null;
            } else {
                return filteredStringBuilder.toString();
            }
        }
    }

    /**
     * Allows letters, apostrophes, hyphens and any whitespace, where isNameValid accepts only a
     * plain space.
     */
    public static class AlphaInputFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            StringBuilder filteredStringBuilder = new StringBuilder();

            for (int i = 0; i < end; i++) {
                char currentChar = source.charAt(i);
                if (Character.isLetter(currentChar) || Character.isWhitespace(currentChar) || currentChar == '\'' || currentChar == '-') {
                    filteredStringBuilder.append(currentChar);
                }
            }
            // Same null-or-replacement rule as the numeric filter.
            if (filteredStringBuilder.length() == end - start) {
                return null;
            } else {
                return filteredStringBuilder.toString();
            }
        }
    }

    /**
     * Keeps letters and digits only, so pasting ab c! inserts abc.
     */
    public static class AlphaNumericInputFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            StringBuilder filteredStringBuilder = new StringBuilder();

            // Scans only the inserted range of source, so the kept count compares directly with
            // end - start.
            for (int i = start; i < end; i++) {
                char currentChar = source.charAt(i);
                if (Character.isLetterOrDigit(currentChar)) {
                    filteredStringBuilder.append(currentChar);
                }
            }
            if (filteredStringBuilder.length() == end - start) {
                return null;
            } else {
                return filteredStringBuilder.toString();
            }
        }
    }


    /**
     * Validate Phone Number with Regular Expression.
     *
     * @param phone phone for validation
     * @return true for valid phone, false for invalid phone
     */
    public static boolean isPhoneNumberValid(String phone) {
        // An all-space string fails here, but the match below runs on the untrimmed value, so
        // surrounding spaces also fail.
        if (phone.trim().isEmpty()) {
            return false;
        }

        boolean isValid = false;
        CharSequence inputStr = phone;

        // The pattern needs a leading 0, one of the listed two-digit prefixes, an optional hyphen
        // and exactly seven digits: 050-1234567 and 0521234567 match, while 051-1234567 fails on
        // the prefix.
        Pattern pattern = Pattern.compile(PHONE_REGEX);
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }

    public static boolean isNameValid(String name) {
        char[] charArray = name.trim().toCharArray();
        // Trimmed names of one character or fewer fail, so A is rejected while Al passes.
        if (charArray.length <= 1) {
            return false;
        }
        // Inner spaces, apostrophes and hyphens are allowed, so O'Neil and Anne-Marie pass, but a
        // digit or a dot fails.
        for (char c : charArray) {
            if (!(Character.isLetter(c) || c == ' ' || c == '\'' || c == '-')) {
                return false;
            }
        }
        return true;
    }

    public static boolean isFullNameValid(String fullName) {
        char[] charArray = fullName.trim().toCharArray();
        // The space test runs on the untrimmed string, so John with a trailing space gets past it
        // and is then rejected by the part-length check below, since its last name is empty.
        if (charArray.length <= 1 || !fullName.contains(" ")) {
            return false;
        }
        for (char c : charArray) {
            if (!(Character.isLetter(c) || c == ' ' || c == '\'' || c == '-')) {
                return false;
            }
        }
        if (fullName.contains(" ")) {
            // The first name is the text before the first space and the last name everything after
            // it, so Anne Marie Cohen splits into Anne and Marie Cohen; a part of one character or
            // fewer after trimming fails, as in J Smith.
            String firstname = fullName.split(" ")[0];
            String lastname = StringUtils.substringAfter(fullName, " ");
            if (firstname.trim().length() <= 1 || lastname.trim().length() <= 1) {
                return false;
            }
        }

        return true;
    }

    public static boolean isFullHebrewNameValid(String fullName) {
        // The trimmed length, a space in the raw string and the Hebrew-only character test must
        // all pass before the two parts are measured as in isFullNameValid.
        if (fullName.trim().length() <= 1 || !fullName.contains(" ") || !isHebrewLetters(fullName)) {
            return false;
        }
        if (fullName.contains(" ")) {
            String firstname = fullName.split(" ")[0];
            String lastname = StringUtils.substringAfter(fullName, " ");
            if (firstname.trim().length() <= 1 || lastname.trim().length() <= 1) {
                return false;
            }
        }

        return true;
    }

    public static boolean isHebrewNameValid(String name) {
        if (name.trim().length() <= 1) {
            return false;
        }
        // The character test runs on the untrimmed name, but spaces are allowed there, so
        // surrounding spaces still pass.
        return isHebrewLetters(name);
    }

    private static boolean isHebrewLetters(String fullName) {
        // Each character is tested alone against the Unicode Hebrew block; space, apostrophe and
        // hyphen are the only other characters let through, and an empty string returns true
        // because the loop never runs.
        Pattern p = Pattern.compile("\\p{InHebrew}", Pattern.UNICODE_CASE);
        for (int i = 0; i < fullName.length(); i++) {
            String s = fullName.charAt(i) + "";
            if (!p.matcher(s).matches() && !s.equals(" ") && !s.equals("'") && !s.equals("-")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Validate Email with Regular Expression.
     *
     * @param email email for validation
     * @return true for valid email, false for invalid email
     */
    public static boolean isEmailValid(String email) {
        // Checking if string is empty
        if (email.trim().isEmpty()) {
            return false;
        }

        boolean isValid = false;
        CharSequence inputStr = email;

        // The whole string must match, so surrounding spaces make it fail even though the blank
        // check above trims.
        Pattern pattern = Pattern.compile(EMAIL_REGEX);
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Validating if string is empty.
     *
     * @param value string for check
     * @return true for not empty string, false for empty string
     */
    public static boolean isFieldValid(String value) {
        // A string of spaces only counts as empty.
        return !value.trim().isEmpty();
    }

    /**
     * Validating password string.
     *
     * @param password string for check
     * @return true for valid password, false for invalid passoword
     */
    public static boolean isPasswordValid(final String password) {
        // Needs at least five characters after trimming and at least one digit anywhere, so abc12
        // passes while abcde and a1 fail.
        return !(password.trim().length() < MIN_CHARS_TO_PASSWORD_VALID || !password.matches(".*\\d+.*"));
    }

    /**
     * Validating password and confirmed password strings.
     *
     * @param password String for check
     * @param confirmedPassword String for check
     * @return true for valid password, false for invalid password
     */
    public static boolean isPasswordValid(String password, String confirmedPassword) {
        password = password.trim();
        confirmedPassword = confirmedPassword.trim();
        // No minimum length or digit is needed here: both trimmed values must be non-empty and
        // equal, so " x" and "x " count as a match.
        return (!password.isEmpty() && !confirmedPassword.isEmpty() && password.equals(confirmedPassword));
    }

    public static boolean isConfirmPasswordValid(String password, String confirmedPassword) {
        // The length rule applies to the password only; an empty or different confirmation then
        // fails the equality test, so abcde with abcde passes and abc with abc fails on length.
        return (password.trim().length() >= MIN_CHARS_TO_PASSWORD_VALID && password.trim().equals(confirmedPassword.trim()));
    }

}

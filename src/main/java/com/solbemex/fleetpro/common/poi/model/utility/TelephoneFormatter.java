package com.solbemex.fleetpro.common.poi.model.utility;

public class TelephoneFormatter {
    private String rawNumber;
    private boolean isValid;
    private String formattedNumber;

    public boolean getIsValid() {
        return isValid;
    }

    public String getFormattedNumber() {
        return formattedNumber;
    }

    /**
     * Validity is decided before formatting. Null, blank, or zeros-and-whitespace-only input is
     * shown as "--".
     */
    public TelephoneFormatter(String rawValue) {
        rawNumber = rawValue;

        checkValidity();

        if (isValid == true) {
            formatNumber();
        }
        else {
            formattedNumber = "--";
        }
    }

    // Formats the raw number into the standard FleetPro telephone entry.
    // Input and output types:
    //      '+15555550123' --> '1-(555) 555-0123'
    //      '5555550123' --> '(555) 555-0123'
    //      '5551212' --> '555-1212'
    //      '012345678901' --> '012345678901'
    // All non-word characters are removed before the number is formatted for presentation.
    private void formatNumber() {
        String workingString;

        // Remove any non-word characters from the number.
        workingString = rawNumber.replaceAll("\\W", "");

        // Lengths are counted after stripping, and letters, digits and underscores are kept. For
        // example, "+1 (555) 555-0123" becomes "15555550123", which has 11 characters. Any other
        // length is returned stripped but unformatted.
        if (workingString.length() == 11) {

            // Number has 11 digits, format with the standard fleet pro telephone entry pattern.
            formattedNumber = String.format("%s-(%s) %s-%s",
                    workingString.substring(0, 1),
                    workingString.substring(1, 4),
                    workingString.substring(4, 7),
                    workingString.substring(7, 11));
        }
        else if (workingString.length() == 10) {

            // Number has 10 digits, format with the standard fleet pro telephone entry pattern.
            formattedNumber = String.format("(%s) %s-%s",
                    workingString.substring(0, 3),
                    workingString.substring(3, 6),
                    workingString.substring(6, 10));
        }
        else if (workingString.length() == 7) {
            // Number has 7 digits, format with the standard fleet pro telephone entry pattern.
            formattedNumber = String.format("%s-%s",
                    workingString.substring(0, 3),
                    workingString.substring(3, 7));
        }
        else {
            // Don't do anything.  Set the formatted number to the 'working string'.
            formattedNumber = workingString;
        }
    }

    private void checkValidity() {

        if (rawNumber ==  null) {
            isValid =  false;
        }
        else if (rawNumber.trim().length() == 0) {
            isValid = false;
        }
        else {
            // Zeros become spaces so trim() drops them. "000 0" trims to empty and is invalid,
            // while "0100" leaves "1" and is valid.
            String workingString = rawNumber.replace('0', ' ');
            workingString = workingString.trim();

            if (workingString.length() == 0) {
                isValid = false;
            }
            else {
                isValid = true;
            }
        }
    }
}

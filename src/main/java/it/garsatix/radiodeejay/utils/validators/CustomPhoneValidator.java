/*
 * Validates a phone number for the validator framework by parsing the text with libphonenumber and
 * checking it with isValidNumber. A parse error never reaches the caller. It is printed to stderr
 * and the text is reported as invalid.
 */
package it.garsatix.radiodeejay.utils.validators;

import android.content.Context;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.throrinstudio.android.common.libs.validator.AbstractValidator;
import com.throrinstudio.android.common.libs.validator.ValidatorException;

public class CustomPhoneValidator extends AbstractValidator {

    /**
     * This resource id is used when no error message resource is passed in.
     */
    private static final int DEFAULT_ERROR_MESSAGE_RESOURCE = 2131165431;

    public CustomPhoneValidator(Context context) {
        super(context, DEFAULT_ERROR_MESSAGE_RESOURCE);
    }

    public CustomPhoneValidator(Context context, int errorMessageResource) {
        super(context, errorMessageResource);
    }

    @Override
    public boolean isValid(String text) throws ValidatorException {


        Boolean valid = false;
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        try {

            // No default region is given, so the region has to come from the text itself.
            PhoneNumber phoneNumber = phoneUtil.parse(text, "");

            valid = phoneUtil.isValidNumber(phoneNumber);


        } catch (NumberParseException e) {
            System.err.println("NumberParseException was thrown: " + e.toString());
        }
        return valid;
    }
}

/*
 * Checks that CustomPhoneValidator accepts a full international number and rejects one that is too
 * short or has no country code.
 */
package it.garsatix.radiodeejay.utils.validators;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CustomPhoneValidatorTest {

    @Test
    public void acceptsOnlyAValidInternationalNumber() throws Exception {
        CustomPhoneValidator validator = new CustomPhoneValidator(RuntimeEnvironment.getApplication());
        assertTrue(validator.isValid("+39 02 1234 5678"));
        // This number has a country code but too few digits to be valid.
        assertFalse(validator.isValid("+39 123"));
        // Without its country code the number cannot be read.
        assertFalse(validator.isValid("02 1234 5678"));
    }
}

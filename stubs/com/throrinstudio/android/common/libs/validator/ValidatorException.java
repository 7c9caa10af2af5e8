// Stand-in for the validator library (com.throrinstudio.android.common.libs.validator), which is
// not served to this build: CustomPhoneValidator only declares it.
package com.throrinstudio.android.common.libs.validator;

/**
 * A validator could not check a value.
 */
public class ValidatorException extends Exception {
}

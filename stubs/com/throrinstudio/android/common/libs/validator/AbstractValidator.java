// Stand-in for the validator library (com.throrinstudio.android.common.libs.validator), which is
// not served to this build: only the members that CustomPhoneValidator calls and overrides.
package com.throrinstudio.android.common.libs.validator;

import android.content.Context;

/**
 * Checks a text value; the error message resource names what to show when it is not valid.
 */
public abstract class AbstractValidator {

    protected Context mContext;
    protected int mErrorMessageRes;

    public AbstractValidator(Context context, int errorMessageRes) {
        mContext = context;
        mErrorMessageRes = errorMessageRes;
    }

    public abstract boolean isValid(String value) throws ValidatorException;
}

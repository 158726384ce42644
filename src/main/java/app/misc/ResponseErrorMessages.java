/*
 * Turns server responses and numeric error codes into display text or string resource ids.
 * responseMessage and responseMessageFor pick text in the same order: a success string, else the
 * server's own non-empty error message, else a resource chosen by code. The Activity variant
 * fetches its Application and delegates to responseMessageFor. errorCodeResId is the
 * code-to-resource table that responseMessageFor and responseTitleResId fall back on, while
 * shortErrorResId keeps a separate table for a different set of codes.
 */
package app.misc;

import android.app.Activity;
import android.text.TextUtils;

import dc.BaseApplication;
import cc.zenbefen.client.protocol.AbstractErrorServerResponse;
import cc.zenbefen.client.protocol.ServerResponse;
import app.prefs.UserPreferences;
import app.resources5.ResourceIds;

public abstract class ResponseErrorMessages {

    /**
     * Covers only codes 1001 to 1005, 2000 and 2003, using its own resources. Every other code
     * yields the default message, including the codes errorCodeResId knows.
     */
    public static int shortErrorResId(short errorCode) {
        switch (errorCode) {
            case 2000:
                return ResourceIds.errorCode2000;
            case 2003:
                return ResourceIds.errorCode2003;
            case 1001:
                return ResourceIds.errorCode1001;
            case 1002:
                return ResourceIds.errorCode1002;
            case 1003:
                return ResourceIds.errorCode1003;
            case 1004:
                return ResourceIds.errorCode1004;
            case 1005:
                return ResourceIds.errorCode1005;
            default:
                return ResourceIds.defaultErrorMessage;
        }
    }

    public static String responseMessage(Activity activity, ServerResponse response) {
        if (response.isSuccess()) {
            return activity.getString(ResourceIds.successMessage);
        } else if (response instanceof AbstractErrorServerResponse) {
            String errorMessage = ((AbstractErrorServerResponse) response).getErrorMessage();
            if (!TextUtils.isEmpty(errorMessage)) {
                return errorMessage;
            }
        }

        // The cast requires the app's Application to be a BaseApplication, otherwise it throws
        // ClassCastException.
        BaseApplication application = (BaseApplication) activity.getApplication();
        return responseMessageFor(application, response);
    }

    public static String responseMessageFor(BaseApplication application, ServerResponse response) {
        if (response.isSuccess()) {
            return application.getString(ResourceIds.successMessage);
        } else if (response instanceof AbstractErrorServerResponse) {
            String errorMessage = ((AbstractErrorServerResponse) response).getErrorMessage();
            if (!TextUtils.isEmpty(errorMessage)) {
                return errorMessage;
            }
        }

        // For example, a failed response with code 1002 and a null or empty message gets the text
        // formatted with the current user's port. Code 4000 goes through errorCodeResId instead.
        short errorCode = response.getCode();
        switch (errorCode) {
            case 2:
                return application.getString(ResourceIds.errorCode2);
            case 1002:
                return application.getString(ResourceIds.errorCode1002WithPort, UserPreferences.getInstance().getUser().port);
            default:
                return application.getString(errorCodeResId(errorCode));
        }
    }

    /**
     * Takes an int, so short codes widen without loss. Unlisted codes return the default message,
     * including 1002 and 8, 10 or 13, and code 19 maps to the success text.
     */
    public static int errorCodeResId(int errorCode) {
        switch (errorCode) {
            case 2:
                return ResourceIds.errorCode2;
            case 3:
                return ResourceIds.errorCode3;
            case 4:
                return ResourceIds.errorCode4;
            case 5:
                return ResourceIds.errorCode5;
            case 6:
                return ResourceIds.errorCode6;
            case 7:
                return ResourceIds.errorCode7;
            case 9:
                return ResourceIds.errorCode9;
            case 11:
                return ResourceIds.errorCode11;
            case 12:
                return ResourceIds.errorCode12;
            case 17:
                return ResourceIds.errorCode17;
            case 19:
                return ResourceIds.successMessage;
            case 20:
                return ResourceIds.errorCode20;
            case 21:
                return ResourceIds.errorCode21;
            case 4000:
                return ResourceIds.errorCode4000;
            default:
                return ResourceIds.defaultErrorMessage;
        }
    }


    /**
     * Unlike responseMessageFor, this ignores any server-supplied message, so a failed response's
     * title depends on its code alone.
     */
    public static int responseTitleResId(ServerResponse response) {
        if (response.isSuccess()) {
            return ResourceIds.successMessage;
        } else {
            return errorCodeResId(response.getCode());
        }
    }
}

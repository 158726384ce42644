/*
 * Creates a libphonenumber PhoneNumberUtil from the context, and each call builds a new instance.
 */
package app.di2

import android.content.Context
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil

class PhoneNumberModule {

    fun createPhoneNumberUtil(context: Context): PhoneNumberUtil {
        return PhoneNumberUtil.createInstance(context)
    }

}

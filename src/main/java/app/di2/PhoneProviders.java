package app.di2;

import android.content.Context;
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import dagger.internal.Factory;

public abstract class PhoneProviders implements Factory {
   /**
    * The returned PhoneNumberUtil comes from createPhoneNumberUtil, given the context unchanged.
    */
   public static PhoneNumberUtil providePhoneUtil(PhoneNumberModule phoneNumberModule, Context context) {
      return dagger.internal.Preconditions.checkNotNullFromProvides(phoneNumberModule.createPhoneNumberUtil(context));
   }
}

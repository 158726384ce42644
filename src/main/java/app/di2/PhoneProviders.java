package app.di2;

import android.content.Context;
import io.michaelrocks.libphonenumber.android.b_2;
import dagger.internal.Factory;

public abstract class PhoneProviders implements Factory {
   /**
    * The returned b_2 comes from createPhoneNumberUtil, given the context unchanged.
    */
   public static b_2 providePhoneUtil(PhoneNumberModule phoneNumberModule, Context context) {
      return (b_2) dagger.internal.Preconditions.checkNotNullFromProvides(phoneNumberModule.createPhoneNumberUtil(context));
   }
}

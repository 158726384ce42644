package app.di2;

import android.content.Context;
import checks.ClassRegistry;
import factories.MetaFieldSource;
import io.michaelrocks.libphonenumber.android.b_2;

public abstract class PhoneProviders implements MetaFieldSource {
   /**
    * The returned b_2 comes from createPhoneNumberUtil, given the context unchanged.
    */
   public static b_2 providePhoneUtil(PhoneNumberModule phoneNumberModule, Context context) {
      return (b_2) ClassRegistry.checkNotNull(phoneNumberModule.createPhoneNumberUtil(context));
   }
}

package app.di2;

import app.device.state.TermsPolicy;
import checks.ClassRegistry;
import factories.MetaFieldSource;

public abstract class SessionProviders implements MetaFieldSource {
   /**
    * provideTermsPolicy's result is checked and cast to TermsPolicy.
    */
   public static TermsPolicy provideSession(ContractorModule contractorModule) {
      return (TermsPolicy) ClassRegistry.checkNotNull(contractorModule.provideTermsPolicy());
   }
}

/*
 * Returns ContractorModule.provideTermsPolicy's result cast to TermsPolicy, after Dagger's check
 * rejects null with NullPointerException.
 */
package app.di2;

import app.device.state.TermsPolicy;
import dagger.internal.Factory;

public abstract class SessionProviders implements Factory {
   public static TermsPolicy provideSession(ContractorModule contractorModule) {
      return (TermsPolicy) dagger.internal.Preconditions.checkNotNullFromProvides(contractorModule.provideTermsPolicy());
   }
}

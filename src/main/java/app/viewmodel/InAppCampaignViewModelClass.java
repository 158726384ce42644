package app.viewmodel;

import dagger.internal.Factory;

public abstract class InAppCampaignViewModelClass implements Factory {
   public static String getViewModelClass() {
      // The cast throws ClassCastException if checkNotNullFromProvides returns a non-String.
      return (String)dagger.internal.Preconditions.checkNotNullFromProvides(InAppCampaignViewModelName.getViewModelName());
   }
}

package app.viewmodel;

public abstract class InAppCampaignViewModelClass implements fg.a_2 {
   public static String getViewModelClass() {
      // The cast throws ClassCastException if ef.b_2.c returns a non-String.
      return (String)ef.b_2.c(InAppCampaignViewModelName.getViewModelName());
   }
}

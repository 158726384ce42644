/*
 * Returns a fixed, fully qualified view model class name as a String.
 */
package app.viewmodel;

public abstract class InAppCampaignViewModelName {
   public static String getViewModelName() {
      return "cc.zenbefen.core.viewmodel.InAppCampaignViewModel";
   }
}

package app.dialogs;

public interface AddressSearchInjector {
   /**
    * Called once per AddressSearchDialogFragmentBase instance, from its injectIfNeeded.
    */
   void injectAddressSearch(AddressSearchDialogFragment fragment);
}

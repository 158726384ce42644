package app.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;
import cc.zenbefen.model.additional.Address;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base of AddressSearchDialogFragment: injects it through AddressSearchInjector once, on first
 * attach (its geocoder).
 */
public abstract class AddressSearchDialogFragmentBase extends SearchDialog<Address, AddressSearchDialogFragment.AddressViewHolder> implements GeneratedComponentManager<Object> {
   private volatile FragmentComponentManager componentManager;
   private final Object componentLock;
   private ContextWrapper componentContext;
   private boolean hasCustomContext;
   private boolean injected;

   AddressSearchDialogFragmentBase() {
      super();
      this.componentLock = new Object();
      this.injected = false;
   }

   /**
    * Creates the wrapper only once; a later attach keeps the first wrapper.
    */
   private void ensureComponentContext() {
      if (this.componentContext == null) {
         this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
         // Recorded with the wrapper so getContext can still return it after the host context is
         // gone.
         this.hasCustomContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
      }
   }

   // Lazily creates the component manager using double-checked locking.
   public final FragmentComponentManager getComponentManager() {
      // The volatile field means the unlocked read sees either null or a fully built manager.
      if (this.componentManager == null) {
         synchronized (this.componentLock) {
            // The second check stops two threads that both saw null from building two managers.
            if (this.componentManager == null) {
               this.componentManager = this.createComponentManager();
            }
         }
      }
      return this.componentManager;
   }

   protected FragmentComponentManager createComponentManager() {
      return new FragmentComponentManager(this);
   }

   protected void injectIfNeeded() {
      // The flag is set before the call, so repeated attaches never inject twice.
      if (!this.injected) {
         this.injected = true;
         ((AddressSearchInjector)this.generatedComponent()).injectAddressSearch((AddressSearchDialogFragment) UnsafeCasts.unsafeCast(this));
      }

   }

   @Override
   public final Object generatedComponent() {
      return this.getComponentManager().generatedComponent();
   }

   @Override
   public Context getContext() {
      // Returns null only when detached and no custom context was recorded.
      if (super.getContext() == null && !this.hasCustomContext) {
         return null;
      } else {
         this.ensureComponentContext();
         return this.componentContext;
      }
   }

   @Override
   public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
      return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
   }

   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
      // Both onAttach overloads run these steps; the flag keeps the second one from injecting
      // again.
      this.ensureComponentContext();
      this.injectIfNeeded();
   }

   @Override
   public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
      LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
      // The clone makes views inflated here use the wrapped context.
      return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
   }

   @Override
   public void onAttach(Activity activity) {
      super.onAttach(activity);
      // A second attach must reach the same activity as the first wrapper, or this check fails.
      Preconditions.checkState(this.componentContext == null || FragmentComponentManager.findActivity(this.componentContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
      this.ensureComponentContext();
      this.injectIfNeeded();
   }
}

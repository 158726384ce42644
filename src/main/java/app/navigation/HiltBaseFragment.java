/*
 * Gives a dialog fragment Hilt dependency injection. A lazily built FragmentComponentManager
 * supplies the generated component. On attach, the fragment caches a wrapped context and then
 * injects itself once, as a PermissionRationaleDialog, through FragmentComponent. getContext and
 * onGetLayoutInflater hand out wrappers tied to this fragment. The Activity attach path rejects a
 * second, different activity.
 */
package app.navigation;

import app.dialogs.BaseDialogFragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class HiltBaseFragment extends BaseDialogFragment implements GeneratedComponentManager<Object> {
   private ContextWrapper componentContext;
   private boolean disableGetContextFix;
   /**
    * Volatile so the unlocked null check in getComponentManager sees a manager fully built by
    * another thread.
    */
   private volatile FragmentComponentManager componentManager;
   private final Object componentLock;
   private boolean injected;

   public HiltBaseFragment() {
      this.componentLock = new Object();
      this.injected = false;
   }

   /**
    * The body runs once per instance, so the wrapper and the get-context flag keep their first
    * values across later attaches.
    */
   private void initContext() {
      if (this.componentContext == null) {
         this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
         this.disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
      }
   }

   /**
    * Double-checked locking: the second null check under componentLock keeps
    * createComponentManager to at most one call per instance.
    */
   public final FragmentComponentManager getComponentManager() {
      if (this.componentManager == null) {
         Object lock = this.componentLock;
         synchronized (lock) {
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

   // Injects the dialog's dependencies only once
   protected void inject() {
      if (!this.injected) {
         // The flag is set before the call, so an injection that throws is not retried on a later
         // attach.
         this.injected = true;
         ((FragmentComponent)this.generatedComponent()).inject((PermissionRationaleDialog) UnsafeCasts.unsafeCast(this));
      }
   }

   @Override
   public final Object generatedComponent() {
      return this.getComponentManager().generatedComponent();
   }

   @Override
   public Context getContext() {
      // Not attached yet: no context unless the get-context fix is disabled
      if (super.getContext() == null && !this.disableGetContextFix) {
         return null;
      }
      // Detached with the fix disabled can only happen after initContext ran, so the wrapper
      // cached at the earlier attach is returned.
      this.initContext();
      return this.componentContext;
   }

   @Override
   public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
      // Wraps the inherited factory, passing it to Hilt as the delegate rather than replacing it.
      return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
   }

   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
      // Both steps guard themselves, so attaching again through either overload neither rewraps
      // nor reinjects.
      this.initContext();
      this.inject();
   }

   @Override
   public LayoutInflater onGetLayoutInflater(Bundle bundle) {
      LayoutInflater inflater = super.onGetLayoutInflater(bundle);
      // The clone carries a wrapper around the inflater's context, so views inflated for this
      // fragment get a context tied to it.
      return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
   }

   @Override
   public void onAttach(Activity activity) {
      super.onAttach(activity);
      ContextWrapper currentContext = this.componentContext;
      // No wrapper is cached on the first attach, so this passes; reattaching to a different
      // activity fails here before any state changes.
      Preconditions.checkState(
              currentContext == null || FragmentComponentManager.findActivity(currentContext) == activity,
              "onAttach called multiple times with different Context! Hilt Fragments should not be retained."
      );
      this.initContext();
      this.inject();
   }
}

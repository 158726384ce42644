/*
 * Gives an options sheet a dependency component and a wrapped context so that its fields are
 * filled on attach. getComponentManager builds a FragmentComponentManager on first use, and
 * generatedComponent asks it for the component. inject casts that component to ComponentInjector
 * and passes this fragment in. Both onAttach overloads build the wrapped context first and then
 * inject. getContext and onGetLayoutInflater hand out wrappers tied to this fragment. Once built,
 * contextWrapper is never reset here, so the Activity overload rejects a later attach to a
 * different activity.
 */
package app.automation.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import app.dialogs.BaseOptionsSheet;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class HiltBaseFragment extends BaseOptionsSheet implements GeneratedComponentManager<Object> {
   /**
    * Built once by initContext from the host context and reused by every later getContext call.
    */
   private ContextWrapper contextWrapper;
   /**
    * Holds whether FragmentGetContextFix is disabled for the host context; when true, getContext
    * keeps returning the wrapper after the host context has gone.
    */
   private boolean contextReady;
   /**
    * Volatile so that a thread that sees it non-null outside the lock also sees the fully built
    * manager.
    */
   private volatile FragmentComponentManager componentManager;
   private final Object componentLock = new Object();
   /**
    * Guards inject so that the two onAttach overloads, which can both run during one attach, fill
    * the fields only once.
    */
   private boolean injected = false;

   HiltBaseFragment(int contentLayout) {
      super(contentLayout);
   }

   // Lazily created with double-checked locking.
   @NonNull
   public final FragmentComponentManager getComponentManager() {
      if (componentManager == null) {
         synchronized(componentLock) {
            if (componentManager == null) {
               componentManager = createComponentManager();
            }
         }
      }

      return componentManager;
   }

   @NonNull
   protected FragmentComponentManager createComponentManager() {
      // Overridable hook that getComponentManager calls at most once per fragment.
      return new FragmentComponentManager(this);
   }

   private void initContext() {
      if (contextWrapper == null) {
         contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
         contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
      }
   }

   protected void inject() {
      if (!injected) {
         // The flag is set before the call, so a later or re-entrant attach skips injection even
         // if this call throws.
         injected = true;
         ((ComponentInjector)this.generatedComponent()).inject(UnsafeCasts.unsafeCast(this));
      }
   }

   @Override
   public final Object generatedComponent() {
      return this.getComponentManager().generatedComponent();
   }

   // Hands out the component-aware wrapper instead of the host context.
   @Override
   public Context getContext() {
      // Example: after detach super.getContext() is null; with the flag false this returns null,
      // and with it true it returns the wrapper built earlier.
      if (super.getContext() == null && !this.contextReady) {
         return null;
      } else {
         this.initContext();
         return this.contextWrapper;
      }
   }

   @NonNull
   @Override
   public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
      // Wraps the default factory with Hilt's fragment factory so view models created for this
      // fragment go through it.
      return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
   }

   @Override
   public void onAttach(@NonNull Context context) {
      super.onAttach(context);
      // The wrapper is built before inject, so getContext already returns it while fields are
      // being filled.
      this.initContext();
      this.inject();
   }

   @NonNull
   @Override
   public LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
      LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
      // Views inflated through the returned clone see a context wrapper tied to this fragment
      // rather than the bare inflater context.
      return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
   }

   @Override
   public void onAttach(@NonNull Activity activity) {
      super.onAttach(activity);
      ContextWrapper wrapper = this.contextWrapper;
      boolean sameActivity;
      // Only a wrapper from an earlier attach can conflict; on the first attach wrapper is null
      // and the check passes.
      if (wrapper != null && FragmentComponentManager.findActivity(wrapper) != activity) {
         sameActivity = false;
      } else {
         sameActivity = true;
      }

      // Throws IllegalStateException if the fragment comes back attached to an activity other than
      // the one its wrapper was built from.
      Preconditions.checkState(sameActivity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
      this.initContext();
      this.inject();
   }
}

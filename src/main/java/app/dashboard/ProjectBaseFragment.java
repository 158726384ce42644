package app.dashboard;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import bf.g_2;

import df.c_2;
import df.d_2;
import df.e_2;

public abstract class ProjectBaseFragment extends Fragment implements c_2 {
   private final Object componentLock;
   /**
    * Volatile, so the unlocked first read in getComponentManager never sees a partly published
    * manager.
    */
   private volatile g_2 componentManager;
   private ContextWrapper componentContext;
   private boolean contextReady;
   private boolean injected;

   /**
    * Package-private, so only classes in app.dashboard can extend this.
    */
   ProjectBaseFragment() {
      this.componentLock = new Object();
      this.injected = false;
   }

   private void ensureComponentContext() {
      if (this.componentContext == null) {
         this.componentContext = g_2.b(super.getContext(), this);
         this.contextReady = Xe.a_2.a(super.getContext());
      }
   }

   // Lazily created with double-checked locking.
   public final g_2 getComponentManager() {
      if (this.componentManager == null) {
         synchronized (this.componentLock) {
            if (this.componentManager == null) {
               this.componentManager = this.createComponentManager();
            }
         }
      }
      return this.componentManager;
   }

   protected g_2 createComponentManager() {
      return new g_2(this);
   }

   /**
    * Both casts are checked only at run time. The component must implement
    * ProjectFragmentInjector, and the result of e_2.a must be a DashBoardTypeFragment.
    */
   protected void inject() {
      // The flag is set before injecting, so the two onAttach overloads inject at most once.
      if (!this.injected) {
         this.injected = true;
         ((ProjectFragmentInjector)this.generatedComponent()).injectProjectFragment((DashBoardTypeFragment)e_2.a(this));
      }

   }

   @Override
   public final Object generatedComponent() {
      return this.getComponentManager().generatedComponent();
   }

   @Override
   public Context getContext() {
      // Returns null only while super has no context and the flag is unset. Otherwise it returns
      // the first stored wrapper.
      if (super.getContext() == null && !this.contextReady) {
         return null;
      } else {
         this.ensureComponentContext();
         return this.componentContext;
      }
   }

   @Override
   public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
      return af.a_2.b(this, super.getDefaultViewModelProviderFactory());
   }

   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
      this.ensureComponentContext();
      this.inject();
   }

   @Override
   public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
      LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
      return inflater.cloneInContext(g_2.c(inflater, this));
   }

   @Override
   public void onAttach(Activity activity) {
      super.onAttach(activity);
      ContextWrapper context = this.componentContext;
      // Runs before ensureComponentContext, so it compares the earlier wrapper with this activity.
      // The first attach passes.
      d_2.d(context == null || g_2.d(context) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
      this.ensureComponentContext();
      this.inject();
   }
}

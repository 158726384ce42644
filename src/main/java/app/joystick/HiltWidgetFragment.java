/*
 * Gives a widget preview fragment Hilt injection for any Widget subtype T. A
 * FragmentComponentManager, made on first use, supplies the component; attaching wraps the context
 * and injects the fragment, cast to TwoAxisJoystickFragment, at most once. getContext, the layout
 * inflater and the default ViewModel factory pass through the component, so views and view models
 * resolve bindings from it. Attaching to a different activity than the one already wrapped fails
 * in onAttach(Activity).
 */
package app.joystick;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import cc.zenbefen.model.core.widget.Widget;

import app.widget.settings.BaseWidgetPreviewFragment;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class HiltWidgetFragment<T extends Widget> extends BaseWidgetPreviewFragment<T> implements GeneratedComponentManager<Object> {
   /**
    * Used only to serialize the first creation of componentManager.
    */
   private final Object componentLock;
   /**
    * volatile so that the lock-free first read in getComponentManager sees a fully constructed
    * manager.
    */
   private volatile FragmentComponentManager componentManager;
   private ContextWrapper componentContext;
   /**
    * Copied from the get-context fix flag; while false, getContext gives null whenever the base
    * context is null.
    */
   private boolean contextReady;
   /**
    * Keeps injection to one run, since each onAttach overload calls inject.
    */
   private boolean injected;

   /**
    * Unlike the package-private dashboard base fragments, this constructor is public.
    */
   public HiltWidgetFragment() {
      this.componentLock = new Object();
      this.injected = false;
   }

   private void ensureComponentContext() {
      if (this.componentContext == null) {
         this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
         this.contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
      }
   }

   // Lazily created with double-checked locking.
   public final FragmentComponentManager getComponentManager() {
      if (this.componentManager == null) {
         synchronized (this.componentLock) {
            // Tested again under the lock so that concurrent first callers don't each create a
            // manager.
            if (this.componentManager == null) {
               this.componentManager = this.createComponentManager();
            }
         }
      }
      return this.componentManager;
   }

   /**
    * Override point; it runs while getComponentManager holds componentLock.
    */
   protected FragmentComponentManager createComponentManager() {
      return new FragmentComponentManager(this);
   }

   /**
    * Both casts are checked only at run time. The component must implement HiltWidgetInjector, and
    * the result of UnsafeCasts.a must be a TwoAxisJoystickFragment.
    */
   protected void inject() {
      if (!this.injected) {
         // The flag goes up before the injector call, so a failed injection is not retried later.
         this.injected = true;
         ((HiltWidgetInjector)this.generatedComponent()).injectFragment((TwoAxisJoystickFragment)UnsafeCasts.unsafeCast(this));
      }

   }

   @Override
   public final Object generatedComponent() {
      return this.getComponentManager().generatedComponent();
   }

   @Override
   public Context getContext() {
      if (super.getContext() == null && !this.contextReady) {
         // With the fix disabled, a wrapper that was already built is returned even after the base
         // context is gone.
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
      this.ensureComponentContext();
      this.inject();
   }

   @Override
   public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
      LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
      // The inflater is cloned around the component wrapper so that inflated views see that
      // context.
      return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
   }

   @Override
   public void onAttach(Activity activity) {
      super.onAttach(activity);
      ContextWrapper context = this.componentContext;
      // Throws IllegalStateException if the stored wrapper's activity is not the new activity, for
      // example a kept fragment after its activity is recreated.
      Preconditions.checkState(context == null || FragmentComponentManager.findActivity(context) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
      this.ensureComponentContext();
      this.inject();
   }
}

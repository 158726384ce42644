/*
 * Widget base for one-pin widgets that adds a dependency component and a wrapped context on top of
 * SensorGeneratedValueWidget. The component comes from a FragmentComponentManager built on first
 * access. On attach, the context wrapper is built and then the component, cast to CytaLinInjector,
 * is handed this fragment through an unchecked cast to CytaLinWidgetFragment. getContext and
 * onGetLayoutInflater return wrappers bound to this fragment. Since the wrapper is kept after its
 * first build, the Activity overload of onAttach refuses a different activity.
 */
package app.cytalin;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import cc.zenbefen.model.core.widget.OnePinWidget;

import app.widget.settings.SensorGeneratedValueWidget;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Generic widget base that owns the component and injects once on attach; each subclass relies on
 * CytaLinInjector.
 */
public abstract class HiltOnePinWidgetFragment<T extends OnePinWidget> extends SensorGeneratedValueWidget<T> implements GeneratedComponentManager<Object> {
   /**
    * Created once by initContext from the host context; later calls keep the first wrapper.
    */
   private ContextWrapper contextWrapper;
   /**
    * True when FragmentGetContextFix is disabled for the host context, which lets getContext
    * return the wrapper even after the host context is cleared.
    */
   private boolean contextReady;
   /**
    * Volatile so that the unlocked null check in getComponentManager sees a fully built manager.
    */
   private volatile FragmentComponentManager componentManager;
   private final Object componentLock = new Object();
   /**
    * Prevents a second injection when both onAttach overloads run for the same attach.
    */
   private boolean injected = false;

   // Lazily created with double-checked locking.
   @NonNull
   public final FragmentComponentManager getComponentManager() {
      if (this.componentManager == null) {
         synchronized(this.componentLock) {
            if (this.componentManager == null) {
               this.componentManager = this.createComponentManager();
            }
         }
      }

      return this.componentManager;
   }

   @NonNull
   protected FragmentComponentManager createComponentManager() {
      // Overridable factory that getComponentManager invokes at most once.
      return new FragmentComponentManager(this);
   }

   private void initContext() {
      if (this.contextWrapper == null) {
         this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
         this.contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
      }
   }

   protected void inject() {
      if (!this.injected) {
         // Marked before injecting, so a later attach never injects again even if this call fails.
         this.injected = true;
         ((CytaLinInjector)this.generatedComponent()).inject(UnsafeCasts.unsafeCast(this));
      }
   }

   @Override
   public final Object generatedComponent() {
      return this.getComponentManager().generatedComponent();
   }

   // Hands out the component-aware wrapper instead of the host context.
   @Override
   public Context getContext() {
      // Example: before any attach both checks hold and null is returned, because initContext has
      // not yet set the flag.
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
      // Routes view model creation for this fragment through Hilt's fragment factory, which wraps
      // the default one.
      return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
   }

   @Override
   public void onAttach(@NonNull Context context) {
      super.onAttach(context);
      // The wrapper has to exist before inject, so code run during injection that calls getContext
      // receives it.
      this.initContext();
      this.inject();
   }

   @NonNull
   @Override
   public LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
      LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
      // Inflated views get a context wrapper bound to this fragment instead of the plain inflater
      // context.
      return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
   }

   @Override
   public void onAttach(@NonNull Activity activity) {
      super.onAttach(activity);
      ContextWrapper wrapper = this.contextWrapper;
      boolean sameActivity;
      // On the first attach no wrapper exists yet, so the check passes; only a stored wrapper from
      // a different activity fails it.
      if (wrapper != null && FragmentComponentManager.findActivity(wrapper) != activity) {
         sameActivity = false;
      } else {
         sameActivity = true;
      }

      // Throws IllegalStateException when the same fragment instance is attached to a new
      // activity.
      Preconditions.checkState(sameActivity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
      this.initContext();
      this.inject();
   }
}

package app.widget.datastream;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.widget.settings.SensorValueWidget;
import cc.zenbefen.model.core.widget.OnePinWidget;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * The Hilt base of DataStreamValueSettings: the same attach, wrapping and injection steps as
 * app.widget.display.OnePinWidgetFragment, injecting through DataStreamValueInjector.
 */
public abstract class DataStreamValueSettingsBase<T extends OnePinWidget> extends SensorValueWidget<T> implements GeneratedComponentManager<Object> {
   private final Object componentLock = new Object();
   private boolean disableGetContext;
   private boolean injected = false;
   private volatile FragmentComponentManager componentManager;
   private ContextWrapper contextWrapper;

   private void initContext() {
      // Only the first call builds the wrapper and flag; later attaches reuse them.
      if (this.contextWrapper == null) {
         this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
         this.disableGetContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
      }

   }

   /**
    * Double-checked locking on a volatile field, so the manager is created at most once across
    * threads.
    */
   public final FragmentComponentManager getComponentManager() {
      if (this.componentManager == null) {
         synchronized (this.componentLock) {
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
      // Both onAttach overloads call this during one attach. The flag is set before injecting so
      // the component injects only once.
      if (!this.injected) {
         this.injected = true;
         ((DataStreamValueInjector)this.generatedComponent())
                       .inject((DataStreamValueSettings) UnsafeCasts.unsafeCast(this));
      }
   }

   @Override
   public final Object generatedComponent() {
      return this.getComponentManager().generatedComponent();
   }

   @Override
   public Context getContext() {
      // Returns null before the first attach. After detach, the old wrapper is returned only when
      // the stored flag is true.
      if (super.getContext() == null && !this.disableGetContext) {
         return null;
      }
      this.initContext();
      return this.contextWrapper;
   }

   @Override
   public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
      return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
   }

   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
      this.initContext();
      this.injectIfNeeded();
   }

   @Override
   public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
      LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
      // Inflated views see the wrapped context instead of the raw host.
      return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
   }

   @Override
   public void onAttach(Activity activity) {
      super.onAttach(activity);
      ContextWrapper wrapper = this.contextWrapper;
      // Throws when the fragment is re-attached to an activity other than the one the wrapper was
      // built from.
      Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
      this.initContext();
      this.injectIfNeeded();
   }
}

/*
 * Supplies Hilt injection for a widget preview fragment typed by its Widget subtype T. The
 * component manager is created lazily, at most once. Attaching wraps the host context and then
 * injects the fragment once, as a LevelSliderFragment, through WidgetFragmentComponent. The
 * context and the layout inflater hand out wrappers built around this fragment, and attaching to a
 * second, different activity is rejected.
 */
package app.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.widget.settings.BaseWidgetPreviewFragment;

import cc.zenbefen.model.core.widget.Widget;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class HiltWidgetFragment<T extends Widget> extends BaseWidgetPreviewFragment<T> implements GeneratedComponentManager<Object> {
   private ContextWrapper componentContext;
   private boolean disableGetContextFix;
   /**
    * Read without the lock first, so it must be volatile for that fast path to see a manager built
    * on another thread.
    */
   private volatile FragmentComponentManager componentManager;
   private final Object componentLock;
   private boolean injected;

   public HiltWidgetFragment() {
      this.componentLock = new Object();
      this.injected = false;
   }

   /**
    * Does its work only on the first call, so later attaches reuse the first wrapper and the first
    * reading of the get-context flag.
    */
   private void initContext() {
      if (this.componentContext == null) {
         this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
         this.disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
      }
   }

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

   /**
    * Overridable factory; getComponentManager calls it at most once, under componentLock.
    */
   protected FragmentComponentManager createComponentManager() {
      return new FragmentComponentManager(this);
   }

   // Injects the fragment's dependencies only once
   protected void inject() {
      if (!this.injected) {
         // Marking before injecting means a throw leaves the fragment uninjected for good; the
         // checked cast below throws for any subclass other than LevelSliderFragment.
         this.injected = true;
         ((WidgetFragmentComponent)this.generatedComponent()).inject((LevelSliderFragment) UnsafeCasts.unsafeCast(this));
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
      // Reachable while detached only if the fix was read as disabled, which implies initContext
      // ran, so the old wrapper is returned.
      this.initContext();
      return this.componentContext;
   }

   @Override
   public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
      return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
   }

   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
      this.initContext();
      this.inject();
   }

   @Override
   public LayoutInflater onGetLayoutInflater(Bundle bundle) {
      LayoutInflater inflater = super.onGetLayoutInflater(bundle);
      // Views inflated through the clone get a context wrapped around this fragment rather than
      // the bare inflater context.
      return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
   }

   @Override
   public void onAttach(Activity activity) {
      super.onAttach(activity);
      ContextWrapper currentContext = this.componentContext;
      // Passes on first attach, as no wrapper is cached; reattaching to another activity throws
      // IllegalStateException through Preconditions.checkState.
      Preconditions.checkState(
              currentContext == null || FragmentComponentManager.findActivity(currentContext) == activity,
              "onAttach called multiple times with different Context! Hilt Fragments should not be retained."
      );
      this.initContext();
      this.inject();
   }
}

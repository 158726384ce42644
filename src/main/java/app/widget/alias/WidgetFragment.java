/*
 * Connects widget settings fragments to Dagger Hilt. It wraps the fragment's context, lazily
 * creates one FragmentComponentManager, and injects the fragment through WidgetInjector on its
 * first attach. Both onAttach overloads call initContext before injectIfNeeded, so the wrapper
 * exists before injection. getContext and the layout inflater hand out wrapped contexts, so views
 * and view models can resolve Hilt dependencies.
 */
package app.widget.alias;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.widget.settings.AutoTextSizeFragment;
import cc.zenbefen.model.core.widget.Widget;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class WidgetFragment<T extends Widget> extends AutoTextSizeFragment<T> implements GeneratedComponentManager<Object> {
   /**
    * Guards the one-time creation of componentManager across threads.
    */
   private final Object componentLock = new Object();
   private boolean disableGetContext;
   private boolean injected = false;
   private volatile FragmentComponentManager componentManager;
   private ContextWrapper contextWrapper;

   /**
    * Built once from the first attached context; the fix flag is read from that same context.
    */
   private void initContext() {
      if (this.contextWrapper == null) {
         this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
         this.disableGetContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
      }

   }

   @Override
   public final Object generatedComponent() {
      return this.getComponentManager().generatedComponent();
   }

   @Override
   public Context getContext() {
      // Returns null while detached, unless the Hilt context fix is disabled; in that case the
      // wrapper from the earlier attach is returned.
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

   /**
    * Double-checked locking on the volatile field, so concurrent callers all get the same manager.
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

   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
      this.initContext();
      this.injectIfNeeded();
   }

   /**
    * The flag makes injection run once even though both onAttach overloads call this; the cast
    * expects the concrete fragment to be an AliasWidgetPreparer.
    */
   protected void injectIfNeeded() {
      if (!this.injected) {
         this.injected = true;
         ((WidgetInjector)this.generatedComponent())
                       .inject((AliasWidgetPreparer) UnsafeCasts.unsafeCast(this));
      }
   }

   @Override
   public void onAttach(Activity activity) {
      super.onAttach(activity);
      ContextWrapper wrapper = this.contextWrapper;
      // Fails when the fragment is attached again to a different activity, because the wrapper and
      // the injected objects belong to the first one.
      Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
      this.initContext();
      this.injectIfNeeded();
   }

   @Override
   public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
      LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
      return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
   }
}

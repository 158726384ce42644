/*
 * Creates the application's Dagger component and initializes the App from it once, ahead of the
 * base onCreate. The manager's supplier builds AppComponent with an ApplicationContextModule
 * wrapping this application, and Hilt's manager caches that component after its first creation;
 * injectIfNeeded casts it to AppInitializer and passes this application, cast to App.
 */
package app.di2;

import dc.BaseApplication;
import cloud.zenbefen.App;
import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class AppComponentBase extends BaseApplication implements GeneratedComponentManager<Object> {
   private final ApplicationComponentManager componentHolder = new ApplicationComponentManager((new ComponentSupplier() {
      @Override
      public Object get() {
         return AppComponent.builder().appContextModule(new ApplicationContextModule(AppComponentBase.this)).build();
      }
   }));
   private boolean injected = false;
   
   public final ApplicationComponentManager getComponentHolder() {
      return this.componentHolder;
   }

   // Injects the application only on the first call.
   protected void injectIfNeeded() {
      if (!this.injected) {
         // Raised before initialize runs, so a second call, even one made during initialize, does
         // nothing.
         this.injected = true;
         ((AppInitializer)this.generatedComponent()).initialize((App)UnsafeCasts.unsafeCast(this));
      }
   }
   
   @Override
   public final Object generatedComponent() {
      return this.getComponentHolder().generatedComponent();
   }
   
   @Override
   public void onCreate() {
      // Runs before super.onCreate so that BaseApplication's onCreate sees an already initialized
      // App.
      this.injectIfNeeded();
      super.onCreate();
   }
}

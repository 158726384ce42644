package cc.zenbefen.gallery.activity;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import cc.zenbefen.core.activity.BiometricPushActivity;

import app.gallery.inject.GalleryActivityCallback;
import androidx.activity.contextaware.OnContextAvailableListener;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base of {@link GalleryActivity} that injects its members once a context is available.
 */
public abstract class GalleryComponentActivity extends BiometricPushActivity implements GeneratedComponentManager<Object> {
	/**
	 * Volatile so threads that skip the lock still see a fully built manager.
	 */
	private volatile ActivityComponentManager activityComponentManager;
	private final Object componentManagerLock = new Object();
	private boolean injected = false;

	GalleryComponentActivity() {
		// Registered here so the listener exists before any context becomes available.
		registerInjectListener();
	}

	private void registerInjectListener() {
		addOnContextAvailableListener(
				new OnContextAvailableListener() {
					@Override
					public void onContextAvailable(Context context) {
						inject();
					}
				});
	}

	@Override
	public final Object generatedComponent() {
		return getActivityComponentManager().generatedComponent();
	}

	@Override
	public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
		return DefaultViewModelFactories.getActivityFactory(
				/* activity= */ this, super.getDefaultViewModelProviderFactory());
	}

	/**
	 * Returns the component manager, creating it on first use.
	 */
	public final ActivityComponentManager getActivityComponentManager() {
		// Double-checked: createComponentManager runs at most once, even under concurrent calls.
		if (activityComponentManager == null) {
			synchronized (componentManagerLock) {
				if (activityComponentManager == null) {
					activityComponentManager = createComponentManager();
				}
			}
		}
		return activityComponentManager;
	}

	/**
	 * Creates the component manager. Subclasses may override this to change how it is created.
	 */
	protected ActivityComponentManager createComponentManager() {
		return new ActivityComponentManager(this);
	}

	protected void inject() {
		if (!injected) {
			// Set first, so any later call is ignored, even if injection throws.
			injected = true;
			GalleryActivityCallback injector = (GalleryActivityCallback) generatedComponent();
			// Throws ClassCastException unless UnsafeCasts.a yields a GalleryActivity.
			injector.onGalleryReady((GalleryActivity) UnsafeCasts.unsafeCast(this));
		}
	}
}

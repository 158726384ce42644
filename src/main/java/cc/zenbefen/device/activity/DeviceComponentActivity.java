package cc.zenbefen.device.activity;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import cc.zenbefen.core.activity.SidePanelActivity;

import app.context.b_2;

import df.c_2;

import app.device.hilt.DeviceActivityInjector;

/**
 * Base of {@link DeviceActivity} that injects its members once a context is available.
 */
public abstract class DeviceComponentActivity extends SidePanelActivity implements c_2 {
	/**
	 * Volatile so threads that skip the lock still see a fully built manager.
	 */
	private volatile bf.a_2 activityComponentManager;
	private final Object componentManagerLock = new Object();
	private boolean injected = false;

	DeviceComponentActivity() {
		// Registered here so the listener exists before any context becomes available.
		registerInjectListener();
	}

	private void registerInjectListener() {
		addOnContextAvailableListener(
				new b_2() {
					@Override
					public void a(Context context) {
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
		return af.a_2.a(
				/* activity= */ this, super.getDefaultViewModelProviderFactory());
	}

	/**
	 * Returns the component manager, creating it on first use.
	 */
	public final bf.a_2 getActivityComponentManager() {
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
	protected bf.a_2 createComponentManager() {
		return new bf.a_2(this);
	}

	protected void inject() {
		if (!injected) {
			// Set first, so any later call is ignored, even if injection throws.
			injected = true;
			DeviceActivityInjector injector = (DeviceActivityInjector) generatedComponent();
			// Throws ClassCastException unless df.e_2.a yields a DeviceActivity.
			injector.injectDeviceActivity((DeviceActivity) df.e_2.a(this));
		}
	}
}

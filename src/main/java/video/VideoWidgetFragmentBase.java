package video;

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

/**
 * Hilt base of VideoWidgetFragment: it wraps the context and injects the fragment's fields when it attaches.
 */
public abstract class VideoWidgetFragmentBase<T extends Widget> extends BaseWidgetPreviewFragment<T> implements GeneratedComponentManager<Object> {

	/**
	 * Volatile so the double-checked lock in getComponentManager never hands out a half-built
	 * manager.
	 */
	private volatile FragmentComponentManager componentManager;
	private ContextWrapper contextWrapper;

	private boolean hasContextSupport;
	private final Object componentLock = new Object();
	private boolean injected = false;

	/**
	 * Builds the wrapper only on the first call; later calls keep the first wrapper.
	 */
	private void initializeContext() {
		if (contextWrapper == null) {
			contextWrapper = FragmentComponentManager.createContextWrapper(
					super.getContext(),
					this
					);
			hasContextSupport = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
		}
	}

	public final FragmentComponentManager getComponentManager() {
		if (componentManager == null) {
			synchronized (componentLock) {
				if (componentManager == null) {
					componentManager = createComponentManager();
				}
			}
		}
		return componentManager;
	}

	protected FragmentComponentManager createComponentManager() {
		return new FragmentComponentManager(this);
	}

	/**
	 * The flag makes a second onAttach skip injection.
	 */
	protected void inject() {
		if (!injected) {
			injected = true;

			((VideoWidgetFragmentInjector) generatedComponent())
			.inject((VideoWidgetFragment) UnsafeCasts.unsafeCast(this));

		}
	}

	@Override
	public final Object generatedComponent() {
		return getComponentManager().generatedComponent();
	}

	@Override
	public Context getContext() {
		// Returns null while unattached unless context support was detected earlier.
		if (super.getContext() == null && !hasContextSupport) {
			return null;
		}
		initializeContext();
		return contextWrapper;
	}

	@Override
	public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
		return DefaultViewModelFactories.getFragmentFactory(
				this, super.getDefaultViewModelProviderFactory());
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		initializeContext();
		inject();
	}

	@Override
	public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
		LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);

		return layoutInflater.cloneInContext(
				FragmentComponentManager.createContextWrapper(layoutInflater, this));
	}

	/**
	 * Fails when a later attach brings a different activity than the wrapped one, because this
	 * fragment must not be retained.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Preconditions.checkState(
				contextWrapper == null
				|| FragmentComponentManager.findActivity(contextWrapper) == activity,
				"onAttach called multiple times with different Context! Hilt Fragments"
				+ " should not be retained.");
		initializeContext();
		inject();
	}
}

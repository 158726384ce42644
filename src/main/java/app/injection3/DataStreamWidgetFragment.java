package app.injection3;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import app.widget.settings.OnePinSettingsBase;

import cc.zenbefen.model.core.datastream.DataType;

/**
 * Field-injected settings fragment over OnePinSettingsBase. Its context and layout inflater are
 * replaced by wrappers built through bf.g_2.
 */
@SuppressWarnings("ContextFirstArg")
public abstract class DataStreamWidgetFragment extends OnePinSettingsBase implements df.c_2 {
  // Lazily created in getComponentManager()
  private volatile bf.g_2 componentManager;

  private final Object componentLock = new Object();

  // Set once in initContext()
  private ContextWrapper baseContext;
  private boolean contextAvailable;

  private boolean injected = false;

  /**
   * Package-private, so only subclasses in this package can choose the allowed data types.
   */
  DataStreamWidgetFragment(DataType[] allowedDataTypes) {
    super(allowedDataTypes);
  }

  /** Initializes this fragment's context wrapper once. */
  private void initContext() {
    // Built only once. Later calls keep the first wrapper even if the host context changes.
    if (baseContext == null) {
      baseContext = bf.g_2.b(super.getContext(), this);
      contextAvailable = Xe.a_2.a(super.getContext());
    }
  }

  /** Returns the component manager, creating it on first use. */
  public final bf.g_2 getComponentManager() {
    // Double-checked creation: volatile publication plus componentLock gives exactly one manager
    // across threads.
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }

    return componentManager;
  }

  protected bf.g_2 createComponentManager() {
    return new bf.g_2(this);
  }

  protected void injectOnce() {
    if (!injected) {
      // Marked before injecting, so calls from both onAttach overloads inject once. The cast
      // accepts only a SegmentedControlSettingsFragment result; other types throw
      // ClassCastException.
      injected = true;
      ((WidgetInjector) generatedComponent()).inject(
          (SegmentedControlSettingsFragment) df.e_2.a(this));
    }
  }

  /** Returns the component held by {@link #getComponentManager()}. */
  @Override public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override public Context getContext() {
    // Null only with no host context and no earlier availability flag; otherwise the wrapper is
    // created on demand.
    if (super.getContext() == null && !contextAvailable) {
      return null;
    }
    initContext();
    return baseContext;
  }

  @Override public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return af.a_2.b(this, super.getDefaultViewModelProviderFactory());
  }

  @Override public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    initContext();
    injectOnce();
  }

  @Override public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    return inflater.cloneInContext(bf.g_2.c(inflater, this));
  }

  @Override @Deprecated
  public void onAttach(@NonNull Activity activity) {
    super.onAttach(activity);
    // A second attach must resolve to the identical activity instance; a different one fails this
    // check with the message below.
    df.d_2.d(
        baseContext == null || bf.g_2.d(baseContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments"
            + " should not be retained.");
    initContext();
    injectOnce();
  }
}

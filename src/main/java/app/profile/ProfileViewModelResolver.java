/*
 * Returns ProfileViewModelNames' class name after Dagger's not-null check on provided values.
 */
package app.profile;

import dagger.internal.Factory;

public abstract class ProfileViewModelResolver implements Factory {
  public static String resolveViewModel() {
    return ((String) dagger.internal.Preconditions.checkNotNullFromProvides(ProfileViewModelNames.getViewModelClassName()));
  }}

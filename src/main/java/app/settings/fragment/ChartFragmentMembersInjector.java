/*
 * Two static setters write a FeatureLimitHelper and a FragmentWidgetFlow into a
 * UserInviteFragment's fields. Each setter assigns one field and leaves the other untouched.
 */
package app.settings.fragment;

import app.device.state.FeatureLimitHelper;

import app.widget.filter.FragmentWidgetFlow;
import dagger.MembersInjector;

public abstract class ChartFragmentMembersInjector implements MembersInjector {
  public static void injectFeatureLimit(UserInviteFragment instance, FeatureLimitHelper featureLimit) {
    instance.featureLimit = featureLimit;
  }

  public static void injectUserListInterceptor(UserInviteFragment instance, FragmentWidgetFlow userListInterceptor) {
    instance.userListInterceptor = userListInterceptor;
  }
}

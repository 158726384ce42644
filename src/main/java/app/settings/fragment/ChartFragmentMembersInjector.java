package app.settings.fragment;

import app.device.state.FeatureLimitHelper;

import app.widget.filter.FragmentWidgetFlow;

/**
 * These methods write the fields directly, so UserInviteFragment must keep them accessible from
 * this package. Each call overwrites the earlier value.
 */
public abstract class ChartFragmentMembersInjector implements Te.a_2 {
  public static void injectFeatureLimit(UserInviteFragment instance, FeatureLimitHelper featureLimit) {
    instance.featureLimit = featureLimit;
  }

  public static void injectUserListInterceptor(UserInviteFragment instance, FragmentWidgetFlow userListInterceptor) {
    instance.userListInterceptor = userListInterceptor;
  }
}

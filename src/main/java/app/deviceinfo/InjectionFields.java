/*
 * Static setters that write a TabFragmentFactory and an IntentProvider into a DeviceInfoFragment's
 * package-visible fields. Each one only assigns, so a repeated call replaces the earlier value.
 */
package app.deviceinfo;

import navigation.TabFragmentFactory;

import dagger.MembersInjector;

import app.device.state.IntentProvider;

/**
 * Injects onto external object (class).
 */
public abstract class InjectionFields implements MembersInjector {

    public static void injectNavigator(DeviceInfoFragment instance, TabFragmentFactory deviceFragmentFactory) {
        instance.deviceFragmentFactory = deviceFragmentFactory;
    }
    public static void injectDispatcher(DeviceInfoFragment instance, IntentProvider intentProvider) {
        instance.intentProvider = intentProvider;
    }
}

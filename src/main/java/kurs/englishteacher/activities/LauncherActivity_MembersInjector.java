/*
 * Sets a LauncherActivity's launchModule field. injectMembers asks the provider for a value on
 * each call and passes it to the static setter, which DaggerAppComponent also calls directly.
 */
package kurs.englishteacher.activities;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LauncherActivity_MembersInjector implements MembersInjector<LauncherActivity> {
  private final Provider<LaunchModule> launchModuleProvider;

  public LauncherActivity_MembersInjector(Provider<LaunchModule> launchModuleProvider) {
    this.launchModuleProvider = launchModuleProvider;
  }

  public static MembersInjector<LauncherActivity> create(Provider<LaunchModule> launchModuleProvider) {
    return new LauncherActivity_MembersInjector(launchModuleProvider);
  }

  @Override
  public void injectMembers(LauncherActivity instance) {
    injectLaunchModule(instance, launchModuleProvider.get());
  }

  /**
   * Writes the field directly with no null check, so launchModule on the activity must be visible
   * within this package.
   */
  public static void injectLaunchModule(LauncherActivity instance, LaunchModule launchModule) {
    instance.launchModule = launchModule;
  }
}

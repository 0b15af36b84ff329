/*
 * Supplies a LaunchModule for dependency injection by calling provideLaunchModule on a wrapped
 * module. Both get() and the static helper go through that call, and they throw if it returns
 * null.
 */
package kurs.englishteacher.activities;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LaunchModule_ProvideLaunchModuleFactory implements Factory<LaunchModule> {
  private final LaunchModule module;

  public LaunchModule_ProvideLaunchModuleFactory(LaunchModule module) {
    this.module = module;
  }

  @Override
  public LaunchModule get() {
    return provideLaunchModule(module);
  }

  public static LaunchModule_ProvideLaunchModuleFactory create(LaunchModule module) {
    return new LaunchModule_ProvideLaunchModuleFactory(module);
  }

  public static LaunchModule provideLaunchModule(LaunchModule instance) {
    return Preconditions.checkNotNull(instance.provideLaunchModule(), "Cannot return null from a non-@Nullable @Provides method");
  }
}

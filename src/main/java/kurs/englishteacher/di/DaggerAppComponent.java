/*
 * Builds the app's injection graph around one LaunchModule. The Builder supplies the module and
 * falls back to a new default one. The component uses it to fill LauncherActivity's launchModule
 * field through the factory and the members injector. injectsLauncherActivity is the activity
 * entry point, and inject for MainApplication sets nothing.
 */
package kurs.englishteacher.di;

import dagger.internal.Preconditions;

import kurs.englishteacher.MainApplication;
import kurs.englishteacher.activities.LaunchModule;
import kurs.englishteacher.activities.LaunchModule_ProvideLaunchModuleFactory;
import kurs.englishteacher.activities.LauncherActivity;
import kurs.englishteacher.activities.LauncherActivity_MembersInjector;

public final class DaggerAppComponent implements AppComponent {
  private final LaunchModule launchModule;

  private DaggerAppComponent(LaunchModule launchModule) {
    this.launchModule = launchModule;
  }

  public static Builder builder() {
    return new Builder();
  }

  public static AppComponent create() {
    return new Builder().build();
  }

  @Override
  public void inject(MainApplication mainApplication) {
  }

  @Override
  public void injectsLauncherActivity(LauncherActivity activity) {
    injectLauncherActivity(activity);
  }

  /**
   * Calls the module's provideLaunchModule on each injection without caching the result, then
   * returns the same activity.
   */
  private LauncherActivity injectLauncherActivity(LauncherActivity instance) {
    LauncherActivity_MembersInjector.injectLaunchModule(instance, LaunchModule_ProvideLaunchModuleFactory.provideLaunchModule(launchModule));
    return instance;
  }

  public static final class Builder {
    private LaunchModule launchModule;

    private Builder() {
    }

    public Builder launchModule(LaunchModule launchModule) {
      // Passing null here throws at once instead of falling back to the default module.
      this.launchModule = Preconditions.checkNotNull(launchModule);
      return this;
    }

    public AppComponent build() {
      if (launchModule == null) {
        this.launchModule = new LaunchModule();
      }
      return new DaggerAppComponent(launchModule);
    }
  }
}

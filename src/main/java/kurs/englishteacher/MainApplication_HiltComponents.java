/*
 * Declares the Dagger component tree for Hilt: a singleton root, an activity-retained child, and
 * below them activity, fragment, view, view-with-fragment, view-model and service components. Each
 * parent installs a builder module whose subcomponents attribute makes a child available and whose
 * @Binds method exposes that child's Builder under Hilt's generic builder type, which Hilt's
 * component managers request. The injector interfaces listed on a component decide which classes
 * it can inject, so an injected activity or fragment must appear on ActivityC or FragmentC.
 */
package kurs.englishteacher;

import com.welretro.smartbook.settings.SpeechActivity_GeneratedInjector;
import com.welretro.smartbook.settings.pronunciation.PronunciationActivity_GeneratedInjector;

import dagger.Binds;
import dagger.Component;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

import kurs.englishteacher.activities.BaseActivity_GeneratedInjector;
import kurs.englishteacher.activities.MainActivity_GeneratedInjector;
import kurs.englishteacher.activities.study.IrregularsActivity_GeneratedInjector;
import kurs.englishteacher.activities.study.QuestionActivity_GeneratedInjector;
import kurs.englishteacher.activities.study.TestActivity_GeneratedInjector;
import kurs.englishteacher.activities.study.TranscriptionActivity_GeneratedInjector;
import kurs.englishteacher.di.HiltWrapper_AppComponent;
import kurs.englishteacher.dictionary.WordCreatingActivity_GeneratedInjector;
import kurs.englishteacher.fragments.main.teacher.BaseTeacherFragment_GeneratedInjector;
import kurs.englishteacher.fragments.main.teacher.IrregularsHelpFragment_GeneratedInjector;
import kurs.englishteacher.translating.TranslationActivity_GeneratedInjector;

/**
 * Serves only as a namespace for the nested components and modules; the private constructor keeps
 * it from being instantiated.
 */
public final class MainApplication_HiltComponents {

    private MainApplication_HiltComponents() {
    }

    @Component(
            modules = {
                    ApplicationContextModule.class,
                    HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
                    MainApplication_HiltComponents.ActivityRetainedCBuilderModule.class,
                    MainApplication_HiltComponents.ServiceCBuilderModule.class
            }
    )
    @Singleton
    public abstract static class SingletonC implements FragmentGetContextFix.FragmentGetContextFixEntryPoint,
            HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
            ServiceComponentManager.ServiceComponentBuilderEntryPoint,
            SingletonComponent, GeneratedComponent, MainApplication_GeneratedInjector,
            HiltWrapper_AppComponent {


    }

    /**
     * Installed on SingletonC; declares ActivityRetainedC as its child and binds the child's
     * Builder to ActivityRetainedComponentBuilder.
     */
    @dagger.Module(
            subcomponents = MainApplication_HiltComponents.ActivityRetainedC.class
    )
    interface ActivityRetainedCBuilderModule {
        @Binds
        ActivityRetainedComponentBuilder bind(
                MainApplication_HiltComponents.ActivityRetainedC.Builder builder);


    }

    /**
     * Same pattern for services: ServiceC becomes a child of SingletonC, reachable as a
     * ServiceComponentBuilder.
     */
    @dagger.Module(
            subcomponents = MainApplication_HiltComponents.ServiceC.class
    )
    interface ServiceCBuilderModule {
        @Binds
        ServiceComponentBuilder bind(MainApplication_HiltComponents.ServiceC.Builder builder);
    }

    /**
     * Hilt keeps this component across an activity's configuration changes; it parents ActivityC
     * and ViewModelC, so both can reach its bindings and those of SingletonC.
     */
    @Subcomponent(
            modules = {
                    HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
                    MainApplication_HiltComponents.ActivityCBuilderModule.class,
                    MainApplication_HiltComponents.ViewModelCBuilderModule.class
            }
    )
    public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
            ActivityComponentManager.ActivityComponentBuilderEntryPoint,
            HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
            GeneratedComponent {


        // Dagger implements this builder; the @Binds in ActivityRetainedCBuilderModule lets Hilt
        // ask for it as ActivityRetainedComponentBuilder.
        @Subcomponent.Builder
        interface Builder extends ActivityRetainedComponentBuilder {
        }
    }

    /**
     * Installed on ActivityRetainedC, making ViewModelC a sibling of ActivityC rather than its
     * child, so view models cannot see activity bindings.
     */
    @dagger.Module(
            subcomponents = MainApplication_HiltComponents.ViewModelC.class
    )
    interface ViewModelCBuilderModule {
        @Binds
        ViewModelComponentBuilder bind(MainApplication_HiltComponents.ViewModelC.Builder builder);


    }

    /**
     * Installed on ActivityRetainedC; each activity gets its ActivityC through the bound
     * ActivityComponentBuilder.
     */
    @dagger.Module(
            subcomponents = MainApplication_HiltComponents.ActivityC.class
    )
    interface ActivityCBuilderModule {
        @Binds
        ActivityComponentBuilder bind(MainApplication_HiltComponents.ActivityC.Builder builder);


    }

    /**
     * An activity can be injected only if its injector interface is listed here; these interfaces
     * give the component one inject method per activity type. The default view-model factory
     * module and entry points let an activity obtain Hilt's view-model factory, and the builder
     * modules add FragmentC and ViewC as children.
     */
    @Subcomponent(
            modules = {
                    HiltWrapper_ActivityModule.class,
                    HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
                    MainApplication_HiltComponents.FragmentCBuilderModule.class,
                    MainApplication_HiltComponents.ViewCBuilderModule.class
            }
    )
    public abstract static class ActivityC implements
            SpeechActivity_GeneratedInjector, PronunciationActivity_GeneratedInjector, ActivityComponent,
            DefaultViewModelFactories.ActivityEntryPoint, HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
            FragmentComponentManager.FragmentComponentBuilderEntryPoint,
            ViewComponentManager.ViewComponentBuilderEntryPoint, GeneratedComponent,


            BaseActivity_GeneratedInjector,
            MainActivity_GeneratedInjector,
            IrregularsActivity_GeneratedInjector,
            QuestionActivity_GeneratedInjector,
            TestActivity_GeneratedInjector,
            TranscriptionActivity_GeneratedInjector,
            WordCreatingActivity_GeneratedInjector,
            TranslationActivity_GeneratedInjector {
        // Bound to ActivityComponentBuilder in ActivityCBuilderModule.
        @Subcomponent.Builder
        interface Builder extends ActivityComponentBuilder {
        }
    }

    /**
     * Component for views created in an activity's context; it adds no modules of its own and
     * reaches bindings through ActivityC.
     */
    @Subcomponent
    public abstract static class ViewC implements ViewComponent, GeneratedComponent {


        @Subcomponent.Builder
        interface Builder extends ViewComponentBuilder {
        }
    }

    /**
     * Installed on ActivityC, so plain views get ActivityC, ActivityRetainedC and SingletonC
     * bindings but none from FragmentC.
     */
    @dagger.Module(
            subcomponents = MainApplication_HiltComponents.ViewC.class
    )
    interface ViewCBuilderModule {
        @Binds
        ViewComponentBuilder bind(MainApplication_HiltComponents.ViewC.Builder builder);


    }

    /**
     * Fragment-level child of ActivityC; BaseTeacherFragment and IrregularsHelpFragment are
     * injected through the interfaces listed here, and its builder module adds ViewWithFragmentC
     * below it.
     */
    @Subcomponent(
            modules = MainApplication_HiltComponents.ViewWithFragmentCBuilderModule.class
    )
    public abstract static class FragmentC implements
            FragmentComponent, DefaultViewModelFactories.FragmentEntryPoint,
            ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint, GeneratedComponent,

            BaseTeacherFragment_GeneratedInjector,
            IrregularsHelpFragment_GeneratedInjector {


        @Subcomponent.Builder
        interface Builder extends FragmentComponentBuilder {
        }
    }

    /**
     * Installed on ActivityC; each fragment's component is built through the bound
     * FragmentComponentBuilder.
     */
    @dagger.Module(
            subcomponents = MainApplication_HiltComponents.FragmentC.class
    )
    interface FragmentCBuilderModule {
        @Binds
        FragmentComponentBuilder bind(MainApplication_HiltComponents.FragmentC.Builder builder);


    }

    /**
     * Component for views inside a fragment, reachable only through FragmentC, so such views also
     * see fragment bindings.
     */
    @Subcomponent
    public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
            GeneratedComponent {


        @Subcomponent.Builder
        interface Builder extends ViewWithFragmentComponentBuilder {
        }
    }

    /**
     * Installed on FragmentC, unlike ViewCBuilderModule, which hangs on ActivityC.
     */
    @dagger.Module(
            subcomponents = MainApplication_HiltComponents.ViewWithFragmentC.class
    )
    interface ViewWithFragmentCBuilderModule {
        @Binds
        ViewWithFragmentComponentBuilder bind(
                MainApplication_HiltComponents.ViewWithFragmentC.Builder builder);


    }

    @Subcomponent(
            modules = HiltWrapper_HiltViewModelFactory_ViewModelModule.class
    )
    public abstract static class ViewModelC implements ViewModelComponent,
            HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {


        @Subcomponent.Builder
        interface Builder extends ViewModelComponentBuilder {
        }
    }

    /**
     * Service component and direct child of SingletonC, so services see only singleton bindings.
     */
    @Subcomponent
    public abstract static class ServiceC implements ServiceComponent, GeneratedComponent {


        @Subcomponent.Builder
        interface Builder extends ServiceComponentBuilder {
        }
    }
}

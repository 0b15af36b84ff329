package com.welretro.smartbook.shared

import android.app.Application
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig
import javax.inject.Inject

class SharedModuleStarter @Inject constructor() : ModuleStarter {
    /**
     * Activation has to come before activity tracking is enabled, which needs the activated SDK.
     */
    override fun onCreate(application: Application) {
        // Creating the library configuration.
        val config = YandexMetricaConfig.newConfigBuilder("YOUR_APPMETRICA_API_KEY").build()
        // Initializing the AppMetrica SDK.
        YandexMetrica.activate(application, config)
        // Automatic tracking of user activity.
        YandexMetrica.enableActivityAutoTracking(application)

    }
}

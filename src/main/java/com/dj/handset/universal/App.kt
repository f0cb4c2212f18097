package com.dj.handset.universal

import android.app.Application
import app.lifecycle.AppLifecycle
import com.presentation.viewmodel.FeedbackViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.dsl.module

/**
 * Keeps the instance that the helpers use as their Context, starts Koin with the view models and
 * tracks the open activities.
 */
class App : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        startKoin {
            androidContext(this@App)
            modules(module {
                viewModel { FeedbackViewModel() }
            })
        }
        registerActivityLifecycleCallbacks(AppLifecycle)
    }

    companion object {
        lateinit var instance: App
            private set
    }
}

package com.beldetor.MindShift

import android.app.Application
import com.parse.Parse
import io.reactivex.exceptions.UndeliverableException
import io.reactivex.plugins.RxJavaPlugins

/**
 * Connects Parse to the server named in resources (parse_server_url) before any screen starts.
 */
class MindShiftApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        Parse.initialize(
            Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_application_id))
                .clientKey(getString(R.string.parse_client_key))
                .server(getString(R.string.parse_server_url))
                .build()
        )
        // A server error that arrives after its screen has stopped listening is dropped, as the
        // data sources' disposed checks do; any other error still ends the app.
        RxJavaPlugins.setErrorHandler { error -> if (error !is UndeliverableException) throw error }
    }
}

package com.beldetor.MindShift

import android.app.Application
import com.parse.Parse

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
    }
}

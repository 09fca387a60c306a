/*
 * Holds custom analytics parameter keys: three check-in keys, and two share keys built on the
 * share_export_ prefix. Beside them sits a Double of 0.75 for audio.
 */
package com.beldetor.MindShift.data.repos.Analytics

class CustomParam {
    companion object {

        //Checkin
        const val CHECK_IN_ANXIETY_RATING = "checkin_anxiety_rating"
        const val CHECK_IN_MOOD_RATING = "checkin_mood_rating"
        const val CHECK_IN_SYMPTOMS = "checkin_symptoms"

        //Data
        private const val shareExport = "share_export_"
        const val SHARE_INCLUDED_TOOLS = "${shareExport}tools"
        const val SHARE_NUM_DAYS_SHARED = "${shareExport}days"

        //Chill Zone
        const val AUDIO_ENDED_PERCENTAGE = 0.75
    }
}

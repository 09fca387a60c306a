package com.beldetor.MindShift.data.models.local

/**
 * @property value the value of the voice preference
 */
enum class VoicePreference(val value: Int) {
    MALE(0), FEMALE(1);

    companion object {
        private val map = values().associateBy(VoicePreference::value)

        fun fromInt(value: Int): VoicePreference {
            // Throws IllegalArgumentException for any value other than 0 or 1, so the map lookup
            // below cannot miss.
            require(value in 0..1)
            return map[value]!!
        }
    }
}

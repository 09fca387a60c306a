/*
 * Mood check-in record whose mood, image and mood name are derived once from the unchangeable
 * moodLevel.
 */
package com.beldetor.MindShift.data.models.local

open class CheckIn(
    val moodLevel: Int,
    var anxietyLevel: Int = 0,
    var comments: String = "",
    var symptoms: String = ""
) {

    val mood = Mood.fromInt(moodLevel)
    val image = mood.smallImage
    val moodName = mood.name

    /**
     * Stored as one comma-joined string, and a blank string reads back as an empty list.
     */
    var symptomsList: List<String>
        get() {
            return if (symptoms.isNotBlank()) symptoms.split(",") else listOf()
        }
        set(value) {
            symptoms = value.joinToString(separator = ",")
        }
}

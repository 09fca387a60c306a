/*
 * Maps a mood level to one of five singleton moods. Each mood bundles Android resource IDs for its
 * label, summary, large and small image, text color, background gradient and status bar color.
 * Callers turn an integer level into a Mood with fromInt and then read whichever resource IDs they
 * need. Because the class is sealed and every mood is an object, a when over Mood can cover all
 * five cases without an else branch, and moods compare by identity.
 */
package com.beldetor.MindShift.data.models.local

import com.beldetor.MindShift.R

sealed class Mood
{
    // Each of these fields holds a resource ID, not the text or color itself, so it must be
    // resolved through a Context or Resources before display.
    abstract val name: Int
    abstract val moodSummary: Int
    abstract val largeImage: Int
    abstract val smallImage: Int
    abstract val textColor: Int
    abstract val gradient: Int
    // Every mood sets this to the color resource named as the start of its own check-in gradient.
    abstract val statusBarColor: Int

    companion object {
        // Levels run from 1 (awful) to 5 (great); anything else falls back to Okay.
        fun fromInt(moodLevel: Int): Mood =
            when (moodLevel) {
                1 -> Awful
                2 -> Bad
                // Level 3 and all out-of-range levels both give Okay, so an Okay result does not
                // show whether the input was valid.
                3 -> Okay
                4 -> Good
                5 -> Great
                else -> Okay
            }
    }

    object Awful : Mood()
    {
        override val name: Int = R.string.mood_name_awful
        override val moodSummary: Int = R.string.mood_summary_awful
        override val largeImage: Int = R.drawable.img_mood_awful
        override val smallImage: Int = R.drawable.img_mood_awful_small
        override val textColor: Int = R.color.sentiment_awful
        override val gradient: Int = R.drawable.gradient_checkin_awful
        override val statusBarColor: Int = R.color.gradient_checkin_awful_start
    }

    object Bad : Mood()
    {
        override val name: Int = R.string.mood_name_bad
        override val moodSummary: Int = R.string.mood_summary_bad
        override val largeImage: Int = R.drawable.img_mood_bad
        override val smallImage: Int = R.drawable.img_mood_bad_small
        override val textColor: Int = R.color.sentiment_bad
        override val gradient: Int = R.drawable.gradient_checkin_bad
        override val statusBarColor: Int = R.color.gradient_checkin_bad_start
    }

    object Okay : Mood()
    {
        override val name: Int = R.string.mood_name_ok
        override val moodSummary: Int = R.string.mood_summary_ok
        /**
         * From here on, the types are inferred as Int from the R fields, which matches the
         * abstract Int declarations.
         */
        override val largeImage = R.drawable.img_mood_ok
        override val smallImage = R.drawable.img_mood_ok_small
        override val textColor = R.color.sentiment_okay
        override val gradient = R.drawable.gradient_checkin_ok
        override val statusBarColor = R.color.gradient_checkin_ok_start
    }

    object Good : Mood()
    {
        override val name: Int = R.string.mood_name_good
        override val moodSummary: Int = R.string.mood_summary_good
        override val largeImage = R.drawable.img_mood_good
        override val smallImage = R.drawable.img_mood_good_small
        override val textColor = R.color.sentiment_good
        override val gradient = R.drawable.gradient_checkin_good
        override val statusBarColor = R.color.gradient_checkin_good_start
    }

    object Great : Mood()
    {
        override val name: Int = R.string.mood_name_great
        override val moodSummary: Int = R.string.mood_summary_great
        override val largeImage = R.drawable.img_mood_great
        override val smallImage = R.drawable.img_mood_great_small
        override val textColor = R.color.sentiment_great
        override val gradient = R.drawable.gradient_checkin_great
        override val statusBarColor = R.color.gradient_checkin_great_start
    }
}

/*
 * Exposes one SharedPreferences file as typed properties. Each getter reads a fixed key with a
 * fixed default, and each setter writes that key through apply(). Callers get the object only
 * through getInstance, which keeps one object per process and rebinds its backing file on every
 * later call. All holders therefore read and write whichever file was passed last.
 */
package com.beldetor.MindShift.data.repos

import android.content.SharedPreferences

/**
 * sp is a var so getInstance can swap the backing file in place. The properties read it on every
 * access and cache nothing.
 */
class SharedPrefs private constructor(private var sp: SharedPreferences) {

    /**
     * Reads 0 until a value has been stored.
     */
    var voicePreference: Int
        get() = sp.getInt(PREF_VOICE_PREFERENCE, 0)
        set(value) {
            // apply() updates the in-memory copy at once and writes to disk in the background, so
            // the next get already returns the new value.
            sp.edit().putInt(PREF_VOICE_PREFERENCE, value).apply()
        }

    /**
     * Each help flag reads true until it is set to false, and it reads true again after clearAll.
     */
    var showThinkingTrapHelpOnLaunch: Boolean
        get() = sp.getBoolean(PREF_SHOW_THINKING_TRAP_HELP_ON_LAUNCH, true)
        set(value) {
            sp.edit().putBoolean(PREF_SHOW_THINKING_TRAP_HELP_ON_LAUNCH, value).apply()
        }

    var showBeliefExperimentsHelpOnLaunch: Boolean
        get() = sp.getBoolean(PREF_SHOW_BELIEF_EXPERIMENTS_HELP_ON_LAUNCH, true)
        set(value) {
            sp.edit().putBoolean(PREF_SHOW_BELIEF_EXPERIMENTS_HELP_ON_LAUNCH, value).apply()
        }

    var showGoalHelpOnLaunch: Boolean
        get() = sp.getBoolean(PREF_SHOW_GOAL_HELP_ON_LAUNCH, true)
        set(value) {
            sp.edit().putBoolean(PREF_SHOW_GOAL_HELP_ON_LAUNCH, value).apply()
        }

    var showFearLadderHelpOnLaunch: Boolean
        get() = sp.getBoolean(PREF_SHOW_FEAR_LADDER_HELP_ON_LAUNCH, true)
        set(value) {
            sp.edit().putBoolean(PREF_SHOW_FEAR_LADDER_HELP_ON_LAUNCH, value).apply()
        }

    var shouldShowNotifications: Boolean
        get() = sp.getBoolean(PREF_NOTIFICATION_STATE, true)
        set(value) {
            sp.edit().putBoolean(PREF_NOTIFICATION_STATE, value).apply()
        }

    /**
     * This flag and hasFinishedOnboarding default to false, the opposite of the help flags.
     */
    var hasVisitedCommunity: Boolean
        get() = sp.getBoolean(PREF_TAB_COMMUNITY, false)
        set(value) {
            sp.edit().putBoolean(PREF_TAB_COMMUNITY, value).apply()
        }

    var hasFinishedOnboarding: Boolean
        get() = sp.getBoolean(PREF_HAS_FINISHED_ONBOARDING, false)
        set(value) {
            sp.edit().putBoolean(PREF_HAS_FINISHED_ONBOARDING, value).apply()
        }

    /**
     * A missing key and a stored null both read as an empty string, which keeps the property
     * non-null.
     */
    var communityUsername: String
        get() = sp.getString(PREF_COMMUNITY_USERNAME, "") ?: ""
        set(value) {
            sp.edit().putString(PREF_COMMUNITY_USERNAME, value).apply()
        }

    var communityId: String
        get() = sp.getString(PREF_COMMUNITY_PROFILE_ID, "") ?: ""
        set(value) {
            sp.edit().putString(PREF_COMMUNITY_PROFILE_ID, value).apply()
        }

    /**
     * Removes every key in the currently bound file, not only those listed here, so all properties
     * fall back to their defaults.
     */
    fun clearAll() {
        sp.edit().clear().apply()
    }

    companion object {
        private const val PREF_VOICE_PREFERENCE = "PREF_VOICE_PREFERENCE"
        private const val PREF_SHOW_THINKING_TRAP_HELP_ON_LAUNCH = "PREF_SHOW_THINKING_TRAP_HELP_ON_LAUNCH"
        private const val PREF_SHOW_BELIEF_EXPERIMENTS_HELP_ON_LAUNCH = "PREF_SHOW_BELIEF_EXPERIMENTS_HELP_ON_LAUNCH"
        private const val PREF_SHOW_GOAL_HELP_ON_LAUNCH = "PREF_SHOW_GOAL_HELP_ON_LAUNCH"
        private const val PREF_SHOW_FEAR_LADDER_HELP_ON_LAUNCH = "PREF_SHOW_FEAR_LADDER_HELP_ON_LAUNCH"
        private const val PREF_NOTIFICATION_STATE = "PREF_NOTIFICATION_STATE"
        private const val PREF_TAB_COMMUNITY = "PREF_TAB_COMMUNITY"
        private const val PREF_HAS_FINISHED_ONBOARDING = "PREF_HAS_FINISHED_ONBOARDING"
        private const val PREF_COMMUNITY_USERNAME = "PREF_COMMUNITY_USERNAME"
        private const val PREF_COMMUNITY_PROFILE_ID = "PREF_COMMUNITY_PROFILE_ID"

        /**
         * Stays null only until the first getInstance call.
         */
        private var INSTANCE: SharedPrefs? = null

        /**
         * One instance for the process; a call with another user's file points it at that file, so
         * repositories that were handed this instance read the signed-in user's preferences.
         */
        @JvmStatic
        fun getInstance(sp: SharedPreferences): SharedPrefs {
            // INSTANCE is copied to a local val so the null check smart-casts, because a mutable
            // property cannot be smart-cast.
            val instance = INSTANCE
            if(instance != null) {
                instance.sp = sp
                return instance
            } else {
                val newInstance = SharedPrefs(sp)
                INSTANCE = newInstance
                return newInstance
            }
        }
    }
}

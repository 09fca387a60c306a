/*
 * Gathers the app's fixed values in one object: graph geometry, the class and field names used
 * with the Parse backend, activity request and result codes with their intent extra keys, fragment
 * tags, shared-preference keys, count limits, and format strings for file names and links. Every
 * member is a const val of a primitive or String type, so Kotlin inlines each value into the code
 * that reads it, and no member holds runtime state or needs any call order. Several string keys
 * are identical across groups, which matters when one of them is edited.
 */
package com.beldetor.MindShift.common

object Constants {

    /**
     * A Long delay for reacting to text changes; its unit is whatever the scheduling code that
     * reads it assumes.
     */
    const val TEXT_CHANGE_LATENCY: Long = 800

    // Graph constants
    const val DEFAULT_MOOD: Float = 2.0f
    /**
     * With DAY_WIDTH at 1.0 per day, 16 days span 16.0 units of x starting from X_AXIS_MIN at 0.0.
     */
    const val DAYS_ON_GRAPH: Int = 16                                                            // Number of days shown on graph

    const val Y_AXIS_MAX: Float = 10.0f                                                          // The maximum value in the dataset. Customize this to set the default graph height.
    const val Y_AXIS_MIN: Float = 0.0f                                                           // The minimum value in the dataset. Probably best to set this to zero.
    /**
     * Stepping from 0 to 10 by 1 gives eleven line positions, 0 through 10. The top value lands
     * exactly on a line only while the range is a whole multiple of this increment.
     */
    const val Y_INCREMENT: Float = 1.0f                                                          // Increment amount from one line to the next.

    const val DAY_WIDTH: Float = 1.0f                                                            // The width of one day of datapoints
    const val X_AXIS_MIN: Float = 0.0f

    // Graph bar constants
    const val BAR_WIDTH: Float = 0.1625f                                                         // The width of an individual bar
    const val BAR_SPACING: Float = 0.01f                                                         // Space between bars within the same day

    // Parse keys
    const val PARSE_ERROR_INVALID_SESSION: Int = 209
    const val PARSE_ERROR_INVALID_CREDENTIALS: Int = 101

    /**
     * Field names are matched as exact strings, so casing and underscores here must equal the
     * stored field name character for character.
     */
    const val PARSE_CURRENT_COMFORT_ZONE_CHALLENGE_OBJECT_ID_KEY: String = "Current_Comfort_Zone_Challenge_Object_Id"

    // Parse Query keys
    const val PARSEQUERY_USER_CLASS: String = "user"
    const val PARSEQUERY_CHECK_EMAIL_KEY: String = "checkEmail"
    const val PARSEQUERY_CHECKIN_KEY: String = "CheckIns"
    const val PARSEQUERY_COPING_CARD_KEY: String = "CopingCards"
    const val PARSEQUERY_THOUGHT_JOURNAL_ENTRY_KEY: String = "ThoughtJournalEntries"
    const val PARSEQUERY_GOAL_ENTRY_KEY: String = "Goals"
    const val PARSEQUERY_BELIEF_EXPERIMENT_KEY: String = "BeliefExperiments"
    const val PARSEQUERY_FEARS_ENTRY_KEY: String = "Fears"
    const val PARSEQUERY_COMFORT_ZONE_CHALLENGE_KEY: String = "ComfortZoneChallenges"
    const val PARSEQUERY_SHARE_DATA_KEY: String = "userData"
    const val PARSEQUERY_COMMUNITY_PROFILE_ENTRY_KEY: String = "CommunityProfile"
    const val PARSEQUERY_COMMUNITY_PROFILE_LAST_REPORT_TIME: String = "lastReportTime"
    const val PARSEQUERY_COMMUNITY_PROFILE_NICKNAME: String = "nickname"
    const val PARSEQUERY_COMMUNITY_PROFILE_ROLE: String = "role"
    const val PARSEQUERY_COMMUNITY_PROFILE_REPORTS_COUNT: String = "reportsCount"
    const val PARSEQUERY_GUIDELINES_COMMUNITY_ENTRY_KEY: String = "CommunityGuideline"
    const val PARSEQUERY_ANNOUNCEMENTS_COMMUNITY_ENTRY_KEY: String = "CommunityAnnouncement"

    /**
     * Parameter names sent with the share-data request. The start and end entries are named for
     * the two date bounds, and each name must match what the receiving side reads.
     */
    const val PARSE_SHARE_DATA_CHECK_IN_PARAM: String = "checkIn"
    const val PARSE_SHARE_DATA_THOUGHT_JOURNAL_PARAM: String = "thoughtJournal"
    const val PARSE_SHARE_DATA_BELIEF_EXPERIMENTS_PARAM: String = "beliefExperiments"
    const val PARSE_SHARE_DATA_GOALS_PARAM: String = "goals"
    const val PARSE_SHARE_DATA_FACING_FEARS_PARAM: String = "facingFears"
    const val PARSE_SHARE_DATA_COMFORT_ZONE_PARAM: String = "comfortZoneChallenges"
    const val PARSE_SHARE_DATA_START_DATE_PARAM: String = "start"
    const val PARSE_SHARE_DATA_END_DATE_PARAM: String = "end"

    /**
     * Check-in field names are interleaved with the two email-check parameter names. The prefix,
     * not the position in this list, tells which group a key belongs to.
     */
    const val PARSE_CHECKIN_TIMESTAMP_KEY: String = "timestamp"
    const val PARSE_CHECK_EMAIL_PARAM: String = "email"
    const val PARSE_CHECK_EMAIL_EXISTS_PARAM: String = "exists"
    const val PARSE_CHECKIN_MOOD_LEVEL_KEY: String = "moodLevel"
    const val PARSE_CHECKIN_ANXIETY_LEVEL_KEY: String = "anxietyLevel"
    const val PARSE_CHECKIN_SYMPTOMS_KEY: String = "symptoms"
    const val PARSE_CHECKIN_COMMENTS_KEY: String = "comments"

    /**
     * The value "content" is also held by PARSE_COMMUNITY_POST_CONTENT and
     * PARSE_GOAL_ENTRY_CONTENT_KEY. They are separate constants, so changing one leaves the others
     * pointing at "content".
     */
    const val PARSE_COPING_CARD_CONTENT_KEY: String = "content"
    const val PARSE_THOUGHT_JOURNAL_ENTRY_WORRY_KEY: String = "worry"
    const val PARSE_THOUGHT_JOURNAL_ENTRY_THINKING_TRAPS_KEY: String = "thinkingTraps"
    const val PARSE_THOUGHT_JOURNAL_ENTRY_BALANCED_THOUGHT_KEY: String = "balancedThought"

    const val PARSE_FEARS_FEAR_KEY: String = "fear"
    const val PARSE_FEARS_FEAR_LADDER_KEY: String = "fearLadder"
    const val PARSE_FEARS_COMPLETED_TIMESTAMP_KEY: String = "completedTimeStamp"

    const val PARSE_BELIEF_EXPERIMENT_WORRY_UNDER_TEST_KEY: String = "worryUnderTest"
    const val PARSE_BELIEF_EXPERIMENT_PREDICTION_KEY: String = "prediction"
    const val PARSE_BELIEF_EXPERIMENT_DUE_DATE_KEY: String = "dueDateTimeStamp"
    const val PARSE_BELIEF_EXPERIMENT_CATEGORY_KEY: String = "category"
    const val PARSE_BELIEF_EXPERIMENT_WHAT_HAPPENED_KEY: String = "whatHappened"
    const val PARSE_BELIEF_EXPERIMENT_RESULT_KEY: String = "result"
    const val PARSE_BELIEF_EXPERIMENT_REFLECT_KEY: String = "reflect"
    const val PARSE_BELIEF_EXPERIMENT_COMPLETED_DATE_KEY: String = "completedDateTimeStamp"

    const val PARSE_COMFORT_ZONE_CHALLENGE_CATEGORY_ID_KEY: String = "categoryId"
    const val PARSE_COMFORT_ZONE_CHALLENGE_CHALLENGE_ID_KEY: String = "challengeId"
    const val PARSE_COMFORT_ZONE_CHALLENGE_COMPLETED_COUNT_KEY: String = "completedCount"

    // Community keys
    const val PARSE_TAGS_ENGLISH_LABEL: String = "englishLabel"
    const val PARSE_TAGS_FRENCH_LABEL: String = "frenchLabel"

    const val PARSE_COMMUNITY_POST_CONTENT = "content"
    const val PARSE_COMMUNITY_POST_TAGS = "tags"
    /**
     * Same string as PARSEQUERY_COMMUNITY_PROFILE_REPORTS_COUNT, but declared separately for
     * posts, so the two can diverge if one is edited.
     */
    const val PARSE_COMMUNITY_POST_REPORTCOUNTS = "reportsCount"
    const val PARSE_COMMUNITY_POST_UPVOTESCOUNT = "upvotesCount"
    const val PARSE_COMMUNITY_POST_COMMENTSCOUNT = "commentsCount"

    const val PARSE_GUIDELINES_BODY_EN: String = "guidelines_EN"
    const val PARSE_GUIDELINES_BODY_FR: String = "guidelines_FR"

    const val PARSE_ANNOUNCEMENT_ENTRY_ENGLISH_CONTENT_KEY: String = "englishContent"
    const val PARSE_ANNOUNCEMENT_ENTRY_FRENCH_CONTENT_KEY: String = "frenchContent"
    const val PARSE_ANNOUNCEMENT_ENTRY_PUBLISHED_KEY: String = "published"
    const val PARSE_ANNOUNCEMENT_ENTRY_URL_KEY: String = "url"
    const val PARSE_ANNOUNCEMENT_ENTRY_POSITON_KEY: String = "position"

    /**
     * This and PARSE_COMMUNITY_USER_STATUS_LABEL both hold "label", so code reading either
     * constant looks up the same key.
     */
    const val PARSE_COMMUNITY_ROLE_LABEL: String = "label"
    const val PARSE_COMMUNITY_USER_STATUS_LABEL: String = "label"
    const val PARSE_COMMUNITY_USER_BANNED: String = "BANNED_USER"

    // Goals
    const val PARSE_GOAL_ENTRY_SCHEDULED_TIMESTAMP_KEY: String = "scheduledTimestamp"
    const val PARSE_GOAL_ENTRY_COMPLETED_TIMESTAMP_KEY: String = "completedTimestamp"
    const val PARSE_GOAL_ENTRY_CONTENT_KEY: String = "content"

    const val PARSE_DOB_KEY: String = "Date_of_Birth"
    const val PARSE_COUNTRY_KEY: String = "Country"
    const val PARSE_PROVINCE_KEY: String = "Province"
    const val PARSE_ACCEPT_EMAIL_CONTACT_KEY: String = "Accept_Email_Contact"
    const val PARSE_NAME_KEY: String = "Full_Name"
    const val PARSE_LANGUAGE_KEY: String = "language"

    const val PARSE_CREATED_AT_KEY: String = "createdAt"

    /**
     * PARSE_OBJECT_ID and PARSE_PUSH_OBJECT_ID_KEY are both "objectId". Editing one does not
     * change the other.
     */
    const val PARSE_OBJECT_ID: String = "objectId"
    const val PARSE_PUSH_TYPE_KEY: String = "type"
    const val PARSE_PUSH_OBJECT_ID_KEY: String = "objectId"

    /**
     * These push type values equal PARSEQUERY_GOAL_ENTRY_KEY and PARSEQUERY_BELIEF_EXPERIMENT_KEY
     * as strings. They are independent constants, so a change to a class name is not carried over
     * here.
     */
    const val PARSE_PUSH_TYPE_GOAL: String = "Goals"
    const val PARSE_PUSH_TYPE_BELIEF_EXPERIMENTS: String = "BeliefExperiments"

    // Request/Results
    const val RESULT_OK: Int = -1

    /**
     * Request codes run from 1001 to 1009 and result codes from 2000 to 2021, with no gaps or
     * repeats. A new code should take the next free number in its range so that no two outcomes
     * share a value.
     */
    const val REQUEST_CHECK_IN_STATUS: Int = 1001
    const val RESULT_CHECKIN_NEEDS_HELP: Int = 2000
    const val RESULT_CHECKIN_DELETED: Int = 2001
    const val RESULT_CHECKIN_MODIFIED: Int = 2002
    const val RESULT_CHECKIN_NOT_MODIFIED: Int = 2003
    const val EXTRA_CHECK_IN: String = "EXTRA_CHECK_IN"
    const val EXTRA_COPING_CARD: String = "EXTRA_COPING_CARD"
    const val EXTRA_CHECK_IN_NEEDS_HELP: String = "EXTRA_CHECK_IN_NEEDS_HELP"
    const val EXTRA_QUICK_RELIEF_CARD_TYPE: String = "EXTRA_QUICK_RELIEF_CARD_TYPE"

    const val REQUEST_COPING_CARD_STATUS: Int = 1002
    const val RESULT_COPING_CARD_CREATED: Int = 2004
    const val RESULT_COPING_CARD_MODIFIED: Int = 2005
    const val RESULT_COPING_CARD_DELETED: Int = 2006
    const val EXTRA_CURRENT_POSITION: String = "EXTRA_CURRENT_POSITION"

    const val REQUEST_THOUGHT_JOURNAL_STATUS: Int = 1003
    const val RESULT_THOUGHT_JOURNAL_ENTRY_CREATED: Int = 2007
    const val RESULT_THOUGHT_JOURNAL_MODIFIED: Int = 2008
    const val RESULT_THOUGHT_JOURNAL_DELETED: Int = 2009
    const val EXTRA_JOURNAL_ENTRY: String = "EXTRA_JOURNAL_ENTRY"
    const val EXTRA_THINKING_TRAP: String = "EXTRA_THINKING_TRAP"

    const val REQUEST_MODIFY_THINKING_TRAPS: Int = 1004
    const val RESULT_THINKING_TRAPS_MODIFIED: Int = 2010
    /**
     * These two are a count limit and a category value, not request or result codes, even though
     * they sit in this block. The category value -1 is numerically equal to RESULT_OK.
     */
    const val MAX_CUSTOM_COPING_CARDS: Int = 10
    const val CUSTOM_COPING_CARDS_CATEGORY: Int = -1

    const val REQUEST_BELIEF_EXPERIMENT_STATUS: Int = 1005
    const val RESULT_BELIEF_EXPERIMENT_CREATED: Int = 2011
    const val RESULT_BELIEF_EXPERIMENT_COMPLETED: Int = 2012
    const val RESULT_BELIEF_EXPERIMENT_MODIFIED: Int = 2013
    const val RESULT_BELIEF_EXPERIMENT_DELETED: Int = 2014
    const val EXTRA_BELIEF_EXPERIMENT: String = "EXTRA_BELIEF_EXPERIMENT"
    const val EXTRA_BELIEF_EXPERIMENT_ID: String = "EXTRA_BELIEF_EXPERIMENT_ID"

    const val REQUEST_COMFORT_ZONE_CHALLENGE_STATUS: Int = 1006
    const val RESULT_COMFORT_ZONE_CHALLENGE_MODIFIED: Int = 2015

    const val REQUEST_SHARE_STATUS: Int = 1007

    const val REQUEST_GOAL_STATUS: Int = 1008
    const val RESULT_GOAL_CREATED: Int = 2016
    const val RESULT_GOAL_COMPLETED: Int = 2017
    const val RESULT_GOAL_DELETED: Int = 2018
    const val RESULT_GOAL_MODIFIED: Int = 2019
    const val EXTRA_GOAL: String = "EXTRA_GOAL"
    const val EXTRA_GOAL_ID: String = "EXTRA_GOAL_ID"
    const val EXTRA_HABIT: String = "EXTRA_HABIT"

    const val REQUEST_FEAR_STATUS: Int = 1009
    const val RESULT_FEAR_LADDER_CREATED: Int = 2020
    const val RESULT_FEAR_LADDER_DELETED: Int = 2021
    const val EXTRA_FEAR: String = "EXTRA_FEAR"

    /**
     * Each intent extra key uses its own constant name as its string value, so the keys stay
     * distinct for as long as the constant names do.
     */
    const val EXTRA_POLICY_ENUM: String = "EXTRA_POLICY_ENUM"
    const val EXTRA_LEARN_ARTICLE: String = "EXTRA_LEARN_ARTICLE"
    const val EXTRA_HEADER_IMG: String = "EXTRA_HEADER_IMG"
    const val EXTRA_MOOD_LEVEL: String = "EXTRA_MOOD_LEVEL"
    const val EXTRA_ANXIETY_TYPE: String = "EXTRA_ANXIETY_TYPE"

    // Community
    const val EXTRA_CHILL_OUT_ITEM: String = "EXTRA_CHILL_OUT_ITEM"

    // Notifications
    const val EXTRA_NOTIFICATION_TYPE: String = "EXTRA_NOTIFICATION_TYPE"
    const val NOTIFICATION_TYPE_GOALS: String = "NOTIFICATION_TYPE_GOALS"

    // Default
    const val MAX_DAILY_CHECKINS: Int = 3
    const val THOUGHT_JOURNAL_FETCH_LIMIT: Int = 10
    const val FEARS_FETCH_LIMIT: Int = 10
    const val BELIEF_EXPERIMENT_FETCH_LIMIT: Int = 10
    const val GOALS_FETCH_LIMIT: Int = 10
    const val MAX_FEAR_LADDER_STEPS: Int = 6

    const val MAX_CURRENT_BELIEF_EXPERIMENTS: Int = 3
    const val MAX_THINKING_TRAPS: Int = 3

    // Goals
    const val MAX_CURRENT_GOALS: Int = 3

    // Dimensions
    const val DEFAULT_KEYBOARD_HEIGHT_DP: Float = 100.0f

    // Learn More elements
    const val LEARN_MORE_IMAGE_ELEMENT: String = "image"
    const val LEARN_MORE_PARAGRAPH_ELEMENT: String = "paragraph"
    const val LEARN_MORE_TITLE_ELEMENT: String = "title"
    const val LEARN_MORE_SUBTITLE_ELEMENT: String = "subtitle"
    const val LEARN_MORE_VIDEO_ELEMENT: String = "video"
    const val LEARN_MORE_ORDERED_ELEMENT: String = "ordered_list_item"
    const val LEARN_MORE_UNORDERED_ELEMENT: String = "unordered_list_item"
    const val LEARN_MORE_LINK_ELEMENT: String = "link"

    // Community constants
    const val COMMUNITY_POSTS_PER_PAGE: Int = 20

    // Intro screens
    const val FRAGMENT_GUIDELINES_CAROUSEL: String = "FRAGMENT_GUIDELINES_CAROUSEL"
    const val FRAGMENT_WHY_JOIN_US_CAROUSEL: String = "FRAGMENT_WHY_JOIN_US_CAROUSEL"
    const val FRAGMENT_NICKNAME_CAROUSEL: String = "FRAGMENT_NICKNAME_CAROUSEL"
    const val FRAGMENT_COMMUNITY_REGISTRATION: String = "FRAGMENT_COMMUNITY_REGISTRATION"

    // Community Intents
    const val COMMUNITY_REGISTRATION_NICKNAME_EXTRA: String = "Community Nickname"

    // Fragments
    const val FRAGMENT_COMMUNITY_HOME: String = "FRAGMENT_COMMUNITY_HOME"
    const val FRAGMENT_SHARE: String = "FRAGMENT_SHARE"
    const val FRAGMENT_GOALS: String = "FRAGMENT_GOALS"
    const val FRAGMENT_HOME: String = "FRAGMENT_HOME"
    const val FRAGMENT_THINKING_TRAP: String = "FRAGMENT_THINKING_TRAP"
    const val FRAGMENT_DEFINE_WORRIES: String = "FRAGMENT_DEFINE_WORRIES"
    const val FRAGMENT_MAKE_PREDICTION_AREA: String = "FRAGMENT_MAKE_PREDICTION_AREA"
    const val FRAGMENT_CHOOSE_LIFE_AREA: String = "FRAGMENT_CHOOSE_LIFE_AREA"
    const val FRAGMENT_SCHEDULE_BELIEF_EXPERIMENT_AREA: String = "FRAGMENT_SCHEDULE_BELIEF_EXPERIMENT_AREA"
    const val FRAGMENT_BALANCED_THOUGHT: String = "FRAGMENT_BALANCED_THOUGHT"

    // SharedPrefs
    const val PREF_FILE_NAME: String = "com.beldetor.MindShift.PREFERENCE_FILE_KEY_%s"
    /**
     * Key names stored inside the preference file. Like the extras, each one equals its constant
     * name.
     */
    const val PREF_HAS_FINISHED_ONBOARDING: String = "PREF_HAS_FINISHED_ONBOARDING"
    const val PREF_NOTIFICATION_STATE: String = "PREF_NOTIFICATION_STATE"
    const val PREF_VOICE_PREFERENCE: String = "PREF_VOICE_PREFERENCE"
    const val PREF_COMMUNITY_PROFILE_ID: String = "PREF_COMMUNITY_PROFILE_ID"
    const val PREF_TAB_COMMUNITY: String = "PREF_TAB_COMMUNITY"
    const val PREF_COMMUNITY_USERNAME: String = "PREF_COMMUNITY_USERNAME"

    // Quick Relief Launches
    const val EXTRA_LAUNCHED_FROM_QUICK_RELIEF: String = "EXTRA_LAUNCHED_FROM_QUICK_RELIEF"

    // First Launch Dialogs
    const val PREF_SHOW_BELIEF_EXPERIMENTS_HELP_ON_LAUNCH: String = "PREF_SHOW_BELIEF_EXPERIMENTS_HELP_ON_LAUNCH"
    const val PREF_SHOW_FEAR_LADDER_HELP_ON_LAUNCH: String = "PREF_SHOW_FEAR_LADDER_HELP_ON_LAUNCH"
    const val PREF_SHOW_THINKING_TRAP_HELP_ON_LAUNCH: String = "PREF_SHOW_THINKING_TRAP_HELP_ON_LAUNCH"
    const val PREF_SHOW_GOAL_HELP_ON_LAUNCH: String = "PREF_SHOW_GOAL_HELP_ON_LAUNCH"

    // Names
    const val DB_NAME: String = "MINDSHIFT_FW"

    // File names
    const val SHARE_DATA_FILE_NAME: String = "mindshift_activity_log_%s.zip"

    // Urls
    const val PLAY_STORE_APP_URI: String = "market://details?id="
    const val PLAY_STORE_WEB_URL: String = "http://play.google.com/store/apps/details?id="
    /**
     * Takes two %s arguments in order, the link target and then the visible text. Formatting it
     * with "u" and "t" gives <a href="u">t</a>.
     */
    const val FORMATTED_URL: String = "<a href=\"%s\">%s</a>"
    const val QUICK_RELIEF_DEFAULT_CALM_BREATHING_AUDIO_FEMALE: String = "calm_breathing_female.mp3"
    const val QUICK_RELIEF_DEFAULT_CALM_BREATHING_AUDIO_MALE: String = "calm_breathing_male.mp3"
    /**
     * A colour in #RRGGBB hex form, which is the format Android's Color.parseColor accepts.
     */
    const val QUICK_RELIEF_DEFAULT_CALM_BREATHING_ICON_TINT: String = "#6AABFF"
    const val ANXIETY_WEB_URL: String = "https://www.anxietycanada.com"

    // Horizontal bias
    const val HORIZONTAL_BIAS_BELIEF_EXPERIMENT_RESULT_CAME_TRUE: Float = 0.14f
    const val HORIZONTAL_BIAS_BELIEF_EXPERIMENT_RESULT_OVERTURNED: Float = 0.5f
    const val HORIZONTAL_BIAS_BELIEF_EXPERIMENT_RESULT_UNSURE: Float = 0.87f

    // Minimum password length
    const val MINIMUM_PASSWORD_LENGTH: Int = 6

}

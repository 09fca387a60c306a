/*
 * Holds the event names the analytics repository sends, grouped by app feature. Most groups join a
 * private prefix with a suffix so the prefix is written once; checkin_ plus submit gives
 * checkin_submit. A constant's Kotlin name and its string often differ, so search by the string
 * when matching dashboard data to code.
 */
package com.beldetor.MindShift.data.repos.Analytics

/**
 * These are the exact names sent to Firebase. Each must start with a letter, use only letters,
 * digits and underscores, and stay within 40 characters. The longest here,
 * "settings_delete_account_pressed", has 31. Renaming an event starts a new series, and earlier
 * data stays under the old name.
 */
class Event {
    /**
     * All names are compile-time constants in a companion object, so callers use them as
     * Event.Name without any instance.
     */
    companion object {

        //Checkin
        private const val checkin = "checkin_"
        const val CheckinStarted = "${checkin}started"
        const val CheckinInfo = "${checkin}info"
        /**
         * The value sent is checkin_submit, whatever the spelling of the constant's name.
         */
        const val CheckinSubmited = "${checkin}submit"
        const val CheckinSummaryInfo = "${checkin}summary_info"

        //Coping Cards
        private const val cards = "cards_"
        const val CopingCardCreated = "${cards}custom_created"
        const val CopingCardDeckSelected = "${cards}deck_selected"

        //Thought Journal
        private const val journal = "journal_"
        const val ThoughtJournalCreationStarted = "${journal}create_started"
        /**
         * journal_create_submit is the event that carries the comma-joined thinking-trap titles as
         * its item name.
         */
        const val ThoughtJournalCreationSubmitted = "${journal}create_submit"
        const val ThoughtJournalDefineInfo = "${journal}define_info"
        const val ThoughtJournalThinkingTrapsInfo = "${journal}thinking_traps_info"
        const val ThoughtJournalBalanceThoughtInfo = "${journal}balance_thought_info"

        //Belief Experiment
        private const val belief = "belief_"
        const val BeliefExperimentCreationStarted = "${belief}create_started"
        const val BeliefExperimentCreationSubmitted = "${belief}create_submit"
        const val BeliefExperimentLifeAreaInfo = "${belief}life_area_info"
        const val BeliefExperimentPredictionInfo = "${belief}prediction_info"
        const val BeliefExperimentDateInfo = "${belief}date_info"
        const val BeliefExperimentDeleteUpcoming = "${belief}deleted_upcoming"
        const val BeliefExperimentReflectionStarted = "${belief}reflection_started"
        const val BeliefExperimentReflectionSubmitted = "${belief}reflection_submit"

        //Quick Relief
        private const val QR = "relief_"
        /**
         * plus builds the same string a template would: ReliefPressed is relief_pressed and
         * HelpTextCA is relief_help_ca_text_pressed.
         */
        const val ReliefPressed = QR.plus("pressed")
        const val ReliefStepClicked = QR.plus("step")
        const val HelpTextCA = QR.plus("help_ca_text_pressed")
        const val HelpPhoneCA = QR.plus("help_ca_phone_pressed")
        const val HelpTextUS = QR.plus("help_us_text_pressed")
        const val HelpPhoneUS = QR.plus("help_us_phone_pressed")

        //Chill Zone
        private const val chill = "chill_"
        /**
         * chill_voice_changed goes out with female or male as its item name.
         */
        const val VoiceChanged = "${chill}voice_changed"
        const val AudioStarted = "${chill}audio_started"
        /**
         * Sent as chill_audio_neared_end, so the name AudioEnded does not match the string.
         */
        const val AudioEnded = "${chill}audio_neared_end"

        //Comfort Zone
        private const val comfort = "comfort_"
        const val ComfortChallengeSelectStarted = "${comfort}select_started"
        const val ComfortChallengeAccepted = "${comfort}challenge_accepted"
        const val ComfortChallengeInfo = "${comfort}select_info"
        const val ComfortChallengeCompleted = "${comfort}challenge_completed"
        const val ComfortChallengeGenerate = "${comfort}selection_generate"
        const val ComfortChallengeReplaceActive = "${comfort}active_replaced"

        //Tackle Fears
        private const val fears = "fears_"
        const val FearsInfo = "${fears}screen_info"
        const val FearsCreateStarted = "${fears}create_started"
        const val FearsCreateSubmited = "${fears}create_submit"
        const val FearsStepCompleted = "${fears}step_completed"
        /**
         * FearCompleted sends fears_completed_button and FearFullyCompleted sends fears_completed,
         * so the shorter string belongs to full completion.
         */
        const val FearCompleted = "${fears}completed_button"
        const val FearFullyCompleted = "${fears}completed"
        const val FearsDeleteActive = "${fears}deleted_active"
        const val FearsDefineInfo = "${fears}define_info"
        const val FearsDefineLearnMore = "${fears}define_learn"
        const val FearsBuildInfo = "${fears}build_info"

        //Do Things That Matter
        private const val goals = "goals_"
        /**
         * Goal names reuse the create_started, create_submit and deleted_active suffixes also used
         * for fears and belief experiments.
         */
        const val GoalsCreateStarted = "${goals}create_started"
        const val GoalsCreateSubmitted = "${goals}create_submit"
        const val GoalsDefineInfo = "${goals}define_info"
        const val GoalsDefineLearn = "${goals}define_learn"
        const val GoalsScheduleLearn = "${goals}schedule_learn"
        const val GoalCompleted = "${goals}completed"
        const val GoalDeletedActive = "${goals}deleted_active"

        //Settings
        private const val settings = "settings_"
        /**
         * Settings names end in _pressed, except this one, which reports the notification toggle
         * changing.
         */
        const val SettingNotificationChanged = "${settings}notifications_changed"
        const val SettingsHelp = "${settings}help_pressed"
        const val SettingsShare = "${settings}share_pressed"
        const val SettingsAbout = "${settings}about_pressed"
        const val SettingsRateApp = "${settings}rate_pressed"
        const val SettingsLocationLinks = "${settings}location_link_pressed"
        const val SettingsPrivacyPolicy = "${settings}privacy_pressed"
        const val SettingsTermsOfService = "${settings}terms_pressed"
        const val SettingsResetPassword = "${settings}password_pressed"
        const val SettingsSignOut = "${settings}sign_out_pressed"
        const val SettingsDeleteAccount = "${settings}delete_account_pressed"

        //Anxiety Type
        private const val anxietyType = "anxiety_type_"
        const val AnxietyTypeIntroLearn = "${anxietyType}intro_learn"
        const val AnxietyTypeIntroExamples = "${anxietyType}intro_examples"
        const val AnxietyTypeTipsLearn = "${anxietyType}tips_learn"

        //Data
        const val ShareData = "share_export"
        /**
         * ShareApp and the learn names below use no prefix. ShareData, just above, sends
         * share_export, the same stem as the CustomParam share keys.
         */
        const val ShareApp = "share_app"

        //Learn Screens
        const val HealthyHabitsArticleViewed = "healthy_habits_article_viewed"
        const val LearnArticleViewed = "learn_article_viewed"
    }
}

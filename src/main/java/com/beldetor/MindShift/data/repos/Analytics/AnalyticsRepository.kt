/*
 * Turns user actions in the app into Firebase Analytics calls. Each public method maps one action
 * to a fixed name from Event. Where the action carries data, the method packs either a single item
 * name or a few CustomParam keys into a bundle. Every event goes through the private logEvent,
 * which forwards to the one FirebaseAnalytics instance made from the context when the repository
 * is built. setUser and setScreen use that same instance to set user properties and the current
 * screen. The methods that take a nullable argument log nothing when it is null.
 */
package com.beldetor.MindShift.data.repos.Analytics

import android.app.Activity
import android.content.Context
import android.os.Bundle

import com.beldetor.MindShift.R
import com.beldetor.MindShift.common.SingleParamSingletonHolder
import com.beldetor.MindShift.common.extensions.bundleOf
import com.beldetor.MindShift.data.models.local.ChillZoneItem
import com.beldetor.MindShift.data.models.local.Habit
import com.beldetor.MindShift.data.models.local.LearnArticle
import com.beldetor.MindShift.data.models.local.SavedCheckIn
import com.beldetor.MindShift.data.models.local.SavedThoughtJournalEntry
import com.beldetor.MindShift.data.models.local.ShareRequest
import com.beldetor.MindShift.data.models.local.TakeAStepItem
import com.beldetor.MindShift.data.models.local.User
import com.beldetor.MindShift.data.models.local.VoicePreference
import com.beldetor.MindShift.data.models.local.anxietytype.AnxietyType
import com.beldetor.MindShift.data.models.local.beliefexperiment.BeliefExperimentCategory
import com.beldetor.MindShift.data.models.local.beliefexperiment.BeliefExperimentResult
import com.beldetor.MindShift.data.models.local.comfortzone.ComfortZoneCategory
import com.google.firebase.analytics.FirebaseAnalytics

class AnalyticsRepository(private val context: Context) {

    /**
     * Obtained once per repository from the given context, and every logging method below goes
     * through this field.
     */
    private val firebaseAnalytics = FirebaseAnalytics.getInstance(context)

    /**
     * The companion extends SingleParamSingletonHolder and hands it the Context-taking constructor
     * as a reference.
     */
    companion object : SingleParamSingletonHolder<AnalyticsRepository, Context>(::AnalyticsRepository)

    /**
     * Single funnel for events. Callers with no data rely on the default, a bundleOf() call with
     * no pairs, so a bundle is still passed with every event.
     */
    private fun logEvent(name: String, bundle: Bundle = bundleOf()) {
        firebaseAnalytics.logEvent(name, bundle)
    }

    /**
     * The null third argument leaves the screen class override unset, so only the activity and the
     * given name are passed.
     */
    fun setScreen(activity: Activity, screenName: String) {
        firebaseAnalytics.setCurrentScreen(activity, screenName, null)
    }

    /**
     * Sets the user id and four user properties whose keys are literal strings here, not
     * CustomParam constants, so any change to those keys is made in this method.
     */
    fun setUser(user: User) {
        firebaseAnalytics.setUserId(user.id)
        firebaseAnalytics.setUserProperty("birth_year", user.birthDate)
        firebaseAnalytics.setUserProperty("country", user.country)
        firebaseAnalytics.setUserProperty("province_state", user.province)
        // The language value is read from the string resource user_prefs_language through the
        // stored context, so it follows whichever resource set the device resolves.
        firebaseAnalytics.setUserProperty("language", context.getString(R.string.user_prefs_language))
    }

    fun checkinStarted() {
        logEvent(Event.CheckinStarted)
    }

    fun checkinInfo() {
        logEvent(Event.CheckinInfo)
    }

    fun checkinSubmitted(checkIn: SavedCheckIn) {
        // Unlike the other events that carry data, which use the standard item_name parameter, the
        // check-in sends three custom keys carrying the anxiety level, mood name and symptoms.
        logEvent(Event.CheckinSubmited, bundleOf(CustomParam.CHECK_IN_ANXIETY_RATING to checkIn.anxietyLevel,
                CustomParam.CHECK_IN_MOOD_RATING to checkIn.moodName,
                CustomParam.CHECK_IN_SYMPTOMS to checkIn.symptoms))
    }

    fun checkinSummaryInfo() {
        logEvent(Event.CheckinSummaryInfo)
    }

    fun copingCardCreated() {
        logEvent(Event.CopingCardCreated)
    }

    fun copingCardDeckSelected(anxietyType: AnxietyType) {
        logEvent(Event.CopingCardDeckSelected, bundleOf(FirebaseAnalytics.Param.ITEM_NAME to anxietyType.title))
    }

    fun thoughtJournalCreationStarted() {
        logEvent(Event.ThoughtJournalCreationStarted)
    }

    fun thoughtJournalCreationSubmitted(thoughtJournal: SavedThoughtJournalEntry) {
        // All chosen thinking-trap titles are joined with commas into one item name, in list
        // order. Traps titled Fear and Blame give Fear,Blame.
        logEvent(Event.ThoughtJournalCreationSubmitted, bundleOf(FirebaseAnalytics.Param.ITEM_NAME to thoughtJournal.thinkingTraps.map { it.title }.joinToString(",")))
    }

    fun thoughtJournalDefineInfo() {
        logEvent(Event.ThoughtJournalDefineInfo)
    }

    fun thoughtJournalThinkingTrapsInfo() {
        logEvent(Event.ThoughtJournalThinkingTrapsInfo)
    }

    fun thoughtJournalBalanceThoughtInfo() {
        logEvent(Event.ThoughtJournalBalanceThoughtInfo)
    }

    fun beliefExperimentCreationStarted() {
        logEvent(Event.BeliefExperimentCreationStarted)
    }

    fun beliefExperimentCreationSubmitted(category: BeliefExperimentCategory) {
        logEvent(Event.BeliefExperimentCreationSubmitted, bundleOf(FirebaseAnalytics.Param.ITEM_NAME to category.title))
    }

    fun beliefExperimentLifeAreaInfo() {
        logEvent(Event.BeliefExperimentLifeAreaInfo)
    }

    fun beliefExperimentPredictionInfo() {
        logEvent(Event.BeliefExperimentPredictionInfo)
    }

    fun beliefExperimentDateInfo() {
        logEvent(Event.BeliefExperimentDateInfo)
    }

    fun beliefExperimentDeleteUpcoming() {
        logEvent(Event.BeliefExperimentDeleteUpcoming)
    }

    fun beliefExperimentReflectionStarted() {
        logEvent(Event.BeliefExperimentReflectionStarted)
    }

    fun beliefExperimentReflectionSubmitted(result: BeliefExperimentResult?) {
        // A null result is dropped here, so no reflection event is logged for it.
        if (result == null) return
        // The item name is the text of the result's string resource in the current context, so the
        // logged value depends on the app's resolved language.
        logEvent(Event.BeliefExperimentReflectionSubmitted, bundleOf(FirebaseAnalytics.Param.ITEM_NAME to context.getString(result.nameResourceId)))
    }

    fun quickReliefClicked() {
        logEvent(Event.ReliefPressed)
    }

    fun quickReliefStepClicked(step: TakeAStepItem) {
        logEvent(Event.ReliefStepClicked, bundleOf(FirebaseAnalytics.Param.ITEM_NAME to step.title))
    }

    fun helpTextCanadaClicked() {
        logEvent(Event.HelpTextCA)
    }

    fun helpPhoneCanadaClicked() {
        logEvent(Event.HelpPhoneCA)
    }

    fun helpTextUsClicked() {
        logEvent(Event.HelpTextUS)
    }

    fun helpPhoneUsClicked() {
        logEvent(Event.HelpPhoneUS)
    }

    fun voiceChanged(newPref: VoicePreference) {
        // Only FEMALE maps to female, and every other VoicePreference value is logged as male.
        logEvent(Event.VoiceChanged, bundleOf(FirebaseAnalytics.Param.ITEM_NAME to if (newPref == VoicePreference.FEMALE) "female" else "male"))
    }

    fun audioStarted(item: ChillZoneItem) {
        logEvent(Event.AudioStarted, bundleOf(FirebaseAnalytics.Param.ITEM_NAME to item.title))
    }

    fun playedMajorityOfAudioTrack(item: ChillZoneItem) {
        // Sends AudioEnded, whose string is chill_audio_neared_end. Deciding when enough of the
        // track has played is left to the caller.
        logEvent(Event.AudioEnded, bundleOf(FirebaseAnalytics.Param.ITEM_NAME to item.title))
    }

    fun comfortZoneChallengeStarted() {
        logEvent(Event.ComfortChallengeSelectStarted)
    }

    fun comfortZoneChallengeAccepted(category: ComfortZoneCategory) {
        logEvent(Event.ComfortChallengeAccepted, bundleOf(FirebaseAnalytics.Param.ITEM_NAME to category.title))
    }

    fun comfortZoneInfoClicked() {
        logEvent(Event.ComfortChallengeInfo)
    }

    fun comfortZoneChallengeCompleted(category: ComfortZoneCategory?) {
        // A null category ends the call without logging anything.
        if (category == null) return
        logEvent(Event.ComfortChallengeCompleted, bundleOf(FirebaseAnalytics.Param.ITEM_NAME to category.title))
    }

    fun comfortZoneChallengeGenerateClicked() {
        logEvent(Event.ComfortChallengeGenerate)
    }

    fun comfortZoneChallengeReplaceActive() {
        logEvent(Event.ComfortChallengeReplaceActive)
    }

    fun fearCreationStarted() {
        logEvent(Event.FearsCreateStarted)
    }

    fun fearCreationSubmitted() {
        logEvent(Event.FearsCreateSubmited)
    }

    fun fearStepCompleted(stepNumber: Int) {
        // The step number is passed as an Int under item_name, not turned into text first. Step 3
        // is passed as 3.
        logEvent(Event.FearsStepCompleted, bundleOf(FirebaseAnalytics.Param.ITEM_NAME to stepNumber))
    }

    fun fearCompleted() {
        // Sends fears_completed_button, while fearFullyCompleted below sends fears_completed, so
        // the method names do not mirror the event strings.
        logEvent(Event.FearCompleted)
    }

    fun fearFullyCompleted() {
        logEvent(Event.FearFullyCompleted)
    }

    fun fearDeleteActive() {
        logEvent(Event.FearsDeleteActive)
    }

    fun fearDefineInfoClicked() {
        logEvent(Event.FearsDefineInfo)
    }

    fun fearDefineLearnMoreInfoClicked() {
        logEvent(Event.FearsDefineLearnMore)
    }

    fun fearBuildLadderInfoClicked() {
        logEvent(Event.FearsBuildInfo)
    }

    fun goalCreationStarted() {
        logEvent(Event.GoalsCreateStarted)
    }

    fun goalCreationSubmitted() {
        logEvent(Event.GoalsCreateSubmitted)
    }

    fun goalDefineInfoClicked() {
        logEvent(Event.GoalsDefineInfo)
    }

    fun goalDefineLearnMoreClicked() {
        logEvent(Event.GoalsDefineLearn)
    }

    fun goalScheduleLearnMoreClicked() {
        logEvent(Event.GoalsScheduleLearn)
    }

    fun goalCompleted() {
        logEvent(Event.GoalCompleted)
    }

    fun goalDeleteActive() {
        logEvent(Event.GoalDeletedActive)
    }

    fun notificationPreferenceChanged(shouldShowNotifcations: Boolean) {
        // The Boolean is reduced to the text on or off for the item name.
        logEvent(Event.SettingNotificationChanged, bundleOf(FirebaseAnalytics.Param.ITEM_NAME to if (shouldShowNotifcations) "on" else "off"))
    }

    fun settingsHelpClicked() {
        logEvent(Event.SettingsHelp)
    }

    fun settingsShareClicked() {
        logEvent(Event.SettingsShare)
    }

    fun settingsAboutClicked() {
        logEvent(Event.SettingsAbout)
    }

    fun settingsRateAppClicked() {
        logEvent(Event.SettingsRateApp)
    }

    fun settingsLocationLinksClicked(linkText: String) {
        // The link text is logged exactly as the caller passes it.
        logEvent(Event.SettingsLocationLinks, bundleOf(FirebaseAnalytics.Param.ITEM_NAME to linkText))
    }

    fun settingsPrivacyPolicyClicked() {
        logEvent(Event.SettingsPrivacyPolicy)
    }

    fun settingsTermsOfServiceClicked() {
        logEvent(Event.SettingsTermsOfService)
    }

    fun resetPasswordClicked() {
        logEvent(Event.SettingsResetPassword)
    }

    fun signOut() {
        logEvent(Event.SettingsSignOut)
    }

    fun deleteAccount() {
        logEvent(Event.SettingsDeleteAccount)
    }

    fun anxietyTypeIntroLearnMoreClicked(anxietyType: AnxietyType?) {
        // Like the other two anxiety-type methods below, this returns without logging when no
        // anxiety type is given.
        if (anxietyType == null) return
        logEvent(Event.AnxietyTypeIntroLearn, bundleOf(FirebaseAnalytics.Param.ITEM_NAME to anxietyType.title))
    }

    fun anxietyTypeIntroExamplesClicked(anxietyType: AnxietyType?) {
        if (anxietyType == null) return
        logEvent(Event.AnxietyTypeIntroExamples, bundleOf(FirebaseAnalytics.Param.ITEM_NAME to anxietyType.title))
    }

    fun anxietyTypeTipsLearnMoreClicked(anxietyType: AnxietyType?) {
        if (anxietyType == null) return
        logEvent(Event.AnxietyTypeTipsLearn, bundleOf(FirebaseAnalytics.Param.ITEM_NAME to anxietyType.title))
    }

    fun shareData(shareRequest: ShareRequest) {
        // One share_export event carries the request's shared tools and number of days under the
        // two share_export_ custom keys.
        logEvent(Event.ShareData,
                bundleOf(CustomParam.SHARE_INCLUDED_TOOLS to shareRequest.sharedTools,
                        CustomParam.SHARE_NUM_DAYS_SHARED to shareRequest.numDays))
    }

    fun shareApp() {
        logEvent(Event.ShareApp)
    }

    fun healthyHabitsArticleViewed(habit: Habit) {
        logEvent(Event.HealthyHabitsArticleViewed, bundleOf(FirebaseAnalytics.Param.ITEM_NAME to habit.title))
    }

    fun learnArticleViewed(article: LearnArticle) {
        logEvent(Event.LearnArticleViewed, bundleOf(FirebaseAnalytics.Param.ITEM_NAME to article.title))
    }
}

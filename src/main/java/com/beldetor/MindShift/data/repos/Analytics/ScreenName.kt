/*
 * Compile-time string constants naming app screens, read from the companion object without
 * creating an instance.
 */
package com.beldetor.MindShift.data.repos.Analytics

class ScreenName {
    companion object {
        const val HomeTab = "HomeTab"
        const val HealthyThinking = "HealthyThinking"
        const val QuickReliefHelp = "QuickRelief_Help"
        const val HealthyHabits = "HealthyHabits"
        const val HealthyHabitsArticle = "HealthyHabits_Article"
        /**
         * Quick relief screens carry the QuickRelief_ prefix in their values, while their constant
         * names leave it out.
         */
        const val GroundYourself = "QuickRelief_GroundYourself"
        const val TakeABreath = "QuickRelief_TakeABreath"
        const val TakeAStep = "QuickRelief_TakeAStep"
        const val ShiftYourThinking = "QuickRelief_ShiftYourThinking"
        const val CopingCards = "CopingCards"
        const val ShareTab = "ShareTab"
        const val LearnTab = "LearnTab"
        const val GoalsTab = "GoalsTab"
        const val ComfortZone = "ComfortZone"
        const val FacingFears = "FacingFears"
        const val TakingAction = "TakingAction"
        const val ChillZone = "ChillZone"
        const val ThoughtJournal = "ThoughtJournal"
        const val BeliefExperiment = "BeliefExperiments"
        const val Settings = "Settings"
        const val SettingsHelp = "Settings_Help"
        const val LearnArticle = "LearnArticle"
        const val ShareExport = "ShareExport"
        /**
         * This and the next three are format templates whose %s slot must be filled before use;
         * formatting AnxietyTypeSignsTab with Social, for example, gives AnxietyType_Signs_Social.
         */
        const val AnxietyTypeSpecific = "AnxietyType_%s"
        const val AnxietyTypeIntroTab = "AnxietyType_Intro_%s"
        const val AnxietyTypeSignsTab = "AnxietyType_Signs_%s"
        const val AnxietyTypeTipsTab = "AnxietyType_Tips_%s"

        private const val QuickRelief = "QuickRelief"
        private const val AnxietyType = "AnxietyType"
    }
}

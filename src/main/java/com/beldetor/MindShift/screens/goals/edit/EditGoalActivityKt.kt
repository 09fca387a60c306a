@file:JvmName("EditGoalActivityKt")

package com.beldetor.MindShift.screens.goals.edit

/**
 * Upper limit of the date picker, in weeks after the starting date. It is a Long because plusWeeks
 * takes a long.
 */
internal const val GOAL_PERIOD_IN_WEEKS = 4L

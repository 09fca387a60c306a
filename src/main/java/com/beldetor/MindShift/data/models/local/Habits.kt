/*
 * Habits wraps a list of Habit values in one object and, as a data class, gets value equality and
 * copy.
 */
package com.beldetor.MindShift.data.models.local

data class Habits(val habits: List<Habit>)

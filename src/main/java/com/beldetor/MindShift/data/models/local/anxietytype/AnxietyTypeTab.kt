/*
 * Closed set of three singleton tab values, so a when over them can be exhaustive.
 */
package com.beldetor.MindShift.data.models.local.anxietytype

sealed class AnxietyTypeTab {
    object Intro : AnxietyTypeTab()
    object Signs : AnxietyTypeTab()
    object Tips : AnxietyTypeTab()
}

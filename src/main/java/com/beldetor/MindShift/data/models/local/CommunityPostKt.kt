@file:JvmName("CommunityPostKt")

package com.beldetor.MindShift.data.models.local

/**
 * Report count at which a post blurs, compared with >= in shouldBlur.
 */
internal fun getAmountOfReportsToBlur() = 10

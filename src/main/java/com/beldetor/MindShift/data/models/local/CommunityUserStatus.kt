/*
 * Parcelable wrapper around a status label that defaults to empty.
 */
package com.beldetor.MindShift.data.models.local

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
class CommunityUserStatus(val label: String = "") : Parcelable

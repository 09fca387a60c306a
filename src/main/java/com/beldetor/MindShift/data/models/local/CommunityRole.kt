/*
 * Parcelable wrapper around a role label, which CommunityProfile carries.
 */
package com.beldetor.MindShift.data.models.local

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
class CommunityRole(val label: String = "") : Parcelable

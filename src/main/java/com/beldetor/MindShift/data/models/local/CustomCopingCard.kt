/*
 * Parcelable, Gson-mapped coping card with editable content, where the JSON "objectId" field fills
 * id.
 */
package com.beldetor.MindShift.data.models.local

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
class CustomCopingCard(
    @SerializedName("objectId")
    val id: String = "",
    @SerializedName("content")
    var content: String = ""
) : CopingCard(), Parcelable

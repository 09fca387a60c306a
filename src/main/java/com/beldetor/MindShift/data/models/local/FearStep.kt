/*
 * Represents one ladder rung: free text, an optional anxiety level and a state integer taken from
 * FearLadderStepState. A step is valid when its text is not blank and its level lies in 0..10. A
 * step is empty when its text is blank and it has no level, which lets Fear skip untouched rows.
 * Equality and hashing use all three fields.
 */
package com.beldetor.MindShift.data.models.local

import android.os.Parcel
import android.os.Parcelable

import com.beldetor.MindShift.data.models.local.FearLadderStepState.DISABLED

class FearStep(
    var content: String = "",
    var anxietyLevel: Int? = null,
    var state: Int = DISABLED.value,
) : Parcelable {

    val isEmpty: Boolean get() = content.isBlank() && anxietyLevel == null
    val isNotEmpty: Boolean get() = !isEmpty

    fun isValid(): Boolean {
        return hasValidStepText() && hasValidAnxietyLevel()
    }

    fun isInvalid(): Boolean {
        return hasInvalidAnxietyLevel() || hasInvalidStepText()
    }

    fun hasValidStepText(): Boolean = content.isNotBlank()
    fun hasInvalidStepText(): Boolean = !hasValidStepText()
    /**
     * A null level is outside the range, so a missing level counts as invalid; both 0 and 10 pass.
     */
    fun hasValidAnxietyLevel(): Boolean = (0..10).contains(anxietyLevel)
    fun hasInvalidAnxietyLevel(): Boolean = !hasValidAnxietyLevel()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FearStep) return false

        return this.content == other.content &&
            anxietyLevel == other.anxietyLevel &&
            state == other.state
    }

    override fun hashCode(): Int {
        var result = content.hashCode()
        // A null level hashes like 0, which only adds collisions because equals still tells them
        // apart.
        result = 31 * result + (anxietyLevel ?: 0)
        result = 31 * result + state
        return result
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(content)
        // A presence flag precedes the optional anxiety level
        val anxietyLevel = anxietyLevel
        if (anxietyLevel != null) {
            parcel.writeInt(1)
            parcel.writeInt(anxietyLevel)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeInt(state)
    }

    /**
     * Naming the companion CREATOR exposes the static field that the Parcelable machinery looks
     * up.
     */
    companion object CREATOR : Parcelable.Creator<FearStep> {
        override fun createFromParcel(parcel: Parcel): FearStep {
            // Arguments are evaluated in order, so the flag is read before the level and the state
            // comes last, matching writeToParcel.
            return FearStep(
                content = parcel.readString()!!,
                anxietyLevel = if (parcel.readInt() != 0) parcel.readInt() else null,
                state = parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<FearStep?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Holds one saved belief experiment and makes it Parcelable: its id, optional category, worry
 * text, prediction, due time in epoch seconds and state. The date properties use the completion
 * stamp once the state is Completed, and the due stamp otherwise, converted in the device's
 * default zone. writeToParcel and CREATOR must keep the same field order: id, category flag and
 * body, the two texts, the due stamp, then the state.
 */
package com.beldetor.MindShift.data.models.local.beliefexperiment

import android.os.Parcel
import android.os.Parcelable
import org.threeten.bp.Instant
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeFormatter

class SavedBeliefExperiment(
        val id : String,
        var category : BeliefExperimentCategory?,
        var worryUnderTest : String,
        var prediction : String,
        var dueDateTimeStamp : Long,
        var state : BeliefExperimentState = NotCompleted

) : BeliefExperiment(), Parcelable {



    val dayOfMonth : Int get() = localDateTime.dayOfMonth

    /**
     * A Completed state overrides the due stamp, so dayOfMonth and dateString show when the
     * experiment was finished rather than when it was due.
     */
    private val localDateTime : LocalDateTime get() {
        val stamp = if (state is Completed) {
            (state as Completed).completedDateTimeStamp
        } else dueDateTimeStamp
        return LocalDateTime.ofInstant(Instant.ofEpochSecond(stamp), ZoneId.systemDefault())
    }

    val dateString: String
        get() {
            // Gives the full day name, full month name, unpadded day and four-digit year,
            // separated by commas, in the default locale.
            val formatter = DateTimeFormatter.ofPattern("EEEE',' MMMM d',' yyyy")
            return formatter.format(localDateTime)
        }

    val isCompleted : Boolean get() {
    return state is Completed
}

    val isNotCompleted : Boolean get() {
        return state is NotCompleted
    }

    /**
     * isNotBlank rejects text that is empty or only whitespace, so a prediction of spaces fails.
     * The id and due stamp are not checked here.
     */
    fun dataIsValid(): Boolean {
            return category != null &&
                    worryUnderTest.isNotBlank() &&
                    prediction.isNotBlank() &&
                    state.isValid()
        }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(id)
            // The 1 or 0 flag tells CREATOR whether category data follows. A null category writes
            // nothing after the flag.
            if (category != null) {
                writeInt(1)
                category?.writeToParcel(this, 0)
            } else {
                writeInt(0)
            }
            writeString(worryUnderTest)
            writeString(prediction)
            writeLong(dueDateTimeStamp)
            // Read back with this class's class loader, and the non-null assertion throws if no
            // state was stored.
            writeParcelable(state, flags)
        }
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<SavedBeliefExperiment> {
            override fun createFromParcel(parcel: Parcel): SavedBeliefExperiment =
                    SavedBeliefExperiment(
                            parcel.readString()!!,
                            if (parcel.readInt() != 0) {
                                BeliefExperimentCategory.CREATOR.createFromParcel(parcel)
                            } else {
                                null
                            },
                            parcel.readString()!!,
                            parcel.readString()!!,
                            parcel.readLong(),
                            parcel.readParcelable(SavedBeliefExperiment::class.java.classLoader)!!
                    )

            override fun newArray(size : Int) = arrayOfNulls<SavedBeliefExperiment>(size)
        }
    }
}

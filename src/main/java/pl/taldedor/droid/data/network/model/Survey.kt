/*
 * Holds one survey with its question, answers, vote state and edit and delete permissions,
 * readable by kotlinx.serialization and passable through Android Parcels. writeToParcel and
 * Creator.createFromParcel must keep one field order: key, question, answer count, each answer
 * inline, voted, count, then the two flags. The voted value serves as a flag through isUnvoted and
 * isVoted, and withAnswers sets it to 1.
 */
package pl.taldedor.droid.data.network.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class Survey(
    val key: String,
    val question: String,
    val answers: List<Answer>,
    val voted: Int,
    val count: Int,
    val editable: Boolean,
    val deletable: Boolean
) : Parcelable {
    /** Returns a copy marked as voted, with the given answers and total vote count. */
    fun withAnswers(answers: ArrayList<Answer>, count: Int): Survey {
        return Survey(
            this.key,
            this.question,
            answers,
            1,
            count,
            this.editable,
            this.deletable
        )
    }

    /**
     * Values of voted other than 0 or 1 make both isUnvoted and isVoted false.
     */
    val isUnvoted: Boolean
        get() = this.voted == 0

    val isVoted: Boolean
        get() = this.voted == 1

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.key)
        parcel.writeString(this.question)
        // The size goes first so the Creator knows how many Answer records follow, since answers
        // are written back to back with no separator.
        parcel.writeInt(this.answers.size)

        for (answer in this.answers) {
            answer.writeToParcel(parcel, flags)
        }

        parcel.writeInt(this.voted)
        parcel.writeInt(this.count)
        // Booleans are stored as 1 or 0, and the reader treats any nonzero int as true.
        parcel.writeInt((if (this.editable) 1 else 0))
        parcel.writeInt((if (this.deletable) 1 else 0))
    }

    class Creator : Parcelable.Creator<Survey> {
        override fun createFromParcel(source: Parcel): Survey {
            // A null string read here makes !! throw NullPointerException.
            val key = source.readString()!!
            val question = source.readString()!!
            val answersCount = source.readInt()
            val answers = ArrayList<Answer>(answersCount)
            repeat(answersCount) {
                answers.add(Answer.CREATOR.createFromParcel(source))
            }
            val voted = source.readInt()
            val count = source.readInt()
            val editable = source.readInt() != 0
            val deletable = source.readInt() != 0
            return Survey(key, question, answers, voted, count, editable, deletable)
        }

        override fun newArray(size: Int): Array<Survey?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Survey> = Creator()
    }
}

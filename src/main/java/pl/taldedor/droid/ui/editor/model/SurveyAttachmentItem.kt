/*
 * Parcelable survey attachment whose identity is its random UUID and whose comparable content
 * joins the question and the key.
 */
package pl.taldedor.droid.ui.editor.model

import android.os.Parcelable
import attachment.AttachmentItem
import java.util.UUID
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

@Parcelize
data class SurveyAttachmentItem(
	override val uuid: UUID = UUID.randomUUID(),
	val question: String,
	val answers: List<String>? = null,
	override var key: String? = null
) : AttachmentItem, Parcelable {

	@IgnoredOnParcel
	override val comparableId: String
		get() = uuid.toString()

	/**
	 * Answers are not part of this string.
	 */
	@IgnoredOnParcel
	override val comparableContent: String
		get() = "$question|$key"
}

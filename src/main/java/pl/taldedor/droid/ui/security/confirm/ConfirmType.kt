/*
 * Lists the confirmation outcomes, each bundling the image, title, description and toolbar text
 * resources that the confirm screen shows for it.
 */
package pl.taldedor.droid.ui.security.confirm

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import pl.taldedor.droid.R

/**
 * Three constants use R.drawable.success and only REGISTERED_INCORRECTLY uses the failure icon,
 * while each constant has its own toolbar string.
 */
enum class ConfirmType(@DrawableRes val imageId: Int, @StringRes val titleId: Int, @StringRes val descriptionId: Int, @StringRes val toolbarTextId: Int) {
    REGISTERED_SUCCESSFULLY(R.drawable.success, R.string.registration_successful, R.string.your_confirm_link_is, R.string.confirm_account),
    REGISTERED_INCORRECTLY(R.drawable.ic_failed, R.string.registration_failure, R.string.unfortunately_there_was, R.string.confirm_account_toolbar),
    EMAIL_SUCCESSFULLY_VERIFIED(R.drawable.success, R.string.email_change_successful, R.string.from_now_on_we_will_send_emails, R.string.email_change),
    PASSWORD_RESET(R.drawable.success, R.string.password_reset_sent, R.string.password_reset_check_email, R.string.password_reset)
}

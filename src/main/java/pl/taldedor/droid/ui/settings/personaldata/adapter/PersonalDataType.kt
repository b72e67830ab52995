/*
 * Enumerates the personal-data topics, each paired with the string resource shown as its title in
 * the list and in the laws screen's toolbar.
 */
package pl.taldedor.droid.ui.settings.personaldata.adapter

import androidx.annotation.StringRes
import pl.taldedor.droid.R

/**
 * LawsFragment switches on this type in exhaustive when blocks, so a new constant needs a branch
 * in each of them.
 */
enum class PersonalDataType(@StringRes val titleRes: Int) {
    ACCESS_DATA(R.string.personal_data_access_title),
    COPY_DATA(R.string.personal_data_copy_title),
    RECTIFY_DATA(R.string.personal_data_rectify_title),
    DELETE_ACCOUNT(R.string.personal_data_delete_account_title),
    DELETE_DATA(R.string.personal_data_delete_data_title),
    LIMIT_DATA(R.string.personal_data_limit_title),
    PORTABILITY_DATA(R.string.personal_data_portability_title),
    RIGHT_OBJECT(R.string.personal_data_right_object_title),
    NEWSLETTER(R.string.personal_data_newsletter_title),
    CONTACT_WITH_DPO(R.string.personal_data_contact_with_dpo_title)
}

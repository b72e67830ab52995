package models

import pl.taldedor.droid.ui.settings.personaldata.adapter.PersonalDataType

/** A row of the personal-data list: one of the user's rights. */
data class PersonalDataItem(val type: PersonalDataType)

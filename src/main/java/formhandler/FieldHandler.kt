package formhandler

/**
 * Handles one kind of form field: [kind] 7 a TextInputLayout, 8 a CheckBoxView, 9 a
 * CountryPhoneView.
 */
class FieldHandler(val kind: Int)

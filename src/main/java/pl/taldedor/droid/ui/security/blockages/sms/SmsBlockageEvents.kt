package pl.taldedor.droid.ui.security.blockages.sms

/** What happens on the SMS blockage screen. */
sealed interface SmsBlockageEvent

/** The account has a new phone number: a code goes to it. */
object PhoneChanged : SmsBlockageEvent

class ResendSms(val isFromCall: Boolean) : SmsBlockageEvent

class SubmitCode(val code: String) : SmsBlockageEvent

object ChangePhone : SmsBlockageEvent

object ResendingSmsHappened : SmsBlockageEvent

object ResendCallHappened : SmsBlockageEvent

object ChangePhoneHappened : SmsBlockageEvent

object SubmitCodeHappened : SmsBlockageEvent

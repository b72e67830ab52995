/*
 * Listens for the SMS Retriever broadcast and copies the first six-digit code in the message into
 * an attached text field. The owner sets binding before the broadcast arrives. If binding is still
 * null, the code is dropped without error.
 */
package pl.taldedor.droid.domain.manager

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.material.textfield.TextInputEditText
import java.util.regex.Pattern

class SmsBroadcastReceiverManager : BroadcastReceiver() {
    /**
     * This is the field that receives the code. It is set from outside and may stay null.
     */
    var binding : EditText? = null
    override fun onReceive(context: Context, intent: Intent) {
        if (SmsRetriever.SMS_RETRIEVED_ACTION == intent.action) {
            val bundle = intent.extras
            bundle?.let {
                val smsRetrieverStatus = it[SmsRetriever.EXTRA_STATUS]
                val numberRegexp = "\\d{6}"
                // A missing extra, or one that is not a Status, makes status null, so the when
                // matches nothing and the field is left untouched.
                val status = smsRetrieverStatus as? Status
                when (status?.statusCode) {
                    CommonStatusCodes.SUCCESS -> {
                        var sms = it.getString(SmsRetriever.EXTRA_SMS_MESSAGE).orEmpty()
                        // The verification code is the first run of six digits in the message.
                        val p = Pattern.compile(numberRegexp)
                        val m = p.matcher(sms)
                        // If there is no six-digit run, code becomes an empty string and the field
                        // is emptied. For example, the body "Code 123456" sets "123456".
                        val matches = if (m.find(0)) m else null
                        val code = matches?.group().orEmpty()
                        binding?.setText(code,TextView.BufferType.EDITABLE)
                    }
                }
            }
        }
    }
}

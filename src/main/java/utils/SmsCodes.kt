package utils

import android.app.Activity
import android.content.IntentFilter
import android.widget.EditText
import androidx.core.content.ContextCompat
import com.google.android.gms.auth.api.phone.SmsRetriever
import pl.taldedor.droid.domain.manager.SmsBroadcastReceiverManager

/**
 * Has Play services hand the next SMS for this app to [manager], which puts its code into
 * [codeInput]; the screen unregisters [manager] when its view goes.
 */
fun Activity.registerSmsReceiver(manager: SmsBroadcastReceiverManager, codeInput: EditText) {
    manager.binding = codeInput
    ContextCompat.registerReceiver(
        this, manager, IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION), SmsRetriever.SEND_PERMISSION, null,
        ContextCompat.RECEIVER_EXPORTED,
    )
    SmsRetriever.getClient(applicationContext).startSmsRetriever()
}

package pl.taldedor.droid.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.activity.ComponentActivity

/** The bar above the main screen's content; going back from it goes back in the screen. */
class TopBar(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    fun goBack() {
        (context as ComponentActivity).onBackPressedDispatcher.onBackPressed()
    }
}

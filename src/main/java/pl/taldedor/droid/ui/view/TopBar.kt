package pl.taldedor.droid.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.activity.ComponentActivity
import com.google.android.material.appbar.MaterialToolbar

/**
 * The bar above the main screen's content, with the overflow menu of top-level screens; going back
 * from it goes back in the screen.
 */
class TopBar(context: Context, attrs: AttributeSet?) : MaterialToolbar(context, attrs) {
    fun goBack() {
        (context as ComponentActivity).onBackPressedDispatcher.onBackPressed()
    }
}

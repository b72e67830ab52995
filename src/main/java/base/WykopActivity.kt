/*
 * Base activity that sets its content from the data-binding layout layoutId in onCreate and shows
 * Snackbars on that layout's root. Subclasses supply the layout and decide how progress shows.
 */
package base

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.google.android.material.snackbar.Snackbar
import pl.taldedor.droid.R

/**
 * An activity showing the layout [layoutId] through its [binding].
 */
abstract class WykopActivity : AppCompatActivity() {
    abstract val layoutId: Int

    /**
     * Set in onCreate; reading it earlier throws, so showMessage and showSnackbar need onCreate to
     * have run.
     */
    lateinit var binding: ViewDataBinding

    abstract fun setProgressVisible(isVisible: Boolean)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, layoutId)
    }

    fun showMessage(message: String, isWarning: Boolean) {
        Snackbar.make(binding.root, message, Snackbar.LENGTH_LONG).apply {
            // Warnings get the warning colour as background; other messages keep the default.
            if (isWarning) setBackgroundTint(ContextCompat.getColor(this@WykopActivity, R.color.warning))
        }.show()
    }

    fun showSnackbar(text: String, actionText: String, duration: Int, action: (View) -> Unit) {
        Snackbar.make(binding.root, text, duration).setAction(actionText, action).show()
    }
}

/*
 * Shows the screen that follows a successful registration: onCreate inflates the layout, then
 * wires the toolbar's up arrow and a finish card, and both of them close the activity. Views are
 * fetched through findCachedView, which keeps each lookup in a lazily created map, so the layout
 * must be set before any lookup.
 */
package pl.taldedor.droid.app.login.activity

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import app.core.common.ViewIds
import pl.taldedor.droid.R
import java.util.HashMap

class RegistrationSuccessActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before the setup calls, because findCachedView can only find views once this
        // layout is inflated.
        setContentView(R.layout.registration_success)
        setupToolbar()
        setupFinishButton()
    }

    private fun setupFinishButton() {
        (findCachedView(ViewIds.successFinishButton) as CardView).setOnClickListener { finish() }
    }

    private fun setupToolbar() {
        setSupportActionBar(findCachedView(ViewIds.successToolbar) as Toolbar)
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    private var viewCache: HashMap<Int, View?>? = null

    // Looks up a view by id once and keeps it for later calls.
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var text: View? = viewCache?.get(id)
        // A null entry, whether absent or stored earlier as null, triggers a fresh findViewById,
        // so a view that was missing is looked up again.
        if (text == null) {
            text = findViewById<View>(id)
            viewCache?.set(id, text)
        }
        return text
    }
}

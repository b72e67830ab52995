/*
 * Checks the home-screen widget that pages through the newest links. A launcher update is faked
 * for one bound widget id, and the view Robolectric keeps for that id is read back after each
 * update or tap. The expected links come straight from the seed file.
 */
package pl.taldedor.droid

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pl.taldedor.droid.activities.LinkdetailsActivity
import pl.taldedor.droid.data.Link

@RunWith(RobolectricTestRunner::class)
class WidgetTest : V1Test() {
    private val provider get() = ComponentName(app, WykopdroidWidgetProvider::class.java)

    /** Binds widget 7 and sends the update the launcher sends; returns the widget's view. */
    private fun update(): View {
        val manager = shadowOf(AppWidgetManager.getInstance(app))
        manager.bindAppWidgetId(7, provider)
        app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(7)))
        // The broadcast is only queued; idle runs the provider's update before the view is read.
        idle()
        return manager.getViewFor(7)
    }

    @Test
    fun showsTheNewestLinksAndTheTappedOneOpens() {
        // Links with a null published_at are left out. The rest are sorted by that text, newest
        // first, so newest[0] must be shown first and newest[1] after one tap on next.
        val newest = seedLinks.filter { !it["published_at"].isJsonNull }.sortedByDescending { it["published_at"].asString }
        val view = update()
        assertEquals(newest[0]["title"].asString, view.requireViewById<TextView>(R.id.LinkTitle).text.toString())
        assertEquals(newest[0]["votes"].asJsonObject["up"].asString, view.requireViewById<TextView>(R.id.VoteBtn).text.toString())
        assertEquals("Strona główna", view.requireViewById<TextView>(R.id.mode).text.toString())

        view.requireViewById<View>(R.id.next).performClick()
        idle()
        // A redraw replaces the widget's view, so it is read again after the tap.
        val next = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(7)
        assertEquals(newest[1]["title"].asString, next.requireViewById<TextView>(R.id.LinkTitle).text.toString())
        next.requireViewById<View>(R.id.linkBox).performClick()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(LinkdetailsActivity::class.java.name, opened.component!!.className)
        // The tapped link travels as a bundle extra, rebuilt into a Link to compare ids.
        assertEquals(newest[1]["id"].asInt, Link(opened.getBundleExtra("link")!!).id)
    }

    @Test
    fun anUnreachableServerShowsTheErrorMessage() {
        // Port 1 on localhost accepts no connection, so the widget's load fails and its error
        // message must show.
        System.setProperty("taldedor.api", "http://localhost:1/")
        val view = update()
        assertEquals(View.VISIBLE, view.requireViewById<View>(R.id.message).visibility)
        assertEquals("Serwer nieosiągalny", view.requireViewById<TextView>(R.id.messageTxt).text.toString())
    }
}

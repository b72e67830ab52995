package pl.taldedor.droid

import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import pl.taldedor.droid.activities.PhotoViewActivity

/** The older screens, each started by Android with the intent its callers build. */
@RunWith(RobolectricTestRunner::class)
class OlderScreensTest : AppTest() {

    private fun <T : AppCompatActivity> start(type: Class<T>, intent: Intent.() -> Unit = {}): T =
        Robolectric.buildActivity(type, Intent(app, type).apply(intent)).setup().get()

    @Test
    fun thePhotoScreenShowsThePhoto() {
        val photo = File("src/main/res/drawable/ic_launcher.png").absoluteFile.toURI().toString()
        val screen = start(PhotoViewActivity::class.java) { putExtra("key_url", photo) }
        assertEquals(screen.getString(R.string.title_preview), screen.supportActionBar!!.title)
        waitUntil { screen.requireViewById<View>(R.id.dot_progress_bar).visibility == View.GONE }
        assertNotNull(screen.requireViewById<ImageView>(R.id.image).drawable)
    }
}

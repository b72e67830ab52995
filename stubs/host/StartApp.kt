// The start command's host: Android here is Robolectric. Starts the stand-in server, then does what
// the device does when the launcher icon is tapped (start the manifest's providers, launch the
// LAUNCHER activity, follow the activity it starts), lets the start run through to the main
// screen, prints the texts the screen shows and saves a screenshot to target/screenshot.png.
// Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
package host

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.startup.InitializationProvider
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import pl.taldedor.droid.R
import pl.taldedor.droid.ui.MainActivity
import pl.taldedor.droid.ui.SplashActivity
import server.StubServer

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val server = StubServer.start(System.getProperty("stub.port", "0").toInt())
        System.setProperty("taldedor.api", server.baseUrl())
        println("Stand-in server: " + server.baseUrl())
        try {
            Robolectric.setupContentProvider(InitializationProvider::class.java, "pl.taldedor.droid.androidx-startup")
            val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
            val next = waitFor { shadowOf(splash).nextStartedActivity }
            check(next.component?.className == MainActivity::class.java.name) { "the splash started $next" }
            val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().visible().get()
            waitFor { main.findViewById<RecyclerView>(R.id.feed_recycler_view)?.adapter?.itemCount?.takeIf { it > 0 } }
            idle()
            val root = main.window.decorView
            println("Screen texts:")
            texts(root).forEach { println("  $it") }
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val file = File("target/screenshot.png")
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screenshot: " + file.absolutePath)
        } finally {
            server.stop()
        }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun <T> waitFor(value: () -> T?): T {
        val end = System.currentTimeMillis() + 30_000
        while (true) {
            idle()
            value()?.let { return it }
            check(System.currentTimeMillis() < end) { "the app did not get there in time" }
            Thread.sleep(20)
        }
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}

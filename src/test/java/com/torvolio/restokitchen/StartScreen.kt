package com.torvolio.restokitchen

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (see README), not a test: `mvn -q test -Dtest=StartScreen`. It starts the
 * stand-ins, launches the manifest's launcher activity under Robolectric, lets the screen load,
 * writes target/start-screen.png and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land")
class StartScreen {
    @Test
    fun start() {
        // backend() also sets kds.api.url, so it has to run before the activity is built and reads
        // that address.
        val backend = StandIn.backend()
        val printer = StandIn("stubs/printer/server.js", "9100")
        try {
            val app = RuntimeEnvironment.getApplication()
            val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
            // first() throws if no activity in this package answers the launcher intent.
            val name = app.packageManager.queryIntentActivities(launch, 0).first().activityInfo.name
            @Suppress("UNCHECKED_CAST")
            val activity = Robolectric.buildActivity(Class.forName(name) as Class<Activity>).setup().get()
            // start.seconds defaults to 6; a value of "10" gives a deadline 10,000 ms from now.
            val deadline = System.currentTimeMillis() + (System.getProperty("start.seconds") ?: "6").toLong() * 1000
            while (System.currentTimeMillis() < deadline) {
                // Each pass runs the main-looper work queued so far, such as delivered network
                // callbacks; the sleep leaves time for background responses to arrive before the
                // next pass.
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(100)
            }
            val root = activity.window.decorView
            // A decor view that was never laid out has zero size, which createBitmap rejects, so
            // each side is raised to at least 1.
            val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            File("target/start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("${activity.javaClass.simpleName} against ${backend.url}, screen in target/start-screen.png:")
            printTexts(root)
        } finally {
            // Stopping in finally keeps the node processes from outliving a failed run.
            printer.stop()
            backend.stop()
        }
    }

    private fun printTexts(view: View) {
        // A hidden or gone view ends the walk for its whole subtree, so its children are not
        // printed even if they are set visible.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println("  [${view.javaClass.simpleName}] ${view.text}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}

/*
 * Walks the app's start-up as a user would and reports what the main screen shows. The environment
 * picker starts the launch screen, which starts either the splash ad, skipped here, or the next
 * screen; the main screen is then driven until its first tab has a view. After three more seconds
 * of main-looper idling, the shown texts are printed depth first and the decor view is drawn into
 * a PNG.
 */
package com.selravik.app

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.selravik.SelectUrlActivity
import com.selravik.app.comm.util.PackageEnv
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/**
 * The README's start command (not a test: `mvn test -Dtest=StartApp`). Starts the stub server, runs
 * the app from its launcher through the launch screen to the main screen, prints the texts it
 * shows and saves a picture of it to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xxhdpi")
class StartApp {

    @Test
    fun start() {
        val server = TestSupport.server()
        println("stub server: " + server.baseUrl())
        val picker = Robolectric.buildActivity(SelectUrlActivity::class.java).setup().get()
        picker.findViewById<View>(R.id.selectUrlProduct).performClick()
        // The environment the picker chose, pointed at the stub server on this machine.
        PackageEnv.setEnvironment(false, server.baseUrl())
        // The launch screen is built from the intent the picker started, as a user's tap would
        // open it.
        val launch = Robolectric.buildActivity(LaunchActivity::class.java, shadowOf(picker).nextStartedActivity).setup().get()
        var next = TestSupport.nextStarted(launch)
        println("launch screen opened " + next.component!!.className)
        if (next.component!!.className == AdActivity::class.java.name) {
            val ad = Robolectric.buildActivity(AdActivity::class.java, next).setup().get()
            ad.findViewById<View>(R.id.adSkip).performClick()
            next = TestSupport.nextStarted(ad)
        }
        // visible() attaches and lays out the window, so the decor view has a size to draw into.
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().visible().get()
        TestSupport.waitFor { main.supportFragmentManager.findFragmentByTag("0")?.view != null }
        val end = System.currentTimeMillis() + 3000
        // Idling on wall-clock time gives work posted after the first tab appeared time to finish
        // before the capture.
        while (System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        val root = main.window.decorView
        println("main screen texts:")
        printTexts(root)
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/start-screen.png")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: " + file.absolutePath)
    }

    private fun printTexts(view: View) {
        // A view that is not shown is skipped with its whole subtree.
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println("  " + view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}

package com.braderio.trailog

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import com.braderio.trailog.data.TrackImportCenter
import java.io.File
import org.junit.Assume.assumeTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start, with Robolectric as its host: `mvn -B test -Dtest=Launch -Dtrailog.start=true`
 * (add `-Dtrailog.open=some/track.gpx` to open a file as another app would). Launches TrailogApp and
 * MainActivity, lets the screen settle, prints the texts on the screen and writes a screenshot of
 * the window to target/screen.png. Skipped unless trailog.start is set.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w393dp-h852dp-xhdpi")
class Launch {
    @Test fun start() {
        // Without -Dtrailog.start=true the test is skipped, so an ordinary test run never launches
        // the app.
        assumeTrue(System.getProperty("trailog.start") == "true")
        val app: TrailogApp = ApplicationProvider.getApplicationContext()
        // The user has answered the location question with yes.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val intent = Intent(app, MainActivity::class.java)
        // ACTION_VIEW with a file Uri is how another app hands over a file. The path is made
        // absolute so a relative one resolves against the working directory.
        System.getProperty("trailog.open")?.let { intent.setAction(Intent.ACTION_VIEW).setData(Uri.fromFile(File(it).absoluteFile)) }
        // setup() takes the activity through create, start and resume, and makes it visible before
        // the first settle.
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        settle()
        screenTexts(activity).forEach(::println)
        // The library that shows an opened file's tracks is a sheet outside this screen: its outcome is printed.
        TrackImportCenter.message.value?.let { println("Import: $it") }
        // Screenshots go to build.dir when the build sets it, otherwise to target.
        val file = File(System.getProperty("build.dir") ?: "target", "screen.png")
        println("Screenshot: ${shot(activity, file)}")
    }

    companion object {
        /** Runs the main looper until imports are done and the screen has had a second to settle. */
        fun settle() {
            // Each round advances looper time by 10 ms, so 200 rounds are at most 2 s. After round
            // 100 (about a second) it stops as soon as no import is running. The sleep gives
            // background import threads real time to post their results.
            repeat(200) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10))
                if (it > 100 && !TrackImportCenter.isImporting.value) return
                Thread.sleep(5)
            }
        }

        /** The texts and descriptions ([in brackets]) of the activity's Compose content, in tree order. */
        fun screenTexts(activity: Activity): List<String> {
            val out = ArrayList<String>()
            fun walk(node: SemanticsNode) {
                node.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text }
                node.config.getOrNull(SemanticsProperties.ContentDescription)?.forEach { out += "[$it]" }
                node.children.forEach(::walk)
            }
            // Each Compose root in the view tree is collected, and the search does not descend
            // below it.
            fun roots(v: View): List<ViewRootForTest> =
                if (v is ViewRootForTest) listOf(v) else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { roots(g.getChildAt(it)) } } ?: emptyList()
            // The unmerged tree lists every text node on its own rather than folded into its
            // clickable parent.
            roots(activity.window.decorView).forEach { walk(it.semanticsOwner.unmergedRootSemanticsNode) }
            return out
        }

        /** Draws the activity's window into [file] as a PNG. */
        fun shot(activity: Activity, file: File): File {
            val root = activity.window.decorView
            // createBitmap throws on a zero width or height, which a window that was never laid
            // out would have.
            val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            file.parentFile?.mkdirs()
            // PNG is lossless, so the quality argument has no effect.
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            return file
        }
    }
}

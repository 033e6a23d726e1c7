/*
 * Holds per-key overrides for visibility, bitmaps, text, text paints, text layouts and custom
 * drawers in plain hash maps. loadImage downloads a bitmap on a worker thread and stores it on the
 * calling thread.
 */
package com.opensource.svgaplayer

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.os.Handler
import android.text.StaticLayout
import android.text.TextPaint
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread

class DynamicItemCache {

    internal var isDirty = false
    val visibilities = HashMap<String, Boolean>()
    val images = HashMap<String, Bitmap>()
    val texts = HashMap<String, String>()
    val textPaints = HashMap<String, TextPaint?>()
    val textLayouts = HashMap<String, StaticLayout?>()
    val drawers = HashMap<String, ((Canvas, Int) -> Boolean)?>()

    fun putImage(bitmap: Bitmap, forKey: String) {
        images[forKey] = bitmap
    }

    fun loadImage(url: String, forKey: String) {
        // Handler() binds to the calling thread's Looper, so loadImage must run on a Looper
        // thread, and the map is written there, not on the worker.
        val handler = Handler()
        thread {
            try {
                (URL(url).openConnection() as? HttpURLConnection)?.let {
                    it.connectTimeout = 20000
                    it.requestMethod = "GET"
                    try {
                        it.connect()
                        val bitmap = it.inputStream.use { stream -> BitmapFactory.decodeStream(stream) }
                        // decodeStream yields null for undecodable data, in which case nothing is
                        // stored.
                        if (bitmap != null) {
                            handler.post {
                                images[forKey] = bitmap
                            }
                        }
                    } finally {
                        it.disconnect()
                    }
                }
            } catch (e: Exception) {
               // Any network or decode failure is only printed; the key keeps whatever image it
               // had.
               e.printStackTrace()
            }
        }
    }

}

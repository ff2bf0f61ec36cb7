/*
 * Opens the system share chooser for plain text or for a file decoded from a data URI, then
 * reports shared=true or false to the activity's sendResult under the request id. Mode 0 shares
 * the joined text and url with a title as subject. Other modes write the asset into a share folder
 * under the cache directory and expose it through a FileProvider URI with read permission granted.
 * Any exception in either branch, such as a failed decode or an unknown provider, becomes
 * shared=false.
 */
package app.paywall

import android.content.Intent
import android.net.Uri
import android.util.Base64

import androidx.core.content.FileProvider

import com.rstream.learndrawing.MainActivity
import com.rstream.learndrawing.R

import java.io.File
import java.io.FileOutputStream

import org.json.JSONObject

/** Shares text or a data-URI asset through the system share sheet and
 *  sends {shared} back for the request. */
class ShareRunnable(
    private val activity: MainActivity,
    private val requestId: Int,
    private val payload: JSONObject,
    private val mode: Int, // 0 = text, anything else = data-URI asset
) : Runnable {

    override fun run() {
        when (mode) {
            // ── Text: joins text and url and opens the share sheet
            0 -> {
                val out = try {
                    // Empty parts are dropped before joining, so text alone gives no trailing
                    // newline and two empty fields give an empty body.
                    val body = listOf(payload.optString("text"), payload.optString("url"))
                        .filter { it.isNotEmpty() }.joinToString("\n")
                    val send = Intent(Intent.ACTION_SEND)
                        .setType("text/plain")
                        .putExtra(
                            Intent.EXTRA_SUBJECT,
                            payload.optString("title", activity.getString(R.string.app_name)),
                        )
                        .putExtra(Intent.EXTRA_TEXT, body)
                    // The title falls back to the app name string and serves as both subject and
                    // chooser title.
                    activity.startActivity(
                        Intent.createChooser(
                            send,
                            payload.optString("title", activity.getString(R.string.app_name)),
                        )
                    )
                    // true only means the chooser was started, not that the user finished a share.
                    JSONObject().put("shared", true)
                } catch (e: Exception) {
                    JSONObject().put("shared", false)
                }
                activity.sendResult(requestId, out)
            }

            // ── Asset: decode data-URI → cache → FileProvider → share sheet.
            else -> {
                val out = try {
                    val data = payload.optString("data")
                    // Group 1 takes the MIME type up to the first ';' or ','; any parameters
                    // before ';base64,' are skipped, and group 2 is the rest, with DOT_MATCHES_ALL
                    // so payloads with newlines still match. For example
                    // data:image/png;charset=x;base64,AAA gives image/png and AAA.
                    val match = Regex(
                        "^data:([^;,]*)[^,]*;base64,(.*)$",
                        RegexOption.DOT_MATCHES_ALL,
                    ).find(data)
                    // An empty MIME in the URI, or no match at all, falls back to the mime field
                    // and then to image/svg+xml.
                    val mime = match?.groupValues?.get(1)
                        ?.takeIf { it.isNotEmpty() }
                        ?: payload.optString("mime", "image/svg+xml")
                    // Substring checks run in order, so a MIME containing png maps to png first;
                    // unknown types get the img extension.
                    val ext = when {
                        mime.contains("png") -> "png"
                        mime.contains("jpeg") || mime.contains("jpg") -> "jpg"
                        mime.contains("svg") -> "svg"
                        mime.contains("webp") -> "webp"
                        mime.contains("gif") -> "gif"
                        else -> "img"
                    }
                    // Every character outside letters, digits, dot, underscore and hyphen becomes
                    // '-', so a '/' turns into '-' and the name stays one path segment.
                    val base = payload.optString("filename", "learn-drawing-proof")
                        .replace(Regex("[^A-Za-z0-9._-]"), "-")
                    // The last extension is replaced by one from the MIME type: photo.svg with
                    // image/png becomes photo.png, and a name with no dot is kept whole before the
                    // extension is added.
                    val fname = base.substringBeforeLast('.') + "." + ext
                    val dir = File(activity.cacheDir, "share").apply { mkdirs() }
                    // A repeated file name overwrites the earlier file in the cache.
                    val file = File(dir, fname)
                    // The base64 payload is decoded before the file is
                    // opened, so invalid base64 throws without touching it.
                    // Without a data-URI the raw text is written instead.
                    if (match != null) {
                        val bytes = Base64.decode(match.groupValues[2], Base64.DEFAULT)
                        file.writeBytes(bytes)
                    } else {
                        // Without a match the raw data string is written as UTF-8 text, while the
                        // MIME still comes from the mime field.
                        FileOutputStream(file).use { os ->
                            os.write(data.toByteArray(Charsets.UTF_8))
                        }
                    }
                    // The authority is the package name plus .fileprovider; if no declared
                    // provider matches it, getUriForFile throws and the result is shared=false.
                    val uri: Uri = FileProvider.getUriForFile(
                        activity,
                        activity.packageName + ".fileprovider",
                        file,
                    )
                    // The read-grant flag lets the receiving app open the content URI.
                    val send = Intent(Intent.ACTION_SEND)
                        .setType(mime)
                        .putExtra(Intent.EXTRA_STREAM, uri)
                        .putExtra(Intent.EXTRA_TEXT, payload.optString("text"))
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    activity.startActivity(
                        Intent.createChooser(
                            send,
                            payload.optString("title", activity.getString(R.string.app_name)),
                        )
                    )
                    JSONObject().put("shared", true)
                } catch (e: Exception) {
                    JSONObject().put("shared", false)
                }
                // Sent once the chooser call returns or fails, whatever the outcome.
                activity.sendResult(requestId, out)
            }
        }
    }
}

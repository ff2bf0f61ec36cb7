// Stand-in for AndroidX's FileProvider: shares files of the cache dir through content:// URIs.
package androidx.core.content

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.webkit.MimeTypeMap

import java.io.File

class FileProvider : ContentProvider() {

    override fun onCreate(): Boolean = true

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(File(context!!.cacheDir, uri.path!!), ParcelFileDescriptor.MODE_READ_ONLY)

    override fun getType(uri: Uri): String =
        MimeTypeMap.getSingleton().getMimeTypeFromExtension(File(uri.path!!).extension) ?: "application/octet-stream"

    /**
     * Always null here, whereas AndroidX's FileProvider answers with a cursor holding the file's
     * display name and size.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?): Int = 0

    override fun delete(uri: Uri, selection: String?, args: Array<String>?): Int = 0

    companion object {
        /** The content:// URI of a file under the cache dir, for the provider of [authority]. */
        fun getUriForFile(context: Context, authority: String, file: File): Uri = Uri.Builder()
            .scheme("content")
            .authority(authority)
            .path(file.canonicalFile.relativeTo(context.cacheDir.canonicalFile).path)
            .build()
    }
}

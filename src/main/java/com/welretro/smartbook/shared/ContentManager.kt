/*
 * Copies the document behind a content URI into a local file named after its display name.
 * importContent reads the name through the content resolver, gets the target File from the
 * caller's destination function, and streams the bytes through copy. The cursor and input stream
 * are closed whatever happens.
 */
package com.welretro.smartbook.shared

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.OpenableColumns
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

object ContentManager {
    fun importContent(uri: Uri, context: Context, destination: (String) -> File): File? {
        val returnCursor: Cursor? = context.contentResolver.query(uri, null, null, null, null)
        var file: File? = null
        var inputStream: InputStream? = null
        try {
            val nameIndex = returnCursor?.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            if (returnCursor?.moveToFirst() == true) {
                // Only the last path segment of the display name is kept, and empty, "." or ".."
                // names are rejected, so destination always receives a plain file name.
                val fileName = returnCursor.getString(nameIndex!!)
                        ?.let { File(it).name }
                        ?.takeIf { it.isNotEmpty() && it != "." && it != ".." }
                if (fileName != null) {
                    file = destination.invoke(fileName)
                    inputStream = context.contentResolver.openInputStream(uri)
                    if (inputStream != null) {
                        copy(inputStream, file)
                    }
                }
            }
        } finally {
            returnCursor?.close()
            inputStream?.close()
        }
        return file
    }

    fun copy(inputStream: InputStream, file: File) {
        // With this 1 MiB buffer, a 2.5 MiB source takes three writes before read returns -1.
        val buffer = ByteArray(1024 * 1024)
        var outputStream: FileOutputStream? = null
        try {
            outputStream = FileOutputStream(file)
            while (true) {
                val read = inputStream.read(buffer)
                if (read <= 0) break
                outputStream.write(buffer, 0, read)
            }
        } finally {
            outputStream?.close()
        }
    }
}

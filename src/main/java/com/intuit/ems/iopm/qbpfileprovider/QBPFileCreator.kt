/*
 * Writes downloaded bytes to a named file in the app's external Downloads folder on a background
 * thread, then reports success as a Boolean. createFileFromResponse resolves the folder and hands
 * off to writeFile, which checks storage, creates the folder, writes the bytes and calls the
 * callback exactly once, on the worker thread.
 */
package com.intuit.ems.iopm.qbpfileprovider

import android.content.Context
import android.os.Environment
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

class QBPFileCreator {

    fun createFileFromResponse(
            context: Context,
            responseBytes: ByteArray?,
            fileName: String,
            onPostFileCreation: (Boolean) -> Unit) {

        // If this folder resolves to null, no thread starts and the callback is never invoked.
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
        if(dir != null) {
            Thread(Runnable { writeFile(dir, fileName, responseBytes, onPostFileCreation) }, "CreateFileFromResponse").start()
        }
    }

    companion object {
        fun writeFile(dirs: File, fileName: String, responseBytes: ByteArray?, onPostFileCreation: (Boolean) -> Unit) {
            if (Environment.MEDIA_MOUNTED != Environment.getExternalStorageState()) {
                onPostFileCreation(false)
                return
            } else if (!dirs.exists() && !dirs.mkdirs()) {
                onPostFileCreation(false)
                return
            }
            val path = File(dirs, fileName)
            // Null bytes give false without touching the disk. An IOException deletes any partial
            // file and gives false. An existing file with the same name is overwritten.
            val written = try {
                if (responseBytes != null) {
                    val fOut: OutputStream = FileOutputStream(path)
                    fOut.use {
                        fOut.write(responseBytes)
                        fOut.flush()
                    }
                    true
                } else {
                    false
                }
            } catch (e: IOException) {
                path.delete()
                false
            }
            onPostFileCreation(written)
        }
    }
}

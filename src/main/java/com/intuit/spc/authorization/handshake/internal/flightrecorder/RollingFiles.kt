/*
 * Writes bytes to a fixed set of numbered files, where index 0 is always the newest, and rotates
 * them when the next write would pass the size limit. appendBytes checks the current size, and
 * rotate deletes the highest index and shifts each other file up one. Appending and reading are
 * synchronized on the instance, but delete is not.
 */
package com.intuit.spc.authorization.handshake.internal.flightrecorder

import java.io.File

class RollingFiles(
    val basePath: String,
    val suffix: String,
    val numberOfFiles: Int,
    val maxFileSizeInBytes: Int
) {
    private var files: List<File> = createFileList()
    private val currentFile: File
        get() = files.first()

    private fun createFileList(): List<File> = (0 until numberOfFiles).map {
        File("$basePath$it$suffix.txt")
    }

    // Drops the oldest file and shifts every other file one slot back.
    private fun rotate() {
        val filesReversed = files.reversed()
        if (filesReversed.first().exists()) {
            filesReversed.first().delete()
        }

        // With four files the reversed pairs are (3,2), (2,1), (1,0), so file 2 becomes 3, 1
        // becomes 2 and 0 becomes 1, which leaves file 0 free.
        filesReversed.windowed(2).forEach { (destFile, sourceFile) ->
            if (sourceFile.exists()) {
                sourceFile.renameTo(destFile)
            }
        }
        files = createFileList()
    }

    private fun rotateIfNeeded(numberOfBytesToWrite: Int) {
        val currentFileSize = currentFile.length()

        // A single write larger than the limit still goes into a freshly emptied file 0.
        if (currentFileSize + numberOfBytesToWrite > maxFileSizeInBytes) {
            rotate()
        }
    }

    fun delete() {
        files.forEach {
            it.delete()
        }
    }

    @Synchronized
    fun appendBytes(bytes: ByteArray) {
        rotateIfNeeded(bytes.size)

        currentFile.appendBytes(bytes)
    }

    @Synchronized
    fun getFilenamesAndBytes(): List<Pair<String, ByteArray?>> {
        return files.map { file ->
            file.name to if (file.exists()) file.readBytes() else null
        }
    }
}

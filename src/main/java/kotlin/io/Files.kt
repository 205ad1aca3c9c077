package kotlin.io

import java.io.File
import java.nio.charset.Charset

/**
 * Reads the file content as a list of lines.
 *
 * @param charset character set to use.
 * By default uses UTF-8 charset.
 * @return the list of all lines.
 */
public inline fun File.readLines(charset: Charset = Charsets.UTF_8): List<String> {
    // Delegates to the file facade, so the charset default is resolved here at the call site; the
    // whole file is held in memory as one list.
    return FilesKt__FileReadWriteKt.readLines(this, charset)
}

/**
 * Reads the file content as a text and returns it as a [String].
 *
 * @param charset character set to use.
 * By default uses UTF-8 charset.
 * @return the file content as [String].
 */
public inline fun File.readText(charset: Charset = Charsets.UTF_8): String {
    return FilesKt__FileReadWriteKt.readText(this, charset)
}

/**
 * Copies this file to the specified destination [target] file.
 *
 * @param overwrite `true` if the destination file can be overwritten, `false` opposite way.
 * @param bufferSize the buffer size to use when copying.
 */
public inline fun File.copyTo(target: File,
                              overwrite: Boolean = false, bufferSize: Int = DEFAULT_BUFFER_SIZE)
            : File {
    // Without overwrite, an existing target makes the copy fail rather than being replaced;
    // bufferSize sets the chunk size of each read.
    return FilesKt__UtilsKt.copyTo(this, target, overwrite, bufferSize)
}

/**
 * Deletes this file with all its children.
 * @return `true` if the file has been successfully deleted, `false` otherwise.
 */
public inline fun File.deleteRecursively(): Boolean {
    // The result is the only failure signal, since false is returned instead of an exception.
    return FilesKt__UtilsKt.deleteRecursively(this)
}

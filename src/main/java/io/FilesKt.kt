package io

import java.io.File

/**
 * Only the last dot splits: "a.tar.gz" gives "a.tar", and a name without a dot is returned whole.
 */
@JvmName("getNameWithoutExtensionFile")
fun File.getNameWithoutExtension(): String = name.substringBeforeLast('.')

/**
 * An absolute relative path is returned unchanged. Otherwise one separator is added unless the
 * base is empty or already ends with one: "a" and "b" give "a/b", and "/" and "b" give "/b".
 */
fun File.resolveFile(relative: File): File =
    if (relative.isAbsolutePath) relative else File(this.toString() + if (this.toString().isEmpty() || this.toString().endsWith(File.separatorChar)) relative else "${File.separatorChar}$relative")

fun File.resolveString(relative: String): File = resolveFile(File(relative))

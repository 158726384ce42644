/*
 * File-system helpers on top of the FileSystem abstraction. One makes sure a path exists by
 * opening a sink on it. The other empties a directory tree depth first, deleting each child after
 * its own children. Both work only through the methods of the FileSystem they are given.
 */
package app.images;

import files.FileMetadata;
import app.images.FileSystem;
import files.Path;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public abstract class FileSystemKt {
    public static final void createDirectories(final FileSystem fileSystem, final Path path) {
        // An existing path is left alone. A missing one gets a sink opened and closed at once,
        // with any close error ignored.
        if (!fileSystem.exists(path)) {
            BitmapCacheUtils.closeQuietly(fileSystem.sink(path));
        }
    }

    /**
     * Deletes everything under path but not path itself. A path whose listing reports
     * FileNotFoundException returns quietly.
     */
    public static final void deleteRecursively(final FileSystem fileSystem, final Path path) {
        try {
            final List children;
            try {
                children = fileSystem.list(path);
            } catch (final FileNotFoundException e) {
                return;
            }
            final Iterator iterator = children.iterator();
            // Only the first failure is rethrown once all children were tried
            IOException ex = null;
            FileMetadata metadata;
            while (iterator.hasNext()) {
                final Path child = (Path) iterator.next();
                try {
                    metadata = fileSystem.metadata(child);
                    // A subdirectory is emptied first, so the delete that follows is applied to an
                    // empty directory.
                    if (metadata.isDirectory()) {
                        deleteRecursively(fileSystem, child);
                    }
                    fileSystem.delete(child);
                } catch (final IOException error) {
                    if (ex == null) {
                        ex = error;
                    }
                }
            }
            if (ex == null) {
                return;
            }
            // Reached only after every child was tried.
            throw ex;
        } catch (final Throwable thrown) {
            // Whatever was thrown, checked or not, leaves unwrapped, so callers see the original
            // exception even though none is declared.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}

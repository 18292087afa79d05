/*
 * Forwards file operations to the wrapped file system and changes three of them. Listings come
 * back as a sorted copy, and metadata carrying a symlink target is rebuilt as a new object.
 * Appending first creates any missing ancestor directories.
 */
package fs.forwarding

import filesystem.DelegateFileSystem
import filesystem.FileHandle
import filesystem.FileMetadata
import filesystem.FileSystem
import filesystem.Path
import filesystem.Sink
import filesystem.Source

/**
 * A file system that forwards calls to [delegate]. Appending sinks create missing parent directories first.
 */
public class ForwardingFileSystem(
  delegate: DelegateFileSystem,
) : FileSystem() {
  public val delegate: FileSystem = delegate

  override fun createDirectory(dir: Path) {
    delegate.createDirectory(dir)
  }

  override fun delete(path: Path) {
    delegate.delete(path)
  }

  /**
   * Copies the list before sorting, so the list the delegate returned is never modified.
   */
  override fun list(dir: Path): List<Path> = ArrayList<Path>(delegate.list(dir)).apply { sort() }

  override fun metadataOrNull(path: Path): FileMetadata? {
    return delegate.metadataOrNull(path)?.run {
      val symlinkTarget = symlinkTarget
      // Only metadata with a symlink target is copied field by field; all other metadata is
      // returned as the delegate produced it.
      if (symlinkTarget != null) {
        return FileMetadata(
          isRegularFile = isRegularFile,
          isDirectory = isDirectory,
          symlinkTarget = symlinkTarget,
          size = size,
          createdAtMillis = createdAtMillis,
          lastModifiedAtMillis = lastModifiedAtMillis,
          lastAccessedAtMillis = lastAccessedAtMillis,
          extras = extras,
        )
      }

      return this
    }
  }

  override fun openReadOnly(file: Path): FileHandle = delegate.openReadOnly(file)

  override fun sink(file: Path): Sink = delegate.sink(file)

  override fun appendingSink(file: Path): Sink {
    val parent = file.parent
    if (parent != null) {
      // Collect the missing ancestors, outermost first, and create them in order.
      val directories = ArrayDeque<Path>()
      var dir: Path? = parent
      // Walks up until it finds an existing directory or runs out of parents. For a/b/c.txt with
      // only a present, the deque holds a/b, which is created before the sink opens.
      while (dir != null && !exists(dir)) {
        directories.addFirst(dir)
        dir = dir.parent
      }
      for (directory in directories) {
        delegate.createDirectory(directory)
      }
    }
    return delegate.appendingSink(file)
  }

  override fun atomicMove(source: Path, target: Path) {
    delegate.atomicMove(source, target)
  }

  override fun source(file: Path): Source = delegate.source(file)

  override fun toString(): String = "${this::class.simpleName}($delegate)"
}

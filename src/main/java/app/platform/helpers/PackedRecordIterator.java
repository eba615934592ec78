/*
 * Reads records one at a time from a seekable data source, from readOffset up to fileSize. Each
 * read seeks to the saved offset while holding a lock on the source, parses one record, and stores
 * the new position, so each read resumes where the previous one ended. hasNext reads ahead into
 * pending. END_MARKER records that the end was reached, and after that hasNext returns false.
 */
package app.platform.helpers;

import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public class PackedRecordIterator implements Iterator<Record>, Closeable, AdMarker {

  public static final Record END_MARKER = new EndRecord();

  public RecordParser source;
  public DataSource file;
  public Record pending = null;

  public long readOffset = 0L;
  public long fileSize = 0L;

  public final List<Record> cache = new ArrayList<Record>();

  static  {
    Logs.forClass(PackedRecordIterator.class);
  }
  @Override
  public final Record next() {
    // A record that hasNext has read ahead is returned first and cleared, so it is not handed out
    // twice.
    if (pending != null && pending != END_MARKER) {
      Record result = pending;
      pending = null;
      return result;
    } else if (file == null || readOffset >= fileSize) {
      // we have reached end of file
      this.pending = END_MARKER;
      throw new NoSuchElementException();
    }

    try {
      // Seeking and parsing share the source's position, so both run under its lock and the new
      // position is read back before the lock is released.
      synchronized (file) {
        file.seek(readOffset);
        // source must hold a DefaultRecordParser, because it is cast before parsing.
        Record next = ((DefaultRecordParser) this.source).parse(file, this);
        readOffset = file.position();
        return next;
      }
    } catch (EOFException e) {
      // end of data, reported as no further element
    } catch (IOException e) {
    }

    // EOFException and other IOExceptions end iteration like reaching fileSize, but pending is not
    // set here.
    throw new NoSuchElementException();
  }

  @Override
  public final boolean hasNext() {
    if (pending == END_MARKER) {
      return false;
    } else if (pending != null) {
      return true;
    } else {
      try {
        // Reads ahead by calling next; the record waits in pending until next returns it.
        pending = next();
        return true;
      } catch (NoSuchElementException e) {
        // we have reached end of file
        pending = END_MARKER;
        return  false;
      }
    }
  }

  @Override
  public final void remove() {
    throw new UnsupportedOperationException();
  }

  @Override
  public String toString() {
    StringBuilder b = new StringBuilder();
    b.append(getClass().getSimpleName());
    b.append("[");
    for (int i = 0; i < cache.size(); i++) {
      if (i > 0) {
        b.append(";");
      }
      b.append(cache.get(i).toString());
    }
    b.append("]");
    return b.toString();
  }

  /** {@inheritDoc}. */
  @Override
  public void close() {

  }

  /**
   * Returns the cached records, or a list view over them that keeps reading from this iterator
   * while the source is not yet exhausted.
   */
  public final List<Record> cachedView() {
    // Exhaustion is read from pending being END_MARKER. next sets it at fileSize, and hasNext sets
    // it on any NoSuchElementException.
    if (this.file == null || this.pending == END_MARKER) {
      return cache;
    }
    return new LazyRecordList<Record>(cache, this);
  }


}

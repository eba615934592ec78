package app.platform.helpers;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A {@link ByteSequence} made of a left and a right part. It caches the left length, the total
 * length and the tree depth.
 */
public final class ConcatByteString extends ByteSequence {
  /**
   * Indexes below leftLength are served by left; the rest go to right after subtracting
   * leftLength.
   */
  public final ByteSequence left;
  public final ByteSequence right;
  public final int leftLength;
  public final int totalLength;
  public final int depth;

  public ConcatByteString(ByteSequence left, ByteSequence right) {
    this.left = left;
    this.right = right;
    this.leftLength = left.size();
    // Both sizes are read once here, so the parts are expected not to change size afterwards.
    this.totalLength = right.size() + leftLength;
    // One more than the deeper child, so a node over two depth-0 parts has depth 1.
    this.depth = Math.max(left.treeDepth(), right.treeDepth()) + 1;
  }

  /**
   * Concatenates the two {@link ByteSequence}s, appending {@code right} to (the tail-end of) {@code
   * left}.
   *
   * @return a new {@link ArrayByteSequence} holding a copy of the bytes of both parts.
   */
  public static ByteSequence concat(ByteSequence left, ByteSequence right) {
    int leftSize = left.size();
    int rightSize = right.size();
    int originalSize = leftSize + rightSize;
    // One array holds both parts. For a 3-byte left and a 2-byte right it is 5 bytes long, and
    // right lands at offset 3.
    byte[] bytes = new byte[originalSize];
    ByteSequence.checkRange(0, leftSize, left.size());
    ByteSequence.checkRange(0, leftSize + 0, originalSize);
    // Empty parts are skipped, so no copy is made for a zero length.
    if (leftSize > 0) {
      left.copyTo(bytes, 0, 0, leftSize);
    }
    ByteSequence.checkRange(0, rightSize, right.size());
    ByteSequence.checkRange(leftSize, originalSize, originalSize);
    if (rightSize > 0) {
      right.copyTo(bytes, 0, leftSize, rightSize);
    }
    return new ArrayByteSequence(bytes);
  }

  /**
   * For a balanced tree of a given depth, the minimum length it must have. The last entry caps
   * the table at {@link Integer#MAX_VALUE}.
   */
  public static final int FIBONACCI_SIZES[] = {
      1, 1, 2, 3, 5, 8, 13, 21, 34, 55, 89, 144, 233, 377, 610, 987, 1597, 2584, 4181,
      6765, 10946, 17711, 28657, 46368, 75025, 121393, 196418, 317811, 514229, 832040, 1346269,
      2178309, 3524578, 5702887, 9227465, 14930352, 24157817, 39088169, 63245986, 102334155,
      165580141, 267914296, 433494437, 701408733, 1134903170, 1836311903, Integer.MAX_VALUE
  };

  /**
   * Returns the entry of {@link #FIBONACCI_SIZES} at the given depth, or {@link Integer#MAX_VALUE}
   * past the end of the table.
   */
  public static int fibonacciAt(int i) {
    // Depths past the table need Integer.MAX_VALUE bytes, so such a tree is balanced only at that
    // exact length.
    return i < FIBONACCI_SIZES.length ? FIBONACCI_SIZES[i] : Integer.MAX_VALUE;
  }

  @Override
  public final CodedInput newCodedInput() {
    // Collect the buffers of all non-empty leaves, left to right.
    ArrayList<ByteBuffer> byteStrings = new ArrayList<>();
    // Stack of nodes whose right subtree is still to be visited, sized to the tree depth.
    ArrayDeque<ConcatByteString> workQueue = new ArrayDeque<>(depth);
    workQueue.push(this);
    // Walk down the left spine to the first leaf, pushing each node passed.
    ByteSequence next = left;
    while (next instanceof ConcatByteString) {
      ConcatByteString concat = (ConcatByteString) next;
      workQueue.push(concat);
      next = concat.left;
    }
    // The first leaf is added even when it is empty; later empty leaves are skipped by the loop
    // below.
    LeafByteSequence leaf = (LeafByteSequence) next;
    while (leaf != null) {
      if (leaf == null) {
        throw new NoSuchElementException();
      }
      LeafByteSequence nextRight;
      do {
        if (workQueue.isEmpty()) {
          nextRight = null;
          break;
        }
        // Take the nearest pending right subtree and descend its left spine to its first leaf.
        ByteSequence right = workQueue.pop().right;
        while (right instanceof ConcatByteString) {
          ConcatByteString concat = (ConcatByteString) right;
          workQueue.push(concat);
          right = concat.left;
        }
        nextRight = (LeafByteSequence) right;
      } while (nextRight.size() == 0);
      // The current leaf is added only after the next one is found, keeping buffers in
      // left-to-right order.
      byteStrings.add(leaf.asByteBuffer());
      leaf = nextRight;
    }

    // Flags of the buffer kinds present: 1 array-backed, 2 direct, 4 any other.
    int capacity = 0;
    int allocatedSize = 0;
    for (ByteBuffer byteString : byteStrings) {
      allocatedSize += byteString.remaining();
      if (byteString.hasArray()) {
        capacity |= 1;
      } else if (byteString.isDirect()) {
        // hasArray is false
        capacity |= 2;
      } else {
        // hasArray and isDirect are both false
        capacity |= 4;
      }
    }

    // The list-based input is used only when every buffer is direct; any array-backed or other
    // buffer goes through the stream.
    if (capacity == 2) {
      // Only direct buffers are present.
      return new BufferListCodedInput(byteStrings, allocatedSize);
    } else {
      return new StreamCodedInput(new BufferListInputStream(byteStrings));
    }
  }

  @Override
  public final ByteIterator byteIterator() {
    return new ConcatByteIterator(this);
  }


  @Override
  public final Iterator iterator() {
    return new ConcatByteIterator(this);
  }

  @Override
  public final boolean equals(Object other) {
    if (other == this) {
      return true;
    }
    if (!(other instanceof ByteSequence)) {
      return false;
    }

    boolean result = true;
    ByteSequence otherByteString = (ByteSequence) other;
    // Different lengths can never be equal, so no bytes are read.
    if (this.totalLength != otherByteString.size()) {
      return false;
    }
    // Two empty sequences are equal.
    if (this.totalLength == 0) {
      return true;
    }
    // Both lengths are non-zero here; differing cached hashes mean different contents.
    int thisHash = this.hash;
    int thatHash = otherByteString.hash;
    // Zero counts as a hash not yet computed, so hashes are compared only when both are non-zero.
    if (thisHash != 0 && thatHash != 0 && thisHash != thatHash) {
      return false;
    }
    // Walks the leaves of both trees in step, since leaf boundaries need not line up.
    PieceIterator ourItr = new PieceIterator(this, null);
    LeafByteSequence ourString = ourItr.next();
    PieceIterator theirItr = new PieceIterator(otherByteString, null);
    LeafByteSequence theirString = theirItr.next();
    int ourBytesUsed = 0;
    int theirBytesUsed = 0;
    int compared = 0;
    while (true) {
      int ourBytesLeft = ourString.size() - ourBytesUsed;
      int theirBytesLeft = theirString.size() - theirBytesUsed;
      // Compare only the run both current leaves still hold. For 4 bytes left in ours and 6 in
      // theirs, 4 are compared and their offset moves to 4.
      int bytesToCompare = Math.min(ourBytesLeft, theirBytesLeft);
      // equalsRange is called on the leaf read from its start, with the other's offset passed in;
      // when neither offset is zero, ours is passed with its offset.
      boolean stillEqual =
          (ourBytesUsed == 0)
              ? ourString.equalsRange(theirString, theirBytesUsed, bytesToCompare)
              : theirString.equalsRange(ourString, ourBytesUsed, bytesToCompare);
      if (!stillEqual) {
        result = false;
        break;
      }
      compared += bytesToCompare;
      // Stops once every byte is matched; comparing past the total length means the leaf sizes
      // disagree with the cached length.
      if (compared >= this.totalLength) {
        if (compared == this.totalLength) {
          break;
        }
        throw new IllegalStateException();
      }
      // A leaf that is used up is replaced by the next one from its iterator; otherwise its offset
      // moves forward.
      if (bytesToCompare == ourBytesLeft) {
        ourBytesUsed = 0;
        ourString = ourItr.next();
      } else {
        ourBytesUsed += bytesToCompare;
      }
      if (bytesToCompare == theirBytesLeft) {
        theirBytesUsed = 0;
        theirString = theirItr.next();
      } else {
        theirBytesUsed += bytesToCompare;
      }
    }
    return result;
  }

  @Override
  public final byte byteAt(int index) {
    // Find the relevant piece by recursive descent
    ByteSequence.checkIndex(index, this.totalLength);
    return byteAtUnchecked(index);
  }

  /**
   * Gets the byte at the given index, without any bounds checking.
   *
   * <p>This method is inherently unsafe and should only be used internally when the caller can
   * assure the index is in range.
   */
  @Override
  public final byte byteAtUnchecked(int index) {
    // With leftLength 5, index 7 reads index 2 of right.
    if (index < leftLength) {
      return left.byteAtUnchecked(index);
    } else {
      return right.byteAtUnchecked(index - leftLength);
    }
  }

  @Override
  public final void copyTo(byte[] target, int sourceOffset, int targetOffset, int numberToCopy) {
    // A range wholly inside one part goes to that part alone.
    if (sourceOffset + numberToCopy <= leftLength) {
      left.copyTo(target, sourceOffset, targetOffset, numberToCopy);
    } else if (sourceOffset >= leftLength) {
      right.copyTo(target, sourceOffset - leftLength, targetOffset, numberToCopy);
    } else {
      // Spanning range: with leftLength 5, offset 3 and 4 bytes, 2 come from left and 2 from
      // right, written at targetOffset + 2.
      int leftLength = this.leftLength - sourceOffset;
      left.copyTo(target, sourceOffset, targetOffset, leftLength);
      right.copyTo(target, 0, targetOffset + leftLength, numberToCopy - leftLength);
    }
  }

  @Override
  public final int size() {
    return totalLength;
  }

  @Override
  public final int treeDepth() {
    return depth;
  }

  @Override
  public final boolean isBalanced() {
    // The tree counts as balanced when it is at least the table entry for its depth long; depth 4
    // needs 5 bytes.
    return this.totalLength >= fibonacciAt(depth);
  }

  @Override
  public final ByteSequence substring(int beginIndex, int endIndex) {
    int validEndIndex = ByteSequence.checkRange(beginIndex, endIndex, totalLength);
    ByteSequence result;

    if (validEndIndex == 0) {
      result = ByteSequence.EMPTY;
    } else if (validEndIndex == totalLength) {
      result = this;
    } else {
      // A range inside one part is delegated to it without adding a new node.
      if (endIndex <= leftLength) {
        // Substring on the left
        return this.left.substring(beginIndex, endIndex);
      } else if (beginIndex >= leftLength) {
        // Substring on the right
        return right.substring(beginIndex - leftLength, endIndex - leftLength);
      } else {
        // Split substring that spans both left and right
        ByteSequence left =
            this.left.substring(beginIndex, this.left.size());
        ByteSequence right = this.right.substring(0, endIndex - leftLength);
        // A range over the boundary joins the tail of left and the head of right in a new node.
        result = new ConcatByteString(left, right);
      }
    }

    return result;
  }

  @Override
  public final void writeTo(ByteSink output) {
    // Left is written first so the output keeps byte order.
    left.writeTo(output);
    right.writeTo(output);
  }

  @Override
  public final String toString(Charset charset) {
    return new String(toByteArray(), charset);
  }

  @Override
  public final boolean isValidUtf8() {
    // The state left by the left part carries into the right, so a character split across the
    // boundary is checked as one; 0 at the end means no character is left open.
    int leftPartial = left.partialIsValidUtf8(0, 0, leftLength);
    int state = right.partialIsValidUtf8(leftPartial, 0, right.size());
    return state == 0;
  }

  @Override
  public final int partialIsValidUtf8(int state, int offset, int length) {
    int toIndex = offset + length;
    int result;

    if (toIndex <= leftLength) {
      result = this.left.partialIsValidUtf8(state, offset, length);
    } else if (offset >= leftLength) {
      result = this.right.partialIsValidUtf8(state, offset - leftLength, length);
    } else {
      // Splits the range at the boundary and feeds the left part's state into the right part.
      int leftLength = this.leftLength - offset;
      state = left.partialIsValidUtf8(state, offset, leftLength);
      result = this.right.partialIsValidUtf8(state, 0, length - leftLength);
    }

    return result;
  }

  @Override
  public final int partialHash(int h, int offset, int length) {
    int toIndex = offset + length;
    int result;

    if (toIndex <= leftLength) {
      result =
          this.left.partialHash(h, offset, length);
    } else if (offset >= leftLength) {
      result = this.right.partialHash(h, offset - leftLength, length);
    } else {
      // The hash over the left piece seeds the hash over the right piece, so the result matches
      // hashing the range in one pass.
      int leftLength = this.leftLength - offset;
      h = left.partialHash(h, offset, leftLength);
      result = this.right.partialHash(h, 0, length - leftLength);
    }

    return result;
  }
}

/*
 * Collects strings in a non-blocking queue alongside an atomic running character count, then
 * streams them to a Writer through a caller-supplied char array. append can run from many threads;
 * writeTo walks the queue's weakly consistent iterator, so chunks appended during a write may or
 * may not be included.
 */
package com.evvenix.component;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程安全的Write
 */
public class ChunkedBuffer implements Iterable<String> {
  private ConcurrentLinkedQueue<String> chunks = null;
  private AtomicInteger totalLength = null;

  public ChunkedBuffer() {
    chunks = new ConcurrentLinkedQueue<String>();
    totalLength = new AtomicInteger(0);
  }

  /**
   * @return 返回总的字符长度
   */
  public int append(String str) {
    int len = str.length();
    chunks.add(str);
    return totalLength.addAndGet(len);
  }

  /**
   * Returns silently when writer or buf is null or buf is empty; exceptions from the writer are
   * printed, not thrown.
   */
  public void writeTo(Writer writer, char[] buf) throws IOException {
    if (writer == null || buf == null || buf.length == 0) {
      return;
    }

    int size = buf.length;
    try {
      Iterator<String> it = iterator();
      int bufIndex = 0;
      int remain = size;
      while (it.hasNext()) {
        String str = it.next();
        int len = str.length();
        int offset = 0;

        // Splits each chunk across buffer fills: with a 4-char buf and chunks "abc" and "defgh",
        // it writes "abcd", then "efgh", leaving nothing for the trailing partial write.
        while (len > 0) {
          int round = remain;

          if (round > len) {
            round = len;
          }

          str.getChars(offset, offset + round, buf, bufIndex);
          remain -= round;
          bufIndex += round;
          len -= round;
          offset += round;

          // Flush if necessary
          if (remain == 0) {
            writer.write(buf, 0, size);
            bufIndex = 0;
            remain = size;
          }
        }
      }
      if (bufIndex > 0) {
        writer.write(buf, 0, bufIndex);
      }
      writer.flush();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public int getLength() {
    return totalLength.get();
  }

  public void clear() {
    chunks.clear();
    totalLength.set(0);
  }

  @Override
  public Iterator<String> iterator() {
    return chunks.iterator();
  }
}

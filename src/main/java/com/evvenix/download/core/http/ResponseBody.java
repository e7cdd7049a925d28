/*
 * Wraps a stream and adds up the bytes returned by its array reads.
 */
package com.evvenix.download.core.http;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Response body stream that counts the bytes read.
 */
public class ResponseBody extends FilterInputStream {
    private long count;

    public ResponseBody(InputStream in) {
        super(in);
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int n = super.read(buffer, offset, length);
        // End of stream returns -1 and an empty read returns 0, so neither changes the count;
        // FilterInputStream's read(byte[]) calls this method and is counted too.
        if (n > 0) {
            count += n;
        }
        return n;
    }

    public long getCount() {
        return count;
    }
}

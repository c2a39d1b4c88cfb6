/*
 * Sends a byte array gzip-compressed as a request body. The bytes are held in memory and
 * compressed again on each writeTo call, so the body can be written more than once.
 */
package com.pelrano.ciq.utils.http.asynchttpclient;

import org.apache.http.entity.AbstractHttpEntity;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

/** A request body that sends the given bytes gzip-compressed. */
public class GZipStreamerEntity extends AbstractHttpEntity {
    private final byte[] bytes;

    public GZipStreamerEntity(byte[] bytes) {
        this.bytes = bytes;
        setContentEncoding("gzip");
    }

    @Override
    public boolean isRepeatable() {
        // Repeatable because nothing is used up: every write and every getContent starts again
        // from the same array.
        return true;
    }

    @Override
    public long getContentLength() {
        // -1 means the length is unknown, because the compressed size only exists after writeTo
        // has run.
        return -1;
    }

    @Override
    public InputStream getContent() {
        // Gives the uncompressed bytes; only writeTo compresses.
        return new ByteArrayInputStream(bytes);
    }

    @Override
    public void writeTo(OutputStream outstream) throws java.io.IOException {
        GZIPOutputStream gzip = new GZIPOutputStream(outstream);
        gzip.write(bytes);
        // finish writes the gzip trailer without closing outstream, so the caller still owns that
        // stream.
        gzip.finish();
        gzip.flush();
    }

    @Override
    public boolean isStreaming() {
        return false;
    }
}

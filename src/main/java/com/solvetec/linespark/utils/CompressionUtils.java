package com.solvetec.linespark.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.compression.Lzma;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CompressionUtils {

    private static final int BUFFER_SIZE = 32000;

    private static final byte[] writeBuffer = new byte[BUFFER_SIZE];
    private static final byte[] readBuffer = new byte[BUFFER_SIZE];

    private static final String Tag = CompressionUtils.class.getName ();

    /**
     * Encode an array of bytes,
     *
     * @param source
     * the bytes to be compressed
     * @return the compressed bytes, otherwise null
     */
    public static byte[] encode(byte[] source) {

        // A null source throws NullPointerException here instead of returning null.
        InputStream in = new ByteArrayInputStream(source);
        OutputStream out = new ByteArrayOutputStream();
        byte[] compressedBytes;

        try {
            // An IOException from the LZMA compression makes the method return null, so callers
            // must check for null.
            Lzma.compress(in, out);
            compressedBytes = ((ByteArrayOutputStream) out).toByteArray();
        } catch (IOException e){
            Gdx.app.log(Tag, "Something bad happened while compressing");
            compressedBytes = null;
        }

        return compressedBytes;

    }

    /**
     * Decode an array of bytes
     *
     * @param source
     * the bytes to be decompressed
     * @return decompressed bytes, otherwise null
     */
    public static byte[] decode(byte[] source) {

        InputStream in = new ByteArrayInputStream(source);
        OutputStream out = new ByteArrayOutputStream();
        byte[] decompressedBytes;

        try{

            // Expects data in the format encode() produces. An IOException yields a null result.
            Lzma.decompress(in, out);
            decompressedBytes = ((ByteArrayOutputStream)out).toByteArray();

        }catch (IOException e){
            Gdx.app.log(Tag, "Something bad happened while compressing");
            decompressedBytes = null;
        }

        return decompressedBytes;
    }
}

/*
 * Hashes a file with MD5 in 256-byte reads and formats the digest as lowercase hex; getHash
 * returns that same string.
 */
package com.zalteza.android.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileHashUtil {

    /** The hex MD5 of the file's bytes. */
    public static String getChecksum(File file) throws IOException {
        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Wrapped so that callers handle a single checked IOException.
            throw new IOException(e);
        }
        FileInputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[256];
            int len;
            while ((len = in.read(buffer)) != -1) {
                md5.update(buffer, 0, len);
            }
        } finally {
            in.close();
        }
        // Signum 1 reads the digest as positive, and %032x restores the leading zeros BigInteger
        // drops; e.g. a digest starting 0x0a still prints "0a" within 32 characters.
        return String.format("%032x", new BigInteger(1, md5.digest()));
    }

    /** The name DownloadService gives a downloaded file: the same hex MD5. */
    public static String getHash(File file) throws IOException {
        return getChecksum(file);
    }
}

/*
 * Turns a byte stream into a String by decoding it as UTF-8 and copying it in 4096-character
 * chunks into one builder. The reader is closed in finally, which closes the stream too, even when
 * reading throws.
 */
package it.zenvolio.handroix.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Generic helpers of the handroix library.
 */
public class HdxUtility {

    /**
     * Reads the whole stream as UTF-8 text and closes it. Line breaks are kept.
     *
     * @param is the stream to read
     * @return the text read
     */
    public static String getStringFromInputStream(InputStream is) throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        try {
            char[] buffer = new char[4096];
            int read;
            // Only the count that was read is appended, since the last chunk usually fills just
            // part of the buffer.
            while ((read = reader.read(buffer)) != -1) {
                sb.append(buffer, 0, read);
            }
        } finally {
            reader.close();
        }
        return sb.toString();
    }
}

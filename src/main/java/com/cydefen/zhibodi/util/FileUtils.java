/*
 * Loads the whole content of a file into memory and decodes it as UTF-8 text.
 */
package com.cydefen.zhibodi.util;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a whole file as UTF-8 text.
 */
public class FileUtils {

    /**
     * The bytes are collected first and decoded once at the end. A multi-byte character split
     * across two 8192-byte reads is therefore still decoded correctly.
     */
    public static String readUtf8Text(String path) throws IOException {
        InputStream in = new FileInputStream(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at end of file, which ends the loop.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            // Closing in finally releases the file even when a read fails.
            in.close();
        }
    }
}

/*
 * Compresses one file into a gzip file by streaming it through an 8 KB buffer.
 */
package com.lanvenor.analytics.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

public class GZipUtils {

    private GZipUtils() {
    }

    /**
     * Gzips source into dest, replacing dest; with deleteSource the source is removed afterwards.
     */
    public static void compress(File source, File dest, boolean deleteSource) throws IOException {
        InputStream in = new FileInputStream(source);
        try {
            OutputStream out = new GZIPOutputStream(new FileOutputStream(dest));
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                // The nested finally blocks close the output, which writes the gzip trailer, and
                // then the input, even when reading or writing fails.
                out.close();
            }
        } finally {
            in.close();
        }
        // Deletion is reached only after both streams have closed without an exception.
        if (deleteSource) {
            source.delete();
        }
    }
}

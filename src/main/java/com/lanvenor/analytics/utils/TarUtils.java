/*
 * Writes ustar tar archives. Each file gets a 512-byte header followed by its bytes, padded to a
 * whole block, and two zero blocks follow the last file. header builds each header block, and put
 * copies ASCII fields into it at fixed offsets.
 */
package com.lanvenor.analytics.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.List;

/**
 * Writes plain ustar archives.
 */
public class TarUtils {

    private static final int BLOCK = 512;

    private TarUtils() {
    }

    /**
     * Archives the files into dest, replacing it. Entries are named by the file name, or by the
     * whole path when fullPath is set; with deleteSources each archived file is removed. Returns
     * false when the archive could not be written, in which case no file is removed.
     */
    public static boolean archive(List<File> files, File dest, boolean fullPath, boolean deleteSources) {
        try {
            OutputStream out = new FileOutputStream(dest);
            try {
                byte[] buffer = new byte[8192];
                for (File file : files) {
                    String name = fullPath ? file.getPath() : file.getName();
                    long size = file.length();
                    // The header stores seconds, so the millisecond time is divided by 1000.
                    out.write(header(name, size, file.lastModified() / 1000));
                    InputStream in = new FileInputStream(file);
                    try {
                        long left = size;
                        int count;
                        // Copies at most the size written in the header, so the entry's data
                        // matches its header even if the file has grown.
                        while (left > 0 && (count = in.read(buffer, 0, (int) Math.min(buffer.length, left))) != -1) {
                            out.write(buffer, 0, count);
                            left -= count;
                        }
                    } finally {
                        in.close();
                    }
                    // Pads the data to a whole block: 700 bytes leave 188 in the last block, so
                    // 324 zeros follow; 1024 bytes need none, because the outer modulo turns 512
                    // into 0.
                    long padding = (BLOCK - size % BLOCK) % BLOCK;
                    out.write(new byte[(int) padding]);
                }
                // Two zero blocks mark the end of the archive.
                out.write(new byte[2 * BLOCK]);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            return false;
        }
        if (deleteSources) {
            for (File file : files) {
                file.delete();
            }
        }
        return true;
    }

    private static byte[] header(String name, long size, long mtime) {
        byte[] header = new byte[BLOCK];
        byte[] nameBytes = name.getBytes(Charset.forName("UTF-8"));
        // Names are cut at 100 bytes, and shorter ones stay NUL-terminated by the zeroed array.
        System.arraycopy(nameBytes, 0, header, 0, Math.min(nameBytes.length, 100));
        put(header, 100, "0000644");
        put(header, 108, "0000000");
        put(header, 116, "0000000");
        put(header, 124, String.format("%011o", size));
        put(header, 136, String.format("%011o", mtime));
        // The checksum field counts as eight spaces while the bytes are summed, as tar readers
        // expect.
        for (int i = 148; i < 156; i++) {
            header[i] = ' ';
        }
        header[156] = '0';
        put(header, 257, "ustar");
        header[263] = '0';
        header[264] = '0';
        long sum = 0;
        for (byte b : header) {
            sum += b & 0xff;
        }
        put(header, 148, String.format("%06o", sum));
        header[155] = ' ';
        return header;
    }

    private static void put(byte[] header, int offset, String value) {
        byte[] bytes = value.getBytes(Charset.forName("US-ASCII"));
        System.arraycopy(bytes, 0, header, offset, bytes.length);
    }
}

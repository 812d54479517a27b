package com.lanvenor.analytics.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileUtils {

    private FileUtils() {
    }

    /**
     * The plain files directly in a directory, sorted by name; empty when the directory is missing.
     */
    public static List<File> getFiles(String dirPath) {
        List<File> result = new ArrayList<File>();
        // listFiles gives null when the path is missing, is not a directory or cannot be read.
        File[] files = new File(dirPath).listFiles();
        if (files != null) {
            // Sorting by path makes the order the same on every call.
            Arrays.sort(files);
            for (File file : files) {
                if (file.isFile()) {
                    result.add(file);
                }
            }
        }
        return result;
    }
}

/*
 * Static helpers that work on the file system directly. One makes sure a directory and an empty
 * file inside it exist. The other reads a whole text file as UTF-8 into one string.
 */
package com.torrevan.joycampus.common.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Small file helpers.
 */
public final class FileUtil {

    private FileUtil() {
    }

    /**
     * Creates the directory and an empty file in it, when they do not exist yet.
     */
    public static void creatFile(String dirPath, String fileName) throws IOException {
        File dir = new File(dirPath);
        // mkdirs also creates any missing parent directories. The exception is thrown only when
        // the directory is absent and cannot be made; an existing directory passes untouched.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("Cannot create directory " + dirPath);
        }
        File file = new File(dir, fileName);
        if (!file.exists()) {
            file.createNewFile();
        }
    }

    /**
     * The lines of the file joined without line breaks; "" when the file is missing or unreadable.
     */
    public static String read(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips the line terminators, so a file holding "a", a newline, then "b"
                // comes back as "ab".
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        return sb.toString();
    }
}

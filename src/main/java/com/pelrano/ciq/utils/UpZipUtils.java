/*
 * Both public overloads lead to the private unzip, which reads entries in archive order and
 * decodes their names with the given charset, UTF-8 by default. It refuses any entry whose path
 * resolves outside the folder, creates folders, and writes files. Files written before a failing
 * entry stay on disk.
 */
package com.pelrano.ciq.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks zip archives into a folder (created when missing).
 */
public class UpZipUtils {

    public static void UnZipFolder(String zipFileString, String outPathString) throws Exception {
        UnZipFolder(zipFileString, outPathString, StandardCharsets.UTF_8);
    }

    public static void UnZipFolder(String zipFileString, String outPathString, Charset charset) throws Exception {
        try (InputStream in = new FileInputStream(zipFileString)) {
            unzip(in, outPathString, charset);
        }
    }

    public static void unzip(InputStream in, String outPathString) throws Exception {
        unzip(in, outPathString, StandardCharsets.UTF_8);
    }

    private static void unzip(InputStream in, String outPathString, Charset charset) throws Exception {
        // Closing this stream at the end also closes in, including the caller's stream in the
        // public unzip overload.
        ZipInputStream zip = new ZipInputStream(in, charset);
        byte[] buffer = new byte[8192];
        String outCanonical = new File(outPathString).getCanonicalPath();
        String outPrefix = outCanonical.endsWith(File.separator) ? outCanonical : outCanonical + File.separator;
        for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
            File file = new File(outPathString, entry.getName());
            String filePath = file.getCanonicalPath();
            // The separator in outPrefix matters. With the folder "/data/x", the entry "../x2/f"
            // resolves to "/data/x2/f", which starts with "/data/x" but not with "/data/x/", so it
            // is refused.
            if (!filePath.equals(outCanonical) && !filePath.startsWith(outPrefix)) {
                zip.close();
                throw new IOException("Zip entry outside target folder: " + entry.getName());
            }
            if (entry.isDirectory()) {
                file.mkdirs();
                continue;
            }
            file.getParentFile().mkdirs();
            // FileOutputStream truncates an existing file, so an entry overwrites any file of the
            // same name.
            try (OutputStream out = new FileOutputStream(file)) {
                for (int n; (n = zip.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
        }
        zip.close();
    }
}

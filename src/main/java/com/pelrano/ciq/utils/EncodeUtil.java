/*
 * Tries to decode the file as UTF-8 and answers "GBK" only when that decoding fails. Any other
 * failure, such as a missing or unreadable file, is logged and answered with "UTF-8".
 */
package com.pelrano.ciq.utils;

import java.io.File;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.ByteBuffer;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Guesses the charset of a file: "UTF-8" when its text (or, for a zip, its entry names) reads as
 * UTF-8, else "GBK".
 */
public class EncodeUtil {

    public static String getEncode(String filePath, boolean isZip) {
        try {
            if (isZip) {
                // Opening the zip or walking its entries decodes each entry name as UTF-8. A name
                // that doesn't decode raises IllegalArgumentException, which the catch below turns
                // into "GBK".
                ZipFile zip = new ZipFile(new File(filePath), StandardCharsets.UTF_8);
                try {
                    Enumeration<? extends ZipEntry> entries = zip.entries();
                    while (entries.hasMoreElements()) {
                        entries.nextElement();
                    }
                } finally {
                    zip.close();
                }
            } else {
                // REPORT makes a bad byte sequence throw CharacterCodingException instead of being
                // replaced. The whole file is read into memory first.
                StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                        .decode(ByteBuffer.wrap(Files.readAllBytes(new File(filePath).toPath())));
            }
            return "UTF-8";
        } catch (IllegalArgumentException | CharacterCodingException e) {
            return "GBK";
        } catch (Exception e) {
            LogUtil.e(e);
            return "UTF-8";
        }
    }
}

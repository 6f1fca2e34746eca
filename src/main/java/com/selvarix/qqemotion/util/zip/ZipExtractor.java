package com.selvarix.qqemotion.util.zip;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a zip stream into a directory, keeping the entries' paths.
 */
public class ZipExtractor {

    private final InputStream input;
    private final File targetDir;

    public ZipExtractor(InputStream input, String targetDir) {
        this.input = input;
        this.targetDir = new File(targetDir);
    }

    /**
     * Writes every entry under the target directory, replacing files already there, and closes the
     * stream. An entry whose path leaves the directory (such as "../x") fails the extraction.
     */
    public void extract() throws IOException {
        String base = targetDir.getCanonicalPath() + File.separator;
        ZipInputStream zip = new ZipInputStream(input);
        try {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File file = new File(targetDir, entry.getName());
                if (!file.getCanonicalPath().startsWith(base)) {
                    throw new IOException("Zip entry outside the target: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                File parent = file.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                OutputStream out = new FileOutputStream(file);
                try {
                    int n;
                    while ((n = zip.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                }
            }
        } finally {
            zip.close();
        }
    }
}

package com.evvenix.support.component.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

    private ZipUtils() {
    }

    /**
     * Unpacks a ZIP archive (the game data pack, whatever its file name) into destDir, keeping
     * its folders. An archive without entries, or an entry pointing outside destDir, fails.
     */
    public static void extract(String archivePath, String destDir) throws IOException {
        File dest = new File(destDir);
        String root = dest.getCanonicalPath() + File.separator;
        int count = 0;
        ZipInputStream in = new ZipInputStream(new BufferedInputStream(new FileInputStream(archivePath)));
        try {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; count++) {
                File file = new File(dest, entry.getName());
                if (!file.getCanonicalPath().startsWith(root)) {
                    throw new IOException("entry outside target: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(file);
                try {
                    FileUtils.copy(in, out);
                } finally {
                    out.close();
                }
            }
        } finally {
            in.close();
        }
        if (count == 0) {
            throw new IOException("not a zip archive: " + archivePath);
        }
    }
}

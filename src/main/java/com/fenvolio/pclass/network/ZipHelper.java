/*
 * Writes the given source files into one zip archive at desPath, each as a top-level entry named
 * by its file name. Missing sources are skipped, and a failure while copying one source is logged
 * so the remaining ones are still tried. A failure creating the archive is logged and ends the
 * run. The archive stream is closed in finally once opened, and a close error is rethrown
 * unchecked.
 */
package com.fenvolio.pclass.network;

import com.obvivan.tools.util.Logger;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.jetbrains.annotations.NotNull;

public final class ZipHelper {
    public static final ZipHelper INSTANCE = new ZipHelper();

    private ZipHelper() {
    }

    public final void zip(@NotNull String desPath, @NotNull String... srcPaths) {

        Intrinsics.checkParameterIsNotNull(desPath, "desPath");
        Intrinsics.checkParameterIsNotNull(srcPaths, "srcPaths");
        ZipOutputStream zipOut = null;
        try {
            zipOut = new ZipOutputStream(new FileOutputStream(new File(desPath)));
            // Sources are not walked recursively; an existing directory fails at FileInputStream,
            // is logged, and gets no entry.
            for (String srcPath : srcPaths) {
                File file = new File(srcPath);
                if (!file.exists()) {
                    continue;
                }
                FileInputStream zipIn = null;
                try {
                    int len = 0;
                    // Copies in 1024-byte chunks; for example a 2500-byte file is typically
                    // written as 1024, 1024 and 452 bytes.
                    byte[] buffer = new byte[1024];
                    zipIn = new FileInputStream(file);
                    // Entries carry only the file name, so two sources with the same name hit a
                    // duplicate-entry ZipException, which is logged and that source left out.
                    zipOut.putNextEntry(new ZipEntry(file.getName()));
                    while ((len = zipIn.read(buffer)) != -1) {
                        zipOut.write(buffer, 0, len);
                    }
                    zipOut.closeEntry();
                } catch (Exception e) {
                    Logger.logTest("zp1 e: " + e);
                } finally {
                    if (zipIn != null) {
                        // If this close throws, the outer catch logs it and no later sources are
                        // written.
                        zipIn.close();
                    }
                }

            }

        } catch (Exception e) {
            Logger.logTest("zp2 e: " + e);
        } finally {
            if (zipOut != null) {
                try {
                    zipOut.close();
                } catch (IOException e) {
                    // The method declares no exceptions, so the failure is rethrown unchecked
                    throw ZipHelper.<RuntimeException>rethrow(e);
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

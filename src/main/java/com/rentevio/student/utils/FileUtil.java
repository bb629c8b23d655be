package com.rentevio.student.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers of the student runtime. Failures are logged and reported as false or null.
 */
public final class FileUtil
{
    private FileUtil()
    {
    }

    /**
     * Writes data to file, creating its folder; the file is replaced.
     */
    public static boolean bytes2File(File file, byte[] data)
    {
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs())
        {
            return false;
        }
        try (OutputStream out = new FileOutputStream(file))
        {
            out.write(data);
            return true;
        } catch (IOException e)
        {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The file's content as UTF-8 text, or null when it can't be read.
     */
    public static String fileToString(File file)
    {
        try (InputStream in = new FileInputStream(file))
        {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length)
            {
                int n = in.read(data, read, data.length - read);
                if (n < 0)
                {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, "UTF-8");
        } catch (IOException e)
        {
            return null;
        }
    }

    public static boolean copyFileTo(File src, File dst)
    {
        File dir = dst.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs())
        {
            return false;
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst))
        {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; )
            {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e)
        {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Creates dir/name, and dir, when missing.
     */
    public static boolean createEmptyFileRecursive(Context context, File dir, String name)
    {
        File file = new File(dir, name);
        try
        {
            return file.exists() || ((dir.isDirectory() || dir.mkdirs()) && file.createNewFile());
        } catch (IOException e)
        {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Asks the media scanner to add the file to the gallery.
     */
    public static void fileScan(Context context, File file)
    {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
}

package com.rentevio.student.utils;

import com.rentevio.student.Config;

import java.io.File;

/**
 * Files the student runtime keeps in its folder (Config.getAppFilesDir()); read after Config.init.
 */
public final class FileManager
{
    /**
     * The device's id, kept across reinstalls.
     */
    public static final File FILE_UUID = new File(Config.getAppFilesDir(), ".uuid");

    private FileManager()
    {
    }
}

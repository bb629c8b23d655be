/*
 * Reads the file paths of all external images from MediaStore and groups them into Folder objects
 * by the name of each file's parent directory. Folders appear in the order their first path is
 * met, except a folder named Camera or camera, which goes to the front when it is created. Inside
 * a folder, images are kept newest first by file modification time. A null cursor makes the whole
 * scan return null, not an empty list.
 */
package com.obvivan.tools.album.loader;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.obvivan.tools.album.model.Folder;
import com.obvivan.tools.album.model.Image;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageScanner {

    public static List<Folder> scanFolders(Context context) {
        ArrayList<String> imagePaths = queryImagePaths(context);

        return imagePaths == null ? null : groupByFolder(imagePaths);
    }

    private static ArrayList<String> queryImagePaths(Context context) {
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The intent only carries the external images content URI. getData returns that URI for
        // the query.
        Uri mImageUri = intent.getData();

        ArrayList<String> imagePaths = new ArrayList<>();
        String[] projection = new String[]{
                MediaStore.Images.Media.DATA
        };
        Cursor cursor = context.getContentResolver().query(mImageUri, projection,
                null, null, MediaStore.Images.ImageColumns.DATA + " DESC");
        if (cursor == null)
            return null;
        while (cursor.moveToNext()) {
            // Index 0 is DATA, the only column in the projection.
            imagePaths.add(cursor.getString(0));
        }
        cursor.close();

        return imagePaths;
    }

    private static List<Folder> groupByFolder(List<String> paths) {
        List<Folder> folders = new ArrayList<>();
        for (String path : paths) {
            addPathToFolders(path, folders);
        }
        return folders;
    }

    private static void addPathToFolders(String path, List<Folder> folders) {
        String[] strs = path.split("/");
        // For example, "/storage/emulated/0/DCIM/Camera/a.jpg" gives "Camera". Folders match by
        // this name only, so same-named directories in different places merge.
        String folder = strs[strs.length - 2];

        int i = 0;
        for (i = 0; i < folders.size(); i++) {
            if (folders.get(i).getName().equals(folder)) {
                insertIntoFolder(path, folders.get(i));
                break;
            }
        }
        // i reaches folders.size() only when the loop found no folder with this name.
        if (i >= folders.size()) {
            Folder folderNew = new Folder();
            folderNew.setName(folder);

            // File.lastModified returns 0 when the file cannot be read, which sorts it last.
            long modify = new File(path).lastModified();
            folderNew.addImage(new Image(path), modify);

            // Only a folder named exactly "Camera" or "camera" goes first.
            if ("Camera".equals(folder) || "camera".equals(folder)) {
                folders.add(0, folderNew);      // camera , on top
            } else {
                folders.add(folderNew);
            }
        }
    }

    // Keeps the images of a folder ordered from newest to oldest.
    private static void insertIntoFolder(String path, Folder folder) {

        List<Long> times = folder.getTimes();

        long modify = new File(path).lastModified();

        int j = 0;
        // Finds the first stored time strictly older than this one. With times [300,200,100], a
        // time of 250 gives j=1 and times 50 or 100 give j=3, which appends.
        for (j = 0; j < times.size(); j++) {
            if (modify > times.get(j)) {
                break;
            }
        }
        if (j >= times.size()) {
            folder.addImage(new Image(path), modify);
        } else {
            folder.insertImage(j, new Image(path), modify);
        }

    }

}

/*
 * Groups the device's images into albums by parent folder name. loadAlbums queries MediaStore for
 * image file paths, then buildAlbums feeds each path to addPhotoToAlbums, which finds the album
 * with a matching name or creates one, putting Camera first. Within an album, addPhotoToAlbum
 * keeps photos ordered by file modification time, newest first, with the times list kept parallel
 * to the photos list.
 */
package com.obvivan.tools.album.loader;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.obvivan.tools.album.model.Album;
import com.obvivan.tools.album.model.Photo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumLoader {

    public static List<Album> loadAlbums(Context context) {
        ArrayList<String> paths = loadImagePaths(context);
        // A null cursor from the content resolver surfaces here as a null result, distinct from
        // the empty list returned when the query succeeds with no images.
        if (paths == null)
            return null;
        return buildAlbums(paths);
    }

    private static ArrayList<String> loadImagePaths(Context context) {
        // The Intent only carries the external images content URI into the query; it is never
        // started.
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Uri images = intent.getData();
        ArrayList<String> paths = new ArrayList<>();
        String[] projection = new String[]{MediaStore.Images.Media.DATA};
        // Only the file path column is fetched, sorted by path in descending order, which sets the
        // order in which albums are first met and so their list order, apart from Camera.
        @SuppressWarnings("deprecation")
        Cursor cursor = context.getContentResolver().query(images, projection,
                null,
                null,
                MediaStore.Images.Media.DATA + " DESC");
        if (cursor == null)
            return null;
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                paths.add(path);
            }
        } finally {
            // Closing in finally releases the cursor even if reading a row throws.
            cursor.close();
        }
        return paths;
    }

    private static List<Album> buildAlbums(List<String> photoPaths) {
        ArrayList<Album> albums = new ArrayList<>();
        for (String path : photoPaths) {
            addPhotoToAlbums(path, albums);
        }
        return albums;
    }

    private static void addPhotoToAlbums(String photoPath, List<Album> albums) {
        String[] names = photoPath.split("/");
        // The second-to-last path segment is the folder: for /sdcard/DCIM/Camera/a.jpg it is
        // Camera. Albums are matched by this name alone, so same-named folders under different
        // parents share one album.
        String folderName = names[names.length - 2];
        // 获取目录名字
        // 查询是否已存在目录，设置相册的属性路径和照片
        int i;
        for (i = 0; i < albums.size(); i++) {
            Album ab = albums.get(i);
            if (ab.getName().equals(folderName)) {
                addPhotoToAlbum(photoPath, ab);
                break;
            }
        }
        // The loop ran off the end without a break, meaning no album has this name yet.
        if (i >= albums.size()) {
            Album ablum = new Album();
            ablum.setName(folderName);
            // lastModified gives milliseconds since the epoch, or 0 if the file cannot be read.
            long time = new File(photoPath).lastModified();
            ablum.addImage(new Photo(photoPath), time);
            // 把Camera放在首位
            if ("Camera".equals(folderName) || "camera".equals(folderName)) {
                // Only a folder named exactly "Camera" or "camera" goes first.
                albums.add(0, ablum);
            } else {
                albums.add(ablum);
            }
        }
    }

    private static void addPhotoToAlbum(String photoPath, Album album) {
        List<Long> times = album.getTimes();
        long time = new File(photoPath).lastModified();
        // Finds the first stored time older than the new one, keeping times in descending order.
        // With times [300, 200, 100] and a new time of 250, index stops at 1 and the list becomes
        // [300, 250, 200, 100]; an equal time goes after the existing equal entries.
        int index = 0;
        while (index < times.size()) {
            long timea = times.get(index);
            if (time > timea) {
                break;
            }
            index++;
        }
        // No older entry was found, so the photo is the oldest and goes at the end.
        if (index >= times.size()) {
            album.addImage(new Photo(photoPath), time);
        } else {
            album.insertImage(index, new Photo(photoPath), time);
        }
    }
}

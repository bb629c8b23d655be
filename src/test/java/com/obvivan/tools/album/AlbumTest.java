package com.obvivan.tools.album;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvivan.tools.C2HW_Application;
import com.obvivan.tools.IdRes;
import com.obvivan.tools.album.loader.AlbumLauncher;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The picker lists the images in the device's storage by folder and hands back the ones picked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = C2HW_Application.class)
public class AlbumTest {

    /** The device's media index: every image file under external storage, as MediaStore lists them. */
    public static class MediaIndex extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            List<String> paths = new ArrayList<>();
            collect(Environment.getExternalStorageDirectory(), paths);
            paths.sort((a, b) -> b.compareTo(a));
            for (String path : paths) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        private static void collect(File dir, List<String> out) {
            File[] files = dir.listFiles();
            for (File f : files == null ? new File[0] : files) {
                if (f.isDirectory()) collect(f, out);
                else if (f.getName().endsWith(".png")) out.add(f.getAbsolutePath());
            }
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private String oldPhoto, newPhoto, shot;

    private static String image(String folder, String name, long modified) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), folder + "/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        file.setLastModified(modified);
        return file.getAbsolutePath();
    }

    @Before
    public void putImagesInStorage() throws Exception {
        oldPhoto = image("DCIM/Camera", "a.png", 1_000_000L);
        newPhoto = image("DCIM/Camera", "b.png", 2_000_000L);
        shot = image("Pictures/Screenshots", "s.png", 3_000_000L);
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        Robolectric.buildContentProvider(MediaIndex.class).create(info);
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void picksImagesFromAFolderAndReturnsTheirPaths() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AlbumLauncher.launch(caller, 2, 101);
        Intent toFolders = shadowOf(caller).getNextStartedActivity();
        ActivityController<AblumFolder> folders = Robolectric.buildActivity(AblumFolder.class, toFolders).setup();
        ListView list = folders.get().findViewById(IdRes.list_ablum_folder);
        waitFor(() -> list.getAdapter() != null);

        // Camera comes first; its newest photo leads the album
        assertEquals(2, list.getAdapter().getCount());
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals("Camera(2)", ((TextView) list.getChildAt(0).findViewById(IdRes.af_name)).getText().toString());
        assertEquals("Screenshots(1)", ((TextView) list.getChildAt(1).findViewById(IdRes.af_name)).getText().toString());

        list.performItemClick(list.getChildAt(0), 0, 0);
        ShadowActivity.IntentForResult toGrid = shadowOf(folders.get()).getNextStartedActivityForResult();
        ActivityController<AblumGrid> grid = Robolectric.buildActivity(AblumGrid.class, toGrid.intent).setup();
        GridView cells = grid.get().findViewById(IdRes.grid_ablum);
        assertEquals(2, cells.getAdapter().getCount());
        cells.performItemClick(null, 0, 0);
        cells.performItemClick(null, 1, 1);
        assertEquals("已选(2/2)", ((TextView) grid.get().findViewById(IdRes.btn_choice)).getText().toString());
        grid.get().findViewById(IdRes.btn_choice).performClick();

        ShadowActivity gridShadow = shadowOf(grid.get());
        assertEquals(Activity.RESULT_OK, gridShadow.getResultCode());
        shadowOf(folders.get()).receiveResult(toGrid.intent, Activity.RESULT_OK, gridShadow.getResultIntent());
        Intent picked = shadowOf(folders.get()).getResultIntent();
        assertNotNull(picked);
        assertEquals(Arrays.asList(newPhoto, oldPhoto), picked.getStringArrayListExtra("album_tag_data_call_back"));
    }

    @Test
    public void pickingPastTheLimitKeepsTheFirstChoice() throws Exception {
        Intent intent = new Intent().putExtra("choice_max_num", 1);
        ActivityController<AblumFolder> folders = Robolectric.buildActivity(AblumFolder.class, intent).setup();
        ListView list = folders.get().findViewById(IdRes.list_ablum_folder);
        waitFor(() -> list.getAdapter() != null);
        list.performItemClick(null, 0, 0);
        Intent toGrid = shadowOf(folders.get()).getNextStartedActivityForResult().intent;
        AblumGrid grid = Robolectric.buildActivity(AblumGrid.class, toGrid).setup().get();
        GridView cells = grid.findViewById(IdRes.grid_ablum);
        cells.performItemClick(null, 1, 1);
        cells.performItemClick(null, 0, 0);
        assertEquals(Arrays.asList(oldPhoto), grid.selectedPaths);
        // picking it again clears the choice
        cells.performItemClick(null, 1, 1);
        assertEquals(0, grid.selectedPaths.size());
    }
}

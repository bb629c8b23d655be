/*
 * Lists photo albums, one row per Album, showing the folder name with its photo count and one
 * photo as a cover. Rows are recycled: a FolderHolder kept in the view tag lets a reused row skip
 * findViewById. Cover loading is handed to the shared ImageLoaderHelper.
 */
package com.obvivan.tools.album.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvivan.tools.IdRes;
import com.obvivan.tools.LayoutRes;
import com.obvivan.tools.album.model.Album;
import com.obvivan.tools.image.load.ImageLoaderHelper;

import java.util.List;

public class AlbumFolderAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<Album> albums;

    public AlbumFolderAdapter(List<Album> albums, Context context) {
        inflater = LayoutInflater.from(context);
        this.albums = albums;
    }

    public List<Album> getAlbums() {
        return albums;
    }

    /**
     * A null list counts as empty, so the list shows no rows instead of failing.
     */
    public int getCount() {
        if (albums != null)
            return albums.size();
        return 0;
    }

    public Object getItem(final int index) {
        return albums.get(index);
    }

    public long getItemId(final int id) {
        return id;
    }

    /**
     * Caches the two child views of one row; it is stored as the row's tag and read back when the
     * row is recycled.
     */
    class FolderHolder {
        public TextView title;
        public ImageView cover;
    }

    public View getView(final int position, View convertView, final ViewGroup parent) {
        FolderHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(LayoutRes.item_list_ablum_folder, null);
            holder = new FolderHolder();
            holder.title = (TextView) convertView.findViewById(IdRes.af_name);
            holder.cover = (ImageView) convertView.findViewById(IdRes.af_img);
            convertView.setTag(holder);
        } else {
            holder = (FolderHolder) convertView.getTag();
        }
        Album ab = albums.get(position);
        // For an album named Camera with 12 photos the title reads "Camera(12)".
        holder.title.setText(ab.getName() + "(" + ab.getImages().size() + ")");
        // Index 0 holds the album's most recently modified photo, because AlbumLoader keeps photos
        // newest first. Each album that AlbumLoader creates starts with one photo, so that list is
        // never empty here.
        ImageLoaderHelper.getInstance().display(ab.getImages().get(0).getPath(),holder.cover);
        return convertView;
    }
}

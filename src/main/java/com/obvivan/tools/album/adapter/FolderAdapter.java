/*
 * Supplies one list row per folder, showing the folder name with its image count and the folder's
 * first image as a cover picture. Each inflated row gets a holder stored in its tag, so a recycled
 * row skips the view lookups. The folder list is held by reference and exposed through getFolders.
 */
package com.obvivan.tools.album.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvivan.tools.R;
import com.obvivan.tools.album.model.Folder;
import com.obvivan.tools.image.load.ImageLoaderHelper;

import java.util.List;

public class FolderAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<Folder> folders;

    public FolderAdapter(List<Folder> folders, Context context) {
        this.inflater = LayoutInflater.from(context);
        this.folders = folders;
    }

    public List<Folder> getFolders() {
        return folders;
    }

    @Override
    public int getCount() {
        // A null list counts as empty here, but getItem and getView index the list directly.
        return (folders == null) ? 0 : folders.size();
    }

    @Override
    public Object getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        FolderHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_list_ablum_folder, null);
            holder = new FolderHolder();
            holder.title = (TextView) convertView.findViewById(R.id.af_name);
            holder.cover = (ImageView) convertView.findViewById(R.id.af_img);
            // Storing the holder lets the else branch reuse a recycled row's views without calling
            // findViewById again.
            convertView.setTag(holder);
        } else {
            holder = (FolderHolder) convertView.getTag();
        }

        Folder folder = folders.get(position);
        // For example, a folder named Camera holding 12 images shows "Camera(12)".
        holder.title.setText(folder.getName() + "(" + folder.getImages().size() + ")");
        // Needs at least one image in the folder. Folders built by ImageScanner always start with
        // one, and their first image is the newest.
        ImageLoaderHelper.getInstance().display(folder.getImages().get(0).getPath(), holder.cover);

        return convertView;
    }

    class FolderHolder {
        public TextView title;
        public ImageView cover;
    }
}

/*
 * Feeds a grid with one image cell per Photo, loading each cell's picture from the photo's file
 * path through the shared ImageLoaderHelper. A new cell is inflated only when convertView is null,
 * and its ImageView is kept in an ImageHolder tag so recycled cells skip findViewById.
 */
package com.obvivan.tools.album.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obvivan.tools.IdRes;
import com.obvivan.tools.LayoutRes;
import com.obvivan.tools.album.model.Photo;
import com.obvivan.tools.image.load.ImageLoaderHelper;

import java.util.List;

public class ImageGridAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<Photo> images;

    public ImageGridAdapter(List<Photo> images, Context context) {
        inflater = LayoutInflater.from(context);
        this.images = images;
    }

    public List<Photo> getImages() {
        return images;
    }

    /**
     * A null list is treated as empty.
     */
    public int getCount() {
        if (images != null)
            return images.size();
        return 0;
    }

    public Object getItem(final int index) {
        return images.get(index);
    }

    /**
     * The item id is simply the position.
     */
    public long getItemId(final int id) {
        return id;
    }

    /**
     * Holds the single ImageView of a cell; it is attached as the cell's tag.
     */
    class ImageHolder {
        public ImageView image;
    }

    public View getView(final int position, View convertView, final ViewGroup parent) {
        ImageHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(LayoutRes.item_grid_ablum_img, null);
            holder = new ImageHolder();
            holder.image = (ImageView) convertView.findViewById(IdRes.af_img);
            convertView.setTag(holder);
        } else {
            holder = (ImageHolder) convertView.getTag();
        }
        // Every call re-binds the image, so a recycled cell shows the picture for its new position
        // rather than its old one.
        ImageLoaderHelper.getInstance().display(images.get(position).getPath(),holder.image);
        return convertView;
    }
}

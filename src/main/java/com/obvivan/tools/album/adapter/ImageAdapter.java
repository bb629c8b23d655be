/*
 * Supplies one grid cell per image, loading each image's path into a thumbnail view. Recycled
 * cells reuse a holder kept in the view tag, in the same way as the folder list.
 */
package com.obvivan.tools.album.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obvivan.tools.R;
import com.obvivan.tools.album.model.Image;
import com.obvivan.tools.image.load.ImageLoaderHelper;

import java.util.List;

public class ImageAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<Image> images;

    public ImageAdapter(List<Image> images, Context context) {
        this.inflater = LayoutInflater.from(context);
        this.images = images;
    }

    public List<Image> getImages() {
        return images;
    }

    @Override
    public int getCount() {
        // A null list is shown as an empty grid.
        return (images == null) ? 0 : images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ImageHolder holder;
        if (convertView == null) {
            // Inflating with a null parent means the item layout's own root layout parameters are
            // not applied against the grid.
            convertView = inflater.inflate(R.layout.item_grid_ablum_img, null);
            holder = new ImageHolder();
            holder.thumb = (ImageView) convertView.findViewById(R.id.af_img);
            // Caching the view in the tag means a recycled cell reaches its thumbnail without
            // another lookup.
            convertView.setTag(holder);
        } else {
            holder = (ImageHolder) convertView.getTag();
        }

        Image image = images.get(position);
        // The cell is reused for other positions, so the image is set on every call, not only when
        // the cell is inflated.
        ImageLoaderHelper.getInstance().display(image.getPath(), holder.thumb);

        return convertView;
    }

    class ImageHolder {
        public ImageView thumb;
    }
}

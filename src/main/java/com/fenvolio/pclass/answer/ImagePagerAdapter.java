/*
 * Pages a fixed list of prebuilt ImageViews in a ViewPager; position n uses images[n] and, for
 * loading, answers[n] of the owning fragment.
 */
package com.fenvolio.pclass.answer;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;

import com.fenvolio.pclass.R;

import java.util.List;

class ImagePagerAdapter extends PagerAdapter {
    final WbAnswerFragment2 owner;
    final List images;

    ImagePagerAdapter(WbAnswerFragment2 owner, List images) {
        this.owner = owner;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Recycles the page's bitmap to free its memory, and clears the view so it never draws a
        // recycled bitmap.
        ImageView imageView = (ImageView) images.get(position);
        Drawable drawable = imageView.getDrawable();
        if (drawable != null && (drawable instanceof BitmapDrawable)) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            imageView.setImageBitmap(null);
        }
        ((ViewPager) container).removeView(imageView);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Views are reused, not created, so the same ImageView returns when a page is instantiated
        // again.
        ImageView imageView = (ImageView) images.get(position);
        // only the first page loads its image right away
        if (position == 0) {
            // Only position 0 loads here; a white placeholder shows until the image from nowUrl
            // arrives.
            DrawableTypeRequest<String> imageRequest = Glide.with(owner.getAppContext()).load(owner.answers.get(position).nowUrl);
            imageRequest.placeholder(R.drawable.bg_default_white);
            imageRequest.into((ImageView) images.get(position));
        }
        container.addView(imageView);
        return imageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself, so identity is the match.
        return view == object;
    }
}

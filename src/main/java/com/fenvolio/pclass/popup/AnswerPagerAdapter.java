/*
 * Supplies the answer preview ViewPager with pages from a prepared list of ImageViews, one per
 * answer. Pages are added to and removed from the container as the pager asks. Only the first page
 * gets its image here; the other pages are loaded by AnswerPageChangeListener when they are
 * selected.
 */
package com.fenvolio.pclass.popup;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvivan.tools.util.Logger;
import com.fenvolio.pclass.R;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;

import java.util.List;

class AnswerPagerAdapter extends PagerAdapter {
    final AnswerPreviewPopup host;
    final List views;

    AnswerPagerAdapter(AnswerPreviewPopup host, List views) {
        super();
        this.host = host;
        this.views = views;
    }

    @Override
    public int getCount() {
        // The page count comes from the view list, not from host.answers.
        return this.views.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Before the view leaves the container, a BitmapDrawable's bitmap is recycled if it isn't
        // already, and the image is cleared; other drawable types are left as they are.
        ImageView imageView = (ImageView)this.views.get(position);
        Drawable drawable = imageView.getDrawable();
        if(drawable != null && drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
            if(bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }

            imageView.setImageBitmap(null);
        }

        container.removeView(imageView);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = (ImageView)this.views.get(position);
        Logger.logTest("TTTTTTTTTTTTT position " + position);
        // Only page 0 loads its image here, from its nowUrl, which must already be set for the
        // first answer when the pager builds it.
        if(position == 0) {
            String url = this.host.answers.get(position).nowUrl;
            DrawableTypeRequest<String> request = Glide.with(this.host.context).load(url);
            request.placeholder(R.color.text_on_blue);
            request.into(imageView);
        }

        container.addView(imageView);
        return imageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself, so the page key and the page view are the
        // same object.
        return view == object;
    }
}

/*
 * Shows a four-page introduction pager with one dot per page and a start button that is visible
 * only on the last page. onCreate binds the views and attaches GuidePagerAdapter,
 * IntroduceStartClickListener and IntroducePageChangeListener. updateIndicator redraws the dots
 * for a given page index. Back goes to a launcher or to the home screen.
 */
package com.fenvolio.pclass.old.page.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvivan.tools.util.AppLauncher;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.old.page.superpage.SuperBaseActivity;

public class IntroduceActivity extends SuperBaseActivity {

    ViewPager pager;
    Button startButton;
    ImageView dotFirst, dotSecond, dotThird, dotFourth;

    @Override
    public void onBackPressed() {
        // When a launcher starts, this activity finishes; the HOME intent fallback leaves it in
        // place.
        if (!AppLauncher.launchAnyLauncher(getApplicationContext())) {
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        pager = (ViewPager) findViewById(R.id.mPagerIntro);
        startButton = (Button) findViewById(R.id.butStartTest);
        dotFirst = (ImageView) findViewById(R.id.dot_first);
        dotSecond = (ImageView) findViewById(R.id.dot_second);
        dotThird = (ImageView) findViewById(R.id.dot_third);
        dotFourth = (ImageView) findViewById(R.id.dot_fourth);
        pager.setAdapter(new GuidePagerAdapter());
        // With four pages and a limit of 3, every page stays within the retained range of any
        // current page, so pages remain attached once they are built.
        pager.setOffscreenPageLimit(3);
        startButton.setOnClickListener(new IntroduceStartClickListener(this));
        pager.setOnPageChangeListener(new IntroducePageChangeListener(this));
    }

    final void updateIndicator(int index) {
        // All dots are reset and the button is hidden before the current index is highlighted.
        // Index 3 is the only one that shows the button, and an index outside 0 to 3 leaves every
        // dot normal.
        startButton.setVisibility(View.INVISIBLE);
        dotFirst.setImageResource(R.drawable.dot_normal);
        dotSecond.setImageResource(R.drawable.dot_normal);
        dotThird.setImageResource(R.drawable.dot_normal);
        dotFourth.setImageResource(R.drawable.dot_normal);
        switch (index) {
            case 0:
                dotFirst.setImageResource(R.drawable.dot_current);
                break;
            case 1:
                dotSecond.setImageResource(R.drawable.dot_current);
                break;
            case 2:
                dotThird.setImageResource(R.drawable.dot_current);
                break;
            case 3:
                startButton.setVisibility(View.VISIBLE);
                dotFourth.setImageResource(R.drawable.dot_current);
                break;
        }
    }


    class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // This count must match the four image cases and the four dots.
            return 4;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is an ImageView centred in a full-size LinearLayout. The layout is added
            // to the container and returned as the page key, which isViewFromObject then matches
            // by identity.
            ImageView imageView = new ImageView(IntroduceActivity.this);
            switch (position) {
                case 0:
                    imageView.setImageResource(R.drawable.introduce_img1);
                    break;
                case 1:
                    imageView.setImageResource(R.drawable.introduce_img2);
                    break;
                case 2:
                    imageView.setImageResource(R.drawable.introduce_img3);
                    break;
                case 3:
                    imageView.setImageResource(R.drawable.introduce_img4);
                    break;
            }
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            LinearLayout linearLayout = new LinearLayout(IntroduceActivity.this);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            linearLayout.setGravity(Gravity.CENTER);
            linearLayout.addView(imageView);
            container.addView(linearLayout);
            return linearLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }
    }


}

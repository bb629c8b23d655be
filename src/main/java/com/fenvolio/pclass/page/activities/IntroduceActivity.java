/*
 * Shows four full-screen welcome images in a ViewPager, with four indicator dots and a go button
 * that is visible only on the last page. IntroducePagerAdapter builds each page on demand. The
 * page-change listener calls updatePoints when its one-int callback reports 0, and hides the
 * button on large drags. The go button sends a user who is not online but has stored login state 1
 * or 2 to WaitTchActivity after starting RedisService, and sends everyone else to LoginActivity.
 */
package com.fenvolio.pclass.page.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.o;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvivan.tools.activity.ActivityIntentBuilder;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.device.LoginPrefs;
import com.fenvolio.pclass.page.superpage.SuperBaseActivity;
import com.fenvolio.pclass.redis.RedisService;

public class IntroduceActivity extends SuperBaseActivity {
    ViewPager introducePager;
    Button goButton;

    /**
     * Indicator dots for positions 0 to 3, recolored together by updatePoints.
     */
    ImageView point1, point2, point3, point4;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_introduce);

        introducePager = (ViewPager) findViewById(R.id.introduce_pager);
        goButton = (Button) findViewById(R.id.go_bt);

        point1 = (ImageView) findViewById(R.id.point_1);
        point2 = (ImageView) findViewById(R.id.point_2);
        point3 = (ImageView) findViewById(R.id.point_3);
        point4 = (ImageView) findViewById(R.id.point_4);

        introducePager.setAdapter(new IntroducePagerAdapter());
        // A limit of 3 pages on each side of the current one covers all four pages, so each page
        // stays built once it has been created.
        introducePager.setOffscreenPageLimit(3);

        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int loginState = LoginPrefs.getLoginState(getApplicationContext());
                // State 2 is rewritten to 1 before RedisService starts, the same path
                // LoadingActivity takes for offline users, so both screens reach WaitTchActivity
                // with state 1.
                if (!LoginPrefs.isOnlineUser(getApplicationContext()) && (loginState == 1 || loginState == 2)) {
                    LoginPrefs.setLoginState(getActivity(), 1);
                    startService(new Intent(getActivity().getApplicationContext(), RedisService.class));
                    ActivityIntentBuilder.create(getActivity(), WaitTchActivity.class).start();
                } else {
                    ActivityIntentBuilder.create(getActivity(), LoginActivity.class).start();
                }

            }
        });

        introducePager.setOnPageChangeListener(new ViewPager.e_2() {
            @Override
            public void a(int position, float positionOffset, int positionOffsetPixels) {

                // A drag of more than 200 pixels hides the button, and only updatePoints at
                // position 3 shows it again, so it does not stay on screen while leaving the last
                // page.
                if (positionOffsetPixels > 200) {

                    goButton.setVisibility(View.INVISIBLE);
                }

            }

            @Override
            public void a(int state) {

                // Reads getCurrentItem instead of using a passed position, so the dots follow the
                // page the pager rests on.
                if (state == 0) {

                    updatePoints(introducePager.getCurrentItem());
                }
            }

            @Override
            public void b(int position) {

            }
        });
    }

    /**
     * Hides the button and resets every dot to c9 before marking one with c20. Positions 0 to 3
     * each mark exactly one dot, any other value marks none, and only position 3 shows the button
     * again.
     */
    private void updatePoints(int position) {
        goButton.setVisibility(View.INVISIBLE);
        point1.setImageResource(R.color.c9);
        point2.setImageResource(R.color.c9);
        point3.setImageResource(R.color.c9);
        point4.setImageResource(R.color.c9);
        switch (position) {
            case 0:
                point1.setImageResource(R.color.c20);
                break;
            case 1:
                point2.setImageResource(R.color.c20);
                break;
            case 2:
                point3.setImageResource(R.color.c20);
                break;
            case 3:
                goButton.setVisibility(View.VISIBLE);
                point4.setImageResource(R.color.c20);
                break;
        }
    }

    class IntroducePagerAdapter extends o {

        @Override
        public int b() {
            // Matches the four images built below and the four indicator dots.
            return 4;
        }

        @Override
        public boolean a(View v, Object obj) {
            // The identity comparison works because the object returned below is the same
            // LinearLayout that was added to the container.
            return v == obj;
        }

        @Override
        public void a(ViewGroup container, int position, Object object) {
        }

        @Override
        public Object a(ViewGroup container, int position) {
            ImageView imageView = new ImageView(IntroduceActivity.this);
            // A position outside 0 to 3 yields an ImageView with no image set.
            switch (position) {
                case 0:
                    imageView.setImageResource(R.drawable.welcome_image01);
                    break;
                case 1:
                    imageView.setImageResource(R.drawable.welcome_image02);
                    break;
                case 2:
                    imageView.setImageResource(R.drawable.welcome_image03);
                    break;
                case 3:
                    imageView.setImageResource(R.drawable.welcome_image04);
                    break;
            }
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The image is wrapped in a centered LinearLayout, and that wrapper rather than the
            // ImageView is added and returned, which is what the identity check above compares.
            LinearLayout rel = new LinearLayout(IntroduceActivity.this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            rel.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            rel.setLayoutParams(layoutParams);
            rel.addView(imageView);
            container.addView(rel);
            return rel;
        }

    }
}

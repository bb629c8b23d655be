/*
 * Click handler for one of the five color buttons. It closes the tool menu, passes its index to
 * the board as the pen color, and shows the matching pen icon on the color thumbnail.
 */
package com.fenvolio.pclass.old.windows;

import android.view.View;

import com.fenvolio.pclass.R;

class ColorButtonListener
        implements View.OnClickListener {


    final SuspendWindowService service;

    final int colorIndex;


    ColorButtonListener(SuspendWindowService service, int colorIndex) {
        this.service = service;
        this.colorIndex = colorIndex;
    }

    @Override
    public void onClick(View v) {

        //隐藏菜单
        service.menuBar.setVisibility(View.GONE);

        //设置画笔颜色
        service.boardView.setColor(colorIndex);

        //根据不同的颜色改变颜色图标
        switch (colorIndex) {
            // Indexes 0 to 4 follow the colorViews order built in SuspendWindowService. Any other
            // index shows the red icon, but the board still receives that index.
            case 0:
                service.colorImage.setImageResource(R.drawable.pen_red);
                break;
            case 1:
                service.colorImage.setImageResource(R.drawable.pen_green);
                break;
            case 2:
                service.colorImage.setImageResource(R.drawable.pen_blue);
                break;
            case 3:
                service.colorImage.setImageResource(R.drawable.pen_yellow);
                break;
            case 4:
                service.colorImage.setImageResource(R.drawable.pen_purple);
                break;
            default:
                service.colorImage.setImageResource(R.drawable.pen_red);
                break;
        }
    }
}

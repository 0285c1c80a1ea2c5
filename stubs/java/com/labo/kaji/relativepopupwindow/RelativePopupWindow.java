// Stand-in for RelativePopupWindow as EarnCashTipsPopup uses it: a PopupWindow (no-arg ctor, the
// content view set by the subclass) shown at a position relative to an anchor, plus x/y offsets.
package com.labo.kaji.relativepopupwindow;

import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.PopupWindow;

public class RelativePopupWindow extends PopupWindow {

    public interface VerticalPosition {
        int CENTER = 0;
        int ABOVE = 1;
        int BELOW = 2;
        int ALIGN_TOP = 3;
        int ALIGN_BOTTOM = 4;
    }

    public interface HorizontalPosition {
        int CENTER = 0;
        int LEFT = 1;
        int RIGHT = 2;
        int ALIGN_LEFT = 3;
        int ALIGN_RIGHT = 4;
    }

    public RelativePopupWindow() {
    }

    public void showOnAnchor(View anchor, int vertPos, int horizPos, int x, int y) {
        View content = getContentView();
        content.measure(measureSpec(getWidth()), measureSpec(getHeight()));
        int width = content.getMeasuredWidth();
        int height = content.getMeasuredHeight();
        // showAsDropDown offsets are from the anchor's bottom-left corner.
        switch (vertPos) {
            case VerticalPosition.CENTER: y -= (anchor.getHeight() + height) / 2; break;
            case VerticalPosition.ABOVE: y -= anchor.getHeight() + height; break;
            case VerticalPosition.ALIGN_TOP: y -= anchor.getHeight(); break;
            case VerticalPosition.ALIGN_BOTTOM: y -= height; break;
            default: break;
        }
        switch (horizPos) {
            case HorizontalPosition.CENTER: x += (anchor.getWidth() - width) / 2; break;
            case HorizontalPosition.LEFT: x -= width; break;
            case HorizontalPosition.RIGHT: x += anchor.getWidth(); break;
            case HorizontalPosition.ALIGN_RIGHT: x += anchor.getWidth() - width; break;
            default: break;
        }
        showAsDropDown(anchor, x, y);
    }

    private static int measureSpec(int size) {
        return size >= 0 ? MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    }
}

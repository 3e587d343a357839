package com.selravik.app.tabbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.ContextCompat;

/**
 * A tab of the main screen's bottom bar: title under an icon that switches with the checked
 * state, plus a badge number (cart) or a "new" dot (mine).
 */
public class TabRadioButton extends AppCompatRadioButton {

    /**
     * Sets the badge number shown on the tab icon.
     */
    public static class StateController {
        private final RadioStateDrawable drawable;

        StateController(RadioStateDrawable drawable) {
            this.drawable = drawable;
        }

        /**
         * Null hides the badge.
         */
        public void setBadgeNum(Integer num) {
            drawable.setBadgeNum(num);
        }
    }

    /**
     * Shows or hides the "new" dot on the tab icon.
     */
    public static class TabShowNew {
        private final RadioStateDrawable drawable;

        TabShowNew(RadioStateDrawable drawable) {
            this.drawable = drawable;
        }

        public void setShowNew(boolean showNew) {
            drawable.setShowNew(showNew);
        }
    }

    private final RadioStateDrawable stateDrawable;

    private final StateController stateController;

    private final TabShowNew tabShowNew;

    /**
     * Icons in use, kept when a server tab comes without one of them.
     */
    private Drawable focusIcon;

    private Drawable normalIcon;

    public TabRadioButton(Context context) {
        this(context, null);
    }

    public TabRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.radioButtonStyle);
    }

    public TabRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        stateDrawable = new RadioStateDrawable(getResources().getDisplayMetrics().density);
        stateController = new StateController(stateDrawable);
        tabShowNew = new TabShowNew(stateDrawable);
        setButtonDrawable(null);
        setGravity(Gravity.CENTER);
        setCompoundDrawablesWithIntrinsicBounds(null, stateDrawable, null, null);
    }

    public StateController getStateController() {
        return stateController;
    }

    public TabShowNew getTabShowNew() {
        return tabShowNew;
    }

    /**
     * Built-in tab: title and the focus/normal icon resources.
     */
    public void setTabInfo(String title, int focusRes, int normalRes) {
        setText(title);
        setIcons(ContextCompat.getDrawable(getContext(), focusRes),
                ContextCompat.getDrawable(getContext(), normalRes));
    }

    /**
     * Tab from the server config (icons already loaded from their urls); a missing icon keeps the
     * built-in one.
     */
    public void setTabInfoUrls(String title, Drawable selectImg, Drawable normalImg) {
        setText(title);
        setIcons(selectImg, normalImg);
    }

    /**
     * Title color while checked and while not checked.
     */
    public void setTabColors(int selectColor, int normalColor) {
        setTextColor(new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_checked}, new int[]{}},
                new int[]{selectColor, normalColor}));
    }

    private void setIcons(Drawable focus, Drawable normal) {
        if (focus != null) {
            focusIcon = focus;
        }
        if (normal != null) {
            normalIcon = normal;
        }
        stateDrawable.setIcons(focusIcon, normalIcon);
        // Lets the compound drawable take the new icon size.
        setCompoundDrawablesWithIntrinsicBounds(null, stateDrawable, null, null);
    }
}

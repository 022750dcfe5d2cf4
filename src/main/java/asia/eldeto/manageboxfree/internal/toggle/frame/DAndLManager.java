/*
 * Keeps one panel's display settings in DefaultSharedPreferences and caches them in fields after a
 * successful read. Subclasses supply the preference key names through the abstract key methods.
 * Getters read the store lazily, and setters write to the store and then refresh the cache.
 * Margins and the open-animation direction are linked: saving margins recomputes and stores the
 * direction flag, and if no flag was ever stored, getPanelOpenAnimation derives one from the
 * current margins. It then combines that flag with the popup speed flag to pick one of sixteen
 * animation resources for showing or hiding.
 */
package asia.eldeto.manageboxfree.internal.toggle.frame;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.util.SimpleArrayMap;
import android.view.View;
import android.view.ViewGroup;

import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.internal.model.DefaultSharedPreferences;
import asia.eldeto.manageboxfree.util.ColorTheme;

/**
 * Persisted panel settings: window background, close button, margins, open animation and colors.
 */
public abstract class DAndLManager {

    /**
     * Subclasses return the preference key for each setting, so every setting below is stored
     * under a name the subclass chooses.
     */
    public abstract String isMarginTopKey();
    public abstract String isMarginBottomKey();
    public abstract String isMarginRightKey();
    public abstract String isMarginLeftKey();
    public abstract String isShowAnimationKey();

    public abstract String isColorBackGroundKey();
    public abstract String isColorTextKey();
    public abstract String isColorIconKey();
    public abstract String isColorIconHighLightKey();
    public abstract String isColorDividerKey();

    public abstract String isWindowBackGroundKey();
    public abstract String isShowCloseBtnKey();

    public final int SHOW_ANIMATION_TOP = 0;
    public final int SHOW_ANIMATION_BOTTOM = 1;
    public final int SHOW_ANIMATION_LEFT = 2;
    public final int SHOW_ANIMATION_RIGHT = 3;

    // ========== Window Background
    private int isWindowBackGround = -1;

    /**
     * The cache is tri-state: -1 means not read yet, 0 means off, 1 means on. A missing key counts
     * as enabled. If the preferences instance is null, the cache stays -1, this returns false, and
     * the next call tries the read again.
     */
    public boolean isWindowBackGround(Context c) {
        if (isWindowBackGround == -1) {
            DefaultSharedPreferences sp = DefaultSharedPreferences.getInstance(c);
            if (sp != null) {
                isWindowBackGround = sp.getBoolean(isWindowBackGroundKey(), true) ? 1 : 0;
            }
        }
        return (isWindowBackGround == 1);
    }

    /**
     * The cache changes only when putBoolean reports success. A failed write therefore returns the
     * previous cached state, or false if the value was never read.
     */
    public boolean setWindowBackGround(Context c, boolean enable) {
        DefaultSharedPreferences sp = DefaultSharedPreferences.getInstance(c);
        if (sp != null) {
            if (sp.putBoolean(isWindowBackGroundKey(), enable)) {
                isWindowBackGround = enable ? 1 : 0;
            }
        }
        return (isWindowBackGround == 1);
    }

    // ========== Close Button Setting
    private int isShowCloseBtn = -1;

    /**
     * When the close button is visible, the settings button shrinks to the item_left_icon_width
     * dimension. When it is hidden, the settings button takes MATCH_PARENT width and fills the
     * space. Nothing happens if any argument is null or the settings button has no layout params.
     */
    public void setUpShowCloseBtn(Context c, View closeBtn, View settingBtn, boolean showCloseBtn) {
        if (c == null || closeBtn == null || settingBtn == null)
            return;
        if (showCloseBtn) {
            closeBtn.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = settingBtn.getLayoutParams();
            if (params != null) {
                params.width = c.getResources().getDimensionPixelSize(R.dimen.item_left_icon_width);
                settingBtn.setLayoutParams(params);
            }
        } else {
            closeBtn.setVisibility(View.GONE);
            ViewGroup.LayoutParams params = settingBtn.getLayoutParams();
            if (params != null) {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                settingBtn.setLayoutParams(params);
            }
        }
    }

    /**
     * Same tri-state caching as isWindowBackGround, except that a missing key defaults to hidden.
     */
    public boolean isShowCloseBtn(Context c) {
        if (isShowCloseBtn == -1) {
            DefaultSharedPreferences sp = DefaultSharedPreferences.getInstance(c);
            if (sp != null) {
                isShowCloseBtn = sp.getBoolean(isShowCloseBtnKey(), false) ? 1 : 0;
            }
        }
        return (isShowCloseBtn == 1);
    }

    /**
     * As with setWindowBackGround, a failed write leaves the cache and the return value unchanged.
     */
    public boolean setShowCloseBtn(Context c, boolean showCloseBtn) {
        DefaultSharedPreferences sp = DefaultSharedPreferences.getInstance(c);
        if (sp != null) {
            if (sp.putBoolean(isShowCloseBtnKey(), showCloseBtn)) {
                isShowCloseBtn = showCloseBtn ? 1 : 0;
            }
        }
        return (isShowCloseBtn == 1);
    }

    // ========== Margin Setting
    private Rect rectMargin;

    /**
     * These defaults are used on first read, when no preferences are available, and when
     * setViewMarginPercent rejects an over-large pair. Subclasses may override them.
     */
    public int isDefaultMarginTop() {return 30;}
    public int isDefaultMarginBottom() { return 0; }
    public int isDefaultMarginRight() { return 0; }
    public int isDefaultMarginLeft() { return 0; }
    
    /**
     * Built once and then reused. If the preferences are unavailable on that first call, the
     * defaults are cached and the store is not consulted again. setViewMarginPercent keeps this
     * rectangle in step with later writes.
     */
    private Rect getMargins(Context c) {
        if (rectMargin == null) {
            rectMargin = new Rect();
            DefaultSharedPreferences sp = DefaultSharedPreferences.getInstance(c);
            if (sp != null) {
                rectMargin.top = sp.getInt(isMarginTopKey(), isDefaultMarginTop());
                rectMargin.left = sp.getInt(isMarginLeftKey(), isDefaultMarginLeft());
                rectMargin.right = sp.getInt(isMarginRightKey(), isDefaultMarginRight());
                rectMargin.bottom = sp.getInt(isMarginBottomKey(), isDefaultMarginBottom());
            } else {
                rectMargin.top = isDefaultMarginTop();
                rectMargin.left = isDefaultMarginLeft();
                rectMargin.right = isDefaultMarginRight();
                rectMargin.bottom = isDefaultMarginBottom();
            }
        }
        return rectMargin;
    }

    /**
     * Cached direction flag, one of the SHOW_ANIMATION_ values. -1 means not resolved yet; it also
     * stays -1 when the preferences are null.
     */
    private int animFlag = -1;

    /**
     * The direction is resolved only once, but the speed flag is re-read on every call. Speed 1
     * picks medium, 2 slow and 3 very slow; any other value, including 0 when preferences are
     * null, picks fast. For example, with no stored flag and default margins (top 30, others 0),
     * the flag becomes SHOW_ANIMATION_BOTTOM, so speed 0 with in=true yields pop_in_fast_bottom.
     */
    public int getPanelOpenAnimation(Context c, boolean in) {
        int animID;
        DefaultSharedPreferences sp = DefaultSharedPreferences.getInstance(c);
        int animSpeed = 0;
        if (sp != null) {
            if (animFlag == -1) {
                if (sp.hasKey(isShowAnimationKey())) {
                    // A stored key without a readable int falls back to 1, which is
                    // SHOW_ANIMATION_BOTTOM.
                    animFlag = sp.getInt(isShowAnimationKey(), 1);
                } else {
                    Rect rect = getMargins(c);
                    animFlag = updateShowAnimationFlag(rect.top, rect.left, rect.right, rect.bottom);
                    // The derived flag is persisted so that later lookups take the hasKey branch
                    // and no longer depend on the margins.
                    sp.putInt(isShowAnimationKey(), animFlag);
                }
            }
            animSpeed = sp.getPopupAnimationSpeedFlag();
        }
        switch (animSpeed) {
            case 1:
                switch (animFlag) {
                    case SHOW_ANIMATION_TOP:
                        animID = in ? R.anim.pop_in_medium_top : R.anim.pop_hide_medium_top;
                        break;
                    // Although this default sits between the cases, Java takes it only when no
                    // case matches. Any unknown flag, including -1, therefore gets the bottom
                    // animation; the same holds in each speed block.
                    default:
                        animID = in ? R.anim.pop_in_medium_bottom : R.anim.pop_hide_medium_bottom;
                        break;
                    case SHOW_ANIMATION_LEFT:
                        animID = in ? R.anim.pop_in_medium_left : R.anim.pop_hide_medium_left;
                        break;
                    case SHOW_ANIMATION_RIGHT:
                        animID = in ? R.anim.pop_in_medium_right : R.anim.pop_hide_medium_right;
                        break;
                }
                break;
            case 2:
                switch (animFlag) {
                    case SHOW_ANIMATION_TOP:
                        animID = in ? R.anim.pop_in_slow_top : R.anim.pop_hide_slow_top;
                        break;
                    default:
                        animID = in ? R.anim.pop_in_slow_bottom : R.anim.pop_hide_slow_bottom;
                        break;
                    case SHOW_ANIMATION_LEFT:
                        animID = in ? R.anim.pop_in_slow_left : R.anim.pop_hide_slow_left;
                        break;
                    case SHOW_ANIMATION_RIGHT:
                        animID = in ? R.anim.pop_in_slow_right : R.anim.pop_hide_slow_right;
                        break;
                }
                break;
            case 3:
                switch (animFlag) {
                    case SHOW_ANIMATION_TOP:
                        animID = in ? R.anim.pop_in_verySlow_top : R.anim.pop_hide_verySlow_top;
                        break;
                    default:
                        animID = in ? R.anim.pop_in_verySlow_bottom : R.anim.pop_hide_verySlow_bottom;
                        break;
                    case SHOW_ANIMATION_LEFT:
                        animID = in ? R.anim.pop_in_verySlow_left : R.anim.pop_hide_verySlow_left;
                        break;
                    case SHOW_ANIMATION_RIGHT:
                        animID = in ? R.anim.pop_in_verySlow_right : R.anim.pop_hide_verySlow_right;
                        break;
                }
                break;
            default:
                switch (animFlag) {
                    case SHOW_ANIMATION_TOP:
                        animID = in ? R.anim.pop_in_fast_top : R.anim.pop_hide_fast_top;
                        break;
                    default:
                        animID = in ? R.anim.pop_in_fast_bottom : R.anim.pop_hide_fast_bottom;
                        break;
                    case SHOW_ANIMATION_LEFT:
                        animID = in ? R.anim.pop_in_fast_left : R.anim.pop_hide_fast_left;
                        break;
                    case SHOW_ANIMATION_RIGHT:
                        animID = in ? R.anim.pop_in_fast_right : R.anim.pop_hide_fast_right;
                        break;
                }
                break;
        }
        return animID;
    }

    public int getViewMarginPercentTop(Context c) {
        return getMargins(c).top;
    }

    public int getViewMarginPercentBottom(Context c) {
        return getMargins(c).bottom;
    }
    
    public int getViewMarginPercentLeft(Context c) {
        return getMargins(c).left;
    }

    public int getViewMarginPercentRight(Context c) {
        return getMargins(c).right;
    }

    /**
     * Returns 0 on success, -2 if a pair was reset, and -1 if the preferences are null; -1
     * overrides -2. For example, top=50 and bottom=40 sum to 90, which exceeds 85, so they become
     * 30 and 0 and the result is -2. Each pair is checked on its own, so the other pair is kept.
     */
    public int setViewMarginPercent(Context c, int top, int left, int right, int bottom) {
        int result = 0;
        DefaultSharedPreferences sp = DefaultSharedPreferences.getInstance(c);
        if (top + bottom > 85) {
            top = isDefaultMarginTop();
            bottom = isDefaultMarginBottom();
            result = -2;
        }
        if (left + right > 85) {
            left = isDefaultMarginLeft();
            right = isDefaultMarginRight();
            result = -2;
        }
        if (sp != null) {
            sp.putInt(isMarginTopKey(), top);
            sp.putInt(isMarginLeftKey(), left);
            sp.putInt(isMarginRightKey(), right);
            sp.putInt(isMarginBottomKey(), bottom);

            // The direction is recomputed on every margin change so that the open animation
            // follows the panel's new position.
            animFlag = updateShowAnimationFlag(top, left, right, bottom);
            sp.putInt(isShowAnimationKey(), animFlag);
        } else {
            result = -1;
        }
        // This makes sure rectMargin exists before it is written. Any values getMargins loads here
        // are overwritten at once, so the cache matches the arguments even when nothing was
        // persisted.
        if (rectMargin == null) {
            getMargins(c);
        }
        rectMargin.top = top;
        rectMargin.left = left;
        rectMargin.right = right;
        rectMargin.bottom = bottom;
        return result;
    }

    // Picks the open animation direction from the side the panel is attached to
    private int updateShowAnimationFlag(int top, int left, int right, int bottom) {
        // The checks run in order: all zero, then the vertical pair, then the horizontal pair.
        // Zero on exactly one side of a pair picks the animation from that side. For example,
        // top=0 and bottom=20 gives TOP, and top=5, bottom=5, left=10, right=0 gives RIGHT. When
        // all four are non-zero, a larger bottom gives TOP; otherwise the initial BOTTOM stays.
        int animFlag = SHOW_ANIMATION_BOTTOM;
        if (left == 0 && top == 0 && right == 0 && bottom == 0) {
            animFlag = SHOW_ANIMATION_BOTTOM;
        } else if (top == 0 && bottom != 0) {
            animFlag = SHOW_ANIMATION_TOP;
        } else if (bottom == 0 && top != 0) {
            animFlag = SHOW_ANIMATION_BOTTOM;
        } else if (left == 0 && right != 0)  {
            animFlag = SHOW_ANIMATION_LEFT;
        } else if (right == 0 && left != 0)  {
            animFlag = SHOW_ANIMATION_RIGHT;
        } else if (bottom > top) {
            animFlag = SHOW_ANIMATION_TOP;
        }
        return animFlag;
    }
    // ========== Color Setting

    public int isDefaultColorBG() {return ColorTheme.WHITE_GRAY.backGround();}
    /**
     * Text and icon both default to the theme's secondary color, so they match until they are set
     * separately.
     */
    public int isDefaultColorText() {return ColorTheme.WHITE_GRAY.secondary();}
    public int isDefaultColorIcon() {return ColorTheme.WHITE_GRAY.secondary();}
    public int isDefaultColorIconHighLight() {return ColorTheme.WHITE_GRAY.highLight();}
    public int isDefaultColorDivider() {return ColorTheme.WHITE_GRAY.divider();}

    /**
     * In-memory color cache keyed by fixed names such as "bgColor", not by preference keys.
     * Setters fill it directly, and the four-argument getColor fills it on first read.
     */
    protected final SimpleArrayMap<String, Integer> colorMap = new SimpleArrayMap<>();

    /**
     * The cache is updated even when the preferences are null or the write fails, so the new color
     * applies to this instance without being persisted.
     */
    public void setBgColor(Context c, int bgColor) {
        DefaultSharedPreferences sp = DefaultSharedPreferences.getInstance(c);
        if (sp != null) {
            sp.putInt(isColorBackGroundKey(), bgColor);
        }
        colorMap.put("bgColor", bgColor);
    }

    /**
     * Like setBgColor, this updates all four cache entries whatever happens to the writes.
     */
    public void setItemColors(Context c, int textColor, int iconColor, int iconHighLightColor, int dividerColor) {
        DefaultSharedPreferences sp = DefaultSharedPreferences.getInstance(c);
        if (sp != null) {
            sp.putInt(isColorTextKey(), textColor);
            sp.putInt(isColorIconKey(), iconColor);
            sp.putInt(isColorIconHighLightKey(), iconHighLightColor);
            sp.putInt(isColorDividerKey(), dividerColor);
        }
        colorMap.put("textColor", textColor);
        colorMap.put("iconColor", iconColor);
        colorMap.put("iconHighLightColor", iconHighLightColor);
        colorMap.put("dividerColor", dividerColor);
    }

    /**
     * Falls back to def when no preferences instance is available.
     */
    private int getColor(Context c, String key, int def) {
        DefaultSharedPreferences sp = DefaultSharedPreferences.getInstance(c);
        if (sp != null) {
            return sp.getInt(key, def);
        } else {
            return def;
        }
    }

    /**
     * The first call for a mapKey caches whatever it reads, even a default. Later calls return the
     * cached value without reading the preferences again, until a setter overwrites the entry.
     */
    protected int getColor(Context c, String mapKey, String pref_key, int pref_def) {
        if (!colorMap.containsKey(mapKey)) {
            int color = getColor(c, pref_key, pref_def);
            colorMap.put(mapKey, color);
        }
        return colorMap.get(mapKey);
    }

    public int getBgColor(Context c) {
        return getColor(c, "bgColor", isColorBackGroundKey(), isDefaultColorBG());
    }

    public int getTextColor(Context c) {
        return getColor(c, "textColor", isColorTextKey(), isDefaultColorText());
    }

    public int getIconColor(Context c) {
        return getColor(c, "iconColor", isColorIconKey(), isDefaultColorIcon());
    }

    public int getIconHighLightColor(Context c) {
        return getColor(c, "iconHighLightColor", isColorIconHighLightKey(), isDefaultColorIconHighLight());
    }

    public int getDividerColor(Context c) {
        return getColor(c, "dividerColor", isColorDividerKey(), isDefaultColorDivider());
    }
}

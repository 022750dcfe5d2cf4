/*
 * Builds a bottom-sheet dialog's content in code as a vertical stack: an optional header row with
 * an icon and a title, then the caller's view, then the Builder's footer. The Builder only
 * collects settings. setUp reads them once, sets the content view, forwards keys to the close
 * listener and applies the swipe rule. Swipe-to-close depends on two flags, cancelable and
 * canceledOnSwipeDown, which applySwipe combines into the sheet behavior's hideable setting
 * whenever either flag changes. dismiss reports the close to the listener before the dialog goes
 * away.
 */
package asia.uniuni.supportbottomsheet;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.content.res.AppCompatResources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import asia.eldeto.manageboxfree.R;

/**
 * A BottomSheetDialog laid out as a header (icon and title), the caller's custom view and an
 * optional footer, all set through a Builder.
 */
public class SupportUIBottomSheet extends BottomSheetDialog {

    /**
     * onKeyEvent sees every key first and consumes it by returning true. onClose is called when
     * the sheet is closed, whether dismissed or cancelled.
     */
    public interface OnCloseListener {
        boolean onKeyEvent(DialogInterface dialog, int keyCode, KeyEvent event);
        void onClose(DialogInterface dialog);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private Drawable icon;
        /**
         * Even when true, the header also needs a title or an icon; see setUp.
         */
        private boolean headerEnable = true;
        private View footerView;
        private OnCloseListener onCloseListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder title(int titleRes) {
            return title(context.getText(titleRes));
        }

        public Builder icon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        public Builder icon(int iconRes) {
            return icon(AppCompatResources.getDrawable(context, iconRes));
        }

        /**
         * false: ヘッダー(アイコン・タイトル)を表示しない.
         */
        public Builder headerEnable(boolean enable) {
            this.headerEnable = enable;
            return this;
        }

        /**
         * The footer is inflated here, so getFooterView can be wired right away.
         */
        public Builder footer(int layoutRes) {
            // Inflating with a null parent drops the root's XML layout params, so setUp gives the
            // footer its own MATCH_PARENT by WRAP_CONTENT params. A second call replaces the
            // earlier view.
            this.footerView = LayoutInflater.from(context).inflate(layoutRes, null);
            return this;
        }

        public View getFooterView() {
            return footerView;
        }

        public Builder setOnCloseListener(OnCloseListener listener) {
            this.onCloseListener = listener;
            return this;
        }
    }

    /**
     * Copied from the Builder in setUp. Until then it stays null, and dismiss reports nothing.
     */
    private OnCloseListener onCloseListener;
    /**
     * Both flags start true, so a new sheet is hideable. applySwipe needs both to stay true.
     */
    private boolean cancelable = true;
    private boolean canceledOnSwipeDown = true;

    public SupportUIBottomSheet(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Builder の内容でレイアウトを組み立てる.
     * @return シートの内容ルート.
     */
    View setUp(Builder builder, View customView) {
        final Context context = getContext();
        final LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        // With headerEnable true but both the title and the icon null, no header row is added.
        if (builder.headerEnable && (builder.title != null || builder.icon != null)) {
            final int padding = dp(16);
            final LinearLayout header = new LinearLayout(context);
            header.setOrientation(LinearLayout.HORIZONTAL);
            header.setGravity(Gravity.CENTER_VERTICAL);
            header.setPadding(padding, padding, padding, dp(8));

            final ImageView icon = new ImageView(context);
            icon.setId(R.id.bottom_sheet_icon);
            icon.setImageDrawable(builder.icon);
            // GONE rather than INVISIBLE, so the icon's 36dp box and its right margin take no
            // space and the title starts at the padding.
            icon.setVisibility(builder.icon != null ? View.VISIBLE : View.GONE);
            final LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(dp(36), dp(36));
            iconParams.rightMargin = padding;
            header.addView(icon, iconParams);

            final TextView title = new TextView(context);
            title.setId(R.id.bottom_sheet_title);
            final TypedValue appearance = new TypedValue();
            // If the theme lacks the attribute, the title keeps the default TextView appearance.
            if (context.getTheme().resolveAttribute(android.R.attr.textAppearanceLarge, appearance, true)) {
                TextViewCompat.setTextAppearance(title, appearance.resourceId);
            }
            title.setText(builder.title);
            // Width 0 with weight 1 gives the title all the width left after the icon, so long
            // text wraps instead of pushing past the row.
            header.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

            root.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // The order of addView calls is the top-to-bottom order on screen.
        if (customView != null) {
            root.addView(customView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (builder.footerView != null) {
            root.addView(builder.footerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        setContentView(root);

        onCloseListener = builder.onCloseListener;
        if (onCloseListener != null) {
            setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Reads the field on each key event, so it uses whichever listener the last
                    // setUp stored.
                    return onCloseListener.onKeyEvent(dialog, keyCode, event);
                }
            });
        }
        // Runs after setContentView because the sheet container only exists from then on. A
        // setCancelable call made before setUp stores its flag, and the flag takes effect here.
        applySwipe();
        return root;
    }

    private int dp(int value) {
        // For example, 16dp at density 2.0 gives 32px; fractional results are rounded.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics()));
    }

    private BottomSheetBehavior<View> getBehavior() {
        final View sheet = findViewById(android.support.design.R.id.design_bottom_sheet);
        // Null until setContentView has installed the bottom-sheet container; callers then do
        // nothing.
        return sheet == null ? null : BottomSheetBehavior.from(sheet);
    }

    /**
     * false: 下スワイプでシートを閉じない(キャンセルしない).
     */
    public void setCanceledOnSwipeDown(boolean cancel) {
        canceledOnSwipeDown = cancel;
        applySwipe();
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        cancelable = flag;
        applySwipe();
    }

    /**
     * Only a hideable sheet can be swiped away, and BottomSheetDialog cancels once it is hidden.
     */
    private void applySwipe() {
        final BottomSheetBehavior<View> behavior = getBehavior();
        if (behavior != null) {
            // For example, cancelable true with swipe-down off gives a sheet that cannot be
            // hidden, so a swipe down does not close it.
            behavior.setHideable(cancelable && canceledOnSwipeDown);
        }
    }

    /**
     * シートを全て表示する.
     */
    public void expand() {
        final BottomSheetBehavior<View> behavior = getBehavior();
        if (behavior != null) {
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    @Override
    public void dismiss() {
        // The isShowing check reports a close only once; a further dismiss on a closed sheet skips
        // the listener.
        if (isShowing() && onCloseListener != null) {
            onCloseListener.onClose(this);
        }
        super.dismiss();
    }
}

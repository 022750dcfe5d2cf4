/*
 * Shows the process screen: it picks a layout, tints the four bottom buttons and the indicator to
 * match the theme, and passes button clicks and floating-button taps to the ProcessFragment found
 * in R.id.frag_main. Data flows back the other way through refreshInformation, which the fragment
 * calls to fill the two info lines, show or hide the icon and, in the old layout, update the
 * badge. On Nougat the activity shows a toast and finishes before any view is looked up, so every
 * view and fragment field can still be null when it is used.
 */
package asia.eldeto.manageboxfree.internal.app;

import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import asia.eldeto.manageboxfree.Env;
import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.internal.view.IToolBarFragmentListener;
import asia.eldeto.manageboxfree.util.StatusManager;

public class BaseProcessActivity
extends AbsApplicationDrawerManageActivity
implements IToolBarFragmentListener {
    /**
     * One listener instance is shared by all four bottom buttons and sends each click to
     * onButtonClick, which passes the view on to the hosted fragment.
     */
    public View.OnClickListener onButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            BaseProcessActivity.this.onButtonClick(view);
        }
    };
    /**
     * These stay null when the layout lacks the view or when onSupportCreate finished early, so
     * every use checks for null first.
     */
    private TextView mInfoText1 = null;
    private TextView mInfoText2 = null;
    private ImageView mPreIcon = null;
    private ProcessFragment fragment = null;

    /**
     * A null view, from a layout without that id, is skipped instead of throwing.
     */
    public void setOnButtonListenerSupport(View v) {
        if(v != null)
            v.setOnClickListener(onButtonListener);
    }

    @Override
    protected int getContentViewResId() {
        return isOldLayout ? R.layout.activity_main_old : R.layout.activity_main;
    }

    @Override
    public int getHelpOpenId() {
        return R.string.faq_position_process;
    }

    @Override
    protected void onSupportCreate(Bundle savedInstanceState, Toolbar toolbar) {
        super.onSupportCreate(savedInstanceState, toolbar);

        // Returning here skips all view lookups and listener setup, leaving the fields null for
        // the rest of this activity's short life.
        if(Env.isNougat) {
            Toast.makeText(getApplicationContext(), getString(R.string.error_can_not_use_root_in_nougat),
                    Toast.LENGTH_SHORT).show();
            finish();
            return;
        }


        mInfoText1 = (TextView)findViewById(R.id.information1);
        mInfoText2 = (TextView)findViewById(R.id.information2);
        mPreIcon = (ImageView)findViewById(R.id.pre_icon);
        if(mPreIcon != null) {
            Resources res = getResources();
            // The drawable is wrapped so DrawableCompat can tint it. SRC_IN keeps the icon's shape
            // from its alpha and replaces its colour with the tint.
            Drawable predict_icon = DrawableCompat.wrap(mPreIcon.getDrawable());
            DrawableCompat.setTint(predict_icon, res.getColor(R.color.secondary_text_light));
            DrawableCompat.setTintMode(predict_icon, PorterDuff.Mode.SRC_IN);
            mPreIcon.setImageDrawable(predict_icon);
        }
        // findFragmentById returns null when no fragment has that id, so every forward to the
        // fragment checks for null.
        fragment = (ProcessFragment)getSupportFragmentManager().findFragmentById(R.id.frag_main);
        setOnButtonListenerSupport(findViewById(R.id.btn_backup));
        setOnButtonListenerSupport(findViewById(R.id.btn_black_list));
        setOnButtonListenerSupport(findViewById(R.id.btn_white_list));
        setOnButtonListenerSupport(findViewById(R.id.btn_app));
        int tintColor;
        // The theme decides the tint, and the same two-way choice is used for every bottom button.
        final boolean isDark = StatusManager.getInstance().isDarkTheme(this);
        tintColor = isDark ? 0xFFBDBDBD : 0xFF757575;
        setSupportTextTopTintDrawable(R.id.btn_backup, R.drawable.ic_action_download, tintColor);
        setSupportTextTopTintDrawable(R.id.btn_black_list, R.drawable.ic_action_not_important, tintColor);
        setSupportTextTopTintDrawable(R.id.btn_white_list, R.drawable.ic_action_important, tintColor);
        tintColor = isDark ? 0xFFBDBDBD : 0xFF757575;
        setSupportTextTopTintDrawable(R.id.btn_app, R.drawable.ic_action_grid, tintColor);

        View column = findViewById(R.id.indicator);
        if(column != null && column instanceof TextView) {
            // The indicator's text colour and background shape both switch with the theme.
            if(isDark) {
                ((TextView) column).setTextColor(ContextCompat.getColor(this, 2131558521));
                column.setBackgroundResource(R.drawable.base_indigator_shape_w);
            } else {
                ((TextView) column).setTextColor(ContextCompat.getColor(this, 2131558520));
                column.setBackgroundResource(R.drawable.base_indigator_shape);
            }
        }
    }

    @Override
    protected void setUpFloatingActionButton(FloatingActionButton fab) {
        super.setUpFloatingActionButton(fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(fragment != null)
                    fragment.onFloatingButtonTap(v);
            }
        });
        // Returning true consumes the long press, so the plain click listener does not also fire.
        fab.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(fragment != null)
                    fragment.onFloatingButtonLongTap(v);
                return true;
            }
        });
    }

    public void onButtonClick(View v) {
        if(fragment != null)
            fragment.onButtonClick(v);
    }

    @Override
    public void refreshInformation(CharSequence info, CharSequence info2, int itemCount, int selectCount) {
        if(mInfoText1 != null)
            mInfoText1.setText(Html.fromHtml("" + info));
        if(info2 != null) {
            if(mInfoText2 != null) {
                mInfoText2.setText(info2);
                // Visibility is checked first so that views already in the right state are not set
                // again.
                if(mInfoText2.getVisibility() != View.VISIBLE)
                    mInfoText2.setVisibility(View.VISIBLE);
            }
            if(mPreIcon != null && mPreIcon.getVisibility() != View.VISIBLE)
                mPreIcon.setVisibility(View.VISIBLE);
        } else {
            if(mInfoText2 != null && mInfoText2.getVisibility() == View.VISIBLE)
                mInfoText2.setVisibility(View.GONE);
            if(mPreIcon != null && mPreIcon.getVisibility() == View.VISIBLE)
                mPreIcon.setVisibility(View.GONE);
        }

        // Only the old layout has a badge; selectCount feeds it and itemCount is not read here.
        if(isOldLayout)
            updateBadgeText(selectCount);
    }
}

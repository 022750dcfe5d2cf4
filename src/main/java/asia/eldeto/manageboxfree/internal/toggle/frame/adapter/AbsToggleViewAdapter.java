/*
 * Extends the toggle adapter with four kinds of row: plain, switch, seek bar and ringer radio
 * buttons, chosen per item. getContentItemViewType adds the item's isViewType() to the base type.
 * onCreateContentItemViewHolder maps 50, 100 and 110 to the switch, seek and ringer layouts and
 * any other value to the plain layout, and each setUp method wires tap, long-press and control
 * listeners. Binding dispatches on the holder class, applies colors for that kind of row, then
 * runs the shared setBaseSetUpRow. Colors live in fields set from a ColorTheme or setAllColors and
 * are read on each bind, and control changes reach subclasses through four abstract onAction
 * callbacks.
 */
package asia.eldeto.manageboxfree.internal.toggle.frame.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.AudioManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.internal.toggle.frame.Toggle;
import asia.eldeto.manageboxfree.internal.toggle.frame.ToggleViewHelper;
import asia.eldeto.manageboxfree.internal.util.DeviceStateManager;
import asia.eldeto.manageboxfree.util.ColorTheme;

import java.util.List;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public abstract class AbsToggleViewAdapter extends AbsToggleAdapter {

    /**
     * Fixed for the adapter's lifetime and copied into each holder when it is created.
     */
    private boolean isEditMode = false;
    /**
     * Default ARGB values. They survive only when a null ColorTheme is passed to the four-argument
     * constructor, because otherwise initColor replaces them.
     */
    private int mDividerColor = -4802890;

    private int mTitleColor = -9079435;
    private int mIconColor = -9079435;
    private int mIconOnColor = -16537100;

    private int mThumbColor = -2039584;
    private int mThumbCheckedColor = -16537100;
    private int mTrackColor = -1118482;
    private int mTrackCheckedColor = -4987396;

    private int mSeekScrubberColor = -16537100;
    private int mSeekThumbColor = -16537100;
    private int mSeekTrackColor = -4802890;
    private int mSeekIndicatorColor = -16537100;
    private int mSeekIndicatorTextColor = -1;

    /**
     * Filled in lazily by getResources.
     */
    private Resources resources = null;

    public AbsToggleViewAdapter(Context context, List<Toggle> contentDataSet, boolean editMode) {
        super(context, contentDataSet);
        isEditMode = editMode;
        // The three-argument constructor always applies the WHITE_GRAY theme.
        initColor(ColorTheme.WHITE_GRAY);
    }

    public AbsToggleViewAdapter(Context context, List<Toggle> contentDataSet, boolean editMode, ColorTheme colorTheme) {
        super(context, contentDataSet);
        isEditMode = editMode;
        initColor(colorTheme);
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    /**
     * A null theme keeps the field defaults. Title and icon share the secondary color, and the
     * switch's checked thumb shares the primary color with the seek scrubber, thumb and indicator.
     */
    private void initColor(ColorTheme colorTheme) {
        if (colorTheme != null) {
            mDividerColor = colorTheme.divider();
            mTitleColor = colorTheme.secondary();
            mIconColor = colorTheme.secondary();
            mIconOnColor = colorTheme.highLight();
            mThumbColor = colorTheme.switchThumbUnChecked();
            mThumbCheckedColor = colorTheme.primary();
            mTrackColor = colorTheme.switchTrackUnChecked();
            mTrackCheckedColor = colorTheme.switchTrackChecked();

            mSeekScrubberColor = colorTheme.primary();
            mSeekThumbColor = colorTheme.primary();
            mSeekTrackColor = colorTheme.divider();
            mSeekIndicatorColor = colorTheme.primary();
            mSeekIndicatorTextColor = colorTheme.indicatorText();
        }
    }

    @Override
    protected int getContentResId() {
        // Layout ids passed to LayoutInflater for each row kind; subclasses can override any of
        // these to use other layouts.
        return 2130968653;
    }

    protected int getContentSwitchResId() {
        return 2130968657;
    }

    protected int getContentSeekResId() {
        return 2130968655;
    }

    protected int getContentRingerResId() {
        return 2130968654;
    }

    @Override
    protected int getHeaderItemCount() {
        return 0;
    }

    @Override
    protected int getFooterItemCount() {
        return 0;
    }

    @Override
    protected int getContentItemViewType(int position) {
        // The row kind is folded into the view type: if the base type is 0 and the item reports
        // 100, the result is 100 and a seek row is created.
        int extraViewType = 0;
        if (mContentDataSet != null) {
            int viewType = super.getContentItemViewType(position);
            Toggle item = mContentDataSet.get(position);
            extraViewType = viewType + item.isViewType();
        } else {
            extraViewType = super.getContentItemViewType(position);
        }
        return extraViewType;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int contentViewType) {
        // Only exact matches pick a special layout; any other sum, including an offset base type,
        // falls through to the plain layout.
        if (contentViewType == 50) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(getContentSwitchResId(), parent, false);
            return setUpContentSwitchViewHolder(v);
        } else if (contentViewType == 100) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(getContentSeekResId(), parent, false);
            return setUpContentSeekViewHolder(v);
        } else if (contentViewType == 110) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(getContentRingerResId(), parent, false);
            return setUpContentRingerViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(getContentResId(), parent, false);
            return setUpContentViewHolder(v);
        }
    }

    @Override
    protected RecyclerView.ViewHolder setUpContentViewHolder(View v) {
        final AbsToggleViewAdapter.ContentDefaultViewHolder vh = new AbsToggleViewAdapter.ContentDefaultViewHolder(v);
        // Tap and long-press go to the inherited onClickView and onClickHandleView; the long-press
        // returns true to consume the event, so no tap follows it.
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickView(v, vh, vh.isEdit());
            }
        });
        vh.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onClickHandleView(v, vh, vh.isEdit());
                return true;
            }
        });
        vh.setEditMode(isEditMode());
        return vh;
    }

    protected RecyclerView.ViewHolder setUpContentSwitchViewHolder(View v) {
        final AbsToggleViewAdapter.ContentSwitchViewHolder vh = new AbsToggleViewAdapter.ContentSwitchViewHolder(v);
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickView(v, vh, vh.isEdit());
            }
        });
        vh.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onClickHandleView(v, vh, vh.isEdit());
                return true;
            }
        });
        // The subclass callback runs before refreshActionSwitch, so the refresh sees whatever
        // change the callback made.
        vh.setOnActionSwitchListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onActionSwitchChange(vh.getToggle(), isChecked);
                vh.refreshActionSwitch(context);
            }
        });
        vh.setEditMode(isEditMode());
        return vh;
    }

    protected RecyclerView.ViewHolder setUpContentSeekViewHolder(View v) {
        final AbsToggleViewAdapter.ContentSeekViewHolder vh = new AbsToggleViewAdapter.ContentSeekViewHolder(v);
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickView(v, vh, vh.isEdit());
            }
        });
        vh.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onClickHandleView(v, vh, vh.isEdit());
                return true;
            }
        });
        // Step buttons: the amount is added to the current progress only if the result stays
        // within max or min, and otherwise the press is ignored rather than clamped. For example,
        // with max 10 and progress 9, up 2 gives 11 and nothing happens. down is added as given,
        // so a decrease needs a negative value. No drag follows a step, so the finish callback
        // fires at once when onActionProgress returns true.
        vh.setOnSeekUpDownListener(new ToggleSeekViewHolder.onSeekUpDownListener() {
            @Override
            public void onUp(int up) {
                DiscreteSeekBar seek = vh.getSeek();
                if (seek != null && seek.getMax() >= seek.getProgress() + up) {
                    seek.setProgress(seek.getProgress() + up);
                    if (onActionProgress(vh.getToggleFunctionType(), seek.getProgress())) {
                        onActionProgressFinish(vh.getToggleFunctionType());
                    }
                }
            }

            @Override
            public void onDown(int down) {
                DiscreteSeekBar seek = vh.getSeek();
                if (seek != null && seek.getMin() <= seek.getProgress() + down) {
                    seek.setProgress(seek.getProgress() + down);
                    if (onActionProgress(vh.getToggleFunctionType(), seek.getProgress())) {
                        onActionProgressFinish(vh.getToggleFunctionType());
                    }
                }
            }
        });
        // The summary follows every change, but only user changes are reported. finished holds the
        // result of the latest user change and is checked once, when the drag ends, so
        // onActionProgressFinish runs at most once per gesture. Each holder gets its own listener
        // and flag.
        vh.setOnActionSeekListener(new DiscreteSeekBar.OnProgressChangeListener() {
            private boolean finished = false;

            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                vh.setSummaryValue(value);
                if (fromUser) {
                    finished = onActionProgress(vh.getToggleFunctionType(), value);
                }
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                if (finished) {
                    onActionProgressFinish(vh.getToggleFunctionType());
                }
            }
        });
        vh.setEditMode(isEditMode());
        return vh;
    }

    protected RecyclerView.ViewHolder setUpContentRingerViewHolder(View v) {
        final AbsToggleViewAdapter.ContentRingerViewHolder vh = new AbsToggleViewAdapter.ContentRingerViewHolder(v);
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickView(v, vh, vh.isEdit());
            }
        });
        vh.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onClickHandleView(v, vh, vh.isEdit());
                return true;
            }
        });
        vh.setOnActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each radio button id maps to its AudioManager ringer mode; clicks from any other
                // view are ignored.
                switch (v.getId()) {
                    case R.id.radio_button_normal:
                        onActionRingerChange(vh.getToggle(), AudioManager.RINGER_MODE_NORMAL);
                        break;
                    case R.id.radio_button_vibrate:
                        onActionRingerChange(vh.getToggle(), AudioManager.RINGER_MODE_VIBRATE);
                        break;
                    case R.id.radio_button_silent:
                        onActionRingerChange(vh.getToggle(), AudioManager.RINGER_MODE_SILENT);
                        break;
                }
            }
        });
        vh.setEditMode(isEditMode());
        return vh;
    }

    @Override
    protected void onBindContentItemViewHolder(RecyclerView.ViewHolder contentViewHolder, Toggle item, int contentPosition) {
        // A null holder, or a holder class not listed here, is left unbound.
        if (contentViewHolder != null) {
            if (contentViewHolder instanceof ContentDefaultViewHolder) {
                onBindContentDefaultViewHolder((ContentDefaultViewHolder) contentViewHolder, item, contentPosition);
            } else if (contentViewHolder instanceof ContentSwitchViewHolder) {
                onBindContentSwitchViewHolder((ContentSwitchViewHolder) contentViewHolder, item, contentPosition);
            } else if (contentViewHolder instanceof ContentSeekViewHolder) {
                onBindContentSeekViewHolder((ContentSeekViewHolder) contentViewHolder, item, contentPosition);
            } else if (contentViewHolder instanceof ContentRingerViewHolder) {
                onBindContentRingerViewHolder((ContentRingerViewHolder) contentViewHolder, item, contentPosition);
            }
        }
    }

    /**
     * Rows use getNameForView instead of the base adapter's getName.
     */
    @Override
    public String getToggleLabel(Toggle item) {
        if (item == null || context == null) {
            return null;
        }
        return item.getNameForView(context, getPackageManager());
    }

    protected void onBindContentDefaultViewHolder(AbsToggleViewAdapter.ContentDefaultViewHolder vh, Toggle item, int contentPosition) {
        setBaseSetUpRow(vh, item);
    }

    protected void onBindContentSeekViewHolder(AbsToggleViewAdapter.ContentSeekViewHolder vh, Toggle item, int contentPosition) {
        // Seek colors go onto the holder before the shared setup; the thumb also takes the
        // indicator and indicator text colors.
        vh.setScrubberColor(mSeekScrubberColor);
        vh.setThumbColor(mSeekThumbColor, mSeekIndicatorColor, mSeekIndicatorTextColor);
        vh.setTrackColor(mSeekTrackColor);
        setBaseSetUpRow(vh, item);
    }

    protected void onBindContentSwitchViewHolder(AbsToggleViewAdapter.ContentSwitchViewHolder vh, Toggle item, int contentPosition) {
        // getResources returns null if the adapter has no context.
        vh.setThumbDrawable(getResources(), mThumbColor, mThumbCheckedColor);
        vh.setTrackDrawable(getResources(), mTrackColor, mTrackCheckedColor);
        setBaseSetUpRow(vh, item);
    }

    protected void onBindContentRingerViewHolder(AbsToggleViewAdapter.ContentRingerViewHolder vh, Toggle item, int contentPosition) {
        vh.setButtonColors(context, mIconColor, mIconOnColor);
        setBaseSetUpRow(vh, item);
    }

    /**
     * setToggle runs first because it sets the icon drawable and its visibility, and setIconColor
     * then tints that same drawable; in the other order the tint would land on the previous item's
     * drawable.
     */
    protected void setBaseSetUpRow(final BaseToggleViewContentViewHolder vh, final Toggle item) {
        if (vh != null) {
            vh.setToggle(context, getPackageManager(), item);
            vh.setDividerColor(mDividerColor);
            vh.setTitleColor(mTitleColor);
            vh.setIconColor(mIconColor);
        }
    }

    /**
     * Cached after the first successful fetch; with no context it returns null without caching, so
     * a later call tries again.
     */
    private Resources getResources() {
        if (resources == null) {
            if (context == null) {
                return null;
            }
            resources = context.getResources();
        }
        return resources;
    }

    /**
     * Only stores the values. Rows already bound keep their old colors until they are bound again.
     * The scrubber value is also used for the seek thumb and indicator.
     */
    public void setAllColors(int titleColor,
                             int iconColor, int iconOnColor,
                             int dividerColor,
                             int thumbColor, int trackColor,
                             int thumbCheckedColor, int trackCheckedColor,
                             int seekScrubberColor, int seekTrackColor, int seekIndicatorColor) {

        mTitleColor = titleColor;

        mIconColor = iconColor;
        mIconOnColor = iconOnColor;

        mDividerColor = dividerColor;

        mSeekScrubberColor = seekScrubberColor;
        mSeekThumbColor = seekScrubberColor;
        mSeekTrackColor = seekTrackColor;
        mSeekIndicatorColor = seekScrubberColor;
        mSeekIndicatorTextColor = seekIndicatorColor;

        mThumbColor = thumbColor;
        mThumbCheckedColor = thumbCheckedColor;
        mTrackColor = trackColor;
        mTrackCheckedColor = trackCheckedColor;

    }

    public abstract void onActionSwitchChange(Toggle item, boolean isChanged);

    /**
     * Returning true makes the caller follow up with onActionProgressFinish, at once for step
     * buttons and at the end of the drag for the seek bar.
     */
    public abstract boolean onActionProgress(int type, int progress);

    public abstract void onActionProgressFinish(int type);

    /**
     * ringerMode is one of RINGER_MODE_NORMAL, RINGER_MODE_VIBRATE or RINGER_MODE_SILENT from
     * AudioManager.
     */
    public abstract void onActionRingerChange(Toggle item, int ringerMode);

    /**
     * Plain row with a second line of text, looked up by android.R.id.text2, which shows a
     * ringtone title for function types 1049, 1050 and 1051.
     */
    public static class ContentDefaultViewHolder extends BaseToggleViewContentViewHolder {

        public TextView subText;

        public ContentDefaultViewHolder(View v) {
            super(v);
            subText = (TextView) v.findViewById(android.R.id.text2);
        }

        @Override
        public int getExtraViewType() {
            // Returns the holder's own RecyclerView view type.
            return getItemViewType();
        }

        @Override
        protected void updateVisibility(Context context, PackageManager pm, final Toggle item) {
            super.updateVisibility(context, pm, item);

            if (item != null) {
                // The style is applied before setSubText, because setSubText writes only when
                // subText is visible, so any visibility the style sets is already in place.
                ToggleViewHelper.getInstance().setDefaultViewStyle(item.isFunctionType(), subText, item.style);
                setSubText(context, item);
            }
        }

        @Override
        public void setTitleColor(int color) {
            // The second line of text takes the same color as the title.
            super.setTitleColor(color);
            if (subText != null) {
                subText.setTextColor(color);
            }
        }

        @Override
        protected void refreshStatus(Context context, Toggle toggle) {
            super.refreshStatus(context, toggle);
            if (toggle != null) {
                switch (toggle.isFunctionType()) {
                    case 1049:
                    case 1050:
                    case 1051:
                        setSubText(context, toggle);
                        break;
                }
            }
        }

        public void setSubText(Context context, Toggle toggle) {
            // Each of the three types has its own DeviceStateManager title lookup; other types, a
            // missing subText or a hidden subText leave the text unchanged.
            if (toggle != null && subText != null && subText.getVisibility() == View.VISIBLE) {
                switch (toggle.isFunctionType()) {
                    case 1049:
                        subText.setText(DeviceStateManager.getInstance().getRingtoneTitleForRing(context));
                        break;
                    case 1050:
                        subText.setText(DeviceStateManager.getInstance().getRingtoneTitleForNotify(context));
                        break;
                    case 1051:
                        subText.setText(DeviceStateManager.getInstance().getRingtoneTitleForAlarm(context));
                        break;
                }
            }
        }

    }

    /**
     * Thin subclasses that keep the three control row kinds apart, so onBindContentItemViewHolder
     * can dispatch with instanceof.
     */
    public static class ContentSeekViewHolder extends ToggleSeekViewHolder {

        public ContentSeekViewHolder(View v) {
            super(v);
        }

    }

    public static class ContentSwitchViewHolder extends ToggleSwitchViewHolder {

        public ContentSwitchViewHolder(View v) {
            super(v);
        }

    }

    public static class ContentRingerViewHolder extends ToggleRingerViewHolder {

        public ContentRingerViewHolder(View v) {
            super(v);
        }

    }

}

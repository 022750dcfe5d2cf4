/*
 * Enumerates the home grid entries, each with a title string resource, an icon resource and a view
 * type. Regular entries get view type 0 through the two-argument constructor. The three HEADER_
 * entries get type 100 and report isSpanItem() as true.
 */
package asia.eldeto.manageboxfree.internal.home;

import asia.eldeto.core.R;

public enum HOME_FLAG {
    MANAGER_APP(R.string.home_app, R.drawable.ic_apps_black),
    MANAGER_PROCESS(R.string.home_process, R.drawable.ic_developer_mode_black_24dp),
    MANAGER_CACHE(R.string.home_cache, R.drawable.ic_delete_black),
    MANAGER_WIDGETS(R.string.home_widgets, R.drawable.ic_widgets_black_24dp),
    MANAGER_LAUNCHER(R.string.home_launcher, R.drawable.ic_apps_outline_black_24dp),
    MANAGER_TASK_SETTING(R.string.home_task, R.drawable.ic_queue_black_24dp),
    MANAGER_NOTIFICATION_SETTING(R.string.home_notification, R.drawable.ic_developer_board_black_24dp),
    MANAGER_OVERLAY_SETTING(R.string.home_system_overlay, R.drawable.ic_filter_none_black_24dp),
    MANAGER_DEVICE_SETTING(R.string.home_device_setting, R.drawable.ic_android_black),
    MANAGER_SUB_WINDOW(R.string.home_sub_window, R.drawable.ic_tab_unselected_black_24dp),
    MANAGER_SHORTCUT(R.string.home_shortcut, R.drawable.ic_link_black_24dp),
    MANAGER_PUT_SHORTCUT(R.string.home_put_shortcut, R.drawable.ic_keyboard_tab_black_24dp),
    MANAGER_SETTINGS(R.string.action_settings, R.drawable.ic_settings_black),

    /**
     * Header rows pass view type 100 to set them apart from the type-0 items; their icon is the
     * settings drawable, the same as MANAGER_SETTINGS.
     */
    HEADER_APPS(R.string.home_header_apps, R.drawable.ic_settings_black, 100),
    HEADER_CUSTOMIZE(R.string.home_header_customize, R.drawable.ic_settings_black, 100),
    HEADER_SETTINGS(R.string.home_header_settings, R.drawable.ic_settings_black, 100),

    MANAGER_PROCESS_IGNORE(R.string.action_app_ignore, R.drawable.ic_do_not_disturb_black_24dp);

    private final int viewType, titleRes, imageRes;

    /**
     * Defaults the view type to 0, which every non-header entry uses.
     */
    HOME_FLAG(int title, int image) {
        this(title, image, 0);
    }

    HOME_FLAG(int title, int image, int type) {
        this.viewType = type;
        this.titleRes = title;
        this.imageRes = image;
    }

    public int getViewType(){
        return viewType;
    }

    public int getTitleRes(){
        return titleRes;
    }

    public int getImageRes(){
        return imageRes;
    }

    /**
     * True only for HEADER_APPS, HEADER_CUSTOMIZE and HEADER_SETTINGS. New header entries must be
     * added to this switch as well.
     */
    public boolean isSpanItem(){
        boolean bool = false;
        switch(this) {
            case HEADER_APPS:
            case HEADER_CUSTOMIZE:
            case HEADER_SETTINGS:
                bool = true;
                break;
            default:
                break;
        }
        return bool;
    }
}

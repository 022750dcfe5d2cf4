/*
 * Renders a live preview of the custom notification. The preview has a root panel whose background
 * follows the colour-style setting, an icon with summary text, and a row of toggle icons, each
 * with a status label. onViewCreated looks up the views, fills them through setUpBackGround,
 * setUpPrev and setUpToggle, then registers with the NotificationCustomManager singleton. That
 * manager's three change callbacks re-run only the matching setup methods. All data comes from the
 * manager; the fragment keeps only its view references and the last icon type drawn.
 */
package asia.eldeto.manageboxfree.internal.toggle.notification;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import asia.eldeto.manageboxfree.Env;
import asia.eldeto.manageboxfree.R;
import asia.eldeto.manageboxfree.internal.toggle.frame.Toggle;

import java.util.List;

public class NotificationPrevFragment extends Fragment implements NotificationCustomManager.DataChangeObserver{


    /**
     * View references filled in onViewCreated; every refresh method null-checks the one it
     * touches, so a view absent from the layout just skips that part of the preview.
     */
    private LinearLayout rootPanel;
    private ImageView icon;
    private TextView textView;
    private View textViewSpace;
    private LinearLayout togglePanel;


    /**
     * Icon type last drawn; starting at -1 makes the first refresh set the image whenever the
     * manager reports any other type, and later refreshes reload the image only when the type
     * changes.
     */
    private int icType = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2130968771, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rootPanel = (LinearLayout) view.findViewById(R.id.u_a_prev_root_panel);
        icon = (ImageView) view.findViewById(android.R.id.icon1);
        textView = (TextView) view.findViewById(android.R.id.text1);
        textViewSpace = view.findViewById(R.id.u_a_prev_space);
        togglePanel = (LinearLayout) view.findViewById(R.id.u_a_prev_toggle_panel);

        setUpBackGround();
        setUpPrev();
        setUpToggle();

        // Registered after the views are looked up and filled, so a change callback redraws views
        // that already exist; onDestroyView undoes it.
        NotificationCustomManager.getInstance().registerDataChangeObserver(this);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NotificationCustomManager.getInstance().unregisterDataChangeObserver(this);
    }


    @Override
    public void notificationCustomDataChange(boolean replaceAll) {
        setUpPrev();
    }

    /**
     * A full change redraws all three parts, while the single-item and toggle-set callbacks redraw
     * only the preview text or only the toggle row.
     */
    @Override
    public void notificationCustomDataAllChange(boolean replaceAll) {
        setUpPrev();
        setUpToggle();
        setUpBackGround();
    }

    @Override
    public void notificationCustomToggleSetChange(boolean replaceAll) {
        setUpToggle();
    }


    //---------------------------------------------------------------------------------
    // back ground

    public void setUpBackGround(){
        if(rootPanel != null) {
            // From API 21 the background follows the colour-style setting, black when enabled and
            // white otherwise; older versions always get black.
            if (Build.VERSION.SDK_INT >= 21) {
                rootPanel.setBackgroundColor(NotificationCustomManager.getInstance().getNotificationColorStyleEnable(getContext())
                        ? Color.BLACK : Color.WHITE);

            } else {
                rootPanel.setBackgroundColor(Color.BLACK);
            }
        }
    }



    //---------------------------------------------------------------------------------
    // prev


    public void setUpPrev(){
        // Env.isHONEYCOMB picks the renderer; the older path also appends extra text built from
        // the toggle set list to the summary.
        if(Env.isHONEYCOMB){
            refreshPrev();
        }else{
            refreshPrevLessHONEYCOMB();
        }
    }


    private void refreshPrev(){

        NotificationCustomManager manager = NotificationCustomManager.getInstance();
        // holder becomes true when the icon is hidden and is cleared again when the text is
        // hidden; it decides whether textViewSpace is shown.
        boolean holder = false;

        if(icon != null){
            if(icType != manager.getNotificationIconType(getActivity())){
                icType = manager.getNotificationIconType(getActivity());
                int status = manager.getIconStatus(getActivity());
                icon.setImageResource(manager.getPanelIconResource(getActivity(), status));
            }
            if(manager.getNotificationIconShow(getActivity())){
                icon.setVisibility(View.VISIBLE);
            }else{
                icon.setVisibility(View.GONE);
                holder = true;
            }
        }
        if(textView != null){
            String text = manager.getNotificationSummaryToConvert(getActivity());
            // Text shows only when the summary is non-empty and text display is enabled; on API
            // 21+ the grey is lighter (0xFF999999) with colour style on, matching the black
            // background, and darker (0xFF727272) on white.
            if(text != null && !text.equals("")
                    && manager.getNotificationTextShow(getActivity())){
                textView.setVisibility(View.VISIBLE);
                textView.setText(text);
                if(Build.VERSION.SDK_INT >= 21) {
                    textView.setTextColor(
                            NotificationCustomManager.getInstance().getNotificationColorStyleEnable(getContext())
                                    ? 0xFF999999 : 0xFF727272);
                }
            }else{
                textView.setVisibility(View.GONE);
                holder = false;
            }

            // Example: icon hidden and text shown leaves holder true, so the spacer is visible; a
            // shown icon or a hidden text leaves it gone.
            if (textViewSpace != null) {
                if (holder) {
                    textViewSpace.setVisibility(View.VISIBLE);
                } else {
                    textViewSpace.setVisibility(View.GONE);
                }
            }
        }

    }


    private void refreshPrevLessHONEYCOMB(){
        NotificationCustomManager manager = NotificationCustomManager.getInstance();
        boolean holder = false;

        if(icon != null){
            if(icType != manager.getNotificationIconType(getActivity())){
                icType = manager.getNotificationIconType(getActivity());
                int status = manager.getIconStatus(getActivity());
                icon.setImageResource(manager.getPanelIconResource(getActivity(), status));
            }
            if(manager.getNotificationIconShow(getActivity())){
                icon.setVisibility(View.VISIBLE);
            }else{
                icon.setVisibility(View.GONE);
                holder = true;
            }
        }
        if(textView != null){
            Context context = getActivity();
            // extra is built by the manager from the current toggle set list and may be null.
            String extra = manager.createExtraTextForLessHONEYCOMB(context, manager.getSetList(context));
            boolean show = manager.getNotificationTextShow(context);
            // When text display is off and extra is null, the text view keeps whatever visibility
            // it had.
            if(show || extra != null){
                String text = "";
                if(show){
                    text = manager.getNotificationSummaryToConvert(context);
                }
                if(extra != null){
                    // extra is joined to the summary with a newline, or used alone when the
                    // summary is empty or null; e.g. summary "A" and extra "B" give "A\nB",
                    // summary off and extra "B" give "B".
                    if(text != null && text.length() != 0){
                        text =  text + "\n" + extra;
                    }else{
                        text = extra;
                    }
                }
                if(text != null && text.length() > 0){
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(text);
                    if(Build.VERSION.SDK_INT >= 21) {
                        textView.setTextColor(
                                NotificationCustomManager.getInstance().getNotificationColorStyleEnable(getContext())
                                        ? 0xFF999999 : 0xFF727272);
                    }
                }else{
                    textView.setVisibility(View.GONE);
                    holder = false;
                }
            }
            if (textViewSpace != null) {
                if (holder) {
                    textViewSpace.setVisibility(View.VISIBLE);
                } else {
                    textViewSpace.setVisibility(View.GONE);
                }
            }
        }

    }




    //---------------------------------------------------------------------------------
    // Toggle Panel



    public void setUpToggle(){
        if(Env.isHONEYCOMB){
            refreshToggle();
        }else{
            refreshPrevLessHONEYCOMB();
        }
    }

    private void refreshToggle(){

        if(togglePanel == null){
            return;
        }
        // Cleared first so each refresh rebuilds the row from the current set list instead of
        // appending to the old items.
        togglePanel.removeAllViews();

        NotificationCustomManager manager = NotificationCustomManager.getInstance();
        List<Toggle> list = manager.getSetList(getActivity());

        if(list == null){
            return;
        }

        Context context = getActivity().getApplicationContext();
        boolean colorStyle = manager.getNotificationColorStyleEnable(context);
        LayoutInflater inflater = getActivity().getLayoutInflater();

        for (Toggle toggle : list) {
            // One item per toggle, inflated with togglePanel as parent only for layout params and
            // attached by the addView call below.
            View view = inflater.inflate(2130968772, togglePanel, false);
            ImageView image = (ImageView) view.findViewById(R.id.u_a_prev_icon);

            Bitmap bit = manager.createToggleIcon(context, toggle, colorStyle);
            // With no bitmap the item is still added, but neither icon nor status text is set.
            if(bit != null){

                image.setImageBitmap(bit);

                // The status label is looked up by the toggle's function type; a null status
                // leaves the item's text as inflated.
                String text = manager.getStatus(context, toggle.isFunctionType());
                if(text != null){
                    TextView textView = (TextView) view.findViewById(R.id.u_a_prev_text);
                    textView.setText(text);
                }
            }

            togglePanel.addView(view);
        }

    }



}

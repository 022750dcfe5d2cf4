/*
 * Base activity that applies a theme hook before creation and records whether its latest intent
 * lacked FLAG_ACTIVITY_NEW_TASK. It also tracks whether it is between onResume and onPause. On
 * destroy it walks the whole content view tree, clearing images, backgrounds, text and listeners.
 * It chooses the API 16 setBackground or the older setBackgroundDrawable depending on the running
 * SDK. Helpers build tinted drawables and place them above a TextView's text.
 */
package asia.eldeto.core;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class UActivity extends AppCompatActivity {

    /**
     * Runs before super.onCreate, so a theme set here is in place before any view is created.
     */
    public void setUpTheme(){

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setUpTheme();
        super.onCreate(savedInstanceState);
        if(getIntent() != null){
            // True when the NEW_TASK bit is absent from the launching intent's flags.
            isActivityTask = ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) == 0);
        }
    }
    /**
     * Stays false when the activity has no intent.
     */
    private boolean isActivityTask = false;
    public boolean isActivityTask(){return isActivityTask;}

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(intent != null){
            // Recomputed from the intent delivered here, because getIntent still returns the
            // original launch intent.
            isActivityTask = ((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) == 0);
        }
    }

    /**
     * True only between onResume and onPause.
     */
    private boolean isResume = false;
    public boolean isActivityResume(){return  isResume;}

    protected void onResume() {
        super.onResume();
        isResume = true;
    }

    protected void onPause() {
        super.onPause();
        isResume = false;
    }

    protected void onDestroy() {
        super.onDestroy();
        // Starts from android.R.id.content, the parent of the layout given to setContentView, so
        // only the activity's own views are cleared.
        allRelease(findViewById(android.R.id.content));
    }

    public void allRelease(View view){
        // setBackground exists only from API 16; older devices use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            allReleaseV16(view);
        }else{
            allReleaseV16Under(view);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void allReleaseV16(View view){
        // Only the first matching branch runs, so subclasses are tested before their parents.
        // ImageButton comes before ImageView, Button before TextView, and ScrollView before
        // FrameLayout.
        if(view instanceof ImageButton){
            ImageButton ib = (ImageButton)view;
            ib.setImageBitmap(null);
            ib.setImageDrawable(null);
            ib.setOnClickListener(null);
        }else if(view instanceof ImageView){
            ImageView iv = (ImageView)view;
            iv.setImageBitmap(null);
            iv.setImageDrawable(null);
        }else if(view instanceof Button){
            Button bt = (Button)view;
            bt.setBackground(null);
            bt.setOnClickListener(null);
        }else if(view instanceof LinearLayout){
            LinearLayout lina = (LinearLayout)view;
            lina.setBackground(null);
            lina.setOnClickListener(null);
        }else if(view instanceof ScrollView){
            ScrollView scroll = (ScrollView)view;
            scroll.setBackground(null);
        }else if(view instanceof TextView){
            TextView tx = (TextView)view;
            tx.setBackground(null);
            tx.setText(null);
        }else if(view instanceof ListView){
            ListView li = (ListView)view;
            li.setBackground(null);
            li.setOnItemLongClickListener(null);
            li.setOnItemClickListener(null);
        }else if(view instanceof RelativeLayout){
            RelativeLayout re = (RelativeLayout)view;
            re.setBackground(null);
            re.setOnClickListener(null);
        }else if(view instanceof FrameLayout){
            FrameLayout fr = (FrameLayout)view;
            fr.setBackground(null);
            fr.setOnClickListener(null);
        }else if(view instanceof PagerTabStrip){
            PagerTabStrip ps = (PagerTabStrip)view;
            ps.setBackgroundDrawable(null);
        }else if(view instanceof ViewPager){
            ViewPager p = (ViewPager)view;
            p.setOnPageChangeListener(null);
        }
        // Every ViewGroup is walked depth-first after its own cleanup, so a container is both
        // cleared and recursed into.
        if(view instanceof ViewGroup){
            ViewGroup vg = (ViewGroup)view;
            int size = vg.getChildCount();
            for(int i=0;i<size;i++){
                allReleaseV16(vg.getChildAt(i));
            }
        }
    }
    /**
     * Same walk as allReleaseV16, but it clears backgrounds with the pre-API 16 setter.
     */
    private void allReleaseV16Under(View view){
        if(view instanceof ImageButton){
            ImageButton ib = (ImageButton)view;
            ib.setImageBitmap(null);
            ib.setImageDrawable(null);
            ib.setOnClickListener(null);
        }else if(view instanceof ImageView){
            ImageView iv = (ImageView)view;
            iv.setImageBitmap(null);
            iv.setImageDrawable(null);
        }else if(view instanceof Button){
            Button bt = (Button)view;
            bt.setBackgroundDrawable(null);
            bt.setOnClickListener(null);
        }else if(view instanceof LinearLayout){
            LinearLayout lina = (LinearLayout)view;
            lina.setBackgroundDrawable(null);
            lina.setOnClickListener(null);
        }else if(view instanceof ScrollView){
            ScrollView scroll = (ScrollView)view;
            scroll.setBackgroundDrawable(null);
        }else if(view instanceof TextView){
            TextView tx = (TextView)view;
            tx.setBackgroundDrawable(null);
            tx.setText(null);
        }else if(view instanceof ListView){
            ListView li = (ListView)view;
            li.setBackgroundDrawable(null);
            li.setOnItemLongClickListener(null);
            li.setOnItemClickListener(null);
        }else if(view instanceof RelativeLayout){
            RelativeLayout re = (RelativeLayout)view;
            re.setBackgroundDrawable(null);
            re.setOnClickListener(null);
        }else if(view instanceof FrameLayout){
            FrameLayout fr = (FrameLayout)view;
            fr.setBackgroundDrawable(null);
            fr.setOnClickListener(null);
        }else if(view instanceof PagerTabStrip){
            PagerTabStrip ps = (PagerTabStrip)view;
            ps.setBackgroundDrawable(null);
        }else if(view instanceof ViewPager){
            ViewPager p = (ViewPager)view;
            p.setOnPageChangeListener(null);
        }
        if(view instanceof ViewGroup){
            ViewGroup vg = (ViewGroup)view;
            int size = vg.getChildCount();
            for(int i=0;i<size;i++){
                allReleaseV16Under(vg.getChildAt(i));
            }
        }
    }

    /**
     * Wrapping lets the tint apply on older API levels. SRC_IN paints the color over the
     * drawable's opaque pixels and keeps its alpha, so a shape icon takes a single flat color.
     */
    public Drawable getTintDrawable(int resource,int color){

        Drawable dc = DrawableCompat.wrap(ContextCompat.getDrawable(getApplicationContext(), resource));
        DrawableCompat.setTint(dc, color);
        DrawableCompat.setTintMode(dc, PorterDuff.Mode.SRC_IN);
        return dc;
    }

    /**
     * Places the tinted drawable in the top slot and clears the left, right and bottom drawables.
     * It does nothing if the id is missing or the view is not a TextView.
     */
    public void setSupportTextTopTintDrawable(int viewId,int resource,int color){
        View text = findViewById(viewId);
        if(text != null && text instanceof TextView){
            ((TextView)text).setCompoundDrawablesWithIntrinsicBounds(null, getTintDrawable(resource, color), null, null);
        }
    }

}

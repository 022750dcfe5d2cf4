/*
 * Binds one WidgetTemplate to a list row. setTemplate sets the title at once, clears the preview,
 * and posts the work of sizing the preview and adding the template's background and item panels to
 * run 300 ms later. The posted task is remembered in pendingFill and checks when it runs that it
 * is still the latest one, so when a recycled row is bound again before the delay ends, only the
 * newest template is drawn. All holders share one static Handler, created on first use with the
 * looper of the calling thread.
 */
package asia.eldeto.manageboxfree.internal.cwidget.template;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import asia.eldeto.core.R;

import com.eldeto.manager.core.widget.WidgetsPreview;
import com.eldeto.manager.core.widget.model.AbsWidgetsItemPanel;

import java.util.ArrayList;

public class TemplateViewHolder extends RecyclerView.ViewHolder {

    final TextView title;
    final WidgetsPreview widgetsPreview;
    /**
     * Last fill task posted for this holder; any older task sees it no longer matches and returns
     * without touching the preview.
     */
    private Runnable pendingFill;

    private static Handler mHandler;
    /**
     * Created lazily and then reused by every holder; because it takes Looper.myLooper(), the
     * thread of the first caller decides where all fills run.
     */
    public static Handler getHandler(){
        if(mHandler == null){
            mHandler = new Handler(Looper.myLooper());
        }
        return  mHandler;
    }

    public TemplateViewHolder(View v){
        super(v);
        title = (TextView) v.findViewById(android.R.id.text1);
        widgetsPreview = (WidgetsPreview) v.findViewById(R.id.preview_panel);
    }

    public void setTemplate(final WidgetTemplate t){
        if(t != null){
            if(title != null){
                title.setText(t.getTitle());
            }
            if(widgetsPreview != null){
                // Cleared right away so that a reused row does not show the previous template's
                // panels during the delay.
                widgetsPreview.removeBackGround();
                widgetsPreview.removeAllItemPanel();
                final Handler handler = getHandler();
                if(handler != null){
                    handler.postDelayed(pendingFill = new Runnable(){
                        @Override
                        public void run(){
                            // A newer setTemplate call has replaced pendingFill, so this stale
                            // task quits.
                            if(pendingFill != this){
                                return;
                            }
                            // Any failure while building the preview is printed and not rethrown,
                            // leaving the preview as far as it got.
                            try{
                                widgetsPreview.setLayoutTarget(t.getTargetSize());
                                widgetsPreview.attachBackGroundWidgetsPanel(t.getBackGroundWidgetsPanel());
                                ArrayList<AbsWidgetsItemPanel> data = t.getWidgetsItemPanels();
                                if(data != null && data.size() > 0){
                                    for(AbsWidgetsItemPanel p : data){
                                        widgetsPreview.addItemPanel(p);
                                    }
                                }
                            }catch (Exception ignore){
                                ignore.printStackTrace();
                            }
                        }
                    }, 300L);
                }else{
                    final Handler sabHandler = new Handler(Looper.myLooper());
                    sabHandler.postDelayed(pendingFill = new Runnable(){
                        @Override
                        public void run(){
                            if(pendingFill != this){
                                return;
                            }
                            try{
                                widgetsPreview.setLayoutTarget(t.getTargetSize());
                                widgetsPreview.attachBackGroundWidgetsPanel(t.getBackGroundWidgetsPanel());
                                ArrayList<AbsWidgetsItemPanel> data = t.getWidgetsItemPanels();
                                if(data != null && data.size() > 0){
                                    for(AbsWidgetsItemPanel p : data){
                                        widgetsPreview.addItemPanel(p);
                                    }
                                }
                            }catch (Exception ignore){
                                ignore.printStackTrace();
                            }
                        }
                    }, 300L);
                }
            }
        }
    }

}

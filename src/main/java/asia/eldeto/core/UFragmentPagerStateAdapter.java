package asia.eldeto.core;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

public abstract class UFragmentPagerStateAdapter<T extends Fragment> extends FragmentStatePagerAdapter {
    public UFragmentPagerStateAdapter(FragmentManager fm) {
        super(fm);
    }
    @Override
    public int getItemPosition(Object object){
        // POSITION_NONE makes notifyDataSetChanged destroy and recreate every page instead of
        // keeping existing fragments.
        return POSITION_NONE;
    }

    public void release(ViewPager pager){
        // Each position is fetched or created and then destroyed, and finishUpdate commits the
        // removals. A failure on one page is ignored so the remaining pages are still released.
        for(int i=getCount()-1;i>=0;i--){
            try{
                Object obj = instantiateItem(pager, i);
                if(obj != null){
                    destroyItem(pager,i,obj);
                }
            }catch(Exception e){

            }
        }
        finishUpdate(pager);
    }
}

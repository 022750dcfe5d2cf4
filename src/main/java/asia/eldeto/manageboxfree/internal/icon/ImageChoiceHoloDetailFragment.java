/*
 * Detail fragment variant whose isHolo reports true, used for the holo tab.
 */
package asia.eldeto.manageboxfree.internal.icon;

public class ImageChoiceHoloDetailFragment extends AbsImageChoiceDetailFragment {
    @Override
    public boolean isHolo() {
        return true;
    }
}

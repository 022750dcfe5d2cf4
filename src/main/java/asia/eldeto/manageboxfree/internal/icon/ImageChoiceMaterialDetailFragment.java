/*
 * Detail fragment variant whose isHolo reports false, used for the material tab.
 */
package asia.eldeto.manageboxfree.internal.icon;

public class ImageChoiceMaterialDetailFragment extends AbsImageChoiceDetailFragment {
    @Override
    public boolean isHolo() {
        return false;
    }
}

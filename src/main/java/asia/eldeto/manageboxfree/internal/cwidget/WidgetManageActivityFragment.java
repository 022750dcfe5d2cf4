/*
 * Gives the shared widget manager base class a grid size of 2.
 */
package asia.eldeto.manageboxfree.internal.cwidget;

public class WidgetManageActivityFragment extends AbsWidgetManageActivityFragment {

	@Override
	public int getGridSize() {
		return 2;
	}

}

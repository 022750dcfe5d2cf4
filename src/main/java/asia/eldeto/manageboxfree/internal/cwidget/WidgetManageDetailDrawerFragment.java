/*
 * A drawer variant of the widget manager with a grid size of 1 and no RecyclerView padding. It
 * requires the hosting activity to implement WidgetManageDrawerListener and turns each child
 * layout click into a target-layout change on that activity.
 */
package asia.eldeto.manageboxfree.internal.cwidget;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.eldeto.manager.core.widget.CWidgetManager;

import java.util.List;

public class WidgetManageDetailDrawerFragment extends AbsWidgetManageActivityFragment {

	public interface WidgetManageDrawerListener {
		void onChangeTargetLayout(CWidgetManager.TARGET target);
	}

	private WidgetManageDrawerListener mListener = null;

	public WidgetManageDetailDrawerFragment() {
		super();
	}

	@Override
	public void afterSetUpRecyclerView(RecyclerView mRecyclerView) {
		if (mRecyclerView != null) mRecyclerView.setPadding(0, 0, 0, 0);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host activity without the interface fails at attach with a ClassCastException that
			// names the activity.
			mListener = (WidgetManageDrawerListener) activity;
		}catch(ClassCastException e){
			throw new ClassCastException(activity.toString() + " not set callback");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}

	@Override
	public int getGridSize() {
		return 1;
	}

	@Override
	@Deprecated
	public void generateWidgetsExtra(List<AbsWidgetManageActivityFragment.WidgetParent> mWidgetParents) {}

	@Override
	public void onChildLayoutItemClick(CWidgetManager.TARGET target) {
		if (mListener != null) {
			mListener.onChangeTargetLayout(target);
		}
	}


}

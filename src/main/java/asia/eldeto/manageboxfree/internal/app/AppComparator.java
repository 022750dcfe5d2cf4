/*
 * Orders app entries by one of several keys and keeps a sort popup menu in step with that choice.
 * The key and direction are read from the superclass fields sortType and sortOrder. compare sends
 * each pair to one key-specific method. Ties fall through name, then version, then install time.
 * Every comparison step returns -1 as soon as either side, or a compared string, is null.
 */
package asia.eldeto.manageboxfree.internal.app;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v7.widget.PopupMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import asia.eldeto.core.util.StateComparator;
import asia.eldeto.manageboxfree.internal.model.parcelable.AppInfo;

public class AppComparator<T extends AppInfo> extends
		StateComparator<T, Integer, Boolean> {

	private final Context context;
	private final PackageManager packageManager;

	/**
	 * Returned by compare for any sortType without a case. It starts at 0, so such types treat all
	 * pairs as equal. After setState it is -1.
	 */
	private int def = 0;

	public AppComparator(Context context, PackageManager packageManager,
			int sortType, boolean sortOrder) {
		super(sortType, sortOrder);
		this.context = context;
		this.packageManager = packageManager;
	}

	/**
	 * Besides passing the new type and order to the superclass, this switches the result for
	 * unknown sort types from 0 to -1.
	 */
	@Override
	public void setState(Integer sortType, Boolean sortOrder) {
		super.setState(sortType, sortOrder);
		def = -1;
	}

	public int getSortType() {
		return sortType;
	}

	public boolean getSortOrder() {
		return sortOrder;
	}

	/**
	 * Each case selects one key: 0 install time, 4 update time, 2 name, 1 size, 6 widget flag, 5
	 * disabled flag, 3 check flag, 50 package.
	 */
	@Override
	public int compare(T lhs, T rhs) {
		int ret;
		switch (sortType) {
		case 0:
			ret = compareForInstall(lhs, rhs);
			break;
		case 4:
			ret = compareForUpdate(lhs, rhs);
			break;
		case 2:
			ret = compareForName(lhs, rhs);
			break;
		case 1:
			ret = compareForSize(lhs, rhs);
			break;
		case 6:
			ret = compareForWidget(lhs, rhs);
			break;
		case 5:
			ret = compareForDisablable(lhs, rhs);
			break;
		case 3:
			ret = compareForCheck(lhs, rhs);
			break;
		case 50:
			ret = compareForPackage(lhs, rhs);
			break;
		default:
			ret = def;
			break;
		}
		return ret;
	}

	/**
	 * With sortOrder true, install times 200 and 100 give -1, so the newer entry comes first. With
	 * false, 200 <= 100 fails and the result is 1, so the older entry comes first. Equal times are
	 * decided by name.
	 */
	private int compareForInstall(T lhs, T rhs) {
		if (lhs == null || rhs == null) {
			return -1;
		}
		if (lhs.installTime == rhs.installTime) {
			return compareForName(lhs, rhs);
		}
		return sortOrder ? (lhs.installTime > rhs.installTime ? -1 : 1)
				: (lhs.installTime <= rhs.installTime ? -1 : 1);
	}

	private int compareForUpdate(T lhs, T rhs) {
		if (lhs == null || rhs == null) {
			return -1;
		}
		if (lhs.updateTime == rhs.updateTime) {
			return compareForName(lhs, rhs);
		}
		return sortOrder ? (lhs.updateTime > rhs.updateTime ? -1 : 1)
				: (lhs.updateTime <= rhs.updateTime ? -1 : 1);
	}

	private int compareForSize(T lhs, T rhs) {
		if (lhs == null || rhs == null) {
			return -1;
		}
		if (lhs.size == rhs.size) {
			return compareForName(lhs, rhs);
		}
		return sortOrder ? (lhs.size > rhs.size ? -1 : 1)
				: (lhs.size <= rhs.size ? -1 : 1);
	}

	/**
	 * Unlike the other keys, equal check flags return 0 here rather than falling back to name.
	 * With sortOrder true, checked entries come first; with false, unchecked ones do.
	 */
	private int compareForCheck(T lhs, T rhs) {
		if (lhs == null || rhs == null) {
			return -1;
		}

		int ret = -1;
		if (lhs.check == rhs.check) {
			ret = 0;
		} else {
			ret = (sortOrder ? (lhs.check ? -1 : 1) : rhs.check ? -1 : 1);
		}
		return ret;
	}

	/**
	 * The label comes from the context-aware getName only when both context and packageManager
	 * were given; otherwise the no-argument getName is used.
	 */
	protected int compareForName(T lhs, T rhs) {
		if (lhs == null || rhs == null) {
			return -1;
		}

		String name1;
		String name2;
		if (context != null && packageManager != null) {
			name1 = lhs.getName(context, packageManager);
			name2 = rhs.getName(context, packageManager);
		} else {
			name1 = lhs.getName();
			name2 = rhs.getName();
		}

		if (name1 == null || name2 == null) {
			return -1;
		}

		// A true sortOrder gives ascending string order for names. Identical names are decided by
		// version.
		return name1.equals(name2) ? versionCompare(lhs, rhs) :
				(sortOrder ? name1.compareTo(name2) : name2.compareTo(name1));
	}

	private int compareForDisablable(T lhs, T rhs) {
		if (lhs == null || rhs == null) {
			return -1;
		}

		int ret = -1;
		if (lhs.getSystemDisabled() == rhs.getSystemDisabled()) {
			ret = compareForName(lhs, rhs);
		} else {
			ret = (sortOrder ? (lhs.getSystemDisabled() ? -1 : 1)
					: rhs.getSystemDisabled() ? -1 : 1);
		}
		return ret;
	}

	private int compareForWidget(T lhs, T rhs) {
		if (lhs == null || rhs == null) {
			return -1;
		}

		int ret = -1;
		if (lhs.getSystemWidget() == rhs.getSystemWidget()) {
			ret = compareForName(lhs, rhs);
		} else {
			ret = (sortOrder ? (lhs.getSystemWidget() ? -1 : 1)
					: rhs.getSystemWidget() ? -1 : 1);
		}
		return ret;
	}

	/**
	 * Orders by the pk string in the same way compareForName orders labels, and equal values also
	 * fall back to versionCompare.
	 */
	private int compareForPackage(AppInfo lhs, AppInfo rhs) {
		if (lhs == null || rhs == null) {
			return -1;
		}

		String name1 = lhs.pk;
		String name2 = rhs.pk;

		if (name1 == null || name2 == null) {
			return -1;
		}

		return name1.equals(name2) ? versionCompare(lhs, rhs)
				: (sortOrder ? name1.compareTo(name2) : name2.compareTo(name1));
	}

	/**
	 * The direction here is the reverse of names: with sortOrder true, ver2.compareTo(ver1) puts
	 * "2.0" before "1.0". This is plain string order, not numeric.
	 */
	private int versionCompare(AppInfo lhs, AppInfo rhs) {
		if (lhs == null || rhs == null) {
			return -1;
		}

		String ver1 = lhs.ver;
		String ver2 = rhs.ver;

		if (ver1 == null || ver2 == null) {
			return -1;
		}

		return ver1.equals(ver2) ? createEndCompare(lhs, rhs)
				: (sortOrder ? ver2.compareTo(ver1) : ver1.compareTo(ver2));
	}

	/**
	 * This is the last tie-breaker. Equal install times return 0. Otherwise a true sortOrder puts
	 * the later install first.
	 */
	private int createEndCompare(AppInfo lhs, AppInfo rhs) {
		if (lhs == null || rhs == null) {
			return -1;
		}

		return sortOrder ? (lhs.installTime == rhs.installTime ? 0
				: (lhs.installTime > rhs.installTime ? -1 : 1))
				: (lhs.installTime == rhs.installTime ? 0
				: (lhs.installTime <= rhs.installTime ? -1 : 1));
	}

	/**
	 * Returns null when the menu id is -1 or either argument is null. Otherwise it inflates the
	 * menu and marks the current state before returning.
	 */
	public PopupMenu createSortPopUpMenu(Context context, View targetView,
			int targetMenuId) {
		if (targetMenuId == -1 || context == null || targetView == null) {
			return null;
		}
		PopupMenu popup = new PopupMenu(context, targetView);
		popup.inflate(targetMenuId);
		initSortMenu(popup.getMenu());
		return popup;
	}

	/**
	 * Exactly one of the first eight items is checked, the one matching the current sortType. The
	 * last item's check mark mirrors sortOrder.
	 */
	public void initSortMenu(Menu menu) {
		if (menu == null) {
			return;
		}
		initSortMenu(menu.findItem(2131623982),
				sortType == 0);
		initSortMenu(menu.findItem(2131623988),
				sortType == 4);
		initSortMenu(menu.findItem(2131623984),
				sortType == 2);
		initSortMenu(menu.findItem(2131623987),
				sortType == 1);
		initSortMenu(menu.findItem(2131623989),
				sortType == 6);
		initSortMenu(menu.findItem(2131623981),
				sortType == 5);
		initSortMenu(menu.findItem(2131623980),
				sortType == 3);
		initSortMenu(menu.findItem(2131623985),
				sortType == 50);
		initSortMenu(menu.findItem(2131623978),
				sortOrder);

	}

	/**
	 * Items absent from the inflated menu are skipped silently.
	 */
	protected void initSortMenu(MenuItem item, boolean b) {
		if (item == null) {
			return;
		}
		item.setCheckable(true);
		item.setChecked(b);
	}

}

/*
 * Callback contract a host implements for the widget editor. WidgetItemSetFragment reads the panel
 * to edit from getSelectedItem and reports each edit of it through the change and background
 * methods.
 */
package asia.eldeto.manageboxfree.internal.cwidget;

import com.eldeto.manager.core.widget.model.AbsWidgetsItemPanel;
import com.eldeto.manager.core.widget.model.AbsWidgetsPanel;

import java.util.ArrayList;

public interface WidgetListListener {
	void setSelectSettingItem(AbsWidgetsPanel target);
	void deleteItem(AbsWidgetsItemPanel target);
	void refreshItemPanel();
	ArrayList<AbsWidgetsPanel> getItemPanels();
	void onItemDataSetChange(AbsWidgetsPanel target);
	void onItemDataSetAnchorChange(AbsWidgetsPanel target);
	void onItemDataSetOffsetChange(AbsWidgetsPanel target);
	void changeBackGroundMargin();
	void changeBackGroundImage();
	void onItemDataSetNameChange(AbsWidgetsPanel target);
	void onPutStopSave();
	AbsWidgetsPanel getSelectedItem();
}

/*
 * Icon editor for state 1: per-state values use flag 1.
 */
package asia.eldeto.manageboxfree.internal.cwidget.edit;

public class WidgetItemEditIconDataState1 extends WidgetItemEditIconData{
	@Override
	public int getStateFlag(){
		return 1;
	}
}

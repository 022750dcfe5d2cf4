/*
 * Icon editor for state 2: per-state values use flag 2.
 */
package asia.eldeto.manageboxfree.internal.cwidget.edit;

public class WidgetItemEditIconDataState2 extends WidgetItemEditIconData{
    @Override
     public int getStateFlag(){
		return 2;
	}
}

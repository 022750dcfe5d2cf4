/*
 * Same line-graph editor, but it edits the values for state 2.
 */
package asia.eldeto.manageboxfree.internal.cwidget.edit;

public class WidgetItemEditLineDataState2  extends WidgetItemEditLineData {
	@Override
	public int getStateFlag(){
		return 2;
	}
	
}

/*
 * Same line-graph editor, but it edits the values for state 1.
 */
package asia.eldeto.manageboxfree.internal.cwidget.edit;

public class WidgetItemEditLineDataState1 extends WidgetItemEditLineData{
	@Override
	public int getStateFlag(){
		return 1;
	}
}

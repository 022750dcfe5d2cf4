/*
 * Image editor for state 1, with per-state values under flag 1 and gallery pick code 351.
 */
package asia.eldeto.manageboxfree.internal.cwidget.edit;

public class WidgetItemEditImageDataState1 extends WidgetItemEditImageData{
	@Override
	public int getStateFlag(){
		return 1;
	}

	@Override
	public int getRequestCodeForImagePick(){
		return super.getRequestCodeForImagePick() + getStateFlag();
	}
}

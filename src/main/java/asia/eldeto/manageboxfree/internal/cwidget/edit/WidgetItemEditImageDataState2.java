/*
 * Image editor for state 2, with per-state values under flag 2 and gallery pick code 352.
 */
package asia.eldeto.manageboxfree.internal.cwidget.edit;

public class WidgetItemEditImageDataState2 extends WidgetItemEditImageData{
    @Override
     public int getStateFlag(){
		return 2;
	}

	@Override
	public int getRequestCodeForImagePick(){
		return super.getRequestCodeForImagePick() + getStateFlag();
	}
}

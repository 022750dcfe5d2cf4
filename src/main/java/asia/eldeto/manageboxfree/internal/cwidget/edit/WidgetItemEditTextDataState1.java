/*
 * Edits the same text settings as WidgetItemEditTextData, for slot 1.
 */
package asia.eldeto.manageboxfree.internal.cwidget.edit;

public class WidgetItemEditTextDataState1 extends WidgetItemEditTextData {
    @Override
    public int getStateFlag() {
        return 1;
    }
}

/*
 * Edits the same text settings as WidgetItemEditTextData, for slot 2.
 */
package asia.eldeto.manageboxfree.internal.cwidget.edit;

public class WidgetItemEditTextDataState2 extends WidgetItemEditTextData {
    @Override
    public int getStateFlag() {
        return 2;
    }
}

package asia.eldeto.manageboxfree.internal.cwidget.edit;

/**
 * Pie widgets setting fragment:SaveDataSet /state:1
 * Base Class[WidgetItemEditPieData]
 */
public class WidgetItemEditPieDataState1 extends WidgetItemEditPieData {

    public WidgetItemEditPieDataState1()
    {
    }

    /**
     * Edits data set 1 of the pie panel.
     */
    @Override
    public int getStateFlag()
    {
        return 1;
    }

}

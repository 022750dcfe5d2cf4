package asia.eldeto.manageboxfree.internal.cwidget.edit;

/**
 * Pie widgets setting fragment:SaveDataSet /state:2
 * Base Class[WidgetItemEditPieData]
 */
public class WidgetItemEditPieDataState2 extends WidgetItemEditPieData {

    public WidgetItemEditPieDataState2()
    {

    }

    /**
     * Edits data set 2 of the pie panel.
     */
    @Override
    public int getStateFlag()
    {
        return 2;
    }

}

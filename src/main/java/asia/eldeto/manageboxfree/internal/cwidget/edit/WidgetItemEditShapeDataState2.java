package asia.eldeto.manageboxfree.internal.cwidget.edit;

/**
 * Shape widgets setting fragment:SaveDataSet /state:2
 * Base Class[WidgetItemEditShapeData]
 */
public class WidgetItemEditShapeDataState2 extends WidgetItemEditShapeData {

    public WidgetItemEditShapeDataState2()
    {
    }

    /**
     * Edits data set 2 of the shape panel.
     */
    @Override
    public int getStateFlag()
    {
        return 2;
    }

}

package asia.eldeto.manageboxfree.internal.cwidget.edit;

/**
 * Shape widgets setting fragment:SaveDataSet /state:1
 * Base Class[WidgetItemEditShapeData]
 */
public class WidgetItemEditShapeDataState1 extends WidgetItemEditShapeData {

    public WidgetItemEditShapeDataState1()
    {
    }

    /**
     * Edits data set 1 of the shape panel.
     */
    @Override
    public int getStateFlag()
    {
        return 1;
    }

}

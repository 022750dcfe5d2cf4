/*
 * Immutable holder pairing a title resource id, a frag value, an icon and a category; each is set
 * once in the constructor and only read back through its getter.
 */
package asia.eldeto.manageboxfree.internal.icon;

public class IconSectionObj {
    private final int titleRes;
    private final int frag;
    private final IconEnum icon;
    private final int category;

    public IconSectionObj(int titleRes, int frag, IconEnum icon, int category){
        this.titleRes = titleRes;
        this.frag = frag;
        this.icon = icon;
        this.category = category;
    }

    public int getTitleRes(){
        return titleRes;
    }

    public IconEnum getIcon(){
        return icon;
    }

    public int getFrag(){
        return frag;
    }

    public int getCategory() { return category; }
}

package zw.zw.models.lookup;

public class ZwagType extends LookupItem {

    public ZwagType(int id, String title, String titleEn) {
        super(id, title, titleEn);
    }
}

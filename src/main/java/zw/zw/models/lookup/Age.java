package zw.zw.models.lookup;

/**
 * An entry of an age list: its id (what the server is sent) and the age in years (its title).
 */
public class Age extends LookupItem {
    private final int age;

    public Age(int id, int age) {
        // Both titles are the age's digits, so Arabic and English show the same text, for example
        // 25.
        super(id, String.valueOf(age), String.valueOf(age));
        this.age = age;
    }

    public int getAge() {
        return age;
    }
}

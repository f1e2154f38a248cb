/*
 * Holds one server picker entry. After construction the name is the only field that can change.
 */
package app.velbenia.countrypicker;

/**
 * One entry of the server picker. flag is a drawable resource id.
 */
public class Country {
    private String code;
    private String name;
    private String dialCode;
    private int flag;
    private String currency;

    /**
     * Leaves every string null and the flag 0.
     */
    public Country() {
    }

    public Country(String code, String name, String dialCode, int flag, String currency) {
        this.code = code;
        this.name = name;
        this.dialCode = dialCode;
        this.flag = flag;
        this.currency = currency;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /**
     * Only the shown name can be changed; code and flag stay as constructed.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getDialCode() {
        return dialCode;
    }

    public int getFlag() {
        return flag;
    }
}

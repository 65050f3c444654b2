/*
 * Holds one sign's display data and its fetched reading as plain fields with getters and setters.
 * The two-argument constructor sets only the name and icon. The reading fields stay null, and
 * number stays 0, until their setters run.
 */
package horoscopedata;

/** A sign: its name and icon, and once fetched its scores, lucky colour and number, and summary. */
public class HoroscopeItem {
    private String name;
    /**
     * An Android drawable resource id, which HoroscopeAdapter passes to
     * ImageView.setImageResource.
     */
    private int drawableRes;
    /**
     * The reading fields are kept as text exactly as set; nothing here parses or checks them.
     */
    private String all;
    private String color;
    private String love;
    private String work;
    private String money;
    private String summary;
    /**
     * Stays 0 until set, so 0 cannot be told apart from a missing value.
     */
    private int number;

    /**
     * Leaves every field at its default: null strings, and 0 for the icon and the number.
     */
    public HoroscopeItem() {
    }

    public HoroscopeItem(String name, int drawableRes) {
        this.name = name;
        this.drawableRes = drawableRes;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDrawableRes() {
        return drawableRes;
    }

    public void setDrawableRes(int drawableRes) {
        this.drawableRes = drawableRes;
    }

    public String getAll() {
        return all;
    }

    public void setAll(String all) {
        this.all = all;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getLove() {
        return love;
    }

    public void setLove(String love) {
        this.love = love;
    }

    public String getWork() {
        return work;
    }

    public void setWork(String work) {
        this.work = work;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}

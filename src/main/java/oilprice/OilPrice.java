/*
 * Carries one city's prices as strings, filled through the setters and read back unchanged by
 * OilPriceAdapter for display. There is no parsing and no units, and a field never set stays null.
 */
package oilprice;

/** A city's fuel prices per litre: 92#, 95# and 98# petrol and 0# diesel. */
public class OilPrice {
    private String city;
    private String price92;
    private String price95;
    private String price98;
    /**
     * The 0# diesel price; the other three fields are named after their petrol grade.
     */
    private String price0;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPrice92() {
        return price92;
    }

    public void setPrice92(String price92) {
        this.price92 = price92;
    }

    public String getPrice95() {
        return price95;
    }

    public void setPrice95(String price95) {
        this.price95 = price95;
    }

    public String getPrice98() {
        return price98;
    }

    public void setPrice98(String price98) {
        this.price98 = price98;
    }

    public String getPrice0() {
        return price0;
    }

    public void setPrice0(String price0) {
        this.price0 = price0;
    }
}

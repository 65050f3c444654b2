// Stand-in for the offer-wall SDK's offer (sawe.sdds.rd.os.df, an ad service, not served): one app
// to try, as the offer wall's host describes it, with the user's steps and what they earn.
package sawe.sdds.rd.os.df;

import java.util.List;

public class DiyOffer {

    public String id;
    public String name;
    public String kind;
    public String size;
    public String version;
    public String score;
    public String packageName;
    public String description;
    public String icon;
    public List<String> screenshots;
    public String apk;
    /** the points of all its steps */
    public int points;
    public List<Step> steps;

    public static class Step {
        public String desc;
        public int points;
        /** 0 not started, 1 can be done, 2 done, 3 expired */
        public int status;
    }
}

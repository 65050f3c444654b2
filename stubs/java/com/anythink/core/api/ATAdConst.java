// Stand-in for TopOn's constants (com.anythink, not served): the currency of a bid.
package com.anythink.core.api;

public class ATAdConst {
    public enum CURRENCY {
        RMB
    }
}

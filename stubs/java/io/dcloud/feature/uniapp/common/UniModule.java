// Stand-in for the DCloud uni-app host (io.dcloud.feature.uniapp, not served): the base of a native
// module. The host creates the module and sets the instance of the page that uses it.
package io.dcloud.feature.uniapp.common;

import io.dcloud.feature.uniapp.AbsSDKInstance;

public class UniModule {

    public AbsSDKInstance mUniSDKInstance;
}

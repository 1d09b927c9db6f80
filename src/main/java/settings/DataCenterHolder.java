/*
 * Fixes the default data center to DATA_CENTER_1.
 */
package settings;

import sdk.state.DataCenter;

public abstract class DataCenterHolder {
    public static final DataCenter DATA_CENTER = DataCenter.DATA_CENTER_1;
}

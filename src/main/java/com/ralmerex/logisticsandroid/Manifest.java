/*
 * Exposes one custom permission name as a compile-time string constant.
 */
package com.ralmerex.logisticsandroid;

public final class Manifest {
    public static final class permission {
        public static final String logisticstticar = "getui.permission.GetuiService.com.czy.logisticstticar";
    }
}

/*
 * Holds the current product type in a mutable static field, set to HANG_YE_YUN out of four
 * variants.
 */
package com.obnolio.xiaoxuntong.bj.util;

public class RedefineBuildingConfig {
    public static PRODUCT_TYPES productType = PRODUCT_TYPES.HANG_YE_YUN;
    
    public static enum PRODUCT_TYPES {
        RELEASE,//现网产品
        PLUS_ONE,
        DEBUG,
        HANG_YE_YUN;
    }
}

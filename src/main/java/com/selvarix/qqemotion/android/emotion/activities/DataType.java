/*
 * Maps the integer dataType extra to how PackageEmotionActivity reads its packages, and intentKey
 * names the extra that holds that data.
 */
package com.selvarix.qqemotion.android.emotion.activities;

enum DataType {
    ID_ARRAY(0, "idArray"),
    JSON_STR(1, "jsonStr"),
    OTHER(-1, "");
    public int type;
    public String intentKey;

    DataType(int type, String intentKey) {
        this.type = type;
        this.intentKey = intentKey;
    }

    public static DataType getType(int type) {
        for (DataType dataType : values()) {
            if (dataType.type == type)
                return dataType;
        }
        // Any unmatched value, including the -1 that loadPackages reads when the extra is missing,
        // becomes OTHER, and OTHER loads from the link.
        return OTHER;
    }
}

package com.selvarix.qqemotion.db.orm;

/**
 * A SQL type with a size parameter; a param of 0 emits no "(n)" suffix.
 */
final class ORMProcessor$StructUtils$TypeCombination {
    Column$SQLType type;
    int param;

    private ORMProcessor$StructUtils$TypeCombination(Column$SQLType type, int param) {
        this.type = type;
        this.param = param;
    }

    /**
     * Shorthand for a type without a size.
     */
    static ORMProcessor$StructUtils$TypeCombination c(Column$SQLType t) {
        return new ORMProcessor$StructUtils$TypeCombination(t, 0);
    }

    static ORMProcessor$StructUtils$TypeCombination c(Column$SQLType t, int param) {
        return new ORMProcessor$StructUtils$TypeCombination(t, param);
    }

}

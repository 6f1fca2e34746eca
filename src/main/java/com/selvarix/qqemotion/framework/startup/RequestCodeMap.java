package com.selvarix.qqemotion.framework.startup;

import java.util.HashMap;

public final class RequestCodeMap extends HashMap {
    private static final RequestCodeMap STEPS = new RequestCodeMap();

    /**
     * Maps request codes to startup task classes. It is a raw HashMap, so lookups need casts.
     */
    RequestCodeMap(){
        put(29, AppInitializer.class);
        put(53, SearchDictionaryInstaller.class);
        put(61, ClassifyDataLoader.class);
        put(83, ChosenHomeLoader.class);
    }

    /**
     * The upgrade step of the given app version, or null when that version has none.
     */
    public static StartupTask forVersion(int version) {
        Class type = (Class) STEPS.get(version);
        try {
            return type == null ? null : (StartupTask) type.newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}

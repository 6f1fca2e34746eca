package com.selvarix.qqemotion.framework.startup;

import java.util.HashMap;

final class RequestCodeMap extends HashMap {
    /**
     * Maps request codes to startup task classes. It is a raw HashMap, so lookups need casts.
     */
    RequestCodeMap(){
        put(29, AppInitializer.class);
        put(53, SearchDictionaryInstaller.class);
        put(61, ClassifyDataLoader.class);
        put(83, ChosenHomeLoader.class);
    }
}

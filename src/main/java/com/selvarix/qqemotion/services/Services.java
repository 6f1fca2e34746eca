/*
 * Static shortcuts to the app's shared service objects: the ServiceFactory instance, the data
 * store it provides, and the WeixinManager singleton.
 */
package com.selvarix.qqemotion.services;

import com.selvarix.qqemotion.handpick.ServiceFactory;
import com.selvarix.qqemotion.handpick.HomeDataSource;
import com.selvarix.qqemotion.services.weixin.WeixinManager;

public class Services {

    public static ServiceFactory getSettings() {
        return ServiceFactory.getInstance();
    }

    public static HomeDataSource getDataStore() {
        // Looks the factory up again on each call rather than caching the data store.
        return getSettings().getDataStore();
    }

    public static WeixinManager getWeixinService(){
        return WeixinManager.getInstance();
    }
}

package com.selvarix.qqemotion.services;

import com.selvarix.qqemotion.handpick.ServiceFactory;
import com.selvarix.qqemotion.services.remote.DataStore;
import com.selvarix.qqemotion.services.weixin.WeixinManager;

public class Services {

    public static ServiceFactory getSettings() {
        return ServiceFactory.getInstance();
    }

    public static DataStore getDataStore() {
        return DataStore.getInstance();
    }

    public static WeixinManager getWeixinService(){
        return WeixinManager.getInstance();
    }
}

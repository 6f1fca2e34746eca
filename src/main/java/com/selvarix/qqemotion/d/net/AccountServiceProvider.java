/*
 * Creates one AccountServiceImpl when the class loads and returns it from getInstance, so every
 * caller shares its thread pool and logger.
 */
package com.selvarix.qqemotion.d.net;

public abstract class AccountServiceProvider implements AccountService {
    private static AccountServiceProvider service = new AccountServiceImpl();

    public static AccountServiceProvider getInstance() {
        return service;
    }
}

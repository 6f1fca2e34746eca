package com.selvarix.qqemotion.d.net;

public class AccountServiceProvider {
    private static AccountService service = new AccountServiceImpl();

    public static AccountService getInstance() {
        return service;
    }
}

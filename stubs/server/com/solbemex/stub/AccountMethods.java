// Part of the stand-in back end: account.* (issue 9).
package com.solbemex.stub;

public class AccountMethods {

    AccountMethods(StandInServer server) {
    }
}

// Part of the stand-in back end: messageservice.* (issue 7).
package com.solbemex.stub;

public class ChatMethods {

    ChatMethods(StandInServer server) {
    }
}

// Part of the stand-in back end: task.* and location.getLatestLocation (issues 5 and 6).
package com.solbemex.stub;

public class TasksMethods {

    TasksMethods(StandInServer server) {
    }
}

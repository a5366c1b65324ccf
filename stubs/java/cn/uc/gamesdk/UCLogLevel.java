// Stand-in for the UC game SDK (sign-in and billing service), which can't be had here.
package cn.uc.gamesdk;

public enum UCLogLevel {
    WARN
}

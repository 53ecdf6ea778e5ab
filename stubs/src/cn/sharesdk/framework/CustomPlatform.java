/*
 * Stand-in for ShareSDK (not served): the base of platforms an app adds itself. The stand-in never
 * creates one.
 */
package cn.sharesdk.framework;

public abstract class CustomPlatform extends Platform {

    protected CustomPlatform(String name) {
        super(name);
    }
}

/*
 * Callback taking a service id and its class ids combined into one string.
 */
package com.fennevia.zhenhuixiu.activity.login.view;

public interface IChangeServer {
    void setChangeServer(String serviceId, String serviceClassIds);
}

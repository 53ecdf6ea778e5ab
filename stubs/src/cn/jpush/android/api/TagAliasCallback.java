/*
 * Stand-in for the JPush SDK 2.x API (not served): the result callback of
 * JPushInterface.setAliasAndTags (code 0 means success).
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    void gotResult(int code, String alias, Set<String> tags);
}

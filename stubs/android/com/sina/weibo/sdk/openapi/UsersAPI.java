/* Stand-in for the Weibo SDK's UsersAPI: the app only declares a field of this type. */
package com.sina.weibo.sdk.openapi;

public class UsersAPI {
}

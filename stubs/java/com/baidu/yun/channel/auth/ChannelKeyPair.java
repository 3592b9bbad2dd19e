package com.baidu.yun.channel.auth;

/**
 * Stand-in for the Baidu push SDK (v2) class com.baidu.yun.channel.auth.ChannelKeyPair, not
 * served by any registry: the application only names it as a parameter type
 * (PushService.baiduSendMessage, whose body is empty), so it has no members.
 */
public class ChannelKeyPair {
}

package com.meltevo.platform.object.service;

import com.meltevo.common.UserInfo;

import java.util.Map;

/**
 * 机器人相关服务类，用于处理与机器人相关的流式服务
 * 
 */
public class CCBotStreamService extends CCBotService {
    public CCBotStreamService(UserInfo userInfo) {
        super(userInfo);
    }

    public CCBotStreamService(UserInfo userInfo, String binding) {
        super(userInfo, binding);
    }

    /**
     * 机器人流式对话
     * @param botCode 机器人编码
     * @param question  问题
     * @return  对话流
     */
    public CcSseEmitter botStreamChat(String botCode, String question) {
        return null;
    }

    /**
     * 机器人流式对话
     * @param botCode   机器人编码
     * @param question  问题
     * @param fileIds   文件id
     * @return  对话流
     */
    public CcSseEmitter botStreamChat(String botCode, String question, String fileIds, Map inputs) {
        return null;
    }

    /**
     * 机器人流式对话
     * @param botCode   机器人编码
     * @param question  问题
     * @param fileIds   文件id
     * @return  对话流
     */
    public CcSseEmitter botStreamChat(String botCode, String question, String fileIds, String conversation_id, String parent_message_id, Map inputs) {
        return null;
    }

    /**
     * 机器人服务
     * @param botApi        接口地址
     * @param requestParam  请求参数
     * @param headers       请求头
     * @return SseEmitter
     */
    private CcSseEmitter sseBotService(String botApi, Map<String, Object> requestParam, Map<String, String> headers) {
        return null;
    }
}

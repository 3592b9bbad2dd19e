package com.meltevo.platform.object.service;

import com.meltevo.common.UserInfo;

import java.util.Map;

import org.springframework.web.multipart.MultipartFile;

/**
 * 机器人相关服务类
 *
 */
public class CCBotService {

    /**
     * 当前用户信息
     */
    protected final UserInfo userInfo;

    /**
     * 当前调用类的访问令牌
     */
    protected final String accessToken;

    public CCBotService(UserInfo userInfo) {
        this.userInfo = userInfo;
        accessToken = null;
    }

    public CCBotService(UserInfo userInfo, String binding) {
        this.userInfo = userInfo;
        accessToken = null;
    }

    /**
     * 模型对话
     * @param question 问题
     * @return  对话响应
     */
    public Map<String, Object> modelChat(String question) {
        return null;
    }

    /**
     * 模型对话
     * @param model 模型配置
     * @param question 问题
     * @return  对话响应
     */
    public Map<String, Object> modelChat(String model, String question) {
        return null;
    }

    /**
     * 模型对话
     * @param model 模型配置
     * @param prompt 模型提示词配置
     * @param question 问题
     * @return  对话响应
     */
    public Map<String, Object> modelChat(String model, String prompt, String question) {
        return null;
    }

    /**
     * 非流式些机器人对话
     * @param botCode 机器人编码
     * @param question 问题
     * @return  请求结果
     */
    public Map<String, Object> botChat(String botCode, String question) {
        return null;
    }

    /**
     * 非流式些机器人对话
     * @param botCode 机器人编码
     * @param question 问题
     * @param fileIds 文件id列表
     * @param conversation_id 对话id
     * @param parent_message_id 父消息id
     * @param inputs 输入数据
     * @return  对话结果
     */
    public Map<String, Object> botChat(String botCode, String question, String fileIds, String conversation_id, String parent_message_id, Map inputs) {
        return null;
    }

    /**
     * 文件转换
     * @param bytes         文件数据流
     * @param fileName      文件名
     * @return  处理结果
     */
    public Map<String, Object> transferFile(byte[] bytes, String fileName) {
        return null;
    }

    /**
     * 上传base64文件
     * @param fileData_b64  文件base64数据
     * @param fileName      文件名
     * @return  处理结果
     */
    public Map<String, Object> uploadFileBase64(String fileData_b64, String fileName) {
        return null;
    }

    /**
     * 上传文件到机器人使用
     * @param fileName      文件名
     * @param fileData      文件二进制数据
     * @return  响应数据{id}
     */
    public Map uploadToBot(String fileName, byte[] fileData) {
        return null;
    }

    /**
     * 获取转换文件处理结果
     * @param orderId   任务id
     * @return  任务处理结果
     */
    public Map<String, Object> getTransferFileResult(String orderId) {
        return null;
    }

    /**
     * 文件转换
     * @param fileData      文件数据流
     * @param fileName      文件名
     * @param otherConfig   其它附加信息
     * @return  处理结果
     */
    public Map<String, Object> transferFile(byte[] fileData, String fileName, Map<String, Object> otherConfig) {
        return null;
    }

    /**
     * 上传文件
     * @param file          文件对象
     * @param source        来源
     * @return  由地址和文件id组成的对象 {url，id}
     */
    public Map<String, Object> uploadFile(MultipartFile file, String source) {
        return null;
    }

    /**
     * 上传文件
     * @param file          文件对象
     * @param source        来源
     * @param otherConfig   其它配置项信息
     * @return  由地址和文件id组成的对象 {url，id}
     */
    public Map<String, Object> uploadFile(MultipartFile file, String source, Map<String, Object> otherConfig) {
        return null;
    }
}

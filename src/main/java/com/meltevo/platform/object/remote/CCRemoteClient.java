/*
 * Calls a registered remote HTTP API, identified by its code, on behalf of a user, and reports the
 * outcome as a result object instead of throwing. execute looks up the registered API, runs the
 * pre-checks in prepareValidate (XML shape, payload size, daily quota, rate limit), merges
 * headers, and sends the request through RemoteRestTemplateUtil according to method and content
 * type; the response then fills the result. Timeouts come from configuration and caller values can
 * only lower them. The type field, which only setType with a valid token can change, switches to
 * debug mode: the active-status check is skipped and response headers are returned. A finally
 * block logs each call that enters the try, including rejections and exceptions.
 */
package com.meltevo.platform.object.remote;

import com.alibaba.fastjson.JSON;
import com.zentario.cclog.RemoteCallLog;
import com.zentario.common.redisson.RemoteBucketRateLimiter;
import com.zentario.core.utils.ConfUtil;
import com.zentario.remoteservice.restapi.code.SystemCode;
import com.zentario.remoteservice.restapi.exception.ZentarioException;
import com.zentario.remoteservice.restapi.response.ResponseInfo;
import com.meltevo.common.UserInfo;
import com.meltevo.platform.apiregister.dto.RegisterApiEntity;
import com.meltevo.platform.apiregister.dto.RegisterRemoteCallLog;
import com.meltevo.platform.apiregister.service.ApiRegisterLogService;
import com.meltevo.platform.apiregister.service.ApiRegisterService;
import com.meltevo.platform.apiregister.service.CCRemoteClientValid;
import com.meltevo.platform.object.remote.bean.CCRemoteResult;
import com.meltevo.platform.object.remote.bean.CCRemoteResultDebug;
import com.meltevo.platform.object.remote.util.RemoteRestTemplateUtil;
import com.meltevo.platform.quota.ExcessQuotaEnum;
import com.meltevo.platform.quota.ExcessQuotaUtils;
import com.meltevo.platform.quota.RemoteDayLimiter;
import com.meltevo.util.LocalUtils;

import java.math.BigDecimal;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLException;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;

/**
 * 远程接口调用客户端
 *
 */
public class CCRemoteClient {

    private static final Log logger = LogFactory.getLog(CCRemoteClient.class);

    /**
     * XML 请求体固定字段名
     */
    public static final String XML_BODY_PARAM = "body";

    /**
     * Connect timeout in milliseconds; the configured value, or 3000 when the property is missing
     * or unparsable.
     */
    private Integer connectTimeout;

    /**
     * Read timeout in milliseconds; the configured value, or 30000 when the property is missing or
     * unparsable.
     */
    private Integer readTimeout;

    private final String apiCode;

    private final UserInfo userInfo;

    /**
     * Only the exact value "debug" changes behaviour; any other value is treated and logged as
     * release.
     */
    private String type = "release";

    /**
     * Base headers for each request; mergeHeaders copies them, so caller headers replace entries
     * with the same name.
     */
    private final Map<String, String> defaultHeaders = new HashMap<>(); // 默认请求头

    /**
     * 构造函数
     *
     * @param userInfo 用户信息
     * @param apiCode  API编码（唯一标识）
     */
    public CCRemoteClient(UserInfo userInfo, String apiCode) {
        this.userInfo = userInfo;
        this.apiCode = apiCode;
        // Uses the configured caps unchanged, since no caller limits are given.
        initTimeout();
    }

    /**
     * 构造函数
     *
     * @param userInfo        用户信息
     * @param apiCode         API编码（唯一标识）
     * @param connectTimeout  连接超时时间（毫秒）
     * @param readTimeout     读取超时时间（毫秒）
     */
    public CCRemoteClient(UserInfo userInfo, String apiCode, Integer connectTimeout, Integer readTimeout) {
        this.userInfo = userInfo;
        this.apiCode = apiCode;
        // Both timeout arguments must be non-null, because validateTimeout unboxes them with
        // intValue.
        validateTimeout(connectTimeout, readTimeout);
    }

    /**
     * 更新超时时间
     *
     * @param connectTimeout 连接超时时间（毫秒）
     * @param readTimeout    读取超时时间（毫秒）
     */
    private void validateTimeout(Integer connectTimeout, Integer readTimeout) {
        // Resets to the configured caps first, so Math.min compares caller values against
        // configuration. For example, with a cap of 3000, a caller value of 5000 keeps 3000, 1000
        // gives 1000, and 0 or a negative value keeps 3000.
        initTimeout();

        Integer connectTimeoutResult = connectTimeout;
        if (connectTimeoutResult.intValue() > 0) {
            this.connectTimeout = Math.min(this.connectTimeout, connectTimeoutResult);
        }

        Integer readTimeoutResult = readTimeout;
        if (readTimeoutResult.intValue() > 0) {
            this.readTimeout = Math.min(this.readTimeout, readTimeoutResult);
        }

    }

    /**
     * 获取连接超时和读取超时
     */
    private void initTimeout() {
        String connectTimeoutMax = ConfUtil.getCCPropertie("zentario.custom.code.remote.connectTimeout");
        // NumberUtils.toInt falls back to the default when the property is null or not a number.
        this.connectTimeout = NumberUtils.toInt(connectTimeoutMax, 3000);

        String readTimeoutMax = ConfUtil.getCCPropertie("zentario.custom.code.remote.readTimeout");
        this.readTimeout = NumberUtils.toInt(readTimeoutMax, 30000);
    }

    /**
     * 执行远程接口调用
     *
     * @param method      请求方法
     * @param params      请求参数
     * @param headers     请求头列表
     * @param contentType Content-Type（JSON、FORM、MULTIPART 或 XML）
     * @return 远程接口调用结果
     */
    public CCRemoteResult execute(HttpMethod method,
                                  Map<String, Object> params,
                                  Map<String, String> headers,
                                  ContentType contentType) {
        CCRemoteResult result = new CCRemoteResult();
        Date requestDate = new Date();
        String url = null;
        String responseHeader = null;
        String responseBody = null;
        String apiRegisterId = null;
        // Frame 2 is normally the method that called execute (0 is getStackTrace, 1 is execute);
        // its class is stored in the call log.
        String className = Thread.currentThread().getStackTrace()[2].getClassName();
        // Computed before the try so the log still has the request body when validation fails or
        // an exception occurs.
        String requestBody = getRequestBodyForLog(params, contentType);

        try {
            // Throws ZentarioException when the API is missing or, outside debug mode, not active;
            // the catch below turns that into a failed result.
            RegisterApiEntity apiEntity = validateAndGetApi();
            apiRegisterId = apiEntity.getId();

            // On success this returns a result with result=true; that same object is later filled
            // from the HTTP response.
            result = prepareValidate(method, params, contentType);
            if (result != null && !result.isResult()) {
                return result;
            }

            url = apiEntity.getApiUrl();
            Map<String, String> allHeaders = mergeHeaders(headers);

            // Null when contentType is null, which is then passed on to the request helpers.
            MediaType mediaType = getMediaType(contentType);
            ResponseEntity<String> response;
            // Every method other than POST is sent through the GET helper.
            if (method == HttpMethod.POST) {
                if (ContentType.MULTIPART.equals(contentType)) {
                    response = RemoteRestTemplateUtil.postMultipart(url, allHeaders, params, connectTimeout, readTimeout);
                } else if (ContentType.XML.equals(contentType)) {
                    String requestBodyXml = getXmlBody(params);
                    response = RemoteRestTemplateUtil.postXml(url, allHeaders, requestBodyXml, mediaType, connectTimeout, readTimeout);
                } else {
                    response = RemoteRestTemplateUtil.post(url, allHeaders, params, mediaType, connectTimeout, readTimeout);
                }
            } else {
                response = RemoteRestTemplateUtil.get(url, allHeaders, params, mediaType, connectTimeout, readTimeout);
            }
            // Serialized here because both the log and the debug result need the response headers.
            responseHeader = JSON.toJSONString(response.getHeaders());
            responseBody = response.getBody();

            populateResult(result, response);

            // In debug mode a copy of the result that also carries the response headers is
            // returned instead.
            return "debug".equals(type) ? buildDebugResult(result, responseHeader) : result;

        } catch (Exception e) {
            // result is either the initial empty object or the one returned by prepareValidate,
            // depending on where the exception was thrown.
            handleException(result, e);
            return result;
        } finally {
            // Logs the caller's headers, not the merged set that was actually sent.
            logRequestAndResponse(apiRegisterId, requestDate, url, requestBody, headers, responseHeader, responseBody, result, className);
        }
    }

    /**
     * 日志记录
     */
    private void logRequestAndResponse(String apiRegisterId,
                                       Date requestDate,
                                       String url,
                                       String requestBody,
                                       Map<String, String> headers,
                                       String responseHeader,
                                       String responseBody,
                                       CCRemoteResult result,
                                       String className) {
        RegisterRemoteCallLog log = new RegisterRemoteCallLog();
        log.setApiRegisterId(apiRegisterId);
        // Any type other than "debug" is recorded as release.
        log.setType("debug".equals(type) ? "debug" : "release");
        log.setRequestUrl(url);
        log.setRequestTime(requestDate);
        // 请求头目前是Map，转换为JSON存储
        log.setRequestHeader(headers != null ? JSON.toJSONString(headers) : null);
        log.setRequestBody(requestBody);
        // Stays 0 when an exception occurred, because handleException sets it.
        log.setHttpStatus(result.getHttpStatus());
        log.setResponseTime(new Date());
        log.setResponseHeader(responseHeader);
        log.setResponseBody(responseBody);
        log.setErrorMessage(result.getMessage());
        log.setExecuteClass(className);

        // 调用log服务保存日志
        new ApiRegisterLogService(userInfo).insertLog(log);

        // Besides the stored log, the entry is also passed to RemoteCallLog keyed by the user's
        // organization.
        RemoteCallLog.logRemoteCall(userInfo.getOrgId(), log);
    }

    private void handleException(CCRemoteResult result, Exception e) {
        logger.error("execute error", e);
        result.setResult(false);
        result.setHttpStatus(0);
        result.setTraceId(apiCode);

        // Classification uses the wrapped cause, not e itself, so a timeout wrapped by the HTTP
        // client maps to REMOTE_TIMEOUT; anything unrecognized becomes REMOTE_ERROR.
        Throwable cause = e.getCause();
        if (cause instanceof SocketTimeoutException) {
            result.setCode("REMOTE_TIMEOUT");
        } else if (cause instanceof UnknownHostException || cause instanceof SocketException || cause instanceof SSLException) {
            result.setCode("REMOTE_NETWORK_ERROR");
        } else {
            result.setCode("REMOTE_ERROR");
        }
        result.setMessage(e.getMessage());

        // Platform exceptions, such as those from validateAndGetApi, override the network
        // classification, and their return info replaces the message when present.
        if (e instanceof ZentarioException) {
            result.setCode("PLATFORM_INTERNAL_ERROR");
            ZentarioException ce = (ZentarioException) e;
            if (ce.getReturnInfo() != null) {
                result.setMessage(ce.getReturnInfo());
            }
        }
    }

    private CCRemoteResult buildDebugResult(CCRemoteResult result, String responseHeader) {
        CCRemoteResultDebug debug = new CCRemoteResultDebug();
        try {
            // Copies same-named bean properties into the debug object; if copying fails, the
            // partly filled debug object is still returned and the failure is only logged.
            BeanUtils.copyProperties(debug, result);
            debug.setResponseHeader(responseHeader);
        } catch (Exception e) {
            logger.warn("copy debug result failed", e);
        }
        return debug;
    }

    /**
     * 将HTTP响应填充到返回结果中
     */
    private void populateResult(CCRemoteResult result, ResponseEntity<String> response) {
        result.setHttpStatus(response.getStatusCodeValue());
        result.setTraceId(apiCode);

        // Only 2xx counts as success. For example, a 404 with an empty body gives code "HTTP_404"
        // and the message "HTTP request failed, status=404".
        if (response.getStatusCode().is2xxSuccessful()) {
            result.setResult(true);
            result.setData(response.getBody());
        } else {
            result.setResult(false);
            result.setCode("HTTP_" + response.getStatusCodeValue());
            result.setMessage(StringUtils.defaultIfBlank(
                    response.getBody(),
                    "HTTP request failed, status=" + response.getStatusCodeValue()));
        }
    }

    /**
     * Returns null for a null contentType; XML uses text/xml with a UTF-8 charset.
     */
    private MediaType getMediaType(ContentType contentType) {
        MediaType mediaType = null;
        if (ContentType.JSON.equals(contentType)) {
            mediaType = MediaType.APPLICATION_JSON;
        } else if (ContentType.FORM.equals(contentType)) {
            mediaType = MediaType.APPLICATION_FORM_URLENCODED;
        } else if (ContentType.MULTIPART.equals(contentType)) {
            mediaType = MediaType.MULTIPART_FORM_DATA;
        } else if (ContentType.XML.equals(contentType)) {
            mediaType = new MediaType("text", "xml", StandardCharsets.UTF_8);
        }
        return mediaType;
    }

    /**
     * 获取XML请求体字符串。
     *
     * @param params 请求参数
     * @return XML请求体字符串
     */
    private String getXmlBody(Map<String, Object> params) {
        // 参数合法性已在 prepareValidate 中校验过（body 必存在且非空字符串），此处直接取值
        return (String) params.get(XML_BODY_PARAM);
    }

    /**
     * 获取请求体的日志字符串。
     *
     * @param params 请求参数
     * @param contentType Content-Type
     * @return 请求体字符串
     */
    private String getRequestBodyForLog(Map<String, Object> params, ContentType contentType) {
        // With no params, the log has no request body.
        if (params == null) {
            return null;
        }
        if (ContentType.XML.equals(contentType)) {
            Object xmlBody = params.get(XML_BODY_PARAM);
            // If body is not a String, the whole parameter map is logged as JSON instead.
            return xmlBody instanceof String ? (String) xmlBody : JSON.toJSONString(params);
        }
        return JSON.toJSONString(params);
    }

    /**
     * 合并请求头
     *
     * @param headers 请求时传入的了请求头
     * @return 合并后的请求头map
     */
    private Map<String, String> mergeHeaders(Map<String, String> headers) {
        // Copies the defaults so caller headers never change the shared defaultHeaders map.
        Map<String, String> allHeaders = new HashMap<>(this.defaultHeaders);
        if (headers != null) {
            allHeaders.putAll(headers);
        }
        return allHeaders;
    }

    /**
     * API校验并获取API实体,同时进行API状态校验
     *
     * @return API实体
     */
    private RegisterApiEntity validateAndGetApi() {
        ApiRegisterService apiRegisterService = new ApiRegisterService(userInfo);
        RegisterApiEntity entity = apiRegisterService.getByApiCode(apiCode);

        if (entity == null) {
            // A missing API is reported with the data-already-deleted system code.
            throw new ZentarioException(false, SystemCode.ERROR_DATA_ALREADY_DELETE);
        }

        // Debug calls may use an API in any status; release calls require the status "ACTIVE".
        if (!"debug".equals(type) && !"ACTIVE".equals(entity.getApiStatus())) {
            throw new ZentarioException("api " + LocalUtils.getMessage("label.disabled"));
        }
        return entity;
    }

    private CCRemoteResult prepareValidate(HttpMethod method, Map<String,Object> params, ContentType contentType) throws Exception {
        CCRemoteResult result = new CCRemoteResult();
        // 体积限制校验 - 使用统一配置属性
        String payloadSize = ConfUtil.getCCPropertie("zentario.custom.code.remote.payload.size");
        // 配置不存在或空串时使用默认值
        if (StringUtils.isBlank(payloadSize)) {
            // toInt also falls back to 1024 for a non-numeric setting, but the original string is
            // still what payloadExceeded shows.
            payloadSize = "1024";
        }
        int payloadLimitInKB = NumberUtils.toInt(payloadSize, 1024);
        // XML 请求：校验必须为 POST、参数中必须包含 body 字段、body 必须为非空字符串
        if (ContentType.XML.equals(contentType)) {
            // XML 仅支持 POST
            if (!HttpMethod.POST.equals(method)) {
                return invalidParameter(result, "XML请求仅支持POST方式", "XML requests only support POST");
            }
            // 参数只能包含 body 一个字段
            if (params == null || params.size() != 1 || !params.containsKey(XML_BODY_PARAM)) {
                // Requires exactly one key, named body; any extra parameter is rejected.
                return invalidParameter(result,
                        "XML请求参数必须且只能包含body字段",
                        "XML request parameters must contain only the body field");
            }
            Object xmlBody = params.get(XML_BODY_PARAM);
            if (!(xmlBody instanceof String) || StringUtils.isBlank((String) xmlBody)) {
                return invalidParameter(result,
                        "XML请求body必须为非空字符串",
                        "XML request body must be a non-empty string");
            }
            // 校验XML请求体大小
            int sizeInBytes = ((String) xmlBody).getBytes(StandardCharsets.UTF_8).length;
            // Measured in UTF-8 bytes and compared as a long so limit×1024 cannot overflow. For
            // example, with a 1024 KB limit (1,048,576 bytes), a body of 1,048,577 bytes fails and
            // is reported as 1025 KB after rounding up.
            if (sizeInBytes > payloadLimitInKB * 1024L) {
                int sizeInKB = (sizeInBytes + 1023) / 1024; // 向上取整到KB
                return payloadExceeded(result, sizeInKB, payloadSize);
            }
        }
        // 校验非XML请求参数大小
        if (params != null && !ContentType.XML.equals(contentType)) {
            // Non-XML size uses the JSON form in the platform default charset and rounds down. For
            // example, 1,049,599 bytes gives 1024 KB and still passes a 1024 KB limit.
            int sizeInKB = JSON.toJSONString(params).getBytes().length / 1024;
            if (sizeInKB > payloadLimitInKB) {
                return payloadExceeded(result, sizeInKB, payloadSize);
            }
        }

        // 接口调用限制
        String version = ConfUtil.getCCPropertie("com.zentario.app.version");
        // The daily quota applies only when the app version is not "private", a user is present,
        // and the user's organization is not a group organization.
        if (!"private".equals(version) && userInfo != null && !"1".equals(userInfo.getIsGroupOrg())) {
            ResponseInfo allow = RemoteDayLimiter.isAllow(userInfo);
            if (!allow.getResult()) {
                // When refused, the limiter's data holds the quota count as a BigDecimal, which is
                // shown in the localized over-quota message.
                BigDecimal count = (BigDecimal) allow.getData();
                String message = ExcessQuotaUtils.getExcessMessage(
                        "【Periodicity】",
                        ExcessQuotaEnum.INTERFACE_REGISTER.getResourceCode(),
                        userInfo.getLanguage(),
                        count.toString());
                result.setResult(false);
                result.setMessage(message);
                return result;
            }
        }

        // 限流校验
        try {
            // Rate limiting runs only when the property is "true", in any letter case; the bucket
            // is keyed by organization and API code.
            String enable = ConfUtil.getCCPropertie("zentario.custom.code.remote.rateLimit.enable");
            if ("true".equalsIgnoreCase(enable)) {
                String orgId = (userInfo != null ? userInfo.getOrgId() : null);
                boolean allowed = RemoteBucketRateLimiter.getInstance().tryAcquire(orgId, apiCode);
                if (!allowed) {
                    result.setResult(false);
                    result.setCode("PLATFORM_RATE_LIMIT_EXCEEDED");
                    result.setMessage(LocalUtils.getMessage(userInfo.getLanguage(),"c2366"));
                    return result;
                }
            }
        } catch (Throwable t) {
            // 兜底，不影响接口的正常调用
            logger.warn("rate limiter check failed, allowing request", t);
        }
        // Marks the checks as passed; execute continues only when result is true.
        result.setResult(true);

        return result;
    }

    /**
     * 构建参数校验失败的返回结果。
     *
     * @param result        待填充的返回结果
     * @param message       中文错误信息
     * @param englishMessage 英文错误信息
     * @return 填充后的 result
     */
    private CCRemoteResult invalidParameter(CCRemoteResult result, String message, String englishMessage) {
        result.setResult(false);
        result.setCode("INVALID_PARAMETER");
        // English text only for language "en"; every other language gets the Chinese message.
        result.setMessage("en".equals(userInfo.getLanguage()) ? englishMessage : message);
        return result;
    }

    /**
     * 构建请求体超过限制的返回结果。
     *
     * @param result      待填充的返回结果
     * @param sizeInKB    请求体当前大小（KB）
     * @param payloadSize 配置的限制大小（KB，原始字符串，便于英文提示中透出）
     * @return 填充后的 result
     */
    private CCRemoteResult payloadExceeded(CCRemoteResult result, int sizeInKB, String payloadSize) {
        // The Chinese message omits the sizes; only the English one reports the measured KB and
        // the configured limit string.
        String message = "请求体积过大，已超过系统限制大小";
        if ("en".equals(userInfo.getLanguage())) {
            message = "Remote request payload size " + sizeInKB + "KB exceeds the limit of "
                    + payloadSize + "KB";
        }
        result.setResult(false);
        result.setCode("PAYLOAD_EXCEEDED");
        result.setMessage(message);
        return result;
    }


    // 请求方式枚举
    public enum HttpMethod {
        /**
         * Only POST is handled separately in execute; GET goes through the GET helper.
         */
        GET, POST,
    }

    // 内容类型枚举
    public enum ContentType {
        /**
         * Selects both the media type and, for POST, which helper sends the body; XML also
         * requires POST and a single string body parameter.
         */
        JSON, FORM, MULTIPART, XML
    }

    /**
     * 设置是否为测试环境调用
     *
     * @param type
     * @param token
     */
    public void setType(String type, CCRemoteClientValid token) {
        // Without a valid token the call throws SecurityException and the current type is kept.
        if (token == null || !token.isValid()) {
            throw new SecurityException(LocalUtils.getMessage("label.visualpage.lllegal.definitions"));
        }
        this.type = type;
    }
}

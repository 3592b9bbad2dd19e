/*
 * Sends HTTP requests through Spring's RestTemplate and returns the response body as a String,
 * handing every status code back to the caller instead of throwing. get and post go through
 * exchange, which copies the caller's headers and then either appends params to the URL for GET or
 * encodes them as a body chosen by the content type; postXml and postMultipart build their own
 * bodies. Each call builds a fresh RestTemplate with its own connect and read timeouts. A static
 * pooled connection manager is sized from configuration when the class loads.
 */
package com.meltevo.platform.object.remote.util;

import com.alibaba.fastjson.JSON;
import com.zentario.core.utils.ConfUtil;

import java.net.SocketTimeoutException;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.hc.client5.http.impl.io.PoolingHttpClientConnectionManager;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.DefaultResponseErrorHandler;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * RestTemplateUtil
 *
 */
public class RemoteRestTemplateUtil {

  /**
   * Created once in the static block below, with limits from configuration keys that fall back to
   * 20 connections in total and 10 per route when blank.
   */
  private static final PoolingHttpClientConnectionManager CONN_MANAGER;

  static {

    // A blank or missing property takes the default, but non-numeric text makes Integer.parseInt
    // throw inside the static block, so the class fails to initialize.
    String maxTotal = ConfUtil.getCCPropertie("zentario.custom.code.remote.maxTotal");
    if (StringUtils.isBlank(maxTotal)) {
      maxTotal = "20";
    }

    String maxPerRoute = ConfUtil.getCCPropertie("zentario.custom.code.remote.maxPerRoute");
    if (StringUtils.isBlank(maxPerRoute)) {
      maxPerRoute = "10";
    }

    CONN_MANAGER = new PoolingHttpClientConnectionManager();
    CONN_MANAGER.setMaxTotal(Integer.parseInt(maxTotal)); // 最大连接数
    CONN_MANAGER.setDefaultMaxPerRoute(Integer.parseInt(maxPerRoute));//路由基数
  }

  /**
   * Static-only utility, so no instances are created.
   */
  private RemoteRestTemplateUtil() {}

  /**
   * GET 请求（参数放 Query String）
   */
  public static ResponseEntity<String> get(
          String url, Map<String, String> headers, Map<String, Object> params, MediaType contentType, int connectTimeoutMs, int readTimeoutMs) {
    // Because exchange branches on GET, params become query-string entries and no body is sent.
    return exchange(HttpMethod.GET, url, headers, params, contentType, connectTimeoutMs, readTimeoutMs);
  }

  /**
   * POST 请求
   */
  public static ResponseEntity<String> post(
          String url, Map<String, String> headers, Map<String, Object> params, MediaType contentType, int connectTimeoutMs, int readTimeoutMs) {
    // With APPLICATION_JSON the params become one JSON string, with form-urlencoded a multi-value
    // form, and with any other type the map itself is passed to RestTemplate's converters.
    return exchange(HttpMethod.POST, url, headers, params, contentType, connectTimeoutMs, readTimeoutMs);
  }

  /**
   * POST 请求（XML 请求体）
   */
  public static ResponseEntity<String> postXml(
          String url, Map<String, String> headers, String xmlBody, MediaType defaultContentType, int connectTimeoutMs, int readTimeoutMs) {

    RestTemplate restTemplate = buildRestTemplate(connectTimeoutMs,readTimeoutMs);
    HttpHeaders httpHeaders = new HttpHeaders();
    if (headers != null) {
      headers.forEach(httpHeaders::add);
    }
    // Caller headers win here: the default content type is applied only when the header map did
    // not already set Content-Type, which HttpHeaders matches case-insensitively.
    if (!httpHeaders.containsKey(HttpHeaders.CONTENT_TYPE) && defaultContentType != null) {
      httpHeaders.setContentType(defaultContentType);
    }
    // The XML string is sent as given, with no escaping or validation at this point.
    HttpEntity<String> requestEntity = new HttpEntity<>(xmlBody, httpHeaders);
    return restTemplate.exchange(url, HttpMethod.POST, requestEntity, String.class);
  }

  /**
   * POST 请求（支持文件上传）
   */
  public static ResponseEntity<String> postMultipart(
          String url, Map<String, String> headers, Map<String, Object> params, int connectTimeout, int readTimeout) {

    RestTemplate restTemplate = buildRestTemplate(connectTimeout, readTimeout);
    HttpHeaders httpHeaders = new HttpHeaders();
    // HttpHeaders.add appends, so a Content-Type passed in headers would sit beside this multipart
    // value rather than replace it.
    httpHeaders.setContentType(MediaType.MULTIPART_FORM_DATA);
    if (headers != null) {
      headers.forEach(httpHeaders::add);
    }

    MultiValueMap<String, Object> body = new LinkedMultiValueMap<>();
    if (params != null) {
      for (Map.Entry<String, Object> entry : params.entrySet()) {
        String key = entry.getKey();
        Object value = entry.getValue();
        // A byte[] value becomes a file part whose name is read from the entry keyed by the same
        // key plus "Name". For example, key "doc" looks up "docName" and falls back to "doc.cc"
        // when that entry is absent. The name entry is still added as an ordinary field on its own
        // turn of the loop, and a non-String name makes the cast throw ClassCastException.
        if (value instanceof byte[]) {
          Object o = params.get(key + "Name");
          String fileName = o == null ? key + ".cc" : (String) o;
          // A plain ByteArrayResource reports no file name, so without this override the part
          // would carry no filename in its Content-Disposition.
          body.add(key, new ByteArrayResource((byte[]) value) {
            @Override
            public String getFilename() {
              return fileName;
            }
          });
        } else {
          body.add(key, value);
        }
      }
    }

    HttpEntity<MultiValueMap<String, Object>> requestEntity = new HttpEntity<>(body, httpHeaders);
    return restTemplate.postForEntity(url, requestEntity, String.class);
  }

  /**
   * 通用 HTTP 请求
   */
  public static ResponseEntity<String> exchange(
          HttpMethod method,
          String url,
          Map<String, String> headers,
          Map<String, Object> params,
          MediaType contentType, int connectTimeoutMs, int readTimeoutMs) {

    RestTemplate restTemplate = buildRestTemplate(connectTimeoutMs,readTimeoutMs);
    HttpHeaders httpHeaders = new HttpHeaders();
    if (headers != null) {
      headers.forEach(httpHeaders::add);
    }
    // Unlike postXml, an explicit contentType replaces any Content-Type given in headers, and it
    // also decides how buildRequestBody encodes the params.
    if (contentType != null) {
      httpHeaders.setContentType(contentType);
    }

    if (HttpMethod.GET.equals(method)) {
      // For GET the params go only into the URL, and the entity carries headers with no body.
      String fullUrl = appendParamsToUrl(url, params);
      HttpEntity<?> requestEntity = new HttpEntity<>(httpHeaders);
      ResponseEntity<String> response = restTemplate.exchange(fullUrl, HttpMethod.GET, requestEntity, String.class);
      return response;
    } else {
      // A null params map gives a null body.
      Object requestBody = buildRequestBody(params, contentType);
      HttpEntity<?> requestEntity = new HttpEntity<>(requestBody, httpHeaders);
      ResponseEntity<String> response = restTemplate.exchange(url, method, requestEntity, String.class);
      return response;
    }
  }

  /**
   * A new factory and template are built on every call so each request gets its own timeouts, in
   * milliseconds; 0 means no timeout for the underlying URLConnection.
   */
  private static RestTemplate buildRestTemplate(int connectTimeoutMs, int readTimeoutMs) {
    // 配置连接超时和读取超时
    SimpleClientHttpRequestFactory requestFactory = new SimpleClientHttpRequestFactory();
    requestFactory.setConnectTimeout(connectTimeoutMs);
    requestFactory.setReadTimeout(readTimeoutMs);
    RestTemplate restTemplate = new RestTemplate(requestFactory);
    // Since hasError is always false, 4xx and 5xx replies come back as ordinary ResponseEntity
    // objects and callers must check the status themselves. Connection failures and timeouts still
    // raise ResourceAccessException.
    restTemplate.setErrorHandler(new DefaultResponseErrorHandler() {
      @Override
      public boolean hasError(ClientHttpResponse response) {
        // 禁用状态码自动异常，由调用方处理
        return false;
      }
    });
    return restTemplate;
  }

  /**
   * 构建请求体（根据 MediaType）
   */
  private static Object buildRequestBody(Map<String, Object> params, MediaType contentType) {
    if (params == null) {
      return null;
    }
    // MediaType.equals also compares parameters, so application/json;charset=UTF-8 does not match
    // this branch and falls through to the last one.
    if (MediaType.APPLICATION_JSON.equals(contentType)) {
      return JSON.toJSONString(params);
    } else if (MediaType.APPLICATION_FORM_URLENCODED.equals(contentType)) {
      MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
      if (params != null) {
        // Each map value becomes one form entry, and a collection value stays a single entry
        // rather than being split.
        params.forEach(form::add);
      }
      return form;
    } else {
      return params;
    }
  }

  /**
   * 追加参数到 URL（用于 GET）
   */
  private static String appendParamsToUrl(String url, Map<String, Object> params) {
    // Null or empty params return the url untouched, so fromHttpUrl never parses it in that case.
    if (params == null || params.isEmpty()) {
      return url;
    }
    // fromHttpUrl throws IllegalArgumentException for text that is not an http or https URL, and
    // toUriString encodes the values: for example {q: "a b"} yields ?q=a%20b.
    UriComponentsBuilder builder = UriComponentsBuilder.fromHttpUrl(url);
    // queryParam adds rather than replaces, so a key already in the url ends up with two values.
    params.forEach((key, value) -> builder.queryParam(key, value));
    return builder.toUriString();
  }

  /**
   * Manual check: a GET with a 3 s connect and 18 s read timeout that prints the body. A timeout
   * surfaces as ResourceAccessException whose cause is SocketTimeoutException.
   */
  public static void main(String[] args) {
      try{
        ResponseEntity<String> stringResponseEntity = get("http://www.baidu.co", null, null, MediaType.APPLICATION_JSON,3000,18000);
        System.out.println(stringResponseEntity.getBody());
      }catch (ResourceAccessException e){
        // ---------- 捕获超时异常 ----------
        if (e.getCause() instanceof SocketTimeoutException) {
          // 连接/读取超时
          e.getMessage();
        } else {
          // 其他访问异常（DNS、网络中断）
          e.getStackTrace();
        }
      }
  }

}

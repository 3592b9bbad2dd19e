/*
 * Struts 2 action behind the application screens: switching the current app, listing and sorting
 * apps, a four-step wizard that creates an app, editing, deleting, and streaming an app's logo.
 * Each request binds form parameters through the setters. The action method then calls AppBo or
 * AppService and copies the returned ServiceResult values into fields that the view reads. Several
 * methods also write to the HTTP session under COMMON_* keys. The wizard keeps no server-side
 * state between steps: each step re-emits the earlier steps' request parameters as hidden inputs
 * in hiddenValues, and currentStage chooses which step runs next. Uploaded logos are copied under
 * the web application's real path, using a millisecond timestamp as the file name.
 */
package com.meltevo.platform.app.modapp;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.dbu.oltp.TpSysApp;
import com.meltevo.platform.app.service.AppService;
import com.meltevo.platform.common.StringUtils;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.platform.homeitems.modmainpage.MainPageBo;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.WebUtils;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.io.FileUtils;
import org.apache.struts2.ServletActionContext;

/**
 * id, objlist, ajax, currentPageURL and setupId are used here but not declared, so they are
 * inherited from BaseAction or its supertypes, along with getRequest and getCurPageURL.
 */
public class AppAction extends BaseAction {

    // 是否覆盖
    private String fugai;
    /**
     * Sorted app list that queryAppSort fills from the service result key "list"; each entry is a
     * Map.
     */
    private List<Map> applist;

    // 应用排序
    private String ids;

    /**
     * App identifier read by appChange, which stores it in the session, and by getlogobyappid,
     * which looks up the logo bytes with it.
     */
    private String appId;
    // obj对象
    private TpSysApp obj;
    // 查看的应用（含标签名称、默认标签名称）
    private Map app;
    // 当前阶段
    private String currentStage;
    // 默认的页面传送隐藏域
    private String hiddenValues;
    // 应用名称
    private String p1;
    // 应用缩写
    private String p2;
    // 描述，非必填
    private String p3;
    /**
     * Step two skips a request parameter named p4 when it rebuilds the hidden fields, so its value
     * is not carried into later steps.
     */
    private String p4;
    // 默认导航，重新回到应用时默认跳到哪个标签
    private String p8;
    /**
     * Step four skips p9, p10, p12 and p13 when it rebuilds hidden fields, because they are
     * entered on the step-four page itself.
     */
    private String p9;
    private String p10;
    /**
     * p12 and p13 are passed to saveNewApp by tabSetDone.
     */
    private String p12;
    private String p13;
    // 应用标签，第一步，初始化选择的标签
    private String duel_select_0;
    // 应用标签，第二步，设置已选定的标签
    private String duel_select_1;
    // 左边标签
    private String duel0;
    // 右边标签
    private String duel1;
    // 应用图标,头像
    private File applogo;
    // 图标文件名称
    private String applogoFileName;
    // 图标路径
    private String applogoPath;
    // 已选定的标签列表
    private List<Map> selectedTabList;
    // 未选定的标签列表
    private List<Map> unselectedTabList;
    // 是否选定的选框,记录点击修改时标签是否有选中
    private String selected_in_profile;
    // 是否默认的选框,记录点击修改时标签是否有选中
    private String default_for_profile;
    // /////////////////////////////////返回直接用//////////////////////////////////////
    // 返回URL
    protected String rtnURL;
    // 返回json串
    private String jsonmsg;
    // 查询应用列表
    private List list;
    // 左side边应用
    private List leftlist;
    // 右side边应用
    private List rightlist;

    // error提示信息
    private String imgerror;

    /**
     * Webapp-relative path of the temporary logo that tabSetStep3 copies. Every wizard step skips
     * a parameter with this name when building hidden inputs.
     */
    private String new_filepath;

    public AppAction() {
        // Binds this action to the "TabSet" setup id. SaveAppSort's return URL uses the same
        // value.
        setupId = "TabSet";
    }

    public String getFugai() {
        return fugai;
    }

    /**
     * The fugai flag is passed unchanged as the last argument to AppBo.modifyApp.
     */
    public void setFugai(String fugai) {
        this.fugai = fugai;
    }

    public List<Map> getApplist() {
        return applist;
    }

    public void setApplist(List<Map> applist) {
        this.applist = applist;
    }

    @Override
    public String getIds() {
        return ids;
    }

    @Override
    public void setIds(String ids) {
        this.ids = ids;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * Makes appId the current app. On success it puts the id and the two tab lists from the
     * service into the session, computes a return URL from the current request, and loads the home
     * page's left and right lists.
     */
    public String appChange() {
        ServiceResult sr = new ServiceResult();
        ValueSet vs = new ValueSet();
        vs.put("appId", appId);
        AppService appService = new AppService();
        try {
            sr = appService.appChange(vs);
            // The session is fetched before the success check, but it is written only on the
            // success path.
            Map session = WebUtils.getSession();
            if (sr.isSuccess()) {
                session.put("COMMON_APPID", appId);
                session.put("COMMON_TABLIST", sr.get("COMMON_TABLIST"));
                session.put("COMMON_TABLELIST", sr.get("COMMON_TABLELIST"));
                // The return URL is rebuilt from this same request, so it points back at the page
                // that triggered the switch, minus rtnURL and selectedRecordType.
                rtnURL = getCurPageURL1();
                // A computed URL of exactly "main.jsp" is replaced by the home page action.
                if ("main.jsp".equals(rtnURL)) {
                    rtnURL = "home_mainPage.action";
                }
                // A failed display query leaves leftlist and rightlist unset but does not change
                // the SUCCESS result.
                MainPageBo mbo = new MainPageBo();
                ServiceResult ssr = mbo.queryDisplay();
                if (ssr.isSuccess()) {
                    this.leftlist = (List) ssr.get("leftlist");
                    this.rightlist = (List) ssr.get("rightlist");
                }

                return SUCCESS;
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.addActionMessage(e.toString());
            return ERROR;
        }
        // Reached when the service reports failure without throwing; no action message is added on
        // this path.
        return ERROR;
    }

    /**
     * Rebuilds servlet path plus query string from the request parameters and stores it in the
     * inherited currentPageURL. For example, "/x.action" with parameters a=1 and b=2 yields
     * "/x.action?a=1&b=2".
     */
    public String getCurPageURL1() {
        HttpServletRequest request = ServletActionContext.getRequest();
        ServletActionContext.getResponse();
        currentPageURL = request.getServletPath() + "?";
        // Parameters appear in the order the enumeration returns them.
        Enumeration enume = request.getParameterNames();
        try {
            while (enume.hasMoreElements()) {
                String paramName = (String) enume.nextElement();
                if (paramName.equals("rtnURL") || paramName.equals("selectedRecordType")) {
                    continue;
                }
                // getParameter returns only the first value of a repeated parameter, so extra
                // values are dropped from the rebuilt URL.
                String paraVal = request.getParameter(paramName);
                paraVal.equals(new String(paraVal.getBytes("ISO-8859-1"), "ISO-8859-1"));
                // Names and values are concatenated as-is, without URL encoding.
                currentPageURL += paramName + "=" + paraVal + "&";
            }
            // Cuts the last character, which is either the trailing '&' or, when there are no
            // parameters, the lone '?'. So "/x.action?" becomes "/x.action".
            currentPageURL = currentPageURL.substring(0,
                    currentPageURL.length() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return currentPageURL;
    }

    /**
     * 
     * @Title: queryAppList
     * @Description 获取所有的应用列表
     */
    public String queryAppList() {
        // Loads every app into objlist and records the current page URL as the return target. Any
        // service failure or exception returns ERROR.
        ServiceResult sr = new ServiceResult();
        AppBo bo = new AppBo();
        try {
            // Note the service key is "objList" here, while the wizard and modify page read
            // "objlist".
            sr = bo.queryAppList(false);
            if (sr.isSuccess()) {
                this.objlist = (List) sr.get("objList");
                rtnURL=this.getCurPageURL();

            } else {
                return ERROR;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return ERROR;
        }
        return SUCCESS;
    }

    /**
     * 初始化一个应用的向导
     */
    public String tabSetWizard() {
        // Routes a wizard request to a step by currentStage: "0" through "3" go to steps one to
        // four, and "DONE" saves the app. Any other value leaves retPath as "error".
        String retPath = "error";
        // A null or empty stage means a fresh wizard, so it starts at step one.
        if (StringUtils.isNullOrEmpty(currentStage)) {
            // 最初的阶段，第一步
            currentStage = "0";
        }
        //1,处理第一步的数据，传递到第二步******************************************************************
        if ("0".equals(currentStage)) {
            //如果当前的阶段为第一步
            retPath = tabSetStep1();

            //2，处理第二步的数据，传递到第三步******************************************************************
        } else if ("1".equals(currentStage)) {
            //如果当前的阶段为第二步
            retPath = tabSetStep2();

            //3，处理第三步的数据，传递到第四步******************************************************************
        } else if ("2".equals(currentStage)) {
            //如果当前的阶段为第三步
            retPath = tabSetStep3();

            //4，处理第四步的数据，进行实际的保存******************************************************************
        } else if ("3".equals(currentStage)) {
            //如果当前的阶段为第四步
            retPath = tabSetStep4();

            //5,点击完成，完成了应用的所有设置，进行数据的保存******************************************************************
        } else if ("DONE".equals(currentStage)) {
            //如果当前的阶段为完成向导
            retPath = tabSetDone();

        }
        return retPath;
    }

    /**
     * 取图标文件的扩展名，仅保留图片格式的扩展名
     */
    private static String logoSuffix(String fileName) {
        // Returns the file's extension including the dot, but only if ImageIO has a reader for it
        // (compared case-insensitively); otherwise it returns an empty string. For example,
        // "logo.PNG" gives ".PNG", while "notes.txt" and "README" give "". The result is appended
        // to a timestamp to form the saved file name. A null fileName would throw, so callers
        // check it first.
        int dot = fileName.lastIndexOf('.');
        if (dot < 0) {
            return "";
        }
        // Only the part after the last dot is checked, so "a.tar.gz" is judged by "gz".
        String ext = fileName.substring(dot + 1);
        for (String suffix : ImageIO.getReaderFileSuffixes()) {
            if (suffix.equalsIgnoreCase(ext)) {
                // Returns the original-case extension from the file name, not the reader's suffix
                // string.
                return fileName.substring(dot);
            }
        }
        return "";
    }

    /**
     * 对写入HTML属性的文本进行转义
     */
    private static String escapeHtml(String value) {
        // Replaces the five HTML-significant characters with entities and returns null for null.
        // For example, it's<b> becomes it&#39;s&lt;b&gt;.
        if (value == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
            case '&':
                out.append("&amp;");
                break;
            case '<':
                out.append("&lt;");
                break;
            case '>':
                out.append("&gt;");
                break;
            case '"':
                out.append("&quot;");
                break;
            // The hidden inputs built below quote attributes with single quotes, so the apostrophe
            // must be escaped as well.
            case '\'':
                out.append("&#39;");
                break;
            default:
                out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * @Description : 处理第一步的数据，传递到第二步
     * @return
     */
    public String tabSetStep1() {
        // ************************************************************************************
        HttpServletRequest request = getRequest();
        // Re-emits every request parameter except step one's own fields (p1, p2, p3) and the
        // wizard bookkeeping names as hidden inputs. Values entered in later steps then survive
        // when the user is on step one.
        Enumeration enume = request.getParameterNames();
        StringBuffer sb = new StringBuffer();
        String currentFilePath = new_filepath;
        while (enume.hasMoreElements()) {
            String name = (String) enume.nextElement();
            if (name.equals("p1") || name.equals("p2") || name.equals("p3")
                    || name.equals("currentStage") || name.equals("setupid")
                    || name.equals("visited_0") || name.equals("retURL")
                    || name.equals("applogoPath") || name.equals("new_filepath")) {
                continue;
            }
            String[] values = request.getParameterValues(name);
            // A repeated parameter gets one input per value, with the index appended to the id so
            // ids stay distinct. For example, tab=x and tab=y produce ids tab0 and tab1, both
            // named tab.
            if (values.length > 1) {
                for (int i = 0; i < values.length; i++) {
                    sb.append("<input type='hidden' id='" + escapeHtml(name) + i
                            + "' name='" + escapeHtml(name) + "' value='" + escapeHtml(values[i])
                            + "'/>\r");
                }
                continue;
            }

            // A single-valued parameter keeps its name as the id.
            sb.append("<input type='hidden' id='" + escapeHtml(name) + "' name='" + escapeHtml(name)
                    + "' value='" + escapeHtml(values[0]) + "'/>\r");
        }
        // The step-one page reads the assembled markup through getHiddenValues.
        hiddenValues = sb.toString();
        // ************************************************************************************
        return "step1";
    }

    /**
     * tabSetStep2(second step).
     * 
     * @Description :第二步；<br>
     *              点击第一步的下一步，确定了应用名称，应用简写，描述<br>
     *              checkAppName 校验通过：跳转到第二步页面<br>
     *              其他情况回到第一步(tabSetStep1)<br>
     * 
     */
    public String tabSetStep2() {
        // Validates the app name and label, then builds hidden inputs for step two. Any validation
        // failure sends the user back to step one.
        ServiceResult sr = new ServiceResult();
        AppBo bo = new AppBo();
        HttpServletRequest request = getRequest();
        String currentFilePath = new_filepath;
        try {
            // The service takes p2 first and p1 second. Its nameError is reported against p2 and
            // its labelError against p1.
            sr = bo.checkAppName(request.getParameter("p2"),
                    request.getParameter("p1"));
            // Both branches below add whichever of the two messages is present, so one or both
            // fields can show an error at once.
            if (!sr.isSuccess()) {
                if (sr.get("nameError") != null
                        && sr.get("labelError") != null) {
                    this.addFieldError("p2.error",
                            (String) sr.get("nameError"));
                    this.addFieldError("p1.error",
                            (String) sr.get("labelError"));
                } else {
                    if (sr.get("nameError") != null) {
                        this.addFieldError("p2.error",
                                (String) sr.get("nameError"));
                    }
                    if (sr.get("labelError") != null) {
                        this.addFieldError("p1.error",
                                (String) sr.get("labelError"));
                    }
                }
                // Falls back to step one, which rebuilds hidden inputs from this same request.
                return tabSetStep1();
            }
            Enumeration enume = request.getParameterNames();
            StringBuffer sb = new StringBuffer();
            while (enume.hasMoreElements()) {
                String name = (String) enume.nextElement();
                // These are step two's own inputs plus the logo path names, so they are not
                // duplicated as hidden fields.
                if (name.equals("visited_1") || name.equals("p4")
                        || name.equals("file_id") || name.equals("jump") || name.equals("applogoPath") || name.equals("new_filepath")) {
                    continue;
                }
                String[] values = request.getParameterValues(name);
                // Repeated parameters are handled before the currentStage check, so a repeated
                // currentStage is copied as-is rather than forced to 1.
                if (values.length > 1) {
                    for (int i = 0; i < values.length; i++) {
                        sb.append("<input type='hidden' id='" + escapeHtml(name) + i
                                + "' name='" + escapeHtml(name) + "' value='" + escapeHtml(values[i])
                                + "'/>\r");
                    }
                    continue;
                }
                // The stage hidden input is written with the value 1 whatever was submitted, so
                // the next submit from the step-two page runs step three.
                if ("currentStage".equals(name)) {
                    sb.append("<input type='hidden' id='" + name + "' name='"
                            + name + "' value='1'/>\r");
                    continue;
                }
                sb.append("<input type='hidden' id='" + escapeHtml(name) + "' name='" + escapeHtml(name)
                        + "' value='" + escapeHtml(values[0]) + "'/>\r");
            }
            hiddenValues = sb.toString();
        } catch (Exception e) {
            // After an exception the method still returns "step2", and hiddenValues may keep its
            // earlier value or stay null.
            this.addActionMessage(e.toString());
            e.printStackTrace();
        }
        return "step2";
    }

    /**
     * tabSetStep3 (third step).
     * 
     * @Description :第三步；<br>
     *              点击第二步的下一步，确认了已选定的应用标签<br>
     *              根据已选定的应用列表，查询未选定的列表<br>
     *              跳转到第三步(tabSetStep3)<br>
     */
    public String tabSetStep3() {
        // Checks the logo size, copies any uploaded logo to a temporary folder, re-emits hidden
        // inputs, and loads the selected and unselected tab lists for step three.
        HttpServletRequest request = getRequest();

        String currentFilePath = new_filepath;
        //根据logo的大小进行校验，如果大于500k,重新返回
        if (applogo != null && !"".equals(applogo) && applogo.length() > 512000L) {
            imgerror = LocalUtils.getMessage("label.img.max.size");
            this.addFieldError("p2.error", imgerror);
            // An oversized logo goes back to step two, which runs checkAppName again against this
            // request's p1 and p2.
            return tabSetStep2();
        }

        String filePath = "\\platform\\tmp\\";
        // Files are written beneath the real filesystem path of the web application root.
        String requestURI = request.getRealPath("/");
        File todir = new File(requestURI + filePath);
        // Creates the temporary folder the first time a logo is uploaded.
        if (!todir.exists()) {
            todir.mkdirs();
        }
        Date date = new Date();
        // Without an uploaded file name, no copy happens and new_filepath and applogoPath keep
        // whatever values were bound from the request.
        if (this.applogoFileName != null) {
            // For example, a getTime of 1234 and a file named logo.png give
            // \platform\tmp\1234.png.
            String newfilepath = filePath + String.valueOf(date.getTime())
                    + logoSuffix(applogoFileName);
            this.new_filepath = newfilepath;
            // The absolute path is what tabSetDone later passes to saveNewApp.
            this.applogoPath = requestURI + newfilepath;
            File to = new File(requestURI + newfilepath);
            try {
                FileUtils.copyFile(this.applogo, to);
            } catch (IOException e1) {

                // A failed copy is only logged; both paths have already been set and the step
                // continues.
                e1.printStackTrace();
            }
        }
        Enumeration enume = request.getParameterNames();
        StringBuffer sb = new StringBuffer();
        while (enume.hasMoreElements()) {
            String name = (String) enume.nextElement();
            String[] values = request.getParameterValues(name);
            // These are step three's own inputs, including the tab selections duel0 and duel1 and
            // the default tab p8.
            if (name.equals("visited_2") || name.equals("duel0")
                    || name.equals("duel1") || name.equals("duel_select_0")
                    || name.equals("duel_select_1") || name.equals("p8") || name.equals("applogoPath") || name.equals("new_filepath")) {
                continue;
            }
            if (values.length > 1) {
                for (int i = 0; i < values.length; i++) {
                    sb.append("<input type='hidden' id='" + escapeHtml(name) + i
                            + "' name='" + escapeHtml(name) + "' value='" + escapeHtml(values[i])
                            + "'/>\r");
                }
                continue;
            }

            sb.append("<input type='hidden' id='" + escapeHtml(name) + "' name='" + escapeHtml(name)
                    + "' value='" + escapeHtml(values[0]) + "'/>\r");
        }
        hiddenValues = sb.toString();
        ServiceResult sr = new ServiceResult();
        AppBo bo = new AppBo();
        try {
            // duel0 and duel1 come from the request. If the result is not successful, the lists
            // stay as bound and the step still returns "step3".
            sr = bo.queryTabs(null, duel0, duel1);
            if (sr.isSuccess()) {
                selectedTabList = (List) sr.get("selectedTabList");
                unselectedTabList = (List) sr.get("unselectedTabList");
            }
        } catch (Exception e) {
            // Hidden inputs are already built at this point, but an exception from the tab query
            // ends in ERROR.
            e.printStackTrace();
            return ERROR;
        }
        return "step3";
    }

    /**
     * 
     * @Title: zoomOutImage
     * @Description 将图片按倍数进行缩小
     * @return BufferedImage 返回类型
     */
    public BufferedImage zoomOutImage(BufferedImage originalImage,
            Integer times) {
        // Integer division truncates. A 100×60 image with times 3 becomes 33×20. A times of 0
        // throws ArithmeticException, and a factor larger than either side gives a zero dimension,
        // which BufferedImage rejects.
        int width = originalImage.getWidth() / times;
        int height = originalImage.getHeight() / times;
        // The copy reuses the source image type; BufferedImage does not accept TYPE_CUSTOM here.
        BufferedImage newImage = new BufferedImage(width, height,
                originalImage.getType());
        Graphics g = newImage.getGraphics();

        // Drawing into the smaller target rectangle is what scales the image down.
        g.drawImage(originalImage, 0, 0, width, height, null);
        g.dispose();
        return newImage;
    }

    /**
     * 
     * @Title: zoomOutImage
     * @Description 按倍数缩小图片文件，并保存为PNG
     * @return boolean 返回类型
     */
    public boolean zoomOutImage(File srclogo, String newPath, Integer times) {
        // Reads srclogo, shrinks it by times, and writes it to newPath in PNG format whatever the
        // path's extension is. It returns false only when reading or writing throws IOException.
        BufferedImage bufferedImage = null;
        try {
            bufferedImage = ImageIO.read(srclogo);
        } catch (IOException e) {
            return false;
        }

        // ImageIO.read returns null when no reader handles the file. In that case nothing is
        // written and the method still returns true.
        if (bufferedImage != null) {
            bufferedImage = zoomOutImage(bufferedImage, times);
            try {
                ImageIO.write(bufferedImage, "PNG", new File(newPath));
            } catch (IOException e) {
                return false;
            }
        }
        return true;
    }

    /**
     * tabSetStep4 (4th step).
     * 
     * @Description :第四步；<br>
     *              点击第三步的下一步，查询配置文件列表<br>
     *              并将已有参数作为隐藏域传递到第四步页面<br>
     * 
     */
    public String tabSetStep4() {
        // Loads the profile list into objlist for the step-four page, then re-emits every
        // parameter except step four's own inputs as hidden fields.
        ServiceResult sr = new ServiceResult();
        AppBo bo = new AppBo();

        HttpServletRequest request = getRequest();
        Enumeration enume = request.getParameterNames();
        StringBuffer sb = new StringBuffer();
        String currentFilePath = new_filepath;
        try {
            // This query runs before the hidden inputs are built, so an exception returns ERROR
            // with hiddenValues not set by this call.
            sr = bo.queryProfiles(null);
            if (sr.isSuccess()) {
                this.objlist = (List) sr.get("objlist");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return ERROR;
        }
        while (enume.hasMoreElements()) {
            String name = (String) enume.nextElement();
            String[] values = request.getParameterValues(name);
            // p9, p10, p12 and p13 are entered on the step-four page, and the logo path names are
            // excluded as in the other steps.
            if (name.equals("visited_3") || name.equals("p9")
                    || name.equals("p10") || name.equals("p12")
                    || name.equals("p13") || name.equals("applogoPath") || name.equals("new_filepath")) {
                continue;
            }
            if (values.length > 1) {
                for (int i = 0; i < values.length; i++) {
                    sb.append("<input type='hidden' id='" + escapeHtml(name) + i
                            + "' name='" + escapeHtml(name) + "' value='" + escapeHtml(values[i])
                            + "'/>\r");
                }
                continue;
            }

            sb.append("<input type='hidden' id='" + escapeHtml(name) + "' name='" + escapeHtml(name)
                    + "' value='" + escapeHtml(values[0]) + "'/>\r");
        }
        hiddenValues = sb.toString();
        return "step4";
    }

    /**
     * tabSetDone (last step).
     * 
     * @Description : 第四步的完成；<br>
     *              点击第四步的完成键，生成应用
     */
    public String tabSetDone() {
        // Creates the app from the values bound for the final submit: name fields p1 to p3, the
        // logo path, the selected tabs in duel1, default tab p8, and p12 and p13. On success it
        // refreshes the session's app list, app name and table list.
        ServiceResult sr = new ServiceResult();
        AppBo bo = new AppBo();
        try {
            sr = bo.saveNewApp(p1, p2, p3, this.applogoPath, duel1, p8, p12,
                    p13);
            if (sr.isSuccess()) {
                Map session = WebUtils.getSession();
                session.put("COMMON_APP_LIST", sr.get("COMMON_APP_LIST"));
                session.put("COMMON_APPNAME", sr.get("COMMON_APPNAME"));
                session.put("COMMON_TABLELIST", sr.get("COMMON_TABLELIST"));
                return "redirectURL";
            } else {
                return ERROR;
            }
        } catch (Exception e) {
            // Exceptions here end in ERROR without being logged or turned into an action message.
            return ERROR;
        }
    }

    /**
     * 
     * @Title: queryAppById
     * @Description 根据ID去查询应用
     */
    public String queryAppById() {
        // Loads one app by the inherited id as a Map into app, and stores the current page URL as
        // the return target.
        ServiceResult sr = new ServiceResult();
        AppBo bo = new AppBo();
        try {
            sr = bo.queryAppById(id);
            if (sr.isSuccess()) {
                app = (Map) sr.get("obj");
                rtnURL=getCurPageURL();
            } else {
                return ERROR;

            }
        } catch (Exception e) {
            e.printStackTrace();
            return ERROR;
        }
        return SUCCESS;
    }

    /**
     * 
     * @Title: queryModifyPage
     * @Description 查询修改页面所需的应用、标签列表和配置文件列表
     */
    public String queryModifyPage() {
        // Fills obj, both tab lists and the profile list for the edit form. modifyApp also uses it
        // to redisplay the form after an oversized logo.
        ServiceResult sr = new ServiceResult();
        AppBo bo = new AppBo();
        try {
            sr = bo.queryModifyPage(id);
            if (sr.isSuccess()) {
                obj = (TpSysApp) sr.get("theApp");
                selectedTabList = (List) sr.get("selectedTabList");
                unselectedTabList = (List) sr.get("unselectedTabList");
                objlist = (List) sr.get("objlist");
            } else {
                return ERROR;

            }
        } catch (Exception e) {
            e.printStackTrace();
            return ERROR;
        }

        return SUCCESS;
    }

    /**
     * modifyApp(update).
     * 
     * @Description : 更新一个应用，包括名称，描述，选项卡，图标等<br>
     *              选择了图片文件则更新图片，如果未选择则不更新
     */
    public String modifyApp() {
        // Saves edits to app id using the fields bound into obj. If a new logo file was chosen, it
        // is copied under images/logos and its URL is set on obj before the service call.
        ServiceResult sr = new ServiceResult();
        AppBo bo = new AppBo();
        try {
            //根据logo的大小进行校验，如果大于500k,重新返回
            if (applogo != null && !"".equals(applogo) && applogo.length() > 512000L) {
                // The limit matches the wizard's 512000 bytes. The returned result is whatever
                // queryModifyPage returns, so a successful reload shows the edit form again with
                // imgerror set.
                imgerror = LocalUtils.getMessage("label.img.max.size");
                return queryModifyPage();
            }

            if (this.applogoFileName != null && !"".equals(this.applogoFileName)) {
                HttpServletRequest request = getRequest();
                //存到网站tomcat server的物理路径
                String requestURI = request.getRealPath("/");
                // The file goes under the web root's images\logos folder, while the URL stored on
                // obj uses forward slashes relative to the site root.
                String filePath = "images\\logos\\";
                Date date = new Date();
                //放在数据库中的图片路径
                String imgurl = "/images/logos/";
                File todir = new File(requestURI + filePath);
                if (!todir.exists()) {
                    todir.mkdirs();
                }
                // The same Date instance is used for the file name and the URL, so both contain
                // the same timestamp; the suffix is computed once for the same reason.
                String suffix = logoSuffix(applogoFileName);
                String newfilepath = filePath
                        + String.valueOf(date.getTime())
                        + suffix;
                File to = new File(requestURI + newfilepath);
                FileUtils.copyFile(applogo, to);
                imgurl += String.valueOf(date.getTime())
                        + suffix;
                // obj must have been bound from the request. A null obj throws here or at the
                // service call, and the catch turns that into ERROR.
                obj.setImgurl(imgurl);
            }
            // The uploaded File itself is also passed to the service, along with the profile
            // checkbox values and the fugai flag.
            sr = bo.modifyApp(this.id, obj.getApplabel(), obj.getAppname(),
                    obj.getDescription(), applogo, duel1,
                    obj.getDefaultLaunchTabId(), selected_in_profile,
                    default_for_profile, fugai);
            if (sr.isSuccess()) {
                Map session = WebUtils.getSession();
                // The tab list in the session is replaced only when the service returned one.
                if (null != sr.get("COMMON_TABLIST")) {
                    session.put("COMMON_TABLIST", sr.get("COMMON_TABLIST"));
                }
                session.put("COMMON_APP_LIST", sr.get("COMMON_APP_LIST"));
                session.put("COMMON_TABLELIST", sr.get("COMMON_TABLELIST"));
                // A null COMMON_APPNAME in the result throws here, which the catch turns into
                // ERROR after the service has already succeeded.
                if (!sr.get("COMMON_APPNAME")
                        .equals(session.get("COMMON_APPNAME"))) {
                    session.put("COMMON_APPNAME", sr.get("COMMON_APPNAME"));
                }
                return "redirectURL";
            } else {
                return ERROR;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return ERROR;
        }
    }

    /**
     * deleteApp(delete).
     * 
     * @Description : 删除id对应的应用，并更新session中的应用信息
     */
    public String deleteApp() {
        // Deletes app id and, on success, resets the session's app list, current app id, name and
        // tab list from the result. Otherwise the service's message becomes an action message.
        ServiceResult sr = new ServiceResult();
        AppBo bo = new AppBo();
        try {
            sr = bo.deleteApp(id);
            if (sr.isSuccess())
            {
                Map session = WebUtils.getSession();
                session.put("COMMON_APP_LIST", sr.get("COMMON_APP_LIST"));
                session.put("COMMON_APPID", sr.get("COMMON_APPID"));
                session.put("COMMON_APPNAME", sr.get("COMMON_APPNAME"));
                session.put("COMMON_TABLIST", sr.get("COMMON_TABLIST"));
                return "redirectURL";
            } else {
                this.addActionMessage(sr.getRtnInfo());
            }
        } catch (Exception e) {
            this.addActionMessage(e.toString());
            e.printStackTrace();
        }
        return ERROR;
    }

    /**
     * 
     * @Title: queryAppSort
     * @Description 查询所有应用集合，排序。
     */
    public String queryAppSort() {
        // Loads the sortable app list into applist. On failure the service message becomes an
        // action message and ERROR is returned.
        ServiceResult sr = new ServiceResult();
        AppBo bo = new AppBo();
        try {
            sr = bo.queryAppSortList();
            if (sr.isSuccess())
            {
                this.applist = (List<Map>) sr.get("list");
                return SUCCESS;
            } else {
                this.addActionMessage(sr.getRtnInfo());
            }
        } catch (Exception e) {
            this.addActionMessage(e.toString());
            e.printStackTrace();
        }
        return ERROR;
    }

    /**
     * 
     * @Title: getJsonapplicationlist
     * @Description 为主页应用信息查询所有应用。
     */
    public String getJsonapplicationlist() {
        // Serialises the sorted app list as a JSON array of {id, label} objects into the inherited
        // ajax field. For example, two apps give [{"id":..,"label":..},{"id":..,"label":..}].
        ServiceResult sr = new ServiceResult();
        AppBo bo = new AppBo();
        try {
            sr = bo.queryAppSortList();
            if (sr.isSuccess())
            {
                // Only id and label are copied from each map; other keys are dropped.
                List<Map> list = (List<Map>) sr.get("list");
                JSONArray jsonList = new JSONArray();
                for (int i = 0; i < list.size(); i++) {
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("id", list.get(i).get("id"));
                    jsonObj.put("label", list.get(i).get("label"));
                    jsonList.add(jsonObj);
                }
                this.ajax = jsonList.toString();
                return "ajax_rtn";
            } else {
                this.addActionMessage(sr.getRtnInfo());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every path returns "ajax_rtn". On failure or exception, ajax is not assigned here, so it
        // holds whatever value it had before.
        return "ajax_rtn";
    }

    /**
     * 
     * @Title: SaveAppSort
     * @Description 主页中保存应用排序
     */
    public String SaveAppSort() {
        // Passes the ids string unchanged to the service to store the new order, then refreshes
        // the session's app list, current id and name and redirects to the app list.
        ServiceResult sr = new ServiceResult();
        try {
            AppBo bo = new AppBo();
            sr = bo.SaveAppSort(this.ids);
            if (sr.isSuccess()) {
                // Overrides any bound rtnURL with the fixed list action for the TabSet setup.
                rtnURL = "/appList.action?setupId=TabSet";
                Map session = WebUtils.getSession();
                session.put("COMMON_APP_LIST", sr.get("COMMON_APP_LIST"));
                session.put("COMMON_APPID", sr.get("COMMON_APPID"));
                session.put("COMMON_APPNAME", sr.get("COMMON_APPNAME"));
                return "redirectURL";
            } else {
                this.addActionMessage(sr.getRtnInfo());
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.addActionMessage(e.toString());
        }
        return ERROR;
    }

    /**
     * 
     * @Title: getlogobyappid
     * @Description 根据应用ID获取对应应用的图标，并写入响应
     */
    public String getlogobyappid() {

        // Looks up the logo bytes for appId and writes them straight to the servlet response.
        // Returning null tells Struts not to render a result.
        ServiceResult sr = new ServiceResult();
        InputStream ins = null;
        try {
            AppBo bo = new AppBo();
            sr = bo.getlogobyappid(this.appId);
            if (sr.isSuccess()) {
                byte[] logo = (byte[]) sr.get("logo");
                // No logo bytes returns null before anything is written, so the response body
                // stays empty.
                if (null == logo || "".equals(logo)) {
                    return null;
                }
                HttpServletResponse rep = ServletActionContext.getResponse();
                rep.setCharacterEncoding("UTF-8");
                ins = new ByteArrayInputStream(logo);
                // The bytes are copied in 1024-byte chunks. For example, 2500 bytes are written as
                // 1024, 1024 and 452.
                byte[] buffer = new byte[1024];
                int len = -1;
                while ((len = ins.read(buffer)) > 0) {
                    rep.getOutputStream().write(buffer, 0, len);
                }
            } else {
                return ERROR;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return ERROR;
        } finally {
            // Closes the byte stream on every exit path once it has been created.
            try {
                if (ins != null) {
                    ins.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Getters & Setters
     */

    public List<Map> getSelectedTabList() {
        return selectedTabList;
    }

    public void setSelectedTabList(List<Map> selectedTabList) {
        this.selectedTabList = selectedTabList;
    }

    public List<Map> getUnselectedTabList() {
        return unselectedTabList;
    }

    public void setUnselectedTabList(List<Map> unselectedTabList) {
        this.unselectedTabList = unselectedTabList;
    }

    /**
     * Markup built by the wizard steps, with each name and value already passed through
     * escapeHtml.
     */
    public String getHiddenValues() {
        return hiddenValues;
    }

    public void setHiddenValues(String hiddenValues) {
        this.hiddenValues = hiddenValues;
    }

    public String getCurrentStage() {
        return currentStage;
    }

    /**
     * Bound from the request; tabSetWizard uses it to choose the step.
     */
    public void setCurrentStage(String currentStage) {
        this.currentStage = currentStage;
    }

    public String getP1() {
        return p1;
    }

    public void setP1(String p1) {
        this.p1 = p1;
    }

    public String getP2() {
        return p2;
    }

    public void setP2(String p2) {
        this.p2 = p2;
    }

    public String getP3() {
        return p3;
    }

    public void setP3(String p3) {
        this.p3 = p3;
    }

    public String getP4() {
        return p4;
    }

    public void setP4(String p4) {
        this.p4 = p4;
    }

    public String getP8() {
        return p8;
    }

    public void setP8(String p8) {
        this.p8 = p8;
    }

    public String getDuel_select_0() {
        return duel_select_0;
    }

    public void setDuel_select_0(String duel_select_0) {
        this.duel_select_0 = duel_select_0;
    }

    public String getDuel_select_1() {
        return duel_select_1;
    }

    public void setDuel_select_1(String duel_select_1) {
        this.duel_select_1 = duel_select_1;
    }

    public String getDuel0() {
        return duel0;
    }

    public void setDuel0(String duel0) {
        this.duel0 = duel0;
    }

    public String getDuel1() {
        return duel1;
    }

    public void setDuel1(String duel1) {
        this.duel1 = duel1;
    }

    public String getP9() {
        return p9;
    }

    public void setP9(String p9) {
        this.p9 = p9;
    }

    public String getP10() {
        return p10;
    }

    public void setP10(String p10) {
        this.p10 = p10;
    }

    public String getP12() {
        return p12;
    }

    public void setP12(String p12) {
        this.p12 = p12;
    }

    public String getP13() {
        return p13;
    }

    public void setP13(String p13) {
        this.p13 = p13;
    }

    /**
     * The obj getter method
     * 
     * @return the obj
     */
    public Map getApp() {
        return app;
    }

    public TpSysApp getObj() {
        return obj;
    }

    /**
     * The obj setter method
     * 
     * @param obj
     *            the obj to set
     */
    public void setObj(TpSysApp obj) {
        this.obj = obj;
    }

    /**
     * The selected_in_profile getter method
     * 
     * @return the selected_in_profile
     */
    public String getSelected_in_profile() {
        return selected_in_profile;
    }

    /**
     * The selected_in_profile setter method
     * 
     * @param selected_in_profile
     *            the selected_in_profile to set
     */
    public void setSelected_in_profile(String selected_in_profile) {
        this.selected_in_profile = selected_in_profile;
    }

    /**
     * The default_for_profile getter method
     * 
     * @return the default_for_profile
     */
    public String getDefault_for_profile() {
        return default_for_profile;
    }

    /**
     * The default_for_profile setter method
     * 
     * @param default_for_profile
     *            the default_for_profile to set
     */
    public void setDefault_for_profile(String default_for_profile) {
        this.default_for_profile = default_for_profile;
    }

    /**
     * The applogo getter method
     * 
     * @return the applogo
     */
    public File getApplogo() {
        return applogo;
    }

    /**
     * The applogo setter method
     * 
     * @param applogo
     *            the applogo to set
     */
    public void setApplogo(File applogo) {
        this.applogo = applogo;
    }

    /**
     * The applogoFileName getter method
     * 
     * @return the applogoFileName
     */
    public String getApplogoFileName() {
        return applogoFileName;
    }

    /**
     * The applogoFileName setter method
     * 
     * @param applogoFileName
     *            the applogoFileName to set
     */
    public void setApplogoFileName(String applogoFileName) {
        this.applogoFileName = applogoFileName;
    }

    /**
     * The applogoPath getter method
     * 
     * @return the applogoPath
     */
    public String getApplogoPath() {
        return applogoPath;
    }

    /**
     * The applogoPath setter method
     * 
     * @param applogoPath
     *            the applogoPath to set
     */
    public void setApplogoPath(String applogoPath) {
        this.applogoPath = applogoPath;
    }

    /**
     * The jsonmsg getter method
     * 
     * @return the jsonmsg
     */
    public String getJsonmsg() {
        return jsonmsg;
    }

    /**
     * The jsonmsg setter method
     * 
     * @param jsonmsg
     *            the jsonmsg to set
     */
    public void setJsonmsg(String jsonmsg) {
        this.jsonmsg = jsonmsg;
    }

    /**
     * The list getter method
     * 
     * @return the list
     */
    public List getList() {
        return list;
    }

    /**
     * The list setter method
     * 
     * @param list
     *            the list to set
     */
    public void setList(List list) {
        this.list = list;
    }

    /**
     * The leftlist getter method
     * 
     * @return the leftlist
     */
    public List getLeftlist() {
        return leftlist;
    }

    /**
     * The leftlist setter method
     * 
     * @param leftlist
     *            the leftlist to set
     */
    public void setLeftlist(List leftlist) {
        this.leftlist = leftlist;
    }

    /**
     * The rightlist getter method
     * 
     * @return the rightlist
     */
    public List getRightlist() {
        return rightlist;
    }

    /**
     * The rightlist setter method
     * 
     * @param rightlist
     *            the rightlist to set
     */
    public void setRightlist(List rightlist) {
        this.rightlist = rightlist;
    }

    /**
     * The imgerror getter method
     * 
     * @return the imgerror
     */
    public String getImgerror() {
        return imgerror;
    }

    /**
     * The imgerror setter method
     * 
     * @param imgerror
     *            the imgerror to set
     */
    public void setImgerror(String imgerror) {
        this.imgerror = imgerror;
    }

    /**
     * The rtnURL getter method
     * 
     * @return the rtnURL
     */
    @Override
    public String getRtnURL() {
        return rtnURL;
    }

    /**
     * The rtnURL setter method
     * 
     * @param rtnURL
     *            the rtnURL to set
     */
    @Override
    public void setRtnURL(String rtnURL) {
        this.rtnURL = rtnURL;
    }

    /**
     * The new_filepath getter method
     * 
     * @return the new_filepath
     */
    public String getNew_filepath() {
        // Set by tabSetStep3 to the logo's webapp-relative temporary path.
        return new_filepath;
    }

    /**
     * The new_filepath setter method
     * 
     * @param new_filepath
     *            the new_filepath to set
     */
    public void setNew_filepath(String new_filepath) {
        this.new_filepath = new_filepath;
    }

}

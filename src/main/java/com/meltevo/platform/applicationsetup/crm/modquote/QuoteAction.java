/*
 * Struts2 action that steps a user through building a quote for the record named by oppid:
 * choosing a price book, searching and picking products, adding, saving and editing line items,
 * running two sync operations, and producing a PDF. execute picks a handler from the request value
 * m. Each handler creates a fresh QuoteBo, calls it with request-bound fields such as oppid,
 * pricebookId, proids, conditonstr and step, and copies what comes back (oppName, opppdts,
 * pricebooksMap, quote) into fields that the getters expose to the view. A handler answers in one
 * of three ways: with a result name, with a redirect built in rtnURL, or by writing the response
 * itself and returning null.
 */
package com.meltevo.platform.applicationsetup.crm.modquote;

import com.zentario.core.service.ServiceResult;
import com.meltevo.dbu.oltp.TpStdDatatable2;
import com.meltevo.dbu.oltp.TpSysAttachement;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.util.LocalUtils;
import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.PageSize;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.ServletActionContext;

public class QuoteAction extends BaseAction {
    private static final long serialVersionUID = 1L;

    /**
     * Id passed to every QuoteBo call in this action and appended to the redirect URLs built in
     * savePricebook, saveEproducts and saveProducts.
     */
    private String oppid;

    /**
     * Choices for the price book selection page, filled from the service result by sltPricebook,
     * savePricebook and sltProducts.
     */
    private Map<String, String> pricebooksMap;

    private TpStdDatatable2 opp;
    /**
     * Read as input (the sync handlers only call the service when it is "true", and saveProducts
     * checks for "saveand") and also overwritten by sltProducts before it shows the price book
     * page.
     */
    private String step;
    private String pricebookId;
    private String oppName;
    private String conditonTags;
    private String searchKeyWord;
    /**
     * Carries the submitted line item data to saveProducts and saveEproducts, and the search
     * conditions to searchProducts.
     */
    private String conditonstr;
    /**
     * Product ids string handed unchanged to QuoteBo.addProducts.
     */
    private String proids;
    private List<QuoteLineItemToken> opppdts;
    private String quoteName;

    /**
     * Set only by generatorPdfOutput from the service result; it stays null until a PDF has been
     * built.
     */
    private QuoteToken quote;

    /**
     * Dispatches on m with one equality test per value, so a null or unknown m falls through to
     * "error". "editall" and "sort" are refused the same way, while "pdf" and "priewpdf" both
     * stream the same PDF.
     */
    @Override
    public String execute() {
        if ("sltPbk".equals(m)) {
            return sltPricebook();

        }
        if ("savePbk".equals(m)) {
            return savePricebook();

        }
        if ("sltpdt".equals(m)) {
            return sltProducts();

        }
        if ("searchpdt".equals(m)) {
            return searchProducts();

        }
        if ("addpdts".equals(m)) {
            return addProducts();

        }
        if ("savepdts".equals(m)) {
            return saveProducts();

        }
        if ("editpdts".equals(m)) {
            return editProducts();

        }
        if ("saveEpdts".equals(m)) {
            return saveEproducts();

        }
        if ("editall".equals(m) || "sort".equals(m)) {
            return "error";
        }
        if ("syncingTo".equals(m)) {
            return syncing();

        }
        if ("syncingFrom".equals(m)) {
            return syncingFrom();

        }
        if ("pdf".equals(m)) {
            return createdPdf();

        }
        // Only selects the topdf page; no PDF is built on this path.
        if ("topdf".equals(m)) {
            return "topdf";

        }
        if ("ccpdf".equals(m)) {
            return tocreatedPdf();

        }
        if ("priewpdf".equals(m)) {
            return createdPdf();

        }
        if ("savepdf".equals(m)) {
            return savePdf();

        }
        return "error";
    }

    /**
     * Builds the PDF in memory and stores it on the quote as an attachment. When oppid is null
     * nothing is built or saved. Exceptions are printed, and the topdf page is returned in every
     * case.
     */
    private String savePdf() {
        errorMsg = "no";
        try {
            if (oppid != null) {
                ByteArrayOutputStream outputStream = generatorPdfOutput();
                QuoteBo bo = new QuoteBo();
                TpSysAttachement attachement = new TpSysAttachement();
                attachement.setAttachType("attachment");
                // The size is the byte count written as a string; for example, a 2048-byte buffer
                // is stored as "2048".
                attachement.setAttachementSize(outputStream.size() + "");
                attachement.setSuffix(".pdf");
                attachement.setAttachement(outputStream.toByteArray());
                bo.savePdfToQuote(oppid, attachement);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "topdf";
    }

    /**
     * Selects the ccpdf result without calling the service.
     */
    private String tocreatedPdf() {
        ServiceResult sr = new ServiceResult();
        QuoteBo bo = new QuoteBo();
        return "ccpdf";
    }

    /**
     * Writes the PDF straight into the response and returns null, so Struts renders no result
     * page. The whole document is buffered first so that its exact byte count can be sent as the
     * content length.
     */
    private String createdPdf() {
        ServiceResult sr = new ServiceResult();
        HttpServletResponse rep = ServletActionContext.getResponse();
        try {
            ByteArrayOutputStream outputStream = generatorPdfOutput();
            rep.setContentType("application/pdf");
            rep.setContentLength(outputStream.size());
            ServletOutputStream out = rep.getOutputStream();
            outputStream.writeTo(out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Loads the quote for oppid, then lays out three tables on an A4 page with 10-point margins: a
     * four-column header block, a six-column line item grid and a three-column acceptance block.
     * They are added in that order, and closing the document before returning the buffer is what
     * completes the PDF bytes.
     */
    private ByteArrayOutputStream generatorPdfOutput() throws Exception {

        QuoteBo bo = new QuoteBo();
        ServiceResult sr = bo.tocreatedPdf(oppid);
        quote = (QuoteToken) sr.get("quote");
        Document doc = new Document(PageSize.A4, 10, 10, 10, 10);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        PdfWriter writer = PdfWriter.getInstance(doc, outputStream);
        writer.setViewerPreferences(4096);
        // Uses an Asian CID font with a Unicode horizontal encoding; the false argument means the
        // font is not embedded.
        BaseFont bfchinese = BaseFont.createFont("STSong-Light", "UniGB-UCS2-H", false);
        new Font(bfchinese, 1.0F);
        new Font(bfchinese, 1.0F);
        new Font(bfchinese);
        // The document has to be opened before any table is added, because iText refuses content
        // on an unopened document.
        doc.open();
        PdfPTable table1 = new PdfPTable(4);
        table1 = QuotePdfUtils.addCospanLine(table1, quote.getOrgname());
        QuotePdfUtils.addCospanLine(table1, " ");
        QuotePdfUtils.addComCell(table1, "报价单名称", quote.getQuotenum());
        QuotePdfUtils.addComCell(table1, "创建日期", quote.getCreatedate());
        QuotePdfUtils.addCospanLine(table1, " ");
        QuotePdfUtils.addComCell(table1, "准备者", quote.createdby);
        QuotePdfUtils.addComCell(table1, "联系人姓名", quote.contactname);
        QuotePdfUtils.addComCell(table1, "电话", quote.phone);
        QuotePdfUtils.addComCell(table1, "电话", quote.contactphone);
        QuotePdfUtils.addComCell(table1, "电子邮件", quote.email);
        QuotePdfUtils.addComCell(table1, "传真", quote.contactfax);
        QuotePdfUtils.addCospanLine(table1, " ");
        QuotePdfUtils.addComCell(table1, "收票人姓名", quote.sprname);
        QuotePdfUtils.addComCell(table1, "收货人姓名", quote.shrname);
        QuotePdfUtils.addComCell(table1, "收票人地址", quote.sprdz);
        QuotePdfUtils.addComCell(table1, "收货人地址", quote.shrdz);
        QuotePdfUtils.addCospanLine(table1, " ");
        doc.add(table1);
        // The six title cells set the column order that each item row and each trailer row below
        // follows.
        PdfPTable table21 = new PdfPTable(6);
        QuotePdfUtils.listTableTitle(table21, "产品");
        QuotePdfUtils.listTableTitle(table21, "定价");
        QuotePdfUtils.listTableTitle(table21, "销售价格");
        QuotePdfUtils.listTableTitle(table21, "数量");
        QuotePdfUtils.listTableTitle(table21, "折扣");
        QuotePdfUtils.listTableTitle(table21, "总价");
        // Each line item fills exactly one row of six cells; with no items, only the title row and
        // the trailer rows remain.
        for (QuoteLineItemToken item : quote.lineItems) {
            QuotePdfUtils.listTableTd(table21, item.getProductname());
            QuotePdfUtils.listTableTd(table21, item.getListprice());
            QuotePdfUtils.listTableTd(table21, item.getUnitprice());
            QuotePdfUtils.listTableTd(table21, item.getQuantity());
            QuotePdfUtils.listTableTd(table21, item.getDiscount());
            QuotePdfUtils.listTableTd(table21, item.getTotalprice());
        }
        // Four fixed rows follow the items: blank, subtotal (label in the fifth cell, quote.xiaoji
        // in the sixth), total, blank. With two line items the grid gets 6 title cells, 12 item
        // cells and 24 trailer cells, 42 in all, which fill exactly seven rows.
        for (int i = 0; i < 6; i++) {
            QuotePdfUtils.listTableTd(table21, " ");

        }
        for (int i = 0; i < 6; i++) {
            if (i == 4) {
                QuotePdfUtils.listTableTd(table21, "小计");
            } else if (i == 5) {
                QuotePdfUtils.listTableTd(table21, quote.xiaoji);
            } else {
                QuotePdfUtils.listTableTd(table21, " ");
            }
        }
        for (int i = 0; i < 6; i++) {
            if (i == 4) {
                QuotePdfUtils.listTableTd(table21, "总价");
            } else if (i == 5) {
                QuotePdfUtils.listTableTd(table21, quote.totalprice);
            } else {
                QuotePdfUtils.listTableTd(table21, " ");
            }
        }
        for (int i = 0; i < 6; i++) {
            QuotePdfUtils.listTableTd(table21, " ");
        }
        doc.add(table21);
        PdfPTable table31 = new PdfPTable(3);
        QuotePdfUtils.namedTableTitle(table31, "报价接受信息");
        QuotePdfUtils.namedTableTd(table31, "签名");
        QuotePdfUtils.namedTableTd(table31, "姓名");
        QuotePdfUtils.namedTableTd(table31, "标题");
        doc.add(table31);
        doc.close();
        return outputStream;
    }

    /**
     * Calls the service only when step is exactly "true"; any other value just shows the
     * syncingFrom page, with oppName and quoteName left unset. On failure the service message goes
     * into both the action messages and errorMsg; on success errorMsg becomes "no".
     */
    private String syncingFrom() {
        ServiceResult sr = new ServiceResult();
        try {
            if (step != null && "true".equals(step)) {
                QuoteBo bo = new QuoteBo();
                sr = bo.syncingFrom(oppid, step);
                oppName = (String) sr.get("oppName");
                quoteName = (String) sr.get("quoteName");
                if (!sr.isSuccess()) {
                    addActionMessage(sr.getRtnInfo());
                    errorMsg = sr.getRtnInfo();
                } else {
                    errorMsg = "no";
                }
            }
            return "syncingFrom";
        } catch (Exception e) {
            return "error";
        }
    }

    /**
     * Follows the same flow as syncingFrom, but calls QuoteBo.syncing and shows the syncing page.
     */
    private String syncing() {
        ServiceResult sr = new ServiceResult();
        try {
            if (step != null && "true".equals(step)) {
                QuoteBo bo = new QuoteBo();
                sr = bo.syncing(oppid, step);
                oppName = (String) sr.get("oppName");
                quoteName = (String) sr.get("quoteName");
                if (!sr.isSuccess()) {
                    addActionMessage(sr.getRtnInfo());
                    errorMsg = sr.getRtnInfo();
                } else {
                    errorMsg = "no";
                }
            }
            return "syncing";
        } catch (Exception e) {
            return "error";
        }
    }

    /**
     * On success this redirects to the query page; for example, oppid 42 gives
     * query.action?id=42&m=query. On failure the line items returned by the service are put back
     * into opppdts, so the edit page can show them with the message. Exceptions lead to "error"
     * without being printed.
     */
    private String saveEproducts() {
        ServiceResult sr = new ServiceResult();
        QuoteBo bo = new QuoteBo();
        try {
            sr = bo.saveEproducts(oppid, conditonstr);
            rtnURL = "query.action?id=" + oppid + "&m=query";
            if (sr.isSuccess()) {
                return "redirectURL";
            }
            opppdts = (List<QuoteLineItemToken>) sr.get("opppdts");
            addActionMessage(sr.getRtnInfo());
            return "editpdt";
        } catch (Exception e) {
            return "error";
        }
    }

    /**
     * Loads the current line items and oppName for the edit page; a failed result shows the
     * service message on the error page.
     */
    private String editProducts() {
        ServiceResult sr = new ServiceResult();
        QuoteBo bo = new QuoteBo();
        try {
            sr = bo.editProducts(oppid);
            if (sr.isSuccess()) {
                oppName = (String) sr.get("oppName");
                opppdts = (List<QuoteLineItemToken>) sr.get("opppdts");
                return "editpdt";
            }
            addActionMessage(sr.getRtnInfo());
            return "error";
        } catch (Exception e) {
            e.printStackTrace();
            return "error";
        }
    }

    /**
     * Answers an AJAX request by printing text straight into the response: the ajax value from the
     * result, or the service message when the call failed. The encoding is set before getWriter is
     * first called, because the writer's charset is fixed once it is obtained.
     */
    private String searchProducts() {
        ServiceResult sr = new ServiceResult();
        QuoteBo bo = new QuoteBo();
        HttpServletResponse rep = ServletActionContext.getResponse();
        rep.setCharacterEncoding("UTF-8");
        try {
            sr = bo.searchProducts(oppid, page, pageSize, searchKeyWord, conditonstr);
            ajax = (String) sr.get("ajax");
            if (!sr.isSuccess()) {
                ajax = sr.getRtnInfo();
            }
            rep.getWriter().print(ajax);
            return null;

        } catch (Exception e) {
            // On an exception the literal text error is printed into the response, and the "error"
            // result is then returned as well.
            try {
                rep.getWriter().print("error");
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
            addActionMessage(LocalUtils.getMessage("message.error.user.service.common"));
            return "error";
        }
    }

    /**
     * Fills the price book choices and the current pricebookId for the selection page.
     */
    private String sltPricebook() {
        ServiceResult sr = new ServiceResult();
        QuoteBo bo = new QuoteBo();
        try {
            sr = bo.sltPricebook(oppid);
            if (sr.isSuccess()) {
                oppName = (String) sr.get("oppName");
                pricebookId = (String) sr.get("pricebookId");
                pricebooksMap = (Map<String, String>) sr.get("pricebooksMap");
                return "sltPbk";
            }
            addActionMessage(sr.getRtnInfo());
            return "error";
        } catch (Exception e) {
            e.printStackTrace();
            return "error";
        }
    }

    /**
     * On success moves on to product selection through quote.action?m=sltpdt&oppid=...; on failure
     * it shows the selection page again with the data the service returned.
     */
    private String savePricebook() {
        ServiceResult sr = new ServiceResult();
        QuoteBo bo = new QuoteBo();
        try {
            sr = bo.savePricebook(oppid, pricebookId);
            if (sr.isSuccess()) {
                rtnURL = "quote.action?m=sltpdt&oppid=" + oppid;
                return "redirectURL";
            }
            oppName = (String) sr.get("oppName");
            pricebookId = (String) sr.get("pricebookId");
            pricebooksMap = (Map<String, String>) sr.get("pricebooksMap");
            addActionMessage(sr.getRtnInfo());
            return "sltPbk";
        } catch (Exception e) {
            e.printStackTrace();
            return "error";
        }
    }

    /**
     * The service decides which page comes next. A step value of "sltPbk" in the result sends the
     * user to the price book page first, with step set to addpdt; otherwise conditonTags feed the
     * product selection page.
     */
    private String sltProducts() {
        ServiceResult sr = new ServiceResult();
        QuoteBo bo = new QuoteBo();
        try {
            sr = bo.sltProducts(oppid);
            if (sr.isSuccess()) {
                String step1 = (String) sr.get("step");
                oppName = (String) sr.get("oppName");
                pricebookId = (String) sr.get("pricebookId");
                if ("sltPbk".equals(step1)) {
                    pricebooksMap = (Map<String, String>) sr.get("pricebooksMap");
                    step = "addpdt";
                    return "sltPbk";
                }
                conditonTags = (String) sr.get("conditonTags");
                return "sltpdt";
            }
            addActionMessage(sr.getRtnInfo());
            return "error";
        } catch (Exception e) {
            e.printStackTrace();
            return "error";
        }
    }

    /**
     * Sends the chosen product ids, then shows the addpdt page with the line items that result.
     */
    private String addProducts() {
        ServiceResult sr = new ServiceResult();
        QuoteBo bo = new QuoteBo();
        try {
            sr = bo.addProducts(oppid, proids);
            if (sr.isSuccess()) {
                oppName = (String) sr.get("oppName");
                opppdts = (List<QuoteLineItemToken>) sr.get("opppdts");

                return "addpdt";
            }
            addActionMessage(sr.getRtnInfo());
            return "error";
        } catch (Exception e) {
            e.printStackTrace();
            return "error";
        }
    }

    /**
     * The default redirect is the query page, and step "saveand" replaces it with a return to
     * product selection; for example, oppid 7 gives quote.action?m=sltpdt&oppid=7. rtnURL is set
     * before success is checked, and a failed save shows addpdt again with the returned items.
     */
    private String saveProducts() {
        ServiceResult sr = new ServiceResult();
        QuoteBo bo = new QuoteBo();
        try {
            sr = bo.saveProducts(oppid, conditonstr);
            rtnURL = "query.action?id=" + oppid + "&m=query";
            if ("saveand".equals(step)) {
                rtnURL = "quote.action?m=sltpdt&oppid=" + oppid;
            }
            if (sr.isSuccess()) {
                return "redirectURL";
            }
            opppdts = (List<QuoteLineItemToken>) sr.get("opppdts");
            addActionMessage(sr.getRtnInfo());
            return "addpdt";
        } catch (Exception e) {
            return "error";
        }
    }

    /**
     * Exposes the quote filled in by generatorPdfOutput; it is null on any path that builds no
     * PDF.
     */
    public QuoteToken getQuote() {
        return quote;
    }

    public void setQuote(QuoteToken quote) {
        this.quote = quote;
    }

    public String getQuoteName() {
        return quoteName;
    }

    public void setQuoteName(String quoteName) {
        this.quoteName = quoteName;
    }

    public List<QuoteLineItemToken> getOpppdts() {
        return opppdts;
    }

    public void setOpppdts(List<QuoteLineItemToken> opppdts) {
        this.opppdts = opppdts;
    }

    public String getProids() {
        return proids;
    }

    public void setProids(String proids) {
        this.proids = proids;
    }

    public String getConditonstr() {
        return conditonstr;
    }

    public void setConditonstr(String conditonstr) {
        this.conditonstr = conditonstr;
    }

    public String getOppName() {
        return oppName;
    }

    public void setOppName(String oppName) {
        this.oppName = oppName;
    }

    public String getConditonTags() {
        return conditonTags;
    }

    public void setConditonTags(String conditonTags) {
        this.conditonTags = conditonTags;
    }

    public String getSearchKeyWord() {
        return searchKeyWord;
    }

    public void setSearchKeyWord(String searchKeyWord) {
        this.searchKeyWord = searchKeyWord;
    }

    public String getPricebookId() {
        return pricebookId;
    }

    public void setPricebookId(String pricebookId) {
        this.pricebookId = pricebookId;
    }

    public String getStep() {
        return step;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public TpStdDatatable2 getOpp() {
        return opp;
    }

    public void setOpp(TpStdDatatable2 opp) {
        this.opp = opp;
    }

    public Map<String, String> getPricebooksMap() {
        return pricebooksMap;
    }

    public void setPricebooksMap(Map<String, String> pricebooksMap) {
        this.pricebooksMap = pricebooksMap;
    }

    public String getOppid() {
        return oppid;
    }

    public void setOppid(String oppid) {
        this.oppid = oppid;
    }

}

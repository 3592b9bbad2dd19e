/*
 * Builds two static, in-memory lookup tables that pair record field keys with Outlook item
 * property names and a Chinese display label, grouped by record type: contact, lead, event and
 * task. The static initializer fills both tables when the class loads, so code that reads
 * OutlookConfigUtils.dellist or OutlookConfigUtils.outlist finds them already populated without
 * calling anything first. Each row is a HashMap with four string keys: type, field,
 * outlookfield_zh and outlookfield. The two tables hold the same rows in the same order, except
 * that outlist has one extra contact row. Nothing in this class reads the tables after building
 * them.
 */
package com.meltevo.platform.ui.setup.service.outlookConfig;

import com.meltevo.syseg.servicecore.BaseService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All table data lives in static fields, so callers use it without an instance, and the class's
 * own code uses nothing from BaseService.
 */
public class OutlookConfigUtils extends BaseService {
    /**
     * Creating an instance triggers the static initializer if the class is not yet loaded, but it
     * adds no per-instance state and changes neither table.
     */
    public OutlookConfigUtils() {
    }

    /**
     * After load this list holds 35 rows: 15 contact, 10 lead, 5 event and 5 task, in that order.
     * The field is public, mutable and not final, and access is not synchronized. Any caller can
     * add, remove or edit rows, or assign a different list, and every other reader then sees that
     * change.
     */
    public static List<Map> dellist;
    /**
     * After load this list holds 36 rows. It matches dellist except for a 16th contact row placed
     * after the other contact rows, which moves every later row one index down. For example, index
     * 15 is the first lead row in dellist but the extra contact row here. Pairing the two lists by
     * position therefore mismatches rows; matching on type and field does not.
     */
    public static List<Map> outlist;

    static {
        // Static fields with no initializer are still null when this block first runs, so both
        // checks pass on class load and each table is built once per class loading.
        if (dellist == null) {
            getmapping();
        }
        // This check is independent of the one above. Neither builder reads the other's list, so
        // the order of the two calls does not change the result.
        if (outlist == null) {
            getoutlookfields();
        }
    }

    /**
     * Although named like a getter, it returns nothing and instead assigns a new list to dellist.
     * Calling it again after load discards any edits callers made to the old rows. Callers that
     * kept a reference to the old list still see the old list, not the rebuilt one.
     */
    public static void getmapping() {
        // Assigning a fresh list rather than clearing the old one means a reader iterating the
        // previous list is not disturbed by a rebuild. That reader also never sees the new rows.
        dellist = new ArrayList<>();

        //contact
        Map mapc1 = new HashMap<String, String>();
        // Each row is created as HashMap<String,String> but held through a raw Map. Readers taking
        // rows from List<Map> get Object values and must cast them to String. The iteration order
        // of keys within a row is not fixed.
        mapc1.put("type", "contact");
        mapc1.put("field", "name");
        mapc1.put("outlookfield_zh", "名称");
        // For this row the field value and the outlookfield value are the same string, name. A
        // lookup on either key therefore returns this row, and the same holds for the lead row
        // with field name.
        mapc1.put("outlookfield", "name");
        // Rows are appended as they are declared, so list order is declaration order. The contact
        // rows occupy indices 0 to 14 of dellist.
        dellist.add(mapc1);
        Map mapc2 = new HashMap<String, String>();
        mapc2.put("type", "contact");
        mapc2.put("field", "khmc");
        mapc2.put("outlookfield_zh", "客户名称");
        mapc2.put("outlookfield", "CompanyName");
        dellist.add(mapc2);
        Map mapc3 = new HashMap<String, String>();
        mapc3.put("type", "contact");
        mapc3.put("field", "email");
        mapc3.put("outlookfield_zh", "电子邮件");
        mapc3.put("outlookfield", "EmailAddress");
        dellist.add(mapc3);
        Map mapc4 = new HashMap<String, String>();
        mapc4.put("type", "contact");
        mapc4.put("field", "fax");
        mapc4.put("outlookfield_zh", "传真");
        mapc4.put("outlookfield", "BusinessFaxNumber");
        dellist.add(mapc4);
        Map mapc5 = new HashMap<String, String>();
        mapc5.put("type", "contact");
        mapc5.put("field", "ht");
        mapc5.put("outlookfield_zh", "出生日期");
        mapc5.put("outlookfield", "Birthday");
        dellist.add(mapc5);
        Map mapc6 = new HashMap<String, String>();
        mapc6.put("type", "contact");
        mapc6.put("field", "beizhu");
        mapc6.put("outlookfield_zh", "备注");
        mapc6.put("outlookfield", "Body");
        dellist.add(mapc6);
        Map mapc7 = new HashMap<String, String>();
        mapc7.put("type", "contact");
        mapc7.put("field", "yjdz");
        mapc7.put("outlookfield_zh", "邮寄地址");
        mapc7.put("outlookfield", "Address");
        dellist.add(mapc7);
        Map mapc8 = new HashMap<String, String>();
        mapc8.put("type", "contact");
        mapc8.put("field", "chengwei");
        mapc8.put("outlookfield_zh", "称谓");
        mapc8.put("outlookfield", "Title");
        dellist.add(mapc8);
        Map mapc9 = new HashMap<String, String>();
        mapc9.put("type", "contact");
        mapc9.put("field", "dianhua");
        mapc9.put("outlookfield_zh", "电话");
        mapc9.put("outlookfield", "BusinessTelephoneNumber");
        dellist.add(mapc9);
        Map mapc10 = new HashMap<String, String>();
        mapc10.put("type", "contact");
        mapc10.put("field", "jtdh");
        mapc10.put("outlookfield_zh", "家庭电话");
        mapc10.put("outlookfield", "HomeTelephoneNumber");
        dellist.add(mapc10);
        Map mapc11 = new HashMap<String, String>();
        mapc11.put("type", "contact");
        mapc11.put("field", "qtdh");
        mapc11.put("outlookfield_zh", "其他电话");
        mapc11.put("outlookfield", "OtherTelephoneNumber");
        dellist.add(mapc11);
        Map mapc12 = new HashMap<String, String>();
        mapc12.put("type", "contact");
        mapc12.put("field", "qtdz");
        mapc12.put("outlookfield_zh", "其他地址");
        mapc12.put("outlookfield", "OtherAddress");
        dellist.add(mapc12);
        Map mapc13 = new HashMap<String, String>();
        mapc13.put("type", "contact");
        mapc13.put("field", "zhiwu");
        mapc13.put("outlookfield_zh", "职务");
        mapc13.put("outlookfield", "JobTitle");
        dellist.add(mapc13);
        Map mapc14 = new HashMap<String, String>();
        mapc14.put("type", "contact");
        mapc14.put("field", "zhuli");
        mapc14.put("outlookfield_zh", "助理");
        mapc14.put("outlookfield", "AssistantName");
        dellist.add(mapc14);
        Map mapc15 = new HashMap<String, String>();
        mapc15.put("type", "contact");
        mapc15.put("field", "zldh");
        mapc15.put("outlookfield_zh", "助理电话");
        mapc15.put("outlookfield", "AssistantTelephoneNumber");
        dellist.add(mapc15);
        //clue
        Map mapl1 = new HashMap<String, String>();
        // Lead rows reuse several Outlook properties from the contact block, such as CompanyName,
        // EmailAddress, Body and JobTitle. Because contact rows come earlier in the list, a
        // first-match search on outlookfield alone returns the contact row. Include type in the
        // match to get the lead row.
        mapl1.put("type", "lead");
        mapl1.put("field", "name");
        mapl1.put("outlookfield_zh", "潜在客户名称");
        mapl1.put("outlookfield", "name");
        dellist.add(mapl1);
        Map mapl2 = new HashMap<String, String>();
        mapl2.put("type", "lead");
        mapl2.put("field", "company");
        mapl2.put("outlookfield_zh", "公司名称");
        mapl2.put("outlookfield", "CompanyName");
        dellist.add(mapl2);
        Map mapl3 = new HashMap<String, String>();
        mapl3.put("type", "lead");
        mapl3.put("field", "email");
        mapl3.put("outlookfield_zh", "电子邮件");
        mapl3.put("outlookfield", "EmailAddress");
        dellist.add(mapl3);
        Map mapl4 = new HashMap<String, String>();
        mapl4.put("type", "lead");
        mapl4.put("field", "fax");
        mapl4.put("outlookfield_zh", "传真");
        mapl4.put("outlookfield", "BusinessFaxNumber");
        dellist.add(mapl4);
        Map mapl5 = new HashMap<String, String>();
        mapl5.put("type", "lead");
        mapl5.put("field", "beizhu");
        mapl5.put("outlookfield_zh", "备注");
        mapl5.put("outlookfield", "Body");
        dellist.add(mapl5);
        Map mapl6 = new HashMap<String, String>();
        mapl6.put("type", "lead");
        mapl6.put("field", "address");
        mapl6.put("outlookfield_zh", "地址");
        mapl6.put("outlookfield", "Address");
        dellist.add(mapl6);
        Map mapl7 = new HashMap<String, String>();
        mapl7.put("type", "lead");
        mapl7.put("field", "chengwei");
        mapl7.put("outlookfield_zh", "称谓");
        mapl7.put("outlookfield", "Title");
        dellist.add(mapl7);
        Map mapl8 = new HashMap<String, String>();
        mapl8.put("type", "lead");
        mapl8.put("field", "dianhua");
        mapl8.put("outlookfield_zh", "电话");
        mapl8.put("outlookfield", "BusinessTelephoneNumber");
        dellist.add(mapl8);
        // MobileTelephoneNumber appears only in lead rows. A search with type contact and this
        // property finds no row in either table.
        Map mapcl9 = new HashMap<String, String>();
        mapcl9.put("type", "lead");
        mapcl9.put("field", "phone");
        mapcl9.put("outlookfield_zh", "手机");
        mapcl9.put("outlookfield", "MobileTelephoneNumber");
        dellist.add(mapcl9);
        Map mapcl10 = new HashMap<String, String>();
        mapcl10.put("type", "lead");
        mapcl10.put("field", "zhiwu");
        mapcl10.put("outlookfield_zh", "职务");
        mapcl10.put("outlookfield", "JobTitle");
        dellist.add(mapcl10);

        //event
        Map mape1 = new HashMap<String, String>();
        // Event and task rows share the field values subject and remindertime. For remindertime
        // they map to different properties: ReminderMinutesBeforeStart here and ReminderTime in
        // the task block. A lookup that ignores type can therefore return the wrong property for a
        // given record.
        mape1.put("type", "event");
        mape1.put("field", "subject");
        mape1.put("outlookfield_zh", "主题");
        mape1.put("outlookfield", "Subject");
        // Event rows follow the 25 contact and lead rows and take indices 25 to 29 in dellist.
        dellist.add(mape1);
        Map mape2 = new HashMap<String, String>();
        mape2.put("type", "event");
        mape2.put("field", "begintime");
        mape2.put("outlookfield_zh", "开始时间");
        mape2.put("outlookfield", "Start");
        dellist.add(mape2);
        Map mape3 = new HashMap<String, String>();
        mape3.put("type", "event");
        mape3.put("field", "endtime");
        mape3.put("outlookfield_zh", "结束时间");
        mape3.put("outlookfield", "Duration");
        dellist.add(mape3);
        Map mape4 = new HashMap<String, String>();
        mape4.put("type", "event");
        mape4.put("field", "remark");
        mape4.put("outlookfield_zh", "内容");
        mape4.put("outlookfield", "BusinessFaxNumber");
        dellist.add(mape4);
        Map mape5 = new HashMap<String, String>();
        mape5.put("type", "event");
        mape5.put("field", "remindertime");
        mape5.put("outlookfield_zh", "提醒时间");
        mape5.put("outlookfield", "ReminderMinutesBeforeStart");
        dellist.add(mape5);

        //task
        Map mapt1 = new HashMap<String, String>();
        // The task rows are the last rows appended, at indices 30 to 34. Adding a new type after
        // them keeps every existing index unchanged, while inserting rows earlier shifts all later
        // ones.
        mapt1.put("type", "task");
        mapt1.put("field", "subject");
        mapt1.put("outlookfield_zh", "主题");
        mapt1.put("outlookfield", "Subject");
        dellist.add(mapt1);
        Map mapt2 = new HashMap<String, String>();
        mapt2.put("type", "task");
        mapt2.put("field", "expiredate");
        mapt2.put("outlookfield_zh", "到期日期");
        mapt2.put("outlookfield", "DueDate");
        dellist.add(mapt2);
        Map mapt3 = new HashMap<String, String>();
        mapt3.put("type", "task");
        mapt3.put("field", "priority");
        mapt3.put("outlookfield_zh", "优先级");
        mapt3.put("outlookfield", "Importance");
        dellist.add(mapt3);
        Map mapt4 = new HashMap<String, String>();
        mapt4.put("type", "task");
        mapt4.put("field", "status");
        mapt4.put("outlookfield_zh", "状态");
        mapt4.put("outlookfield", "Status");
        dellist.add(mapt4);
        Map mapt5 = new HashMap<String, String>();
        mapt5.put("type", "task");
        mapt5.put("field", "remindertime");
        mapt5.put("outlookfield_zh", "提醒时间");
        mapt5.put("outlookfield", "ReminderTime");
        // After this final add, dellist.size() is 35. That is one less than outlist, whose extra
        // row is contact-only.
        dellist.add(mapt5);
    }

    /**
     * Rebuilds outlist the same way getmapping rebuilds dellist: it assigns a fresh ArrayList and
     * appends rows in a fixed order. The rows are new HashMap objects, separate from those in
     * dellist, so editing a row in one table leaves the other unchanged. Calling it after load
     * replaces any caller edits, just as getmapping does.
     */
    public static void getoutlookfields() {
        outlist = new ArrayList<>();

        //contact
        Map mapc1 = new HashMap<String, String>();
        // These 15 contact rows repeat getmapping's contact rows key for key. The two builders
        // share no code, so a mapping change made in only one of them leaves the tables out of
        // step.
        mapc1.put("type", "contact");
        mapc1.put("field", "name");
        mapc1.put("outlookfield_zh", "名称");
        mapc1.put("outlookfield", "name");
        outlist.add(mapc1);
        Map mapc2 = new HashMap<String, String>();
        mapc2.put("type", "contact");
        mapc2.put("field", "khmc");
        mapc2.put("outlookfield_zh", "客户名称");
        mapc2.put("outlookfield", "CompanyName");
        outlist.add(mapc2);
        Map mapc3 = new HashMap<String, String>();
        mapc3.put("type", "contact");
        mapc3.put("field", "email");
        mapc3.put("outlookfield_zh", "电子邮件");
        mapc3.put("outlookfield", "EmailAddress");
        outlist.add(mapc3);
        Map mapc4 = new HashMap<String, String>();
        mapc4.put("type", "contact");
        mapc4.put("field", "fax");
        mapc4.put("outlookfield_zh", "传真");
        mapc4.put("outlookfield", "BusinessFaxNumber");
        outlist.add(mapc4);
        Map mapc5 = new HashMap<String, String>();
        mapc5.put("type", "contact");
        mapc5.put("field", "ht");
        mapc5.put("outlookfield_zh", "出生日期");
        mapc5.put("outlookfield", "Birthday");
        outlist.add(mapc5);
        Map mapc6 = new HashMap<String, String>();
        mapc6.put("type", "contact");
        mapc6.put("field", "beizhu");
        mapc6.put("outlookfield_zh", "备注");
        mapc6.put("outlookfield", "Body");
        outlist.add(mapc6);
        Map mapc7 = new HashMap<String, String>();
        mapc7.put("type", "contact");
        mapc7.put("field", "yjdz");
        mapc7.put("outlookfield_zh", "邮寄地址");
        mapc7.put("outlookfield", "Address");
        outlist.add(mapc7);
        Map mapc8 = new HashMap<String, String>();
        mapc8.put("type", "contact");
        mapc8.put("field", "chengwei");
        mapc8.put("outlookfield_zh", "称谓");
        mapc8.put("outlookfield", "Title");
        outlist.add(mapc8);
        Map mapc9 = new HashMap<String, String>();
        mapc9.put("type", "contact");
        mapc9.put("field", "dianhua");
        mapc9.put("outlookfield_zh", "电话");
        mapc9.put("outlookfield", "BusinessTelephoneNumber");
        outlist.add(mapc9);
        Map mapc10 = new HashMap<String, String>();
        mapc10.put("type", "contact");
        mapc10.put("field", "jtdh");
        mapc10.put("outlookfield_zh", "家庭电话");
        mapc10.put("outlookfield", "HomeTelephoneNumber");
        outlist.add(mapc10);
        Map mapc11 = new HashMap<String, String>();
        mapc11.put("type", "contact");
        mapc11.put("field", "qtdh");
        mapc11.put("outlookfield_zh", "其他电话");
        mapc11.put("outlookfield", "OtherTelephoneNumber");
        outlist.add(mapc11);
        Map mapc12 = new HashMap<String, String>();
        mapc12.put("type", "contact");
        mapc12.put("field", "qtdz");
        mapc12.put("outlookfield_zh", "其他地址");
        mapc12.put("outlookfield", "OtherAddress");
        outlist.add(mapc12);
        Map mapc13 = new HashMap<String, String>();
        mapc13.put("type", "contact");
        mapc13.put("field", "zhiwu");
        mapc13.put("outlookfield_zh", "职务");
        mapc13.put("outlookfield", "JobTitle");
        outlist.add(mapc13);
        Map mapc14 = new HashMap<String, String>();
        mapc14.put("type", "contact");
        mapc14.put("field", "zhuli");
        mapc14.put("outlookfield_zh", "助理");
        mapc14.put("outlookfield", "AssistantName");
        outlist.add(mapc14);
        Map mapc15 = new HashMap<String, String>();
        mapc15.put("type", "contact");
        mapc15.put("field", "zldh");
        mapc15.put("outlookfield_zh", "助理电话");
        mapc15.put("outlookfield", "AssistantTelephoneNumber");
        outlist.add(mapc15);
        // This row appears only in outlist. It reuses field zldh from the row just above but maps
        // to Mileage, so outlist has two contact rows with field zldh. A first-match search on
        // type contact and field zldh returns AssistantTelephoneNumber. A search that collects
        // every match returns both properties.
        Map mapc16 = new HashMap<String, String>();
        mapc16.put("type", "contact");
        mapc16.put("field", "zldh");
        mapc16.put("outlookfield_zh", "");
        mapc16.put("outlookfield", "Mileage");
        outlist.add(mapc16);
        //clue
        Map mapl1 = new HashMap<String, String>();
        // From here on the rows match getmapping's lead, event and task rows one for one, but each
        // sits one index later. The lead rows fill indices 16 to 25 here, against 15 to 24 in
        // dellist.
        mapl1.put("type", "lead");
        mapl1.put("field", "name");
        mapl1.put("outlookfield_zh", "潜在客户名称");
        mapl1.put("outlookfield", "name");
        outlist.add(mapl1);
        Map mapl2 = new HashMap<String, String>();
        mapl2.put("type", "lead");
        mapl2.put("field", "company");
        mapl2.put("outlookfield_zh", "公司名称");
        mapl2.put("outlookfield", "CompanyName");
        outlist.add(mapl2);
        Map mapl3 = new HashMap<String, String>();
        mapl3.put("type", "lead");
        mapl3.put("field", "email");
        mapl3.put("outlookfield_zh", "电子邮件");
        mapl3.put("outlookfield", "EmailAddress");
        outlist.add(mapl3);
        Map mapl4 = new HashMap<String, String>();
        mapl4.put("type", "lead");
        mapl4.put("field", "fax");
        mapl4.put("outlookfield_zh", "传真");
        mapl4.put("outlookfield", "BusinessFaxNumber");
        outlist.add(mapl4);
        Map mapl5 = new HashMap<String, String>();
        mapl5.put("type", "lead");
        mapl5.put("field", "beizhu");
        mapl5.put("outlookfield_zh", "备注");
        mapl5.put("outlookfield", "Body");
        outlist.add(mapl5);
        Map mapl6 = new HashMap<String, String>();
        mapl6.put("type", "lead");
        mapl6.put("field", "address");
        mapl6.put("outlookfield_zh", "地址");
        mapl6.put("outlookfield", "Address");
        outlist.add(mapl6);
        Map mapl7 = new HashMap<String, String>();
        mapl7.put("type", "lead");
        mapl7.put("field", "chengwei");
        mapl7.put("outlookfield_zh", "称谓");
        mapl7.put("outlookfield", "Title");
        outlist.add(mapl7);
        Map mapl8 = new HashMap<String, String>();
        mapl8.put("type", "lead");
        mapl8.put("field", "dianhua");
        mapl8.put("outlookfield_zh", "电话");
        mapl8.put("outlookfield", "BusinessTelephoneNumber");
        outlist.add(mapl8);
        Map mapcl9 = new HashMap<String, String>();
        mapcl9.put("type", "lead");
        mapcl9.put("field", "phone");
        mapcl9.put("outlookfield_zh", "手机");
        mapcl9.put("outlookfield", "MobileTelephoneNumber");
        outlist.add(mapcl9);
        Map mapcl10 = new HashMap<String, String>();
        mapcl10.put("type", "lead");
        mapcl10.put("field", "zhiwu");
        mapcl10.put("outlookfield_zh", "职务");
        mapcl10.put("outlookfield", "JobTitle");
        outlist.add(mapcl10);

        //event
        Map mape1 = new HashMap<String, String>();
        // Event rows take indices 26 to 30 here, against 25 to 29 in dellist. As in that table,
        // event and task rows share field values, so type decides which mapping applies.
        mape1.put("type", "event");
        mape1.put("field", "subject");
        mape1.put("outlookfield_zh", "主题");
        mape1.put("outlookfield", "Subject");
        outlist.add(mape1);
        Map mape2 = new HashMap<String, String>();
        mape2.put("type", "event");
        mape2.put("field", "begintime");
        mape2.put("outlookfield_zh", "开始时间");
        mape2.put("outlookfield", "Start");
        outlist.add(mape2);
        Map mape3 = new HashMap<String, String>();
        mape3.put("type", "event");
        mape3.put("field", "endtime");
        mape3.put("outlookfield_zh", "结束时间");
        mape3.put("outlookfield", "Duration");
        outlist.add(mape3);
        Map mape4 = new HashMap<String, String>();
        mape4.put("type", "event");
        mape4.put("field", "remark");
        mape4.put("outlookfield_zh", "内容");
        mape4.put("outlookfield", "BusinessFaxNumber");
        outlist.add(mape4);
        Map mape5 = new HashMap<String, String>();
        mape5.put("type", "event");
        mape5.put("field", "remindertime");
        mape5.put("outlookfield_zh", "提醒时间");
        mape5.put("outlookfield", "ReminderMinutesBeforeStart");
        outlist.add(mape5);

        //task
        Map mapt1 = new HashMap<String, String>();
        // Task rows fill indices 31 to 35, the end of the list. A row appended after them would
        // take index 36 and leave the contact-row offset between the tables unchanged.
        mapt1.put("type", "task");
        mapt1.put("field", "subject");
        mapt1.put("outlookfield_zh", "主题");
        mapt1.put("outlookfield", "Subject");
        outlist.add(mapt1);
        Map mapt2 = new HashMap<String, String>();
        mapt2.put("type", "task");
        mapt2.put("field", "expiredate");
        mapt2.put("outlookfield_zh", "到期日期");
        mapt2.put("outlookfield", "DueDate");
        outlist.add(mapt2);
        Map mapt3 = new HashMap<String, String>();
        mapt3.put("type", "task");
        mapt3.put("field", "priority");
        mapt3.put("outlookfield_zh", "优先级");
        mapt3.put("outlookfield", "Importance");
        outlist.add(mapt3);
        Map mapt4 = new HashMap<String, String>();
        mapt4.put("type", "task");
        mapt4.put("field", "status");
        mapt4.put("outlookfield_zh", "状态");
        mapt4.put("outlookfield", "Status");
        outlist.add(mapt4);
        Map mapt5 = new HashMap<String, String>();
        mapt5.put("type", "task");
        mapt5.put("field", "remindertime");
        mapt5.put("outlookfield_zh", "提醒时间");
        // After this final add, outlist.size() is 36, one more than dellist.size(). The difference
        // comes entirely from the extra contact row, so filtering either table to lead, event or
        // task gives equal row counts.
        mapt5.put("outlookfield", "ReminderTime");
        outlist.add(mapt5);
    }
}

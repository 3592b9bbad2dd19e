/*
 * Runs insert, update, query, delete and comparison-query operations against a MongoDB collection
 * named by the caller, in the database chosen by the user's dbIndex. customService01 is the entry
 * point: it runs checkLimit first, then dispatches on operateType to one private handler. Each
 * handler reads its arguments from the data map, converts values through parseDate, and fills the
 * ServiceResult with success, code "1" and, for queries, a searchData list. Bad input gets code
 * "-3", and driver exceptions are rethrown to the caller. Inserts and updates stamp audit fields
 * from the current user.
 */
package com.meltevo.platform.object.service;

import com.zentario.core.service.ServiceResult;
import com.zentario.database.mongo.MongoDB;
import com.meltevo.common.UserInfo;
import com.meltevo.util.CCStringUtils;
import com.mongodb.BasicDBObject;
import com.mongodb.DB;
import com.mongodb.DBCollection;
import com.mongodb.DBObject;
import com.mongodb.Mongo;
import com.mongodb.WriteResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class CCObjectService {
    /**
     * Supplies the database index for getDB and the user id written into audit fields.
     */
    private UserInfo userInfo;

    /**
     * Shared by every parseDate call on this instance. The constructor makes it non-lenient, so a
     * value with a month of 13 fails to parse and the raw value is kept.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public CCObjectService(UserInfo userInfo){
        this.userInfo = userInfo;
        sdf.setLenient(false);
    }

    public static void main(String[] arg){
        try{
            UserInfo userInfo = new UserInfo();
            userInfo.setDbIndex("OLTP");
            CCObjectService ccs = new CCObjectService(userInfo);
            JSONObject queryJSON = JSONObject.fromObject("{\"xxlb\":\"用户消息\"}");
            ServiceResult sr_query = ccs.customQuery(new ServiceResult(),"znxxObject_c",queryJSON);
            System.out.println("sr_query:"+sr_query.get("searchData"));

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns the same result object that checkLimit produced, modified by whichever handler ran.
     * An unknown operateType ends with success false and code "-3".
     */
    public ServiceResult customService01(String objectApiName, String objectType, String operateType, Map data ) throws Exception {

        ServiceResult svcResult = new ServiceResult();
        // Validation must pass before any handler touches the database. Its failures set only
        // rtnInfo and leave rtnCode unset.
        svcResult = checkLimit(objectApiName, objectType);
        if(!svcResult.isSuccess()){
            return svcResult;
        }
        // Cleared so that a handler returning early, such as an insert with an empty insertList,
        // reports failure without setting a code.
        svcResult.setSuccess(false);
        if("insert".equals(operateType)){//插入
            svcResult = customInsert(svcResult, objectApiName, data);
        }else if("update".equals(operateType)) {//修改
            svcResult = customUpdate(svcResult, objectApiName, data);
        }else if("query".equals(operateType)){//查询
            svcResult = customQuery(svcResult, objectApiName, data);
        }else if("delete".equals(operateType)){//删除
            svcResult = customDelete(svcResult, objectApiName, data);
        }else if("queryCompare".equals(operateType)){//条件比较查询
            svcResult = customQuery_compare(svcResult, objectApiName, data);
        }else{
            svcResult.setRtnInfo("operateType输入有误,没有找到对应的操作。");
            svcResult.setRtnCode("-3");
        }
        return svcResult;
    }

    /**
     * Expects data to carry updateCondition and updateValue maps plus optional isUpsert and isMuti
     * strings; only the exact string "true" turns either flag on. A missing condition or value map
     * throws NullPointerException, which is rethrown.
     */
    private ServiceResult customUpdate(ServiceResult svcResult,  String objectApiName, Map data )
            throws Exception {
        DB userDB = getDB();
        try{

            DBCollection customColl = userDB.getCollection(objectApiName);

            Map updateCondition = (Map) data.get("updateCondition");
            Map updateValue = (Map) data.get("updateValue");
            String isUpsert = (String) data.get("isUpsert");
            String isMuti = (String) data.get("isMuti");

            DBObject updateConditions = new BasicDBObject();
            Set<String> keys = updateCondition.keySet();
            Iterator it = keys.iterator();
            while(it.hasNext()){
                String key = (String) it.next();
                Object value = parseDate(updateCondition.get(key));
                updateConditions.put(key, value);
            }

            DBObject updateValues = new BasicDBObject();
            keys = updateValue.keySet();
            it =  keys.iterator();
            while(it.hasNext()){
                String key = (String)it.next();
                Object value = parseDate(updateValue.get(key));
                updateValues.put(key, value);
            }

            // When isMuti is "true" the values are wrapped in a $set operator, so matched
            // documents keep their other fields. Otherwise updateValues serves as the whole
            // replacement document.
            if("true".equals(isMuti)){
                DBObject updateValues_isMuti = new BasicDBObject().append("$set", updateValues);
                updateValues = updateValues_isMuti;
            }

            updateValues.put("modifyDate",new Date());
            updateValues.put("modifyById", userInfo.getUserId());
            // The legacy driver's update takes the arguments (query, update, upsert, multi). For
            // example, isUpsert "true" with no matching document inserts a new one built from the
            // condition and the values.
            WriteResult wr = customColl.update(updateConditions, updateValues, "true".equals(isUpsert), "true".equals(isMuti));

            svcResult.setSuccess(true);
            svcResult.setRtnCode("1");
            svcResult.setRtnInfo(wr.getError());

            return svcResult;

        }catch (Exception e){
            throw e;
        }

    }

    /**
     * Every top-level entry of data becomes an equality match after parseDate. An empty map gives
     * an empty query, which in MongoDB matches, and so removes, every document in the collection.
     */
    private ServiceResult customDelete(ServiceResult svcResult,  String objectApiName, Map data )
            throws Exception {
        DB userDB = getDB();
        try{

            DBCollection customColl = userDB.getCollection(objectApiName);

            if(data != null){
                DBObject delete = new BasicDBObject();
                Set<String> keys = data.keySet();
                Iterator it = keys.iterator();
                while(it.hasNext()){
                    String key = (String)it.next();
                    Object value = parseDate(data.get(key));
                    delete.put(key, value);
                }
                customColl.remove(delete);
                svcResult.setSuccess(true);
                svcResult.setRtnCode("1");
                return svcResult;
            }else{
                svcResult.setRtnInfo("缺少删除条件。");
                svcResult.setRtnCode("-3");
                return svcResult;
            }
        }catch (Exception e){
            throw e;
        }
    }

    /**
     * Reads searchCondition as an equality map, plus optional limit, orderby, upOrDown and
     * skipNum. Each optional value must be a String when present, or the cast throws
     * ClassCastException. Sorting is descending unless upOrDown is exactly "up".
     */
    private ServiceResult customQuery(ServiceResult svcResult,  String objectApiName, Map data )
            throws Exception {
        try{

            DB userDB = getDB();

            DBCollection customColl = userDB.getCollection(objectApiName);

            Map searchCondition = data.get("searchCondition")==null? null : (Map) data.get("searchCondition");

            String limit = data.get("limit")==null? "" : (String) data.get("limit");
            String orderby = data.get("orderby")==null? "" : (String) data.get("orderby");
            String upOrDown = data.get("upOrDown")==null? "" : (String) data.get("upOrDown");
            String skipNum = data.get("skipNum")==null? "" : (String) data.get("skipNum");

            if(searchCondition != null){
                BasicDBObject query = new BasicDBObject();
                Set<String> keys = searchCondition.keySet();
                Iterator it  = keys.iterator();
                while(it.hasNext()){
                    String key = (String)it.next();
                    Object value = parseDate(searchCondition.get(key));
                    query.put(key, value);
                }

                int sortOrder = -1;
                if("up".equals(upOrDown)){
                    sortOrder = 1;
                }
                int skip = 0;
                // skipNum and later limit go through Integer.parseInt, so non-numeric text throws
                // NumberFormatException, which is rethrown.
                if(skipNum != null && !"".equals(skipNum)){
                    skip = Integer.parseInt(skipNum);
                }

                List<DBObject> list = new ArrayList();
                if(limit==null || "".equals(limit)){
                    list =  customColl.find(query)
                            .sort(new BasicDBObject("orderby",sortOrder))
                            .skip(skip)
                            .toArray();
                }else{
                    // The server applies sort, then skip, then limit, whatever order the cursor
                    // calls use. For example, skipNum "10" with limit "5" returns sorted results
                    // 11 through 15.
                    list =  customColl.find(query)
                            .sort(new BasicDBObject(orderby,sortOrder))
                            .limit(Integer.parseInt(limit))
                            .skip(skip)
                            .toArray();
                }
                svcResult.setSuccess(true);
                svcResult.setRtnCode("1");
                // searchData holds the matched documents as DBObject instances; an empty match
                // gives an empty list with success true.
                svcResult.put("searchData", list);
                return svcResult;
            }else{
                svcResult.setRtnInfo("缺少查询条件。");
                svcResult.setRtnCode("-3");
                return svcResult;
            }

        }catch(Exception e){
            throw e;
        }
    }

    /**
     * Works like customQuery, but searchCondition must be a JSONArray of objects with field,
     * operator and value entries; anything else makes the cast throw.
     */
    private ServiceResult customQuery_compare(ServiceResult svcResult,  String objectApiName, Map data )
            throws Exception {
        try{

            DB userDB = getDB();

            DBCollection customColl = userDB.getCollection(objectApiName);

            JSONArray searchCondition = data.get("searchCondition")==null? null : (JSONArray) data.get("searchCondition");

            String limit = data.get("limit")==null? "" : (String) data.get("limit");
            String orderby = data.get("orderby")==null? "" : (String) data.get("orderby");
            String upOrDown = data.get("upOrDown")==null? "" : (String) data.get("upOrDown");
            String skipNum = data.get("skipNum")==null? "" : (String) data.get("skipNum");

            if(searchCondition != null){
                BasicDBObject query = new BasicDBObject();

                // Each entry becomes one condition. Operator "dy" gives a plain equality match,
                // and any other operator string is used as a Mongo operator key: for example,
                // field "age", operator "$gt", value 18 gives {age:{$gt:18}}. A later entry on the
                // same field replaces the earlier one, because put overwrites.
                for(int i=0; i<searchCondition.size(); i++){
                    JSONObject jo = searchCondition.getJSONObject(i);
                    String field = jo.getString("field");
                    String operator = jo.getString("operator");
                    Object obj = jo.get("value");
                    obj = parseDate(obj);
                    BasicDBObject operator_db = new BasicDBObject();
                    //处理 dy 这种情况
                    if(operator.equals("dy")){
                        query.put(field, obj);
                    }else{
                        operator_db.put(operator, obj);
                        query.put(field, operator_db);
                    }
                }

                int sortOrder = -1;
                if("up".equals(upOrDown)){
                    sortOrder = 1;
                }

                int skip = 0;
                if(skipNum != null && !"".equals(skipNum)){
                    skip = Integer.parseInt(skipNum);
                }

                List<DBObject> list = new ArrayList();
                if(limit==null || "".equals(limit)){
                    list =  customColl.find(query)
                            .sort(new BasicDBObject("orderby",sortOrder))
                            .skip(skip)
                            .toArray();
                }else{
                    list =  customColl.find(query)
                            .sort(new BasicDBObject(orderby,sortOrder))
                            .limit(Integer.parseInt(limit))
                            .skip(skip)
                            .toArray();
                }
                svcResult.setSuccess(true);
                svcResult.setRtnCode("1");
                svcResult.put("searchData", list);
                return svcResult;
            }else{
                svcResult.setRtnInfo("缺少查询条件。");
                svcResult.setRtnCode("-3");
                return svcResult;
            }

        }catch(Exception e){
            throw e;
        }
    }

    /**
     * Each map in insertList becomes one document after parseDate conversion, stamped with
     * createDate, ownerId and createById; the stamps overwrite any caller values under those keys.
     * All documents go to the driver in one insert call, and a missing or empty list returns with
     * success false and no code.
     */
    private ServiceResult customInsert(ServiceResult svcResult,  String objectApiName, Map data ) throws Exception {
        DB userDB = getDB();
        try{

            DBCollection customColl = userDB.getCollection(objectApiName);

            // A non-list value under insertList makes this cast throw ClassCastException, which is
            // rethrown.
            List<Map> listData = (List<Map>)data.get("insertList");

            if(listData != null && listData.size()>0 ){
                String key = "";
                List<DBObject> insertList = new ArrayList<>();
                for(Map m :listData){
                    DBObject insertItem = new BasicDBObject();
                    Iterator it = m.keySet().iterator();
                    while(it.hasNext()){
                        key = (String)it.next();
                        Object value = parseDate(m.get(key));
                        insertItem.put(key,value);
                    }
                    insertItem.put("createDate", new Date());
                    insertItem.put("ownerId", userInfo.getUserId());
                    insertItem.put("createById", userInfo.getUserId());
                    insertList.add(insertItem);
                }

                customColl.insert(insertList);
                svcResult.setSuccess(true);
                svcResult.setRtnCode("1");
                return svcResult;
            }else{
                return svcResult;
            }
        }catch (Exception e){
            throw e;
        }
    }

    /**
     * Checks run in a fixed order and the first failure returns success false with only rtnInfo
     * set. A schema collection holding more than 20 documents rejects the call (21 fails, 20
     * passes); then objectApiName must be present, within length bounds and pass the CCStringUtils
     * rule; then objectType must be standard, custom or temp.
     */
    private ServiceResult checkLimit(String objectApiName, String objectType) {
        ServiceResult svcResult = new ServiceResult();

        svcResult.setSuccess(true);
        // 判断是否超出最大的允许的对象数量
        DB userDB = getDB();
        DBCollection schema = userDB.getCollection("schema");
        DBObject conditon = new BasicDBObject();
        conditon.put("objectType", objectType);
        long counter = schema.count();
        if (counter > 20) {
            svcResult.setSuccess(false);
            svcResult.setRtnInfo("此类型已超出最大的允许的对象数量！");
            return svcResult;
        }

        //验证入参
        if(objectApiName == null || "".equals(objectApiName)){
            svcResult.setSuccess(false);
            svcResult.setRtnInfo("objectApiName is required!");
            return svcResult;
        }else if(objectApiName.length() < 6 || objectApiName.length() > 50 || !CCStringUtils.checkString(objectApiName, CCStringUtils.enLetterAndUnderlineOnly) ){
            svcResult.setSuccess(false);
            svcResult.setRtnInfo("objectApiName 仅限英文字母及下划线，且不能以下划线开头结尾，长度在6-50个字符之间。");
            return svcResult;
        }else if(!"standard".equals(objectType) && !"custom".equals(objectType) && !"temp".equals(objectType)){
            svcResult.setSuccess(false);
            svcResult.setRtnInfo("无效的objectType。");
            return svcResult;
        }else{
            return svcResult;
        }
    }

    /**
     * Looks up the database named by the user's dbIndex, such as "OLTP" in main. It runs again for
     * each operation rather than being cached.
     */
    private DB getDB() {
        Mongo mongo = MongoDB.getInstance();
        DB db = mongo.getDB(userInfo.getDbIndex());
        return db;
    }

    /**
     * Only values whose text contains both "-" and ":" are tried against the yyyy-MM-dd HH:mm:ss
     * pattern, and a successful parse returns a java.util.Date. Numbers, text without a colon, and
     * any failed parse all return the original value. Since parse reads from the start of the
     * text, trailing characters after a valid date are ignored.
     */
    private Object parseDate(Object value) {
        if(value == null){
            return value;
        }else if( value.toString().indexOf("-") == -1 || value.toString().indexOf(":") == -1){
            return value;
        }else{
            try{
                return sdf.parse(value.toString());
            }catch(Exception e){
                return value;
            }
        }
    }
}

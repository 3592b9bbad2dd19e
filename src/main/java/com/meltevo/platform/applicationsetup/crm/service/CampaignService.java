/*
 * Manages the members of a campaign and keeps the campaign's member counters in step. execute
 * reads "operatetype" from the request and hands it to saveMember, batchdel or editSave. Each of
 * these turns the comma-separated "IDs" value into a quoted IN list and works through a CCService
 * built from the request's user. Each ends by looking up the campaign by "campaignid" and updating
 * it if found. saveMember and batchdel recount contact and lead members and write "lxrzj" and
 * "qzkhzj"; editSave changes member statuses and writes the number of replied members to "xyzj".
 */
package com.meltevo.platform.applicationsetup.crm.service;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.platform.object.CCObject;
import com.meltevo.platform.publik.service.CCService;
import com.meltevo.syseg.servicecore.BaseService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
*   CampaignService
*活动service
*/
public class CampaignService extends BaseService {
	/**
	 * Any operatetype other than the three handled values returns sr as freshly constructed, so no
	 * action runs and the success flag is never set here.
	 */
	@Override
	public ServiceResult execute(ValueSet vs) throws Exception {
		ServiceResult sr=new ServiceResult();
		String operationType=vs.get("operatetype").toString();
		//保存成员
		if("saveMember".equals(operationType)){
			sr=this.saveMember(vs);
		}
		//批量删除所选成员
		else if("batchdel".equals(operationType)){
			sr=this.batchdel(vs);
		}
		//批量修改每个成员的状态
		else if("editSave".equals(operationType)){
			sr=this.editSave(vs);
		}  
		return sr;
	}
	
	//转义查询条件中的单引号
	private static String escapeSql(String value){
		// Doubles each single quote so a value can sit between single quotes in the condition
		// strings given to cquery, e.g. O'Neil becomes O''Neil; null passes through as null.
		return value==null?null:value.replace("'", "''");
	}
	
	// 保存成员
	public ServiceResult saveMember(ValueSet vs) throws Exception{
		// Adds the chosen contacts or leads to the campaign, skipping any already linked to it. A
		// "type" other than "contact" or "lead" adds nothing but still rewrites both counters from
		// the existing members.
		ServiceResult sr=new ServiceResult();
		String campaignid=(String)vs.getString("campaignid");
		String ids=(String)vs.getString("IDs");
		String status=(String)vs.getString("status");
		String type=(String)vs.getString("type");
		
		// IDs "a,b" becomes "'a','b'" once the trailing comma is cut; an empty IDs gives "''", and
		// a null IDs makes split throw a NullPointerException.
		String[] memberids=ids.split(",");
		String idCond="";
		for(int i=0;i<memberids.length;i++){
			idCond+="'"+escapeSql(memberids[i])+"',";
		}
		if(idCond.indexOf(",")!=-1){
			idCond=idCond.substring(0, idCond.lastIndexOf(","));
		}
		
		CCService cs=new CCService(vs.getUserInfo());
		//活动成员历史
		List<CCObject> memberhis=cs.cquery("campaignmember", " campaign__c ='"+escapeSql(campaignid)+"'");
		Map<String,String> membermap=new HashMap<>();
		int qzkhzj=0;
		int lxrzj=0;
		// The existing members serve both as the set of already linked ids and as the starting
		// counts; a member holding a contact is counted only as a contact.
		for(CCObject c:memberhis){
			if(c.get("contact")!=null){
				membermap.put((String)c.get("contact"), (String)c.get("contact"));
				lxrzj++;
			}else if(c.get("lead")!=null){
				membermap.put((String)c.get("lead"), (String)c.get("lead"));
				qzkhzj++;
			}
		}
		
		if("contact".equals(type)){
			List<CCObject> memberlist=new ArrayList<CCObject>();
			List<CCObject> contactlist=cs.cquery("contact", "id in ("+idCond+")");
			for(CCObject c:contactlist){
				// Only records with no existing member are added and counted: with 3 contact
				// members present and IDs naming two contacts, one already a member, lxrzj ends at
				// 4.
				if(membermap.get((String)c.get("id"))==null){
					CCObject member=new CCObject("campaignmember");
					member.put("name", c.get("name"));
					member.put("status",status);
					member.put("contact",c.get("id"));
					member.put("phone",c.get("dianhua"));
					member.put("email", c.get("email"));
					member.put("campaign", campaignid);
					memberlist.add(member);
					lxrzj++;
				}
			}
			if(memberlist.size()>0){
				cs.insert(memberlist);
			}
		}
		
		if("lead".equals(type)){
			List<CCObject> memberlist=new ArrayList<CCObject>();
			List<CCObject> leadlist=cs.cquery("lead", "id in ("+idCond+")");
			for(CCObject c:leadlist){
				if(membermap.get((String)c.get("id"))==null){
					CCObject member=new CCObject("campaignmember");
					member.put("name", c.get("name"));
					member.put("status",status);
					member.put("lead",c.get("id"));
					member.put("leadsource",c.get("qzkhly"));
					member.put("phone",c.get("dianhua"));
					member.put("email", c.get("email"));
					member.put("campaign", campaignid);
					memberlist.add(member);
					qzkhzj++;
				}
			}
			if(memberlist.size()>0){
				cs.insert(memberlist);
			}
			// Every lead found, including ones that were already members, gets its campaign field
			// set to this campaign.
			for(CCObject c:leadlist){
				c.put("campaign",	campaignid);
				cs.update(c);
			}
		}
		List<CCObject> campaignlist=cs.cquery("campaign", " id='"+escapeSql(campaignid)+"'");
		if(campaignlist.size()>0){
			campaignlist.get(0).put("qzkhzj",qzkhzj);
			campaignlist.get(0).put("lxrzj",lxrzj);
			cs.update(campaignlist.get(0));
		}
		sr.setSuccess(true);
		return sr;
	}
	
	// 更新每个成员状态
	public ServiceResult editSave(ValueSet vs) throws Exception{
		// Sets the given status on the chosen members of this campaign, then recounts replied
		// members across the whole campaign; since the recount runs after the updates, it sees the
		// new statuses.
		ServiceResult sr=new ServiceResult();
		String campaignid=(String)vs.getString("campaignid");
		String ids=(String)vs.getString("IDs");
		String status=(String)vs.getString("status");
		String type=(String)vs.getString("type");
		
		String[] memberids=ids.split(",");
		String idCond="";
		for(int i=0;i<memberids.length;i++){
			idCond+="'"+escapeSql(memberids[i])+"',";
		}
		if(idCond.indexOf(",")!=-1){
			idCond=idCond.substring(0, idCond.lastIndexOf(","));
		}
		
		
		CCService cs=new CCService(vs.getUserInfo());
		
		if("contact".equals(type)){
			List<CCObject> conmemberlist=cs.cquery("campaignmember", " contact__c in ("+idCond+") and campaign__c='"+escapeSql(campaignid)+"'");
			for(CCObject c:conmemberlist){
				c.put("status", status);
				cs.update(c);
			}
		}else if("lead".equals(type)){
			List<CCObject> conmemberlist=cs.cquery("campaignmember", " lead__c in ("+idCond+") and campaign__c='"+escapeSql(campaignid)+"'");
			for(CCObject c:conmemberlist){
				c.put("status", status);
				cs.update(c);
			}
		}
		
		int xyzj=0;
		List<CCObject> memberlist=cs.cquery("campaignmember", " campaign__c='"+escapeSql(campaignid)+"'");
		for(CCObject c:memberlist){
			String cstatus=(String)c.get("status");
			// A status counts as replied when it is "已回复" exactly or "Responsed" in any letter
			// case; statuses 已回复, RESPONSED and Sent give xyzj 2, which is stored as a string.
			if("已回复".equals(cstatus)||"Responsed".equalsIgnoreCase(cstatus)){
				xyzj++;
			}
		}
		
		List<CCObject> campaignlist=cs.cquery("campaign", " id='"+escapeSql(campaignid)+"'");
		if(campaignlist.size()>0){
			campaignlist.get(0).put("xyzj",	xyzj+"");
			cs.update(campaignlist.get(0));
		}
		
		sr.setSuccess(true);
		return sr;
	}
	
	//批量删除所选成员
	public ServiceResult batchdel(ValueSet vs) throws Exception{
		// Deletes the chosen contact or lead members and lowers the matching counter once per
		// deletion: 5 contact members with IDs naming 2 of them gives lxrzj 3, while IDs matching
		// no member leave it unchanged.
		ServiceResult sr=new ServiceResult();
		String campaignid=(String)vs.getString("campaignid");
		String ids=(String)vs.getString("IDs");
		String status=(String)vs.getString("status");
		String type=(String)vs.getString("type");
		
		String[] memberids=ids.split(",");
		String idCond="";
		for(int i=0;i<memberids.length;i++){
			idCond+="'"+escapeSql(memberids[i])+"',";
		}
		if(idCond.indexOf(",")!=-1){
			idCond=idCond.substring(0, idCond.lastIndexOf(","));
		}
		
		
		CCService cs=new CCService(vs.getUserInfo());
		//活动成员历史
				List<CCObject> memberhis=cs.cquery("campaignmember", " campaign__c ='"+escapeSql(campaignid)+"'");
				Map<String,String> membermap=new HashMap<>();
				int qzkhzj=0;
				int lxrzj=0;
				for(CCObject c:memberhis){
					if(c.get("contact")!=null){
						membermap.put((String)c.get("contact"), (String)c.get("contact"));
						lxrzj++;
					}else if(c.get("lead")!=null){
						membermap.put((String)c.get("lead"), (String)c.get("lead"));
						qzkhzj++;
					}
				}
		
		if("contact".equals(type)){
			List<CCObject> contactMemberHis=cs.cquery("campaignmember", " campaign__c ='"+escapeSql(campaignid)+"' and contact__c in ("+idCond+")");
			for(CCObject c:contactMemberHis){
				cs.delete(c);
				lxrzj--;
			}
		}else if("lead".equals(type)){
			List<CCObject> leadMemberHis=cs.cquery("campaignmember", " campaign__c ='"+escapeSql(campaignid)+"' and lead__c in ("+idCond+")");
			for(CCObject c:leadMemberHis){
				cs.delete(c);
				qzkhzj--;
			}
		}
		List<CCObject> campaignlist=cs.cquery("campaign", " id='"+escapeSql(campaignid)+"'");
		if(campaignlist.size()>0){
			campaignlist.get(0).put("qzkhzj",qzkhzj);
			campaignlist.get(0).put("lxrzj",lxrzj);
			cs.update(campaignlist.get(0));
		}
		
		sr.setSuccess(true);
		return sr;
	}
	
}

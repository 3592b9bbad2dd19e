/*
 * Copies PC layouts into mobile ("wei") layouts and purges expired recycle-bin records, through
 * DBMan on the database named by the map's "dblink" entry. execute(type, map) runs a task on the
 * current thread, while execute(map) hands the map to a new instance started on its own thread,
 * where run() picks the task from "executeType". A copied layout keeps its source id in parentid,
 * and that link is how later runs skip layouts already copied. The task methods return a fixed
 * "false" or null and report exceptions caught inside them only through printStackTrace.
 */
package com.meltevo.platform.wechat.modweilayout;

import com.meltevo.dbu.oltp.TpSysLayout;
import com.meltevo.dbu.oltp.TpSysLayoutButton;
import com.meltevo.dbu.oltp.TpSysLayoutSection;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.dbu.oltp.TpSysRelatedlist;
import com.meltevo.dbu.oltp.TpSysRelatedlistField;
import com.meltevo.dbu.oltp.TpSysSectionField;
import com.meltevo.syseg.dbmanage.DBMan;
import com.meltevo.syseg.job.JobUtils;
import com.meltevo.util.BeanUtils;
import com.meltevo.util.TimeUtil;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InitZentarioAppliaction implements Runnable {

	public InitZentarioAppliaction() {
	}

	/**
	 * Task parameters for run(); the no-argument constructor leaves this null, so run() works only
	 * on instances built with a map.
	 */
	Map executeData = null;
	public InitZentarioAppliaction(Map executeData) {
		this.executeData = executeData;
	}

	public String execute(String type, Map map) {
		if ("initWeiLayout".equals(type))
			return initWeiLayout(map);
		else if ("initWeiLayoutFS".equals(type))
			return initWeiLayoutFS(map);
		else
			return "false";
	}
	
	/**
	 * Returns "false" at once without waiting; the thread's outcome is never passed back to the
	 * caller.
	 */
	public String execute(Map map) {
		InitZentarioAppliaction initItem = new InitZentarioAppliaction(map);
		Thread th = new Thread(initItem);
		th.start(); //执行一个新的线程
		return "false";
	}



	/**
	 * Copies only when tp_sys_layout has no row with a parentid, that is before any mobile layout
	 * exists; if even one copy exists, it does nothing but log.
	 */
	public String initWeiLayout(Map map) {

		System.out.println("初始化微布局开始："
				+ TimeUtil.formatDate(new Date()));

		String dblink = (String) map.get("dblink");
		try {
			if (dblink != null && !"".equals(dblink)) {
				DBMan dbman = new DBMan(dblink);
				String checksql = "select * from tp_sys_layout where parentid is not null ";
				List<Map> layouts = dbman.queryBySQL(checksql);
				if (layouts.size() == 0) {
					// 查询尚未生成微布局的PC布局
					String checksql1 = "select * from tp_sys_layout where id  not in (select parentid from tp_sys_layout where parentid is not null) and parentid is  null ";
					// Source layouts have no parentid and an id that no row names as its parentid,
					// so each PC layout is copied once; after that its id appears as a parentid
					// and it drops out of this query.
					List<Map> unwlayouts = dbman.queryBySQL(checksql1);

					for (Map m : unwlayouts) {
						// 根据布局初始化微布局 layout
						TpSysLayout layout = new TpSysLayout();
						layout.setName((String) m.get("name"));
						layout.setObjId((String) m.get("obj_id"));
						layout.setParentid((String) m.get("id"));
						// The string returned by insert serves as the new layout's id for all
						// child rows below, while their queries still select by the source id
						// m.get("id").
						String layoutId = dbman.insert(layout, "add");

						// section


						String querysection = "select * from tp_sys_layout_section n where n.layout_id='"
								+ m.get("id") + "' ";
						List<Map> sections = dbman.queryBySQL(querysection);
						for (Map s : sections) {
							// Sections flagged iscustompage "1" are left out, along with their
							// fields.
							if ("1".equals(s.get("iscustompage")))
								continue;

							TpSysLayoutSection section = new TpSysLayoutSection();
							section.setName((String) s.get("name"));
							section.setLayoutId(layoutId);
							// The copy is forced to one column, and field colIndex is set to 1
							// below to match, while rowIndex and seq keep their source values.
							section.setCols(new BigDecimal(1));
							section.setDetailShow((String) s.get("detail_show"));
							section.setEditShow((String) s.get("edit_show"));
							section.setSeq((BigDecimal) s.get("seq"));
							section.setIsSystemInfo((String) s
									.get("is_system_info"));
							String sectionId = dbman.insert(section, "adf");

							String querysectionfield = "select * from tp_sys_section_field f where f.section_id='"
									+ s.get("id") + "'";
							List<Map> sectionfields = dbman
									.queryBySQL(querysectionfield);
							for (Map f : sectionfields) {
								TpSysSectionField field = new TpSysSectionField();
								field.setSectionId(sectionId);
								field.setFieldId((String) f.get("field_id"));
								field.setRowIndex((BigDecimal) f
										.get("row_index"));
								field.setColIndex(new BigDecimal(1));
								field.setRequired((String) f.get("required"));
								field.setReadonly((String) f.get("readonly"));
								dbman.insert(field, "aea");
							}
						}

						// detailbutton
						String querydetailbutton = "select b.* from tp_sys_layout_button b left join tp_sys_button b1 on b.button_id=b1.id  "
								+ " where b1.btn_type='detailBtn' and (b1.iscustom<>'1' or b1.iscustom is null) and layout_id='"
								+ m.get("id") + "'";
						// Only layout buttons whose tp_sys_button has btn_type 'detailBtn' and an
						// iscustom that is not '1' or is null are copied.
						List<Map> detailbuttons = dbman
								.queryBySQL(querydetailbutton);
						for (Map d : detailbuttons) {
							TpSysLayoutButton tlbutton = new TpSysLayoutButton();
							tlbutton.setButtonId((String) d.get("button_id"));
							tlbutton.setLayoutId(layoutId);
							tlbutton.setSeq((BigDecimal) d.get("seq"));
							dbman.insert(tlbutton, "ade");
						}

						// relatedlist and fields
						List<TpSysRelatedlist> relatedList = dbman.query(
								TpSysRelatedlist.class, "layoutId='"
										+ m.get("id") + "'");
						for (TpSysRelatedlist relatedOrig : relatedList) {
							TpSysRelatedlist related = new TpSysRelatedlist();

							// copyProperties takes every bean property from the source; the id is
							// then cleared so insert creates a new row, and layoutId is pointed at
							// the copy.
							BeanUtils.copyProperties(related, relatedOrig);
							related.setId(null);
							related.setLayoutId(layoutId);
							String relatedId = dbman.insert(related, "aee");

							String queryrelatedlistfield = "select * from tp_sys_relatedlist_field  where relatedlist_id='"
									+ relatedOrig.getId() + "' order by seq ";
							// Ordered by seq, so the cap below keeps the lowest-seq fields.
							List<Map> relatedFields = dbman
									.queryBySQL(queryrelatedlistfield);
							int i = 0;
							for (Map relatedFieldOrig : relatedFields) {
								// At most six fields per related list are copied: with ten source
								// fields, i reaches 6 after the sixth insert and the loop breaks
								// before the seventh.
								if (i == 6)
									break;
								i++;
								TpSysRelatedlistField relatedField = new TpSysRelatedlistField();
								relatedField.setFieldId((String) relatedFieldOrig
										.get("field_id"));
								relatedField.setSeq((BigDecimal) relatedFieldOrig
										.get("seq"));
								relatedField.setRelatedlistId(relatedId);
								dbman.insert(relatedField, "afa");
							}

						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		System.out.println("初始化微布局结束："
				+ TimeUtil.formatDate(new Date()));
		return "false";
	}


	/**
	 * Performs the same copy as initWeiLayout but without its all-or-nothing check, so it also
	 * fills in PC layouts added after an earlier run; run() uses this variant for "initWeiLayout".
	 */
	public String initWeiLayoutFS(Map map) {

		System.out.println("初始化微布局开始："
				+ TimeUtil.formatDate(new Date()));

		String dblink = (String) map.get("dblink");
		try {
			if (dblink != null && !"".equals(dblink)) {
				DBMan dbman = new DBMan(dblink);

				// 查询尚未生成微布局的PC布局
				String checksql1 = "select * from tp_sys_layout where id  not in (select parentid from tp_sys_layout where parentid is not null) and parentid is  null ";
				List<Map> unwlayouts = dbman.queryBySQL(checksql1);

				if (unwlayouts.size() >= 0) {
					for (Map m : unwlayouts) {
						// 根据布局初始化微布局 layout
						TpSysLayout layout = new TpSysLayout();
						layout.setName((String) m.get("name"));
						layout.setObjId((String) m.get("obj_id"));
						layout.setParentid((String) m.get("id"));
						String layoutId = dbman.insert(layout, "add");

						// section
						String querysection = "select * from tp_sys_layout_section n where n.layout_id='"
								+ m.get("id") + "' ";
						List<Map> sections = dbman.queryBySQL(querysection);
						for (Map s : sections) {
							if ("1".equals(s.get("iscustompage")))
								continue;

							TpSysLayoutSection section = new TpSysLayoutSection();
							section.setName((String) s.get("name"));
							section.setLayoutId(layoutId);
							section.setCols(new BigDecimal(1));
							section.setDetailShow((String) s.get("detail_show"));
							section.setEditShow((String) s.get("edit_show"));
							section.setSeq((BigDecimal) s.get("seq"));
							section.setIsSystemInfo((String) s
									.get("is_system_info"));
							String sectionId = dbman.insert(section, "adf");

							String querysectionfield = "select * from tp_sys_section_field f where f.section_id='"
									+ s.get("id") + "'";
							List<Map> sectionfields = dbman
									.queryBySQL(querysectionfield);
							for (Map f : sectionfields) {
								TpSysSectionField field = new TpSysSectionField();
								field.setSectionId(sectionId);
								field.setFieldId((String) f.get("field_id"));
								field.setRowIndex((BigDecimal) f
										.get("row_index"));
								field.setColIndex(new BigDecimal(1));
								field.setRequired((String) f.get("required"));
								field.setReadonly((String) f.get("readonly"));
								dbman.insert(field, "aea");
							}
						}

						// detailbutton
						String querydetailbutton = "select b.* from tp_sys_layout_button b left join tp_sys_button b1 on b.button_id=b1.id  "
								+ " where b1.btn_type='detailBtn' and (b1.iscustom<>'1' or b1.iscustom is null) and layout_id='"
								+ m.get("id") + "'";
						List<Map> detailbuttons = dbman
								.queryBySQL(querydetailbutton);
						for (Map d : detailbuttons) {
							TpSysLayoutButton tlbutton = new TpSysLayoutButton();
							tlbutton.setButtonId((String) d.get("button_id"));
							tlbutton.setLayoutId(layoutId);
							tlbutton.setSeq((BigDecimal) d.get("seq"));
							dbman.insert(tlbutton, "ade");
						}

						// relatedlist and fields
						List<TpSysRelatedlist> relatedList = dbman.query(
								TpSysRelatedlist.class, "layoutId='"
										+ m.get("id") + "'");
						for (TpSysRelatedlist relatedOrig : relatedList) {
							TpSysRelatedlist related = new TpSysRelatedlist();

							BeanUtils.copyProperties(related, relatedOrig);
							related.setId(null);
							related.setLayoutId(layoutId);
							String relatedId = dbman.insert(related, "aee");

							String queryrelatedlistfield = "select * from tp_sys_relatedlist_field  where relatedlist_id='"
									+ relatedOrig.getId() + "' order by seq ";
							List<Map> relatedFields = dbman
									.queryBySQL(queryrelatedlistfield);
							int i = 0;
							for (Map relatedFieldOrig : relatedFields) {
								if (i == 6)
									break;
								i++;
								TpSysRelatedlistField relatedField = new TpSysRelatedlistField();
								relatedField.setFieldId((String) relatedFieldOrig
										.get("field_id"));
								relatedField.setSeq((BigDecimal) relatedFieldOrig
										.get("seq"));
								relatedField.setRelatedlistId(relatedId);
								dbman.insert(relatedField, "afa");
							}

						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		System.out.println("初始化微布局结束："
				+ TimeUtil.formatDate(new Date()));
		return "false";
	}

	// 清空回收站
	public String clearRecycle(Map map) {

		String dblink = (String) map.get("dblink");
		DBMan dbMan = new DBMan(dblink);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar cal = Calendar.getInstance();
		// The cutoff is the current time minus 15 days, formatted to match the 'yyyy-MM-dd
		// HH24:mi:ss' mask given to to_date in both statements.
		cal.add(Calendar.DATE, -15);
		List<Map> list = new ArrayList<Map>();
		try {
			// Expired rows are read before the delete below, because this list is what drives
			// removal of the records they point to.
			list = dbMan
					.queryBySQL("select * from tp_sys_recycle t where t.deletion_date<to_date('"
							+ sdf.format(cal.getTime())
							+ "','yyyy-MM-dd HH24:mi:ss')");
			dbMan.queryBySQLNoChange("delete from tp_sys_recycle t where t.deletion_date<to_date('"
					+ sdf.format(cal.getTime()) + "','yyyy-MM-dd HH24:mi:ss')");
			if (list.size() > 0) {
				// All TpSysObject rows are loaded once and scanned for each expired row; a recycle
				// row whose "type" equals an object's id names the data table that holds its
				// record.
				List<TpSysObject> objlist = dbMan.query(TpSysObject.class,
						"1=1");
				for (int i = 0; i < list.size(); i++) {

					for (int j = 0; j < objlist.size(); j++) {
						if (list.get(i).get("type")
								.equals(objlist.get(j).getId())) {
							// The record itself, its field history and, below, its share rows are
							// all removed by recordId.
							dbMan.queryBySQLNoChange("delete from "
									+ objlist.get(j).getDatatableName()
									+ " where id='"
									+ list.get(i).get("recordId") + "'");
							dbMan.queryBySQLNoChange("delete from tp_sys_fieldhistory where recordid='"
									+ list.get(i).get("recordId") + "'");
							String sharetable = "";
							// 判断是否需要删除共享记录
							if ("2".equals(objlist.get(j).getTableType())) {
								sharetable = objlist.get(j).getDatatableName()
										.toLowerCase()
										+ "share";
							} else if ("3".equals(objlist.get(j).getTableType())) {
								sharetable = objlist
										.get(j)
										.getDatatableName()
										.toLowerCase()
										.replace("datatable", "sharetable");
							}
							// 删除此条记录对应的所有共享
							if (!"".equals(sharetable)) {
								dbMan.queryBySQLNoChange("delete from "
										+ sharetable + " where parentid='"
										+ list.get(i).get("recordId") + "'");
							}
						}
					}

				}
				// Returns null whether or not expired rows were found.
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	// 定时任务 删除回收站过期数据
	public String scheduleClearRecycleJob(Map map) {
		try {
			Map jm = new HashMap();
			// The job map carries the database as cust_dblink, the job type "clearecyle", and
			// orgId under workflow_id.
			jm.put("cust_dblink", map.get("dblink"));
			jm.put("job_type", "clearecyle");
			jm.put("workflow_id", map.get("orgId"));

			Calendar cal = Calendar.getInstance();
			Calendar enddate = Calendar.getInstance();
			// The job is registered to run from now until twenty years ahead.
			enddate.add(Calendar.YEAR, 20);
			jm.put("startdate", cal.getTime());
			jm.put("enddate", enddate.getTime());
			jm.put("cronExpression", "0 0 23 * * ?"); // 每天晚上23：00执行
			JobUtils.registerJob(jm);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	@Override
	public void run() {
		// "initWeiLayout" runs initWeiLayoutFS, not initWeiLayout; a missing or unknown
		// executeType does nothing.
		if("initWeiLayout".equals(executeData.get("executeType")))
			initWeiLayoutFS(executeData);
		else if("clearRecycle".equals(executeData.get("executeType")))
			clearRecycle(executeData);
		else if("scheduleClearRecycleJob".equals(executeData.get("executeType")))
			scheduleClearRecycleJob(executeData);
	}
}

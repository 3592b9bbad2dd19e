-- 域注册库初始数据：租户库ORGDB001(OLTP)及其映射
insert into op_sys_db_domain (id, domainname, domaintype, datasource, drvierclass, db_url, connpool_min, connpool_max, username, password, factory, remark, createbyid, createdate, lastmodifybyid, lastmodifydate)
values ('dmn000000000000001', 'ORGDB001', 'OLTP', 'NODE-ORGDB001', 'standin.oracle.OracleStandInDriver', 'jdbc:oracle:thin:@127.0.0.1:1521:ORGDB001', '1', '20', 'orgdb001', 'orgdb001', 'org.apache.cayenne.conf.DriverDataSourceFactory', '租户库', 'ccadmin', sysdate, 'ccadmin', sysdate);
insert into op_sys_db_map (id, maptype, mapname, maplocation, remark, createbyid, createdate, lastmodifybyid, lastmodifydate)
values ('map000000000000001', 'OLTPMAP', 'OLTPMap', 'OLTPMap.map.xml', '租户库映射', 'ccadmin', sysdate, 'ccadmin', sysdate);

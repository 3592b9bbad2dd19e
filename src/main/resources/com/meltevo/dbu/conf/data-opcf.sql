-- 公共库初始数据：组织、组织的租户库、管理员登录账号(不含许可证)
insert into tbl_op_organization (id, orgname, init_orgname, org_package, time_zone, createbyid, createdate, lastmodifybyid, lastmodifydate)
values ('ccorg0000000000001', '示例企业', '示例企业', '0000000001', 'G20', 'operationAdmin', sysdate, 'operationAdmin', sysdate);
insert into tbl_op_dbindex (id, dbindexname, organization_id, dbtype, username, createdate, lastmodifydate)
values ('ccorg0000000000001', 'ORGDB001', 'ccorg0000000000001', 'OLTP', 'orgdb001', sysdate, sysdate);
insert into tbl_op_user (id, username, organization_id, isadmin, alias, createdate, lastmodifydate)
values ('005ccorg0000000000001', 'admin@example.com', 'ccorg0000000000001', '0', 'admin', sysdate, sysdate);

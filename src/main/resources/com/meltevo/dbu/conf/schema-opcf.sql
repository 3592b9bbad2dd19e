-- Public database (OPCFMap.map.xml): organizations, users, licences; sequences id_seq, label_id_seq, service_id_seq.

create table op_sys_login_history (
    id VARCHAR2(50) not null primary key,
    explorer VARCHAR2(4000),
    login_time DATE,
    login_type VARCHAR2(4000),
    login_user VARCHAR2(4000),
    operating_system VARCHAR2(4000),
    org_id VARCHAR2(4000),
    org_name VARCHAR2(4000),
    remark VARCHAR2(4000),
    source_ip VARCHAR2(4000),
    status VARCHAR2(4000),
    sync_status VARCHAR2(4000)
);

create table op_sys_maintenance (
    id VARCHAR2(50) not null primary key,
    country VARCHAR2(4000),
    maintenance_start_date DATE,
    maintenance_end_date DATE,
    maintenance_type VARCHAR2(4000),
    maintenance_context VARCHAR2(4000),
    isusing VARCHAR2(4000)
);

create table op_sys_version (
    id VARCHAR2(50) not null primary key,
    createbyid VARCHAR2(4000),
    createdate DATE,
    lastmodifybyid VARCHAR2(4000),
    lastmodifydate DATE
);

create table tbl_op_bugtracker (
    id VARCHAR2(50) not null primary key,
    allotto VARCHAR2(4000),
    createbyid VARCHAR2(4000),
    createdate DATE,
    feedback VARCHAR2(4000),
    issuedescription VARCHAR2(4000),
    issuestate VARCHAR2(4000),
    issuetype VARCHAR2(4000),
    lastmodifybyid VARCHAR2(4000),
    lastmodifydate DATE,
    modname VARCHAR2(4000),
    priority VARCHAR2(4000),
    remark VARCHAR2(4000),
    sysdomain VARCHAR2(4000)
);

create table tbl_op_dbindex (
    id VARCHAR2(50) not null primary key,
    domain VARCHAR2(4000),
    dbdomain VARCHAR2(4000),
    createbyid VARCHAR2(4000),
    createdate DATE,
    dbindexname VARCHAR2(4000),
    dbtype VARCHAR2(4000),
    lastmodifybyid VARCHAR2(4000),
    lastmodifydate DATE,
    organization_id VARCHAR2(4000),
    psw VARCHAR2(4000),
    username VARCHAR2(4000)
);

create table tbl_op_label (
    id VARCHAR2(50) not null primary key,
    createbyid VARCHAR2(4000),
    createdate DATE,
    labeldomain VARCHAR2(4000),
    labelname VARCHAR2(4000),
    labeltype VARCHAR2(4000),
    lastmodifybyid VARCHAR2(4000),
    lastmodifydate DATE,
    pid VARCHAR2(4000),
    seq NUMBER(10),
    url VARCHAR2(4000),
    version_id VARCHAR2(4000)
);

create table tbl_op_licence (
    id VARCHAR2(50) not null primary key,
    begindate DATE,
    count NUMBER(10),
    createbyid VARCHAR2(4000),
    createdate DATE,
    enddate DATE,
    isenable VARCHAR2(4000),
    lastmodifybyid VARCHAR2(4000),
    lastmodifydate DATE,
    licencekey VARCHAR2(4000),
    licencename VARCHAR2(4000),
    licencetype VARCHAR2(4000),
    organization_id VARCHAR2(4000),
    remain NUMBER(10),
    used NUMBER(10)
);

create table tbl_op_organization (
    id VARCHAR2(50) not null primary key,
    time_zone VARCHAR2(4000),
    init_orgname VARCHAR2(4000),
    org_package VARCHAR2(4000),
    address VARCHAR2(4000),
    contact VARCHAR2(4000),
    createbyid VARCHAR2(4000),
    createdate DATE,
    custid VARCHAR2(4000),
    fax VARCHAR2(4000),
    sms_uid VARCHAR2(4000),
    sms_eid VARCHAR2(4000),
    sms_pwd VARCHAR2(4000),
    lastmodifybyid VARCHAR2(4000),
    lastmodifydate DATE,
    orgname VARCHAR2(4000),
    phone VARCHAR2(4000),
    emailaddress VARCHAR2(4000),
    emailname VARCHAR2(4000),
    emailsendfrom VARCHAR2(4000),
    emailpw VARCHAR2(4000),
    domain VARCHAR2(4000),
    version_id VARCHAR2(4000)
);

create table tbl_op_profile (
    id VARCHAR2(50) not null primary key,
    createbyid VARCHAR2(4000),
    createdate DATE,
    lastmodifybyid VARCHAR2(4000),
    lastmodifydate DATE,
    profilename VARCHAR2(4000),
    service_id VARCHAR2(4000)
);

create table tbl_op_profile_label (
    id VARCHAR2(50) not null primary key,
    createbyid VARCHAR2(4000),
    createdate DATE,
    label_id VARCHAR2(4000),
    lastmodifybyid VARCHAR2(4000),
    lastmodifydate DATE,
    profile_id VARCHAR2(4000),
    showlabel NUMBER(10)
);

create table tbl_op_profile_service (
    id VARCHAR2(50) not null primary key,
    createbyid VARCHAR2(4000),
    createdate DATE,
    isenable VARCHAR2(10),
    lastmodifybyid VARCHAR2(4000),
    lastmodifydate DATE,
    profile_id VARCHAR2(4000),
    service_id VARCHAR2(4000)
);

create table tbl_op_service (
    id VARCHAR2(50) not null primary key,
    createbyid VARCHAR2(4000),
    createdate DATE,
    desciption VARCHAR2(4000),
    documenturl VARCHAR2(4000),
    isdefault VARCHAR2(10),
    isstandard VARCHAR2(10),
    lastmodifybyid VARCHAR2(4000),
    lastmodifydate DATE,
    operatetype VARCHAR2(4000),
    servicedomain VARCHAR2(4000),
    serviceindex VARCHAR2(4000),
    servicelabel VARCHAR2(4000),
    servicename VARCHAR2(4000),
    serviceobject VARCHAR2(4000),
    servicepath VARCHAR2(4000),
    servicetype VARCHAR2(4000),
    version_id VARCHAR2(4000)
);

create table tbl_op_user (
    id VARCHAR2(50) not null primary key,
    alias VARCHAR2(4000),
    applydate DATE,
    createbyid VARCHAR2(4000),
    createdate DATE,
    isadmin VARCHAR2(10),
    lastmodifybyid VARCHAR2(4000),
    lastmodifydate DATE,
    organization_id VARCHAR2(4000),
    profile_id VARCHAR2(4000),
    pwd VARCHAR2(4000),
    pwdstate VARCHAR2(4000),
    username VARCHAR2(4000),
    usertype VARCHAR2(4000),
    bd_user VARCHAR2(4000),
    auth_code VARCHAR2(4000)
);

create table tbl_op_version (
    id VARCHAR2(50) not null primary key,
    createbyid VARCHAR2(4000),
    createdate DATE,
    lastmodifybyid VARCHAR2(4000),
    lastmodifydate DATE,
    versionname VARCHAR2(4000)
);

create sequence id_seq start with 1 increment by 1;

create sequence label_id_seq start with 1 increment by 1;

create sequence service_id_seq start with 1 increment by 1;

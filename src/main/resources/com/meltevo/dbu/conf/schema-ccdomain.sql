-- Domain registry database (CCDMap.map.xml).

create table op_sys_db_domain (
    id VARCHAR2(50) not null primary key,
    connpool_min VARCHAR2(4000),
    createbyid VARCHAR2(4000),
    datasource VARCHAR2(4000),
    db_url VARCHAR2(4000),
    domainname VARCHAR2(4000),
    domaintype VARCHAR2(4000),
    drvierclass VARCHAR2(4000),
    factory VARCHAR2(4000),
    lastmodifybyid VARCHAR2(4000),
    lastmodifydate DATE,
    password VARCHAR2(4000),
    remark VARCHAR2(4000),
    username VARCHAR2(4000),
    connpool_max VARCHAR2(4000),
    createdate DATE
);

create table op_sys_db_map (
    id VARCHAR2(50) not null primary key,
    createbyid VARCHAR2(4000),
    lastmodifybyid VARCHAR2(4000),
    lastmodifydate DATE,
    maplocation VARCHAR2(4000),
    mapname VARCHAR2(4000),
    maptype VARCHAR2(4000),
    remark VARCHAR2(4000),
    createdate DATE
);

create table op_sys_db_node (
    id VARCHAR2(50) not null primary key,
    belongstodomain VARCHAR2(4000),
    connpool_min VARCHAR2(4000),
    createbyid VARCHAR2(4000),
    datasource VARCHAR2(4000),
    db_url VARCHAR2(4000),
    drvierclass VARCHAR2(4000),
    factory VARCHAR2(4000),
    lastmodifybyid VARCHAR2(4000),
    lastmodifydate DATE,
    nodename VARCHAR2(4000),
    nodetype VARCHAR2(4000),
    password VARCHAR2(4000),
    remark VARCHAR2(4000),
    username VARCHAR2(4000),
    connpool_max VARCHAR2(4000),
    createdate DATE
);

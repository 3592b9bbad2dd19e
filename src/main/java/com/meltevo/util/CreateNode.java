/*
 * Registers a new PostgreSQL database with the Cayenne configuration in the classpath root.
 * createXml writes a driver file named after the database, holding the driver class, connection
 * URL, a pool of 1 to 20 connections and the login. It then reads cayenne.xml from the same
 * folder, appends a domain with a map and a node, and writes the file back. Any failure prints
 * only the exception message.
 */
package com.meltevo.util;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

/**
 * 创建节点连接数据库工具
 */
public class CreateNode {
    /**
     * Generates the configuration for one sample database name.
     */
    public static void main(String[] args){
        String databaseName = "test0001";
        createXml(databaseName);
    }

    /**
     * 创建数据库节点
     * @param databaseName 节点名称
     */
    public static void createXml(String databaseName){
        // Files are written next to the compiled classes, under com/meltevo/dbu/conf.
        String path = CreateNode.class.getClassLoader().getResource("").getPath();
        path = path+"com/meltevo/dbu/conf/";
        //创建数据库连接配置文件
        Document document = DocumentHelper.createDocument();
        Element driver = document.addElement("driver");
        driver.addAttribute("project-version", "3.0.0.1");
        driver.addAttribute("class", "org.postgresql.Driver");
        Element url = driver.addElement("url");
        url.addAttribute("value", "jdbc:postgresql://localhost:5432/"+databaseName);
        Element connectionPool = driver.addElement("connectionPool");
        connectionPool.addAttribute("min", "1");
        connectionPool.addAttribute("max", "20");
        Element login = driver.addElement("login");
        login.addAttribute("userName","oltp")
                .addAttribute("password", "DB_PASSWORD_PLACEHOLDER");
        try {
            // The driver file is written before cayenne.xml is read, so it remains even if the
            // later steps fail.
            Writer fileWriter = new FileWriter(path+databaseName+"Node.driver.xml");
            XMLWriter xmlWriter = new XMLWriter(fileWriter);
            xmlWriter.write(document);
            xmlWriter.close();

            System.out.println(path+databaseName+"Node.driver.xml");

            File inputXml = new File(path+"/cayenne.xml");
            SAXReader saxReader = new SAXReader();
            document = saxReader.read(inputXml);
            Element domains=document.getRootElement();
            // Each call appends a new domain. Calling twice with the same name adds a second
            // element with that name.
            Element domain = domains.addElement("domain");
            domain.addAttribute("name",databaseName);
            Element map = domain.addElement("map");
            // Every domain reuses the same OLTPMap.map.xml mapping; only the map name differs.
            map.addAttribute("name", databaseName+"Map")
                    .addAttribute("location", "OLTPMap.map.xml");
            // The node points at the driver file written above and refers back to this domain's
            // map by name.
            Element node = domain.addElement("node");
            node.addAttribute("name", databaseName+"Node")
                    .addAttribute("datasource", databaseName+"Node.driver.xml")
                    .addAttribute("factory", "org.apache.cayenne.conf.DriverDataSourceFactory");
            Element map_ref = node.addElement("map-ref");
            map_ref.addAttribute("name",databaseName+"Map");
            // Overwrites cayenne.xml in place with the extended document.
            fileWriter = new FileWriter(path+"/cayenne.xml");
            xmlWriter = new XMLWriter(fileWriter);
            xmlWriter.write(document);
            xmlWriter.close();
        }catch (Exception e){
            // Errors are reported only through the message text and do not reach the caller.
            System.out.println(e.getMessage());
        }
    }
}

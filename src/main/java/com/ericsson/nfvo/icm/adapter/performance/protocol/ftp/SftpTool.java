/*
 * Copies remote files whose names match a pattern from an SFTP directory into a per-task local
 * folder, re-uploads PM and CM files to a second FTP server, and announces uploaded PM files on
 * Kafka. The constructor derives the connection settings and the local folder from the collection
 * info, plus a vendor name read from the database. connect must succeed before downloadListFiles
 * runs, and disconnect releases the session afterwards. downloadListFiles lists the directory into
 * fileNameList through LsEntrySelectorImpl, then checks and downloads each file, reconnecting and
 * retrying once when a step fails. The connect flag is shared by connect, disconnect, ftpFileExist
 * and download, and it gates the existence check and the download.
 */
package com.ericsson.nfvo.icm.adapter.performance.protocol.ftp;

import com.alibaba.fastjson.JSONObject;
import com.ericsson.nfvo.icm.collect.util.FtpUtils;
import com.ericsson.nfvo.icm.collect.vo.CollectionInfo;
import com.ericsson.nfvo.icm.util.DBUtility;
import com.ericsson.nfvo.icm.util.EnvironsUtil;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.RowMapper;

public class SftpTool {
    private static final Logger LOG = Logger.getLogger(SftpTool.class);

    /**
     * Created by connect and released by disconnect; checkAndReconnect replaces both this session
     * and channel.
     */
    private Session sftpsession;

    public ChannelSftp channel;

    private String ip;
    private String user;
    private String passwd;
    private int port;

    /**
     * True only after both the session and the sftp channel have connected; while it is false,
     * ftpFileExist and download return 2 without touching the channel.
     */
    private boolean connect;

    /**
     * remote PM file path
     */
    private String remotePath;

    /**
     * For example, data type PM, vendor V, protocol SFTP, version v1, datasource ds1 and task 42
     * give DIR_APP_CONF_DEV_DATA + "PM/V/SFTP/v1/ds1/42". No separator is added after that base
     * directory, so the constant has to end with one.
     */
    private String localPath;

    private List<String> fileNameList; // names of the matched remote files
    private boolean isDelRemoteFile;

    /**
     * Used both in the local file-name prefix and as dataSourceId in the Kafka message.
     */
    private String datasourceOuid;

    /**
     * Collection Info
     */
    private CollectionInfo coi;

    /**
     * Preconditions: the port and vendor id must be numeric strings, otherwise parsing throws
     * NumberFormatException. The vendor query must also return at least one row, otherwise get(0)
     * throws.
     */
    public SftpTool(CollectionInfo coi, String task_id) {

        this.coi = coi;

        ip = coi.getFtp_ip();
        port = Integer.parseInt(coi.getFtp_port());
        user = coi.getFtp_user();
        passwd = coi.getFtp_password();
        remotePath = coi.getDatasource_path();

        String vendorId = coi.getVendor_id();
        Object[] ovendorName = new Object[] { Integer.valueOf(vendorId) };
        String vendorName = DBUtility.query("queryVendorName", ovendorName, new RowMapper<String>() {

            @Override
            public String mapRow(ResultSet rs, int row) {
                // Stays null if the column read fails, and the local path then contains the text
                // "null" as the vendor segment.
                String vendorEnName = null;
                try {
                    vendorEnName = rs.getString("vendor_en_name");
                } catch (SQLException e) {
                    LOG.error("mapRow load data vendorName error:", e);
                }

                return vendorEnName;
            }
        }).get(0);
        // set localPath
        localPath = new StringBuilder().append(EnvironsUtil.DIR_APP_CONF_DEV_DATA).append(coi.getData_type())
                .append(File.separator).append(vendorName).append(File.separator).append(coi.getProtocol_type())
                .append(File.separator).append(coi.getAdapter_version()).append(File.separator)
                .append(coi.getDatasource_name()).append(File.separator).append(task_id).toString();

        fileNameList = new ArrayList<String>();
        datasourceOuid = coi.getDatasource_ouid();
    }

    /**
     * establish connect
     * 
     * @return connection status
     */
    public boolean connect() {
        JSch jsch = new JSch();

        try {
            // the server's host key must be listed in conf/known_hosts of the agent home
            jsch.setKnownHosts(EnvironsUtil.DIR_APP_CONF + "known_hosts");
            sftpsession = jsch.getSession(user, ip, port);
            sftpsession.setPassword(passwd);
            sftpsession.setTimeout(6000);
            // An unknown or changed host key makes connect throw JSchException, so the method
            // returns false.
            sftpsession.setConfig("StrictHostKeyChecking", "yes");
            sftpsession.connect();

            this.channel = (ChannelSftp) sftpsession.openChannel("sftp");
            // The session socket timeout is 6 s, while the channel gets up to 180 s to open.
            this.channel.connect(180000);

            this.connect = true;
            LOG.info("connect[" + ip + "|" + port + "|" + user + "] success! ");
        } catch (JSchException e) {
            this.connect = false;
            LOG.error("getSftp connect[" + ip + "|" + port + "|" + user + "] exception [" + e + "] !", e);
        }

        return this.connect;

    }

    /**
     * close all connect
     */
    public void disconnect() {
        // The null checks let disconnect run before any connect, or twice in a row.
        try {
            if (channel != null) {
                channel.disconnect();
            }
            if (sftpsession != null) {
                sftpsession.disconnect();
            }

            this.connect = false;
        } catch (Exception e) {
            LOG.error("disconnect exception:", e);
        }
    }

    /**
     * download all files in remote filePath
     */
    public void downloadListFiles() {
        // remotePath ends in a file-name pattern, and only the part before the last '/' is listed.
        // For example, "/data/pm/A.*" lists "/data/pm". A value with no '/' makes substring(0, -1)
        // throw.
        String path = getPathFromFilePath(this.remotePath);
        // Cleared so that names from an earlier run are not downloaded again.
        this.fileNameList.clear();

        try {
            // The selector appends into fileNameList during the listing. If ls fails, the error is
            // logged and the list stays empty, so nothing is fetched.
            channel.ls(path, new LsEntrySelectorImpl());
        } catch (SftpException e) {
            LOG.error("ls error", e);
        }
        if (0 < fileNameList.size()) {
            createDir(localPath);
            int ret = 0;
            for (int i = 0; i < fileNameList.size(); i++) {
                try {
                    // A pwd request goes out on files 0, 100, 200 and so on; an exception from it
                    // skips only that file through the catch below.
                    if (i % 100 == 0) {
                        channel.pwd();
                    }
                    String remoteFilePath = path + "/" + fileNameList.get(i);
                    ret = this.ftpFileExist(remoteFilePath);
                    // Code 2 (link problem) causes a reconnect and one more check. Code 1 (file
                    // gone) skips the file.
                    if (2 == ret) {
                        this.checkAndReconnect();
                        ret = this.ftpFileExist(remoteFilePath);
                    }
                    if (0 == ret) {
                        ret = this.download(remoteFilePath);
                        // Any non-zero result causes a reconnect and exactly one more attempt.
                        if (0 != ret) {
                            this.checkAndReconnect();
                            ret = this.download(remoteFilePath);
                        }
                        // Deletion happens only after a download that returned 0, which includes
                        // the case where the file already existed locally.
                        if (0 == ret && this.isDelRemoteFile) {
                            deleteFtpFile(remoteFilePath);
                        }
                    }
                } catch (Exception e) {
                    // Failures are caught per file, so one bad file does not stop the rest of the
                    // list.
                    LOG.error("download file error", e);
                }

            }
        }

    }

    /**
     * if the dir doesn't exists in local host, create the dir.
     * 
     * @param path
     *            local dir
     */
    private void createDir(String path) {
        File dir = new File(path);
        // The second test adds nothing, since a path that does not exist is never a directory; in
        // effect the folder is created only when absent.
        if (!dir.exists() && !dir.isDirectory()) {
            LOG.info("dbdir[" + path + "] is not exist and will auto create it.");
            dir.mkdirs();
        }

    }

    /**
     * check remote host file is exist.
     * 
     * @param filePath
     *            remote host file path
     * @return 0 remoteFile exists， 1 remoteFile not exists， 2 communication /
     *         linker is abnormal
     */
    private int ftpFileExist(String filePath) {
        if (!this.connect) {
            return 2;
        }
        try {
            this.channel.stat(filePath);
            return 0;
        } catch (SftpException e) {
            // Only "no such file" maps to 1. Any other SFTP status, such as a permission error,
            // maps to 2 and leads the caller to reconnect.
            if (ChannelSftp.SSH_FX_NO_SUCH_FILE == e.id) {
                LOG.error("File[" + filePath + "] ftpFileExist exception:", e);
                return 1;
            } else {
                LOG.error("File[" + filePath + "] ftpFileExist exception:", e);
                return 2;
            }
        }
    }

    /**
     * delete remote file
     * 
     * @param filePath
     *            remote host file path
     */
    public void deleteFtpFile(String filePath) {
        try {
            this.channel.rm(filePath);
            LOG.info("delete file[" + filePath + "] success");
        } catch (Exception e) {
            LOG.error("delete file[" + filePath + "] error ", e);
        }
    }

    /**
     * download remote file to local host specify path
     * 
     * @param remoteFilePath
     *            remote file path
     */
    private int download(String remoteFilePath) {

        // The properties are reloaded on every call; they are used only for the re-upload after
        // the file has been saved.
        Properties loadProps = new Properties();
        try (InputStream in = SftpTool.class.getClassLoader().getResourceAsStream("config.properties")) {
            loadProps.load(in);
        } catch (IOException e) {
            LOG.error("LOAD config.properties error, msg:" + e.getMessage());
        }

        if (!this.connect) {
            LOG.error("ftp does not connect,ip:" + ip + ", port:" + port + ", user:" + user);
            return 2;
        }

        String originFileName = getFileNameFromFilePath(remoteFilePath);
        OutputStream out = null;
        InputStream is = null;

        String newFileName = handleFileName(originFileName);

        File localFile = new File(localPath + "/" + newFileName);
        // A file already fetched under its prefixed name counts as success, so it is neither
        // downloaded nor uploaded again.
        if (localFile.exists()) {
            LOG.warn("file has been exists, file:" + localPath + "/" + newFileName + " ,remoteFile:" + remoteFilePath);
            return 0;
        }

        // Data goes to the original name plus ".tmp" and is renamed to the prefixed name only
        // after the copy completes, so a partial copy never appears under the final name.
        File originLocalFileTmp = new File(localPath + "/" + originFileName + ".tmp");
        try {

            out = new FileOutputStream(originLocalFileTmp);
            byte[] buff = new byte[2048];

            is = this.channel.get(remoteFilePath);
            if (is != null) {
                int read;
                // read returns -1 at end of stream, which ends the loop; a zero-length read just
                // loops again.
                do {
                    read = is.read(buff, 0, buff.length);
                    if (read > 0) {
                        out.write(buff, 0, read);
                    }
                    out.flush();

                } while (read >= 0);
            }
            LOG.info("download file[" + remoteFilePath + "] success ! ");

        } catch (Exception e) {

            LOG.error("download file[" + remoteFilePath + "] exception! ", e);
            // A failed copy leaves the .tmp file behind; the next attempt truncates it, because
            // FileOutputStream overwrites by default.
            return 2;
        } finally {
            try {
                if (null != is) {
                    is.close();
                }
            } catch (IOException e) {
                LOG.error("error on close inputstream", e);
            }

            try {
                if (null != out) {
                    out.close();
                }
            } catch (IOException e) {
                LOG.error("error on close outputstream", e);
            }

        }

        originLocalFileTmp.renameTo(localFile);
        FtpUtils ftpUtils = new FtpUtils();
        ftpUtils.setFtpHostName(loadProps.getProperty("web.ftp.ip"));
        // A missing or non-numeric web.ftp.port throws NumberFormatException here. That exception
        // reaches the per-file catch in downloadListFiles after the local file has already been
        // renamed.
        ftpUtils.setFtpPort(Integer.valueOf(loadProps.getProperty("web.ftp.port")));
        ftpUtils.setFtpUserName(loadProps.getProperty("web.ftp.user"));
        ftpUtils.setFtpPassword(loadProps.getProperty("web.ftp.password"));

        // CM data is uploaded too, but only PM data is announced on Kafka, once its upload succeeded.
        String webFtpPath = null;
        boolean isPmOrCm = false;

        // Data types other than PM and CM leave isPmOrCm false and skip the upload entirely.
        if ("PM".equalsIgnoreCase(coi.getData_type())) {
            webFtpPath = loadProps.getProperty("web.ftp.pmlocalpath");
            isPmOrCm = true;
        } else if ("CM".equalsIgnoreCase(coi.getData_type())) {
            webFtpPath = loadProps.getProperty("web.ftp.cmlocalpath");
            isPmOrCm = true;
        }

        // Short-circuit order: the upload runs only for PM or CM, and the Kafka message goes out
        // only when the upload returns true and the type is PM.
        if (isPmOrCm && ftpUtils.uploadFile(webFtpPath, newFileName, localPath + File.separator + newFileName)
                && "PM".equalsIgnoreCase(coi.getData_type())) {
            sendKafkaMsg(webFtpPath, newFileName);
        }

        // Returns 0 whatever the upload result, so the caller treats the file as downloaded even
        // if the re-upload failed.
        return 0;
    }

    /**
     * Makes up to three connect attempts and sleeps 3 s after each one, including a successful
     * one. If all three fail, connect stays false and later checks return 2.
     */
    private void checkAndReconnect() {
        this.disconnect();
        int count = 0;
        while (count < 3 && !this.connect) {
            count++;
            LOG.info("sftp reconnect sftp,the[" + count + "]times");
            this.connect();

            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                LOG.error("sftp checkAndReconnect InterruptedException exception:", e);
            }
        }

    }

    /**
     * get file name
     * 
     * @param filePath
     *            file's full path
     * @return file name
     */
    private String getFileNameFromFilePath(String filePath) {
        // With no '/', lastIndexOf gives -1 and the whole string is returned.
        int lastIndex = filePath.lastIndexOf("/");
        return filePath.substring(lastIndex + 1, filePath.length());
    }

    /**
     * get remote file dir
     * 
     * @param filePath
     *            file full path
     * @return remote file dir
     */
    private String getPathFromFilePath(String filePath) {
        int lastIndex = filePath.lastIndexOf("/");
        return filePath.substring(0, lastIndex);
    }

    /**
     * LsEntry select process class.
     * 
     * 
     */
    private class LsEntrySelectorImpl implements ChannelSftp.LsEntrySelector {
        /**
         * Dots are turned into underscores in both the pattern and the file name, and find()
         * matches anywhere in the name. For example, the pattern "A.*" becomes "A_*", which
         * matches any name containing "A". Directories are skipped, and returning CONTINUE scans
         * the whole listing.
         */
        public int select(ChannelSftp.LsEntry entry) {
            if (!entry.getAttrs().isDir()) {
                Pattern pattern = Pattern.compile(getFileNameFromFilePath(remotePath).replaceAll("\\.", "_"));
                Matcher match = pattern.matcher(entry.getFilename().replaceAll("\\.", "_"));
                if (match.find()) {
                    fileNameList.add(entry.getFilename());
                }

            }
            return CONTINUE;
        }
    }

    /**
     * For example, datasourceOuid "123" and the name "a.xml" give "EMS-123-a.xml".
     */
    private String handleFileName(String originFileName) {
        return new StringBuilder().append("EMS").append("-").append(datasourceOuid).append("-").append(originFileName)
                .toString();
    }

    private void sendKafkaMsg(String filePath, String fileName) {
        JSONObject msgBodyJson = new JSONObject();
        msgBodyJson.put("fileName", fileName);
        msgBodyJson.put("storagePath", filePath);
        msgBodyJson.put("dataSource", "EMS");
        msgBodyJson.put("dataSourceId", datasourceOuid);
        msgBodyJson.put("ownerArea", "");

        // The boolean result is ignored, so a failed send is only logged inside sendMsg.
        PmKafkaProducer.getInstance().sendMsg(msgBodyJson);
    }
}

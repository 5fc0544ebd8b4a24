/*
 * ObjectBox entity with a long id and two string fields, described by DownloadFileBeanEntity.
 */
package com.veltedor.filetransfer.objectbox;

public class DownloadFileBean {

    public long id;

    private String fid;

    private String fileName;
}

/*
 * Holds one entry of a device's transfer list: the display name, size, time, URL and id, the
 * message type that the list screen branches on, the hex strings used for decryption, and the
 * mutable download state and selection flag that the list screen changes while it shows and
 * downloads the file.
 */
package com.veltedor.filetransfer;

import java.io.Serializable;
import java.util.Objects;

public class FileBean implements Serializable {


    String fileName;
    long size;
    String fileUrl;
    long time;
    String note;
    String sourceTag;//来源标记
    String keyHex;   //解密秘钥
    /**
     * ivHex and saltHex, together with keyHex, are passed unchanged to FileDecryptor.decrypt once
     * the download reaches "over".
     */
    String ivHex;
    String saltHex;
    //    消息类型
    String msgType;

    //    文件ID
    String fileId;

    //    下载状态，wait等待，error错误,download下载中,over下载完成
    String downState;

    //    是否是选择状态
    boolean selected;
    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getNote() {
        // A null note reads as an empty string, so callers can append or compare it without a null
        // check.
        return note == null ? "" : note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    public void setKeyHex(String keyHex) {
        this.keyHex = keyHex;
    }

    public void setIvHex(String ivHex) {
        this.ivHex = ivHex;
    }

    public void setSaltHex(String saltHex) {
        this.saltHex = saltHex;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getDownState() {
        return downState;
    }

    public void setDownState(String downState) {
        this.downState = downState;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        FileBean fileBean = (FileBean) obj;
        // Equality uses only fileUrl and fileId, the same two fields hashCode hashes. The contains
        // check in deleteFiles relies on this to drop deleted rows, so two beans with the same url
        // and id count as one even when their names differ.
        return  fileUrl.equals(fileBean.fileUrl) && fileId.equals(fileBean.fileId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fileUrl,fileId);
    }

    @Override
    public String toString() {
        return "FileBean{" +
                "fileName='" + fileName + '\'' +
                ", size=" + size +
                ", fileUrl='" + fileUrl + '\'' +
                ", fileId='" + fileId + '\'' +
                ", downState='" + downState + '\'' +
                '}';
    }


}

/*
 * Stand-in for RongCloud IMKit (io.rong.imkit.model.FileInfo): a file picked from the device, as
 * the app's file chooser hands it back in the Serializable HashSet extra "sendSelectedFiles".
 * A plain data class; two infos for the same path are equal.
 */
package io.rong.imkit.model;

import java.io.Serializable;

public class FileInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String fileName;
    private String filePath;
    private long fileSize;
    private boolean directory;

    public FileInfo() {
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public boolean isDirectory() {
        return directory;
    }

    public void setDirectory(boolean directory) {
        this.directory = directory;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FileInfo)) return false;
        String other = ((FileInfo) o).filePath;
        return filePath == null ? other == null : filePath.equals(other);
    }

    @Override
    public int hashCode() {
        return filePath == null ? 0 : filePath.hashCode();
    }
}

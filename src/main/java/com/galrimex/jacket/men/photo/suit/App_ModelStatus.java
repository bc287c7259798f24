/*
 * Serializable record of one status file: App_FragStatus builds it with fileType 2, its refresh
 * task sets isDownloaded for files found in the saved folder, and App_Frag_StatusDetails reads it
 * from its arguments.
 */
package com.galrimex.jacket.men.photo.suit;

import java.io.Serializable;

public class App_ModelStatus implements Serializable {

    public String fileName, filePath;
    public int fileType;
    public boolean isDownloaded = false;

    public App_ModelStatus(int fileType, String filePath, String fileName) {
        this.fileType = fileType;
        this.filePath = filePath;
        this.fileName = fileName;
    }

    @Override
    public String toString() {
        return "App_ModelStatus{" +
                "fileType=" + fileType +
                ", filePath='" + filePath + '\'' +
                ", fileName='" + fileName + '\'' +
                '}';
    }
}

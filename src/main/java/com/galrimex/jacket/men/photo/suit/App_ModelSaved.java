/*
 * Serializable record of one saved file, passed through a Bundle to App_Frag_SavedDetails, which
 * shows fileType 1 as an image and any other value as a video; isDownloaded starts false.
 */
package com.galrimex.jacket.men.photo.suit;

import java.io.Serializable;

public class App_ModelSaved implements Serializable {

    public String fileName, filePath;
    public int fileType;
    public boolean isDownloaded = false;

    public App_ModelSaved(int fileType, String filePath, String fileName) {
        this.fileType = fileType;
        this.filePath = filePath;
        this.fileName = fileName;
    }

    @Override
    public String toString() {
        return "App_ModelSaved{" +
                "fileType=" + fileType +
                ", filePath='" + filePath + '\'' +
                ", fileName='" + fileName + '\'' +
                '}';
    }
}

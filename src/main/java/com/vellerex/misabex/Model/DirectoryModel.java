/*
 * Holds the data for one folder tile: its path or label and its file paths, as given by the
 * caller. The file list can be replaced later with setFilePath.
 */
package com.vellerex.misabex.Model;

import java.util.ArrayList;

/**
 * A folder tile: the folder's absolute path (or a label such as "Create New Folder", which has no
 * files) and the paths of its files.
 */
public class DirectoryModel {
    private String folderName;
    private ArrayList<String> filePath;

    public DirectoryModel(String folderName, ArrayList<String> filePath) {
        this.folderName = folderName;
        this.filePath = filePath;
    }

    public String getFolderName() {
        return folderName;
    }

    public ArrayList<String> getFilePath() {
        return filePath;
    }

    public void setFilePath(ArrayList<String> filePath) {
        this.filePath = filePath;
    }
}
